/*
 * Splash ad loader whose request starts from the parent view's first layout rather than from
 * start. The constructor registers a SplashLayoutListener, start only builds the params and
 * requires a listener, and the layout callback fills in the size and posts MSG_LOAD. A loaded
 * FloatingAd is shown through a SplashAdController built from the skip button, animator, size and
 * countdown settings that the host set through method. The ad is marked shown as the countdown
 * starts.
 */
package com.belnelia.inner.ad;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.ThirdSdkFloatingAd;
import com.belnelia.inner.widget.SplashAdController;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.interfaces.AdSplashListener;

public class SplashLoader extends AdLoader<AdSplashListener> {

    public SplashLoader(Activity activity, ViewGroup viewGroup) {
        super(activity);
        this.activity = activity;
        parentView = viewGroup;
        // The size is only known after layout, so loading waits for this listener; invalidate asks
        // for a layout pass.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new SplashLayoutListener(this, parentView));
        parentView.invalidate();
    }

    CustomLandingTitle landingTitle;
    Animator animator;
    int width, height;
    /**
     * Request timeout in ms, changed by setTimeout; getTimeout never returns less than 2000.
     */
    int timeout = 5000;
    int countDownTime = 4000;
    float countDownRatio = 1.0f;
    View skipBtn;
    Activity activity;
    ViewGroup parentView;

    @Override
    protected Class getAdClass() {
        return FloatingAd.class;
    }

    @Override
    protected String getType() {
        return "_splash";
    }

    @Override
    public void start(AdRequest request) {
        this.request = request;
        this.errCode = ErrCode.copy(ErrCode.OK);
        buildParams();
        // The listener is required because onResult calls it without a null check when no ad comes
        // back.
        if (listener == null) {
            throw new RuntimeException("AdSplashListener is null");
        }
    }

    @Override
    public void onResult(Ad ad, ErrCode errorCode) {
        if (ad == null) {
            if (errorCode.code == 0) {
                listener.onNoAD(ErrCode.UNKNOW.code);
            } else {
                listener.onNoAD(errorCode.code);
            }
        } else {
            SplashAdController controller;
            // Third-party splash ads get no controller here and trigger no listener call.
            if (ad instanceof ThirdSdkFloatingAd) return;
            try {
                controller = new SplashAdController(parentView, listener, skipBtn, activity,
                        animator, (FloatingAd) ad, width, height, countDownTime, countDownRatio);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onNoAD(ErrCode.CANT_CREATE_VIEW.code);
                return;
            }
            if (landingTitle != null)
                controller.setCustomLandingTitle(landingTitle);
            // onADPresent fires before the countdown starts and before the ad is marked shown.
            if (listener != null) listener.onADPresent();
            controller.startCountdown();
            ad.show();
        }
    }

    @Override
    protected int getTimeout() {
        // For example, setTimeout 1500 gives 2000, while the default 5000 stays 5000.
        return timeout >= 2000 ? timeout : 2000;
    }

    @Override
    protected void buildParams() {
        super.buildParams();
        params.put("splash", "true");// 开屏广告标示

        // Width and height are skipped while the view is unmeasured; the layout listener adds them
        // once it is measured.
        if (width > 0 && height > 0) {
            params.put("width", width);
            params.put("height", height);
        }
        params.put("splashParentView", parentView); // 广告所显示的父VIEW
        params.put("listener", listener); // 广告事件监听
        params.put("setSkipBtn", skipBtn);

        // Replaces the base class entry with the activity, which is the same object passed to the
        // constructor.
        params.put("splashActivity", activity);
        params.put("setTimeout", timeout); // 超时时间

        params.put("requestStartTime", System.currentTimeMillis());// 设置广告请求的开始时间
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    public Object method(String method, Object param) {
        SdkParam sdkParam = (SdkParam) param;
        // A null method name throws, because a string switch dereferences it; each param must also
        // have the type its command casts to, such as Integer for setTimeout.
        switch (method) {
            case "setSkipBtn":
                skipBtn = (View) sdkParam.getParams();
                break;
            case "setTimeout":
                // getTimeout reads this field when the timeout is armed, but the setTimeout entry
                // in params is only captured when start builds them.
                timeout = (Integer) sdkParam.getParams();
                break;
            case "setAnimation":
                animator = (Animator) sdkParam.getParams();
                break;
            case "setLandingTitleStyle":
                landingTitle = (CustomLandingTitle) sdkParam.getParams();
                break;
            case "setCountDownTime":
                countDownTime = (int) sdkParam.getParams();
                break;
            case "setCountDownRatio":
                countDownRatio = (float) sdkParam.getParams();
                break;
        }
        return null;
    }
}
