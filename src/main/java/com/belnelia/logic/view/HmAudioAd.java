/*
 * Audio ad that registers an EmptyContainer and the listener with Bridge at construction, then
 * loads by space ID. When PermissionUtil blocks the network, the listener gets NOT_WIFI and Bridge
 * is never asked.
 */
package com.belnelia.logic.view;

import android.content.Context;

import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdAudioLoadListener;

/**
 * 音频广告
 */
@SuppressWarnings("deprecation")
public class HmAudioAd {
    AdAudioLoadListener listener;
    EmptyContainer emptyContainer;
    Context context;
    public HmAudioAd(Context context, AdAudioLoadListener listener) {
        this.listener = listener;
        this.context = context;
        emptyContainer = new EmptyContainer();
        Bridge.registerAudio("_audio", emptyContainer, context);
        Bridge.setListener(emptyContainer, listener);
    }
    public void loadAd(String adSpaceId) {
        // Returns before any request is built, and the listener's boolean result is ignored here.
        if(PermissionUtil.blockNetwork(context)){
            if (listener != null) {
                listener.onFailed(ErrCode.NOT_WIFI.code, ErrCode.NOT_WIFI.message);
            }
            return;
        }
        // Auto-refresh is always disabled; only the space ID comes from the caller.
        AdRequest params = new AdRequest().spaceId(adSpaceId).autoRefresh(false);
        Bridge.loadAd(emptyContainer, params);
    }
    public void onDestory(){
        Bridge.onAdDestory(emptyContainer);
    }
}
