/*
 * Runs third-party login through ShareSDK for WeChat or QQ. It shows a loading dialog, clears any
 * stored platform account, then requests the user's authorization and profile. On completion it
 * sends the platform id, token and profile fields to the server's external-login endpoint. A
 * successful server reply fills UserSession with the user's id, name and icon before the caller's
 * listener sees the result. SDK callbacks are moved to the main thread; authorization errors and
 * cancels close the dialog and reach the caller through onFailure with their own codes.
 */
package me.belnovo.zhibo.model.request;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import me.belnovo.zhibo.bean.LoginBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.BaseModel;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.LoadingDialog;
import me.belnovo.zhibo.utils.StackTraceUtils;
import me.belnovo.zhibo.utils.ThreadUtils;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 用于微信、QQ授权登录
 */
public class LoginTask extends BaseModel {
    public LoginTask(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * Prefers the platform's stored user name. Only when that is null does it take the first value
     * among the given keys that is a String in the map. Example: with a null platform name and a
     * map holding nickname "abc", the result is "abc"; if no key matches, the result is null.
     */
    private String pickUserName(HashMap<String, Object> map, String platformUserName, String... qqKeys) {
        String name = platformUserName;

        if (map != null && name == null) {
            for (int i = 0; i < qqKeys.length; i++) {

            Object temp = map.get(qqKeys[i]);
            if (temp instanceof String) {
                name = (String) temp;
                break;
            }
            }
        }
        return name;
    }

    /**
     * All values are sent as strings, including source, which carries the numeric login type.
     * LoginBean is named as the reply type.
     */
    private void requestLogin(final Dialog dialog, String anonUserId, String source, String openid, String accessToken,
                              String tokenSecret, String expireTime, String thumbUrl, String name, String country,
                              String province,
                              String city, String sex, final ResponseListener<LoginBean> listener) {
        HttpParams params = new HttpParams();
        params.putString("anonUserId", anonUserId);
        params.putString("source", source);
        params.putString("openid", openid);
        params.putString("accessToken", accessToken);
        params.putString("tokenSecret", tokenSecret);
        params.putString("expireTime", expireTime);
        params.putString("thumbUrl", thumbUrl);
        params.putString("name", name);

        params.putString("city", city);
        params.putString("country", country);
        params.putString("province", province);
        params.putString("sex", sex);
        log("接口请求");
        NetTaskProxy(new CachingRequest("/m/externallogin", params, LoginBean.class),
                new ResponseListener<LoginBean>() {
                    @Override
                    public void onResponse(ApiResult<LoginBean> result) {
                        super.onResponse(result);
                        if (listener != null) {
                            listener.onResponse(result);
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResult<LoginBean> result) {
                        UserSession.instance.setUserId(result.data.getUserId());

                        UserSession.instance.setUserName(result.data.getName());
                        // Falls back to the platform avatar passed in when the server returns no
                        // thumb.
                        UserSession.instance.setUserIcon(result.data.getThumb() == null ? thumbUrl : result.data
                                .getThumb());

                        log("uid:" + result.data.getUserId());
                    }
                });
    }

    /**
     * The dialog is shown before authorization starts and is handed on to requestLogin, which
     * closes it once the server replies.
     */
    private void authorize(Context mContext, String anonUserId, Platform platform, final int loginType, final ResponseListener<LoginBean> listener) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
                final String name = pickUserName(res, plat.getDb().getUserName(), "nickname");

                log("onComplete");
                log(res == null ? "null map" : res.toString());
                log("id:" + plat.getId());
                // The token itself is never logged, only whether it is present.
                log("token:" + (plat.getDb().getToken() == null ? "null" : "***"));
                log("username:" + name);
                log("userid:" + plat.getDb().getUserId());
                log("icon:" + plat.getDb().getUserIcon());
                final PlatformDb db = plat.getDb();

                // The SDK callback is not assumed to run on the main thread, so the server request
                // is started from the main thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        log("登录请求");
                        // loginType becomes the source string; for example, 4 for WeChat is sent
                        // as "4". The expiry time is sent as its decimal text.
                        requestLogin(dialog, anonUserId, loginType + "", db.getUserId(),
                                db.getToken(), db.getTokenSecret(),
                                db.getExpiresTime() + "",
                                db.getUserIcon(), name, db.get("country"),
                                db.get("province"),
                                db.get("city"), db.getUserGender(),
                                listener);
                    }
                });


            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                log("onError:"+ StackTraceUtils.getStackTraceString(throwable));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (listener != null) {
                            ApiResult<LoginBean> tApiResult = new ApiResult<LoginBean>();
                            // Code 1001 marks an authorization error and 1002 a user cancel, so
                            // callers can tell them apart. Both go straight to onFailure rather
                            // than onResponse.
                            tApiResult.setCode(1001);
                            tApiResult.setMessage("授权登录失败，请重试");
                            listener.onFailure(tApiResult);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                log("onCancel");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (listener != null) {
                            ApiResult<LoginBean> tApiResult = new ApiResult<LoginBean>();
                            tApiResult.setCode(1002);
                            tApiResult.setMessage("取消授权登录");
                            listener.onFailure(tApiResult);
                        }
                    }
                });
            }
        });
        // Clearing the stored account first makes showUser authorize again instead of reusing an
        // earlier login.
        platform.removeAccount(true);

        platform.showUser(null);
    }

    private static void log(String msg) {
        Log.d("LoginTask", msg);
    }

    public void loginWithWechat(Context mContext, String anonUserId, ResponseListener<LoginBean> listener) {
        // The number passed as login type (4 here, 3 for QQ) becomes the source parameter sent to
        // the server.
        authorize(mContext, anonUserId, ShareSDK.getPlatform (Wechat.NAME), 4, listener);
    }

    public void loginWithQq(Context mContext, String anonUserId, ResponseListener<LoginBean> listener) {
        authorize(mContext, anonUserId, ShareSDK.getPlatform(QQ.NAME), 3, listener);
    }

}
