/*
 * Video ad wrapper that initialises Bridge and registers an EmptyContainer under "_video" at
 * construction. It loads with auto-refresh forced off and shows through Bridge.showVideoAD. The
 * listener is kept locally so a blocked network can be reported as NOT_WIFI without a Bridge call.
 */
package com.belnelia.logic.view;

import android.app.Activity;

import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdVideoListener;

/**
 * 视频广告
 */
@SuppressWarnings("deprecation")
public class HmVideoAd {
    EmptyContainer emptyContainer = new EmptyContainer();
    Activity context;
    AdVideoListener listener;
    public HmVideoAd(Activity context) {
        this.context = context;
        Bridge.init(context);
        Bridge.register("_video", emptyContainer, context);
        Bridge.setListener(emptyContainer, listener);
    }
    /**
     * 加载广告数据
     *
     * @param params
     */
    public void loadAd(AdRequest params) {
        // Alters the caller's request object, and a null params throws here.
        params.autoRefresh(false);
        if(PermissionUtil.blockNetwork(context)){
            // Without an earlier setAdListener call, the blocked-network failure goes unreported.
            if(listener != null){
                listener.onAdFailToLoad(ErrCode.NOT_WIFI.code);
            }
            return;
        }
        Bridge.loadAd(emptyContainer, params);
    }

    /**
     * 显示广告数据
     */
    public void show() {
        Bridge.showVideoAD(emptyContainer);
    }


    /**
     * 设置事件监听器
     *
     * @param listener
     */
    public void setAdListener(AdVideoListener listener) {
        // The local copy serves loadAd's early-failure path; Bridge receives the same listener for
        // the other events.
        this.listener = listener;
        Bridge.setListener(emptyContainer, listener);
    }


}
