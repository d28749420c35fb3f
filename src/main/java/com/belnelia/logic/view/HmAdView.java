/*
 * Banner view that forwards every operation to Bridge, keyed by its own EmptyContainer.
 * Construction registers the container under the "_banner" tag together with this layout and the
 * Activity, then initialises Bridge. Loading, pause, resume, listener, landing-title style and
 * close-button toggling all delegate with that same key. Detaching the view from its window
 * releases the ad through the same call as onDestory.
 */
package com.belnelia.logic.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.interfaces.AdBannerListener;

/**
 * 标准横幅广告的View
 */
@SuppressWarnings("deprecation")
public class HmAdView extends RelativeLayout {
    EmptyContainer emptyContainer = new EmptyContainer();
    Activity context;
    View placeHoder;

    /**
     * The context must be an Activity because the constructor casts it; any other Context type
     * throws ClassCastException.
     */
    public HmAdView(Context context) {
        super(context);
        this.context = (Activity) context;
        init();
    }

    private void init() {
        placeHoder = new View(context);
        Bridge.register("_banner", emptyContainer, context, this);
        Bridge.init(context);
    }

    /**
     * 加载广告数据
     *
     * @param params
     */
    public void loadAd(AdRequest params) {
        Bridge.loadAd(emptyContainer, params);
    }

    /**
     * 广告释放的时候都的手动调用
     */
    public void onDestory() {
        Bridge.onAdDestory(emptyContainer);
    }

    /**
     * Detaching from the window triggers the same release as onDestory, so removing the view from
     * its parent is enough to free the banner.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestory();
    }

    /**
     * 广告暂停的时候都的手动调用
     */
    public void onPause() {
        Bridge.onAdPause(emptyContainer);
    }

    /**
     * 广告恢复的时候都的手动调用
     */
    public void onResume() {
        Bridge.onAdResume(emptyContainer);
    }

    /**
     * 设置事件监听器
     *
     * @param listener
     */
    public void setAdListener(AdBannerListener listener) {
        Bridge.setListener(emptyContainer, listener);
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
        // darkMode true maps to style code 1 and false to 2, and height moves to the first
        // argument; e.g. (c, t, 48, true) builds CustomLandingTitle(48, t, c, 1).
        Bridge.method(emptyContainer, "setLandingTitleStyle", new CustomLandingTitle(titleHeight, textColor, titleColor, darkMode ? 1 : 2));
    }

    /**
     * 设置是否需要关闭按钮
     * @param isCloseBtnNeed
     */
    public void setShowClose(boolean isCloseBtnNeed) {
        Bridge.toggleCloseBtn(emptyContainer, isCloseBtnNeed);
    }
}
