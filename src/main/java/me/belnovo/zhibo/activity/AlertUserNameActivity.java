/*
 * Edit screen for one user text field, chosen by the "type" extra: 0 edits the name and 1 edits
 * the signature. The caller starts it with start(), which puts "uid", "sign" and "type" into the
 * intent. The current value is shown with a 30-character counter. Only the name save sends a
 * request. When that succeeds, the screen returns RESULT_OK with the new text, which callers read
 * through getResultSign.
 */
package me.belnovo.zhibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.model.UserTask;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.popup.LoadingDialog;
import me.belnovo.zhibo.utils.ToastUtils;

public class AlertUserNameActivity extends BaseActivity {
    /**
     * Set to -1 when the "type" extra is missing, so neither title branch matches and saving sends
     * no request.
     */
    int editType;
    private EditText inputField;
    private TextView countView;
    String signature;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_alert_user_name);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initViews(View contentView) {
        // The extras are read before super.initViews so they are ready for the view setup below.
        this.editType = getIntent().getIntExtra("type", -1);
        this.userId = getIntent().getStringExtra("uid");
        this.signature = getIntent().getStringExtra("sign");
        super.initViews(contentView);
        setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 0 has a save action. Type 1 and unknown types skip the request, so the
                // screen stays open.
                switch (AlertUserNameActivity.this.editType) {
                    case 0: {
                        // The loading dialog is dismissed in every callback shown (failure,
                        // response error and success), so it never stays on screen after a
                        // response arrives.
                        final LoadingDialog loadingDialog = new LoadingDialog(AlertUserNameActivity.this);
                        loadingDialog.withMessage("正在修改，请稍后");
                        loadingDialog.show();
                        // Sends only the new name. The other three fields are passed as null.
                        new UserTask(AlertUserNameActivity.this).updateUserInfo(AlertUserNameActivity.this.inputField.getText().toString(), null, null, null, new ResponseListener() {
                            @Override
                            public void onFailure(ApiResult result) {
                                super.onFailure(result);
                                loadingDialog.dismiss();
                                ToastUtils.showShort("修改失败");
                            }

                            @Override
                            public void onResponseError(ApiResult result) {
                                super.onResponseError(result);
                                loadingDialog.dismiss();
                                ToastUtils.showShort("修改失败");
                            }

                            @Override
                            public void onSuccess(ApiResult result) {
                                loadingDialog.dismiss();
                                // Shows a toast, returns the entered text, and closes the screen.
                                AlertUserNameActivity.this.finishWithSign("名字修改成功");
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
                // Posted on every save click, right after the request is started, so listeners
                // hear of it before the update result is known.
                EventBus.getDefault().post(new UserInfoActivity.UserInfoChangedEvent(null));
            }
        });
        this.inputField = (EditText) findViewById(R.id.et_input_sign);
        this.countView = (TextView) findViewById(R.id.tv_num);
        this.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the characters currently in the field, shown against 30. For example,
                // "abc" shows "3/30".
                AlertUserNameActivity.this.countView.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Setting the text triggers onTextChanged, so the counter shows the initial length
        // straight away.
        this.inputField.setText(this.signature);
        // Puts the cursor at the end. This needs a non-null "sign" extra, because null would throw
        // here.
        this.inputField.setSelection(this.signature.length());
        switch (this.editType) {
            case 0:
                setTitle("更改名字");
                this.inputField.setHint("输入新的名字");
                return;
            case 1:
                setTitle("个性签名");
                this.inputField.setHint("输入新的个性签名");
                return;
            default:
                return;
        }
    }

    /**
     * Launches the screen for a result. The requestCode is returned to the caller's
     * onActivityResult.
     */
    public static void start(Activity activity, int type, String uid, String sign, int requestCode) {
        Intent intent = new Intent(activity, AlertUserNameActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("sign", sign);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    private void finishWithSign(String resultMsg) {
        ToastUtils.showShort(resultMsg);
        Intent intent = new Intent();
        // The key "newe_sign" must match the one read in getResultSign, or callers get null.
        intent.putExtra("newe_sign", this.inputField.getText().toString());
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    public static String getResultSign(Intent result) {
        return result.getStringExtra("newe_sign");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
