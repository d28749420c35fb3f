/*
 * Builds the "me" tab: a user header, a VIP row, setting, history and download entries, and a
 * share entry, each shown or hidden according to UserConfig switches. The name, avatar and VIP
 * state are read from UserSession by refreshView. refreshView runs once the views are found and
 * again after initData's user-info load succeeds. Parts of it also run on each UserNameEvent or
 * VipEvent that EventBus delivers between onCreate and onDestroy. Clicks go through onClick, which
 * either starts an activity or opens a ShareDialog whose three buttons lead to the QQ, WeChat
 * friend and Moments share methods.
 */
package me.belnovo.zhibo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.activity.DownloadListActivity;
import me.belnovo.zhibo.activity.MyHistoryPlayActivity;
import me.belnovo.zhibo.activity.PayActivity;
import me.belnovo.zhibo.activity.SettingActivity;
import me.belnovo.zhibo.activity.UserInfoActivity;
import me.belnovo.zhibo.bean.UserInfoBean;
import me.belnovo.zhibo.bean.UserNameEvent;
import me.belnovo.zhibo.bean.event.VipEvent;
import me.belnovo.zhibo.config.AppConfig2;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.UserInfoModel;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.ShareDialog;
import me.belnovo.zhibo.utils.ActivityNavigator;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.ShareHelper;
import me.belnovo.zhibo.utils.ToastUtils;

/**
 * 我的
 */
public class MeFragment extends BaseFragment {
    private View userItem;//用户
    private View settingItem;//设置
    private View historyItem;//历史记录
    private ImageView userIcon;
    private TextView userNameText;
    // 开通Vip View
    private RelativeLayout vipItem;
    // 分享
    private View shareItem;
    private TextView shareItemText;

    /**
     * Share texts are built in initView from the app_name string resource and stay null until
     * then; they are only read from share-button callbacks, which need the view to exist.
     */
    private String shareWechatFriendTitle;
    private String shareWechatFriendContent;
    private String shareMomentsContent;
    private String shareUrl;
    private String shareImageUrl;
    private String shareButtonText;

    private String appName;
    private String defaultShareUrl = AppConfig2.INSTANCE.getShareUrl();
    private String defaultShareImageUrl = AppConfig2.INSTANCE.getShareLogo();
    private String defaultImageUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513571097145&di=8dff2c715409674f363e129f695dfed7&imgtype=0&src=http%3A%2F%2Fc.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2Fac4bd11373f08202e8e190f542fbfbedaa641b8c.jpg";
    private String defaultShareTitle = "晨光影音 免费看VIP剧";
    private String defaultShareContent = "我在用晨光影音看剧，VIP剧免费看，还有1000+电视频道，快来跟我一起看吧。";

    private ImageView vipIcon;
    private TextView vipDateText;
    private TextView vipStateText;
    private ImageView vipStateIcon;

    private UserInfoModel userInfoModel = new UserInfoModel(null);

    /**
     * Pattern for the expiry label: four-digit year, two-digit month and two-digit day joined by
     * Chinese date characters, followed by the expiry suffix.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日到期");

    /**
     * Switches the VIP row between its two states. For a VIP, UserSession.getVipDate() is passed
     * to new Date(long), so it is read as epoch milliseconds. Otherwise the badge is set to the
     * transparent colour resource and the date text is cleared, so an old expiry is not left
     * showing after VIP ends.
     */
    private void updateVipState(boolean isVip) {
        vipIcon.setImageResource(isVip ? R.drawable.me_vip_icon : R.color.transparent);
        if (isVip) {
            vipStateIcon.setImageResource(R.drawable.vip);
            vipStateText.setText("我的VIP");
            vipDateText.setText(dateFormat.format(new Date(UserSession.instance.getVipDate())));
        } else {
            vipStateIcon.setImageResource(R.drawable.no_vip);
            vipStateText.setText("开通VIP");
            vipDateText.setText("");
        }
    }

