/*
 * Asks a guest for a nickname, logs in through LoginControl.loginGuest, and hands the result back
 * to the screen that started it. start opens this screen for a result, with a login_type extra
 * that only changes the heading text. The login button trims the nickname, hides the keyboard and
 * calls login. On success the user's id, name and icon go into UserManager, and the account's
 * creation date is returned with RESULT_OK. Failures only close the progress dialog and report a
 * statistics event, leaving the screen open for another try.
 */
package me.belnovo.zhibo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.bean.LoginBean;
import me.belnovo.zhibo.model.LoginControl;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.LoadingDialog;
import me.belnovo.zhibo.utils.ToastUtils;
import me.belnovo.zhibo.utils.Logger2;

/**
 * 游客登录输入昵称界面
 */
public class TouristLoginsActivity extends BaseActivity {

    /**
     * context must be an Activity, since it is cast in order to call startActivityForResult; any
     * other context throws ClassCastException. The caller receives the outcome in onActivityResult
     * under requestCode, with the creation date under the key "create_data".
     */
    public static void start(Context context, int type, int requestCode) {
        Intent intent = new Intent(context, TouristLoginsActivity.class);
        intent.putExtra("login_type", type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private TextView titleView2;
    private EditText nameEdit;
    private View loginButton;
    /**
     * Pending login; it is kept so a repeated tap cancels the earlier call.
     */
    private RequestController<LoginBean> loginRequest;


    /**
     * A null token, as from a view not attached to a window, is ignored.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A new dialog is created for each call and dismissed by whichever callback ends this request.
     */
    private void login(String textValue) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.withMessage("登录中，请稍后...");
        loadingDialog.show();
        // Cancelling first keeps at most one guest login in flight.
        if (loginRequest != null) {
            loginRequest.cancelTask(true);
            loginRequest = null;
        }
        LoginControl loginControl = new LoginControl(this);
        loginRequest = loginControl.loginGuest(textValue, new ResponseListener<LoginBean>() {
            @Override
            public void onSuccess(ApiResult<LoginBean> response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                // UserManager is filled before setResult, so the caller already sees the logged-in
                // user when it handles the result.
                UserSession.INSTANCE.setUserId(response.data.getUserId());
                UserSession.INSTANCE.setUserName(response.data.getName());
                UserSession.INSTANCE.setUserIcon(response.data.getThumb());
                Logger2.log("uid:" + response.data.getUserId());

                Intent intent = new Intent();
                intent.putExtra("create_data", response.data.getCreateDate());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(ApiResult<LoginBean> response) {
                super.onFailure(response);
                loadingDialog.dismiss();
                StatisticsControl.getInstance().reportNiminLoginFail();

            }

            @Override
            public void onResponseError(ApiResult<LoginBean> response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
                StatisticsControl.getInstance().reportNiminLoginFail();

            }
        });
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String textValue = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(textValue)) {
                    //没有输入昵称
                    ToastUtils.showShort("请先填写昵称");
                    return;
                } else {
                    hideKeyboard(nameEdit.getWindowToken());
                    login(textValue);
                }
            }
        });
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        titleView2 = (TextView) root.findViewById(R.id.email_rg_title);
        nameEdit = (EditText) root.findViewById(R.id.email_rg_name);
        loginButton = root.findViewById(R.id.email_rg_login);
        String type = "第三方";
        // Types 1 and 2 pick the two named labels. A missing extra (-1) or any other value keeps
        // the generic label, which is formatted into R.string.email_rg_info.
        int intExtra = getIntent().getIntExtra("login_type", -1);
        if (intExtra == 1) {
            type = "QQ";

        } else if (intExtra == 2) {
            type = "微信";
        }
        String format = String.format(getResources().getString(R.string.email_rg_info), type);
        titleView2.setText(format);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_regist);
        setTitle("游客登录");
    }
}
