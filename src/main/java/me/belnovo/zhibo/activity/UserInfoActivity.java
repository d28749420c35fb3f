/*
 * Shows and edits the signed-in user's profile: avatar, nickname and logout. loadData fills the
 * views from UserManager. The avatar row opens avatarPicker, whose picked file is uploaded through
 * UserTask, and the name row opens AlertUserNameActivity for a result. Both changes are written
 * back to UserManager and announced on the default EventBus with UserNameEvent(1), so other
 * screens can refresh. Every activity result is passed to avatarPicker before this class checks
 * for its own request code.
 */
package me.belnovo.zhibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.io.File;

import me.belnovo.zhibo.LogoActivity;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.bean.UserNameEvent;
import me.belnovo.zhibo.model.UserTask;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.LoadingDialog;
import me.belnovo.zhibo.listener.ActivityHostAdapter;
import me.belnovo.zhibo.popup.base.BaseDialog;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.ActivityNavigator;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PhotoPicker;
import me.belnovo.zhibo.utils.ToastUtils;

public class UserInfoActivity extends BaseActivity {

    private View iconView;
    private View nameView;

    private ImageView iconImage;
    private TextView nameText;

    /**
     * Receives every activity result through onActivityResult so it can complete its own picking
     * flow.
     */
    PhotoPicker avatarPicker = new PhotoPicker(4, 5, 6);

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // this is the click listener for all three views; onClick dispatches on the view id.
        iconView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        findView(R.id.setting_exit).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // An empty name or icon leaves whatever the layout shows by default.
        String userName = UserSession.INSTANCE.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            nameText.setText(userName);
        }
        String userIcon = UserSession.INSTANCE.getUserIcon();
        Logger2.log("图片地址：" + userIcon);
        if (!TextUtils.isEmpty(userIcon)) {
            ImageUtils.loadImageWithPlaceholder(iconImage, userIcon);
        }
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        setTitle("修改资料");
        iconView = root.findViewById(R.id.user_icon_view);
        nameView = root.findViewById(R.id.user_name_view);

        iconImage = (ImageView) root.findViewById(R.id.user_icon_img);
        nameText = (TextView) root.findViewById(R.id.user_name_text);
    }

    /**
     * Carries the local path of the uploaded file, not the address the server returns.
     */
    public static class AvatarChangedEvent {
        public final String avatarPath;

        public AvatarChangedEvent(String avatarPath) {
            this.avatarPath = avatarPath;
        }
    }

    /**
     * Posted by AlertUserNameActivity on each save click.
     */
    public static class UserInfoChangedEvent {
        public final Object info;

        public UserInfoChangedEvent(Object info) {
            this.info = info;
        }
    }

    /**
     * avatarPicker sees every result first. Here only RESULT_OK with request code 3, the code
     * given to AlertUserNameActivity.start, is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        avatarPicker.onActivityResult(this, requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 3:
                    // The returned name replaces the shown and stored one without an emptiness
                    // check, then is broadcast.
                    String userName = AlertUserNameActivity.getResultSign(intent);
                    nameText.setText(userName);
                    UserSession.INSTANCE.setUserName(userName);
                    EventBus.getDefault().post(new UserNameEvent(1));
                    break;
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_icon_view:
                //更换头像
                avatarPicker.setListener(new PhotoPicker.OnImageReadyListener() {
                    @Override
                    public void onImageReady(final File imageFile) {
                        final LoadingDialog loading = new LoadingDialog(UserInfoActivity.this);
                        loading.withMessage("正在上传，请稍后");
                        loading.show();
                        UserTask task = new UserTask(UserInfoActivity.this);
                        // onSuccess treats response.getMessage() as the new avatar address: it is
                        // loaded into the image and stored in UserManager.
                        task.uploadAvatar(imageFile, new ResponseListener() {
                            @Override
                            public void onSuccess(ApiResult response) {
                                loading.dismiss();
                                ToastUtils.showShort("头像更新成功");
                                ImageUtils.loadImageWithPlaceholder(iconImage, response.getMessage());
                                // Listeners get the local file path, while UserManager keeps the
                                // server address.
                                EventBus.getDefault().post(new AvatarChangedEvent(imageFile.getAbsolutePath()));
                                UserSession.INSTANCE.setUserIcon(response.getMessage());
                                EventBus.getDefault().post(new UserNameEvent(1));
                            }

                            @Override
                            public void onFailure(ApiResult response) {
                                super.onFailure(response);
                                loading.dismiss();
                                ToastUtils.showShort("头像更新失败");
                            }

                            @Override
                            public void onResponseError(ApiResult response) {
                                super.onResponseError(response);
                                loading.dismiss();
                                ToastUtils.showShort("头像更新失败");
                            }
                        });
                    }
                });
                avatarPicker.showPickDialog(new ActivityHostAdapter(this));
                break;
            // Request code 3 passed here is the case onActivityResult checks for the new name.
            case R.id.user_name_view:
                //更换用户名
                AlertUserNameActivity.start(UserInfoActivity.this, 0,
                        UserSession.INSTANCE.getUserId(), UserSession.INSTANCE.getUserName(), 3);
                break;
            case R.id.setting_exit:
                //退出登录
                final BaseDialog dialog = new BaseDialog(this);
                dialog.setMessage("确定要退出？");
                dialog.setOnConfirmListener(new DialogActions.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, Object buttonType) {

                        UserSession.INSTANCE.clearUserId(v.getContext());
                        HomeActivity.start((Context) UserInfoActivity.this);
                        ActivityNavigator.startActivity(UserInfoActivity.this, LogoActivity.class);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
    }

}