    /**
     * Static, so every MeFragment instance shares the last handle created by isWechatInstalled;
     * each check replaces it.
     */
    private static IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * All views are found before refreshView runs, because refreshView writes to the name, avatar
     * and VIP views. The share strings are built afterwards since refreshView does not use them.
     */
    @Override
    protected void initView(View view) {
        userItem = view.findViewById(R.id.me_user_item);
        userIcon = (ImageView) view.findViewById(R.id.me_user_icon);
        userNameText = (TextView) view.findViewById(R.id.me_user_name);
        settingItem = view.findViewById(R.id.me_setting_item);
        historyItem = view.findViewById(R.id.me_setting_item_history);
        shareItem = view.findViewById(R.id.me_share_item);
        vipStateText = (TextView) view.findViewById(R.id.tv_item_vip_my);
        vipStateIcon = (ImageView) view.findViewById(R.id.iv_item_icon_vip);

        vipIcon = (ImageView) findView(R.id.iv_vip_icon);
        vipItem = (RelativeLayout) findView(R.id.me_setting_item_vip);
        vipDateText = (TextView) findView(R.id.tv_item_vip_date);
        // With VIP disabled the row is hidden, and initData also skips the user-info request.
        vipItem.setVisibility(UserConfig.instance.getDisableVip() ? View.GONE : View.VISIBLE);
        shareItemText = (TextView) findView(R.id.me_share_item_text);
        if (UserConfig.instance.getEnableShare()) {
            shareItem.setVisibility(View.VISIBLE);
        } else {
            shareItem.setVisibility(View.GONE);
        }
        if(UserConfig.instance.getDianboEnable()){
            findView(R.id.me_setting_item_download_list).setVisibility(View.VISIBLE);
        }else {
            findView(R.id.me_setting_item_download_list).setVisibility(View.GONE);
        }

        refreshView();

        // Each share text embeds the localized app name; the link and logo come from AppConfig2
        // and are used for every share channel.
        appName = getResources().getString(R.string.app_name);
        shareWechatFriendTitle = appName + " 免费看电视";
        shareWechatFriendContent = "我正在用" + appName + "看电视，1000+电视频道免费看，快来跟我一起看吧";
        shareMomentsContent = "我正在用" + appName + "看电视，1000+电视频道免费看，快来跟我一起看吧";
        shareUrl = AppConfig2.INSTANCE.getShareUrl();
        shareImageUrl = AppConfig2.INSTANCE.getShareLogo();
        shareButtonText = "分享" + appName + "给好友";
        shareItemText.setText(shareButtonText);

    }

    /**
     * Every clickable row is routed to this fragment's onClick; the download row is wired even
     * when the on-demand switch hides it.
     */
    @Override
    protected void initViews() {
        userItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
        findView(R.id.me_setting_item_download_list).setOnClickListener(this);
    }

