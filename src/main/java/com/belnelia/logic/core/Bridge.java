package com.belnelia.logic.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.belnelia.logic.SdkOwner;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.external.AudioRegisterParams;
import com.belnelia.logic.external.AudioResource;
import com.belnelia.logic.external.NativeRegisterParams;
import com.belnelia.logic.external.NativeResource;
import com.belnelia.logic.external.RegisterParams;

public class Bridge {

    public static final String METHOD_REGISTER = "register";

    public static final String METHOD_REQUEST_AD = "requestAd";

    public static final String METHOD_CREATE_CLOSEBTN = "createCloseBtn";

    public static final String METHOD_BANNER_TOGGLE_CLOSEBTN = "toggleBannerCloseBtn";

    public static final String METHOD_SHOW_INTERSTITIAL = "showInterstitial";

    public static final String METHOD_DISMIS_INTERSTITIAL = "dismissInterstitial";

    public static final String METHOD_NEW_WEBVIEW = "getWebView";

    public static final String METHOD_DESTORY = "onAdDestory";

    public static final String METHOD_PAUSE = "onAdPause";

    public static final String METHOD_RESUME = "onAdResume";

    public static final String METHOD_SET_LISTENER = "setListener";

    public static final String METHOD_TRACK_END = "trackEnd";

    public static final String METHOD_TRACK_START = "trackStart";

    public static final String METHOD_DO_CLICK = "doClick";

    public static final String METHOD_TRACK_SHOW = "trackShow";

    private static void checkConfig() {

        if (isBlank(FrameEnv.load().getAppid()) || isBlank(FrameEnv.load().getAppSecret())) {
            throw new RuntimeException("appId and appSecret should be set First!");
        }
    }

    public static void dismissInterstitialAD(SdkOwner adListener) {
        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_DISMIS_INTERSTITIAL, null);
    }

    public static void doClick(NativeResource mAd) {
        checkConfig();
        PluginEngine.getInstance().invokeSdk(mAd.getContainerId(), METHOD_DO_CLICK, mAd);
    }

    public static View drawCloseBtn(Context ctx) {
        View closeBtn = null;
        try {
            closeBtn = (View) PluginEngine.getInstance().invokeAction(METHOD_CREATE_CLOSEBTN, ctx);
        } catch (Exception e) {
        }
        return closeBtn;
    }

    public static void init(Context context) {
        try {
            QbSdk.initX5Environment(context.getApplicationContext(), new X5InitListener());
        } catch (Exception e) {

        }
        PluginEngine.init(context.getApplicationContext());
    }

    static boolean isBlank(String content) {
        return content == null || content.length() <= 0;
    }

    public static String loadAd(SdkOwner adListener, AdRequest request) {
        checkConfig();
        String spaceId = request.getAdSpaceId();
        if (spaceId == null || spaceId.trim().length() == 0) {
            throw new RuntimeException("SpaceId must not be empty!");
        }
        Object rev = PluginEngine.getInstance().invokeForOwner(adListener, METHOD_REQUEST_AD, request);
        return rev == null ? null : rev.toString();
    }

    public static Object method(SdkOwner owner,String methodName, Object value) {
        return PluginEngine.getInstance().invokeForOwner(owner, methodName, value);
    }

    public static WebView newWebview(Context ctx) {
        WebView wv = null;

        try {
            wv = (WebView) PluginEngine.getInstance().invokeAction(METHOD_NEW_WEBVIEW, ctx);
        } catch (Exception e) {
        }
        return wv;
    }

    public static void onAdDestory(SdkOwner adListener) {
        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_DESTORY, null);
    }

    public static void onAdPause(SdkOwner adListener) {
        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_PAUSE, null);
    }

    public static void onAdResume(SdkOwner adListener) {
        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_RESUME, null);
    }

    public static void register(String appId, SdkOwner adListener, Activity activity) {

        register(appId, adListener, activity, null);
    }

    public static void register(String appId, SdkOwner adListener, Activity activity, ViewGroup bannerContainer) {
        checkConfig();
        RegisterParams rp = new RegisterParams(activity, bannerContainer);
        rp.setType(appId);
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_REGISTER, rp);
    }

    public static void registerAudio(String appId, SdkOwner adListener, Context context) {
        AudioRegisterParams rp = new AudioRegisterParams(appId, context);
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_REGISTER, rp);
    }

    public static void registerNative(String appId, SdkOwner adListener, Context context) {
        NativeRegisterParams rp = new NativeRegisterParams(appId, context);
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_REGISTER, rp);
    }

    public static void setListener(SdkOwner adListener, Object listener) {
        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_SET_LISTENER, listener);
    }

    public static void showInterstitialAD(SdkOwner adListener) {

        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_SHOW_INTERSTITIAL, null);
    }

    public static void showVideoAD(SdkOwner adListener) {
        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, "showVideo", null);
    }

    public static void stopSdk() {
        PluginEngine.getInstance().stop();
    }

    public static void toggleCloseBtn(SdkOwner adListener, boolean show) {

        checkConfig();
        PluginEngine.getInstance().invokeForOwner(adListener, METHOD_BANNER_TOGGLE_CLOSEBTN, show);
    }

    public static void trackEnd(AudioResource mAd) {
        checkConfig();
        PluginEngine.getInstance().invokeSdk(mAd.getContainerId(), METHOD_TRACK_END, mAd);
    }

    public static void trackShow(NativeResource mAd) {
        checkConfig();
        PluginEngine.getInstance().invokeSdk(mAd.getContainerId(), METHOD_TRACK_SHOW, mAd);
    }

    public static void trackStart(AudioResource mAd) {
        checkConfig();
        PluginEngine.getInstance().invokeSdk(mAd.getContainerId(), METHOD_TRACK_START, mAd);
    }

}
