/*
 * Native ad wrapper. The constructor registers an EmptyContainer with Bridge under "_native" and
 * attaches the listener. loadAd requests a non-refreshing ad for a space ID, and onDestory
 * releases it. The landing-title style is forwarded to Bridge by operation name.
 */
package com.belnelia.logic.view;

import android.content.Context;

import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.interfaces.AdNativeLoadListener;

/**
 * 原生广告
 */
@SuppressWarnings("deprecation")
public class HmNativeAd {
    AdNativeLoadListener listener;
    EmptyContainer emptyContainer;
    Context context;
    public HmNativeAd(Context context, AdNativeLoadListener listener) {
        this.listener = listener;
        this.context = context;
        emptyContainer = new EmptyContainer();
        Bridge.registerNative("_native", emptyContainer, context);
        Bridge.setListener(emptyContainer, listener);
    }
    public void loadAd(String adSpaceId) {
        // Built even though the network check below may return early; it is sent only when the
        // network is allowed.
        AdRequest params = new AdRequest().spaceId(adSpaceId).autoRefresh(false);
        if(PermissionUtil.blockNetwork(context)){
            if (listener != null) {
                // The listener's boolean return is not used; the call ends here either way.
                listener.onFailed(ErrCode.NOT_WIFI.code, ErrCode.NOT_WIFI.message);
            }
            return;
        }
        Bridge.loadAd(emptyContainer, params);
    }
    public void onDestory(){
        Bridge.onAdDestory(emptyContainer);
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
        // The string names the Bridge operation; e.g. (c, t, 40, false) gives
        // CustomLandingTitle(40, t, c, 2).
        Bridge.method(emptyContainer, "setLandingTitleStyle", new CustomLandingTitle(titleHeight, textColor, titleColor, darkMode ? 1 : 2));
    }
}
