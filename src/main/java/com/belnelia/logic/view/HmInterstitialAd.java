/*
 * Interstitial ad driven through Bridge, with one EmptyContainer as its key. The constructor
 * initialises Bridge and registers the container under "_inst". Callers then set a listener, load
 * and show. dismiss both hides the ad and releases it. The listener is also kept in a field, so
 * loadAd can report a blocked network without reaching Bridge.
 */
package com.belnelia.logic.view;

import android.app.Activity;

import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.interfaces.AdInterstitialListener;

/**
 * 插屏广告
 */
@SuppressWarnings("deprecation")
public class HmInterstitialAd {
    EmptyContainer emptyContainer = new EmptyContainer();
    Activity context;
    AdInterstitialListener listener;

    public HmInterstitialAd(Activity context) {
        this.context = context;
        Bridge.init(context);
        Bridge.register("_inst", emptyContainer, context);
        Bridge.setListener(emptyContainer, listener);
    }

    /**
     * 加载广告数据
     *
     * @param params
     */
    public void loadAd(AdRequest params) {
        // Mutates the caller's AdRequest: auto-refresh is forced off even if it was set on, and a
        // null params throws before the network check.
        params.autoRefresh(false);
        // A blocked network reports NOT_WIFI only if setAdListener was called earlier; otherwise
        // the failure is silent.
        if(PermissionUtil.blockNetwork(context)){
            if (listener != null) {
                listener.onAdFailedToLoad(ErrCode.NOT_WIFI.code);
            }
            return;
        }
        Bridge.loadAd(emptyContainer, params);
    }

    /**
     * 显示广告数据
     */
    public void show() {
        Bridge.showInterstitialAD(emptyContainer);
    }

    /**
     * 想要隐藏或者终止广告(这时候广告未打开activity的时候，需要自己调用)
     */
    public void dismiss() {
        // Dismiss comes before release, so the ad is hidden while its container is still
        // registered.
        Bridge.dismissInterstitialAD(emptyContainer);
        Bridge.onAdDestory(emptyContainer);
    }

    /**
     * 设置事件监听器
     *
     * @param listener
     */
    public void setAdListener(AdInterstitialListener listener) {
        // Stored locally as well, because loadAd reports a blocked network directly rather than
        // through Bridge.
        this.listener = listener;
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
        // Same mapping as the other wrappers: darkMode true gives style 1 and false gives 2.
        Bridge.method(emptyContainer, "setLandingTitleStyle", new CustomLandingTitle(titleHeight, textColor, titleColor, darkMode ? 1 : 2));
    }
}