    /**
     * Returns early when VIP is disabled, so the header keeps what initView's refreshView showed.
     * On success the result payload is not read; refreshView reads UserSession again instead.
     */
    @Override
    public void initData() {
        if(UserConfig.instance.getDisableVip()){
            return;
        }
        userInfoModel.loadUserInfo(new ResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(ApiResult<UserInfoBean> result) {
                refreshView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_user_item:
                ActivityNavigator.start(getActivity(), UserInfoActivity.class);

                break;
            case R.id.me_setting_item:
                ActivityNavigator.start(getActivity(), SettingActivity.class);

                break;
            case R.id.me_setting_item_history:
                ActivityNavigator.start(getActivity(), MyHistoryPlayActivity.class);

                break;
            case R.id.me_setting_item_vip: {
                // Opens payment with request code 1234. This class has no onActivityResult, so the
                // VIP row is refreshed through VipEvent.
                PayActivity.start(this, 1234);

            } break;
            case R.id.me_setting_item_download_list: {
                ActivityNavigator.start(getActivity(), DownloadListActivity.class);

            } break;
            case R.id.me_share_item: {
                // A new dialog is created on each click. Each button passes that dialog down so
                // the share callbacks can dismiss it on completion, error or cancel. When WeChat
                // is missing, only a toast appears and the dialog stays open.
                final ShareDialog shareDialog = new ShareDialog(getActivity());
                shareDialog.setQqListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareQqFriend(shareDialog);
                    }
                });
                shareDialog.setWechatListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareWechatFriend(shareDialog);
                    }
                });
                shareDialog.setWechatMomentsListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareWechatMoments(shareDialog);
                    }
                });
                shareDialog.show();
            } break;
            default:
                break;
        }
    }

    /**
     * Creates a new API handle on every call and stores it in wxApi. Returns true when the SDK
     * reports the app installed with a supported API level above 0. Otherwise it scans the
     * installed packages for com.tencent.mm, compared case-insensitively, so an app the SDK check
     * rejects can still count as installed.
     */
    private boolean isWechatInstalled() {
        boolean bool = false;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        Context context = getContext();
        wxApi = WXAPIFactory.createWXAPI(context, "Your WeChat AppId");
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() > 0) {
            bool = true;
        } else {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    if (packages.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                        bool = true;
                        break;
                    }
                }
            }
        }
        return bool;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 分享到微信好友
    private void shareWechatFriend (final Dialog dialog) {
        LogUtils2.buildTag("微信好友分享");
        if(!isWechatInstalled()) {
            ToastUtils.show("未安装微信");
        } else {
            ShareHelper.shareToWechat(getActivity(), shareWechatFriendTitle, shareWechatFriendContent, shareUrl, shareImageUrl, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    dialog.dismiss();
                    LogUtils2.buildTag("微信好友分享成功");
                    ToastUtils.show("分享成功");
                }
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    dialog.dismiss();
                    Log.i("Me", "微信好友分享出错：" + i + "," + Log.getStackTraceString(throwable));
                    ToastUtils.show("分享失败");
                }
                @Override
                public void onCancel(Platform platform, int i) {
                    dialog.dismiss();
                    LogUtils2.buildTag("微信好友分享取消");
                    ToastUtils.show("取消分享");
                }
            });
        }
    }

    // 分享到传统 QQ 好友
    private void shareQqFriend (final Dialog dialog) {
        LogUtils2.buildTag("QQ好友分享");
        ShareHelper.shareToQQ(getActivity(), shareWechatFriendTitle, shareWechatFriendContent, shareUrl, shareImageUrl, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                dialog.dismiss();
                LogUtils2.buildTag("QQ好友分享成功");
                ToastUtils.show("分享成功");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                dialog.dismiss();
                LogUtils2.buildTag("QQ好友分享失败");
                ToastUtils.show("分享失败");
            }
            @Override
            public void onCancel(Platform platform, int i) {
                dialog.dismiss();
                LogUtils2.buildTag("QQ好友分享取消");
                ToastUtils.show("取消分享");
            }
        });
    }

    // 分享到微信朋友圈
    private void shareWechatMoments (final Dialog dialog) {
        LogUtils2.buildTag("微信朋友圈分享");
        if(!isWechatInstalled()) {
            ToastUtils.show("未安装微信");
        } else {
            ShareHelper.shareToWechatMoments(getActivity(), shareMomentsContent, shareUrl, shareImageUrl, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    LogUtils2.buildTag("微信朋友圈分享成功");
                    dialog.dismiss();
                    ToastUtils.show("分享成功");
                }
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    LogUtils2.buildTag(throwable.getMessage());
                    LogUtils2.buildTag("微信朋友圈分享出错：" + i);
                    dialog.dismiss();
                    ToastUtils.show("分享失败");
                }
                @Override
                public void onCancel(Platform platform, int i) {
                    LogUtils2.buildTag("微信朋友圈分享取消");
                    dialog.dismiss();
                    ToastUtils.show("取消分享");
                }
            });
        }
    }

    /**
     * Brings both the header and the VIP row in line with the current UserSession.
     */
    private void refreshView() {
        updateUserInfo();
        updateVipState(UserSession.instance.isVip());
    }

    /**
     * An empty name or icon URL leaves the current text or image as it is rather than blanking it,
     * so the layout default or an earlier value stays.
     */
    private void updateUserInfo(){
        String name = UserSession.instance.getUserName();
        if(!TextUtils.isEmpty(name)){
            userNameText.setText(name);
        }
        String iconUrl = UserSession.instance.getUserIcon();
        LogUtils2.buildTag("图片地址：" + iconUrl);
        if(!TextUtils.isEmpty(iconUrl)){
            ImageUtils.loadImageWithPlaceholder(userIcon, iconUrl);
        }
    }

    /**
     * Registration lasts for the whole fragment lifetime and is paired with unregister in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only code 1 refreshes the header, and other codes are ignored; the VIP row is not touched.
     */
    public void onEventMainThread(UserNameEvent event){
        if(event.getCode() == 1){
            updateUserInfo();
        }
    }

    /**
     * The event's fields are not read; the VIP flag comes from UserSession.
     */
    public void onEventMainThread(VipEvent event) {
        updateVipState(UserSession.instance.isVip());
    }
}
