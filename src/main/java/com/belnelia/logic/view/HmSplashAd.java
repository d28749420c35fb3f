package com.belnelia.logic.view;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.DebugLog;
import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.external.AdSize;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.interfaces.AdSplashListener;

/**
 * 开屏广告
 */
public class HmSplashAd {

    Activity activity;
    ViewGroup adContainer;
    AdSplashListener adListener;
    EmptyContainer iContainer = new EmptyContainer();
    View holderView;
    String spaceId;

    /**
     * 初始化方法, 广告最小显示时间为4000毫秒
     * @param activity activity
     * @param adContainer 广告的容器
     * @param adSkipButton 用户创建的广告跳转按钮
     * @param adListener 广告的监听器
     * @param adSpaceId 广告ID
     */
    public HmSplashAd(Activity activity, ViewGroup adContainer, View adSkipButton, AdSplashListener adListener, String adSpaceId) {
        this(activity, adContainer, adSkipButton, adListener, adSpaceId, 4000, null);
    }

    /**
     * 初始化方法
     * @param activity activity
     * @param adContainer 广告的容器
     * @param adSkipButton 用户创建的广告跳转按钮
     * @param adListener 广告的监听器
     * @param adSpaceId 广告ID
     * @param skipTimeMillis 广告最小显示时间
     * @param skipTimeAnimator 显示时间的动画
     */
    public HmSplashAd(Activity activity, ViewGroup adContainer, View adSkipButton, AdSplashListener adListener, String adSpaceId, int skipTimeMillis, Animator skipTimeAnimator) {
        this(activity, adContainer, adSkipButton, adListener, adSpaceId, skipTimeMillis, skipTimeAnimator, 0);
    }

    /**
     * 初始化方法
     * @param activity activity
     * @param adContainer 广告的容器
     * @param adSkipButton 用户创建的广告跳转按钮
     * @param adListener 广告的监听器
     * @param adSpaceId 广告ID
     * @param skipTimeMillis 广告最小显示时间
     * @param skipTimeAnimator 显示时间的动画
     * @param countDownTime 显示倒计时时间, 隐藏默认为0
     */
    public HmSplashAd(Activity activity, ViewGroup adContainer, View adSkipButton, AdSplashListener adListener, String adSpaceId, int skipTimeMillis, Animator skipTimeAnimator, int countDownTime) {
        this(activity, adContainer, adSkipButton, adListener, adSpaceId, skipTimeMillis, skipTimeAnimator, countDownTime, 1.0f);
    }

    /**
     * 初始化方法
     * @param activity activity
     * @param adContainer 广告的容器
     * @param adSkipButton 用户创建的广告跳转按钮
     * @param adListener 广告的监听器
     * @param adSpaceId 广告ID
     * @param skipTimeMillis 广告最小显示时间
     * @param skipTimeAnimator 显示时间的动画
     * @param countDownTime 显示倒计时时间, 隐藏默认为0
     * @param countDownInRatio float类型, 表示下载图片的显示比例, 默认为1.0f - 全屏
     */
    public HmSplashAd(Activity activity, ViewGroup adContainer, View adSkipButton, AdSplashListener adListener, String adSpaceId, int skipTimeMillis, Animator skipTimeAnimator, int countDownTime, float countDownInRatio) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.adListener = adListener;
        this.spaceId = adSpaceId;

        if(PermissionUtil.blockNetwork(activity)){
            if (adListener != null) {
                adListener.onNoAD(ErrCode.NOT_WIFI.code);
            }
            return;
        }

        Bridge.init(activity);
        Bridge.register("_splash", iContainer, activity, adContainer);
        Bridge.setListener(iContainer, adListener);
        if (adSkipButton != null) {
            Bridge.method(iContainer, "setSkipBtn", adSkipButton);
        }
        if (skipTimeMillis > 0) {
            Bridge.method(iContainer, "setTimeout", skipTimeMillis);
        }
        if (skipTimeAnimator != null){
            Bridge.method(iContainer, "setAnimation", skipTimeAnimator);
        }
        if (countDownTime > 0) {
            Bridge.method(iContainer, "setCountDownTime", countDownTime);
        }
        if (countDownInRatio > 0.f) {
            Bridge.method(iContainer,  "setCountDownRatio", countDownInRatio);
        }

        // 占位视图, 从窗口移除时释放开屏广告
        holderView = new TextView(activity) {
            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                if (DebugLog.ENABLE) DebugLog.debug("onDetachedFromWindow: destory splash ad");
                Bridge.onAdDestory(iContainer);
            }
        };
        adContainer.addView(holderView, new ViewGroup.LayoutParams(0, 0));
        AdRequest adRequest = new AdRequest()
                .size(AdSize.full)
                .autoRefresh(false)
                .spaceId(adSpaceId);
        Bridge.loadAd(iContainer, adRequest);
    }

    public HmSplashAd(Activity activity, ViewGroup adContainer, AdSplashListener adListener, String adSpaceId) {
        this(activity, adContainer, null, adListener, adSpaceId);
    }
    /**
     * 终止广告(广告不允许不经过点击就消失)
     */
    public void onDestory() {
        Bridge.onAdDestory(iContainer);
    }

    /**
     * 更改标题栏样式, 就是点击广告的时候打开activity头部展示的颜色
     * 建议不要使用
     *
     * @param titleColor  头部标题文字颜色, 自己传入
     * @param textColor   头部文字颜色
     * @param titleHeight 头部标题高度
     * @param darkMode    是否展示深色模式(和titleColor冲突, 只能设置一个)
     */
    public void setBrowserTitleBarStyle(int titleColor, int textColor, int titleHeight, boolean darkMode) {
        Bridge.method(iContainer, "setLandingTitleStyle", new CustomLandingTitle(titleHeight, textColor, titleColor, darkMode ? 1 : 2));
    }
}
