/*
 * Maps the player extra of broadcasts from the video activity onto the loader's listener
 * callbacks, and unregisters itself from the loader's activity when playback closes.
 */
package com.belnelia.inner.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnelia.logic.ErrCode;

class VideoResultReceiver extends BroadcastReceiver {

    final VideoLoader loader;

    VideoResultReceiver(VideoLoader videoLoader){
        super();
        loader = videoLoader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        // A broadcast without extras, or without the player key, is ignored.
        if (b == null) {
            return;
        }
        String code = b.getString("player");
        if (code != null) {
            switch (code) {
                case "onPrepared":
                    loader.listener.onAdStart();
                    break;
                case "onCompletion":
                    loader.listener.onAdDone();
                    break;
                case "onClick":
                    loader.listener.onAdClicked();
                    break;
                case "onClose":
                    loader.listener.onAdClosed();
                    // Unregistering here pairs with registerReceiver in showVideo, so each show
                    // needs a matching onClose.
                    loader.activity.unregisterReceiver(loader.receiver);
                    break;
                default:
                    // Any other player value is reported as a load failure with UNKNOW.
                    loader.listener.onAdFailToLoad(ErrCode.UNKNOW.code);
            }
        }

    }
}
