/*
 * Main-thread message handler behind every AdLoader, running the load, settings-wait and timeout
 * steps. MSG_LOAD requests at once if the settings version is nonzero; otherwise it starts polling
 * with MSG_WAIT_SETTINGS every 100 ms and arms the timeout. Once settings appear, a blocked
 * network reports NOT_WIFI, and otherwise requestAd runs. MSG_TIMEOUT cancels pending loads and
 * polls and reports TIMEOUT.
 */
package com.belnelia.inner.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.PermissionUtil;

class LoaderHandler extends Handler {

    final AdLoader loader;

    LoaderHandler(AdLoader adLoader, Looper looper) {
        super(looper);
        loader = adLoader;
    }

    @Override
    public void handleMessage(Message msg) {
        if(loader.destroyed) return;
        switch (msg.what) {
            case AdLoader.MSG_WAIT_SETTINGS:
                if (AdManager.getIt().getSettings().version == 0) {
                    // Removing before reposting keeps at most one poll queued; for example,
                    // settings that become ready after 300 ms mean three polls before requestAd.
                    loader.handler.removeMessages(AdLoader.MSG_WAIT_SETTINGS);
                    loader.handler.sendEmptyMessageDelayed(AdLoader.MSG_WAIT_SETTINGS, 100);
                    break;
                } else if (PermissionUtil.blockNetwork(loader.context)) {
                    loader.errCode.to(ErrCode.NOT_WIFI);
                    loader.onAdReceived(null);
                } else {
                    loader.requestAd();
                }
                break;
            case AdLoader.MSG_LOAD:
                if (AdManager.getIt().getSettings().version == 0) {
                    // The timeout is armed here so that waiting for settings counts against the
                    // same budget. requestAd arms a second one, and onAdReceived removes both,
                    // since removeMessages clears every queued MSG_TIMEOUT.
                    loader.handler.sendEmptyMessageDelayed(3, 100);
                    loader.handler.sendEmptyMessageDelayed(2, loader.getTimeout());
                } else {
                    if (PermissionUtil.blockNetwork(loader.context)) {
                        loader.errCode.to(ErrCode.NOT_WIFI);
                        loader.onAdReceived(null);
                    } else {
                        loader.requestAd();

                    }
                }
                break;
            case AdLoader.MSG_TIMEOUT:
                loader.handler.removeMessages(1);
                loader.handler.removeMessages(3);
                // Serial -1 makes any ad that still arrives fail the serial check. onAdReceived
                // runs while timedOut is still false, so TIMEOUT reaches onResult; only then is
                // timedOut set, so that later results are dropped.
                loader.serialNum = -1;
                loader.errCode.to(ErrCode.TIMEOUT).with(""+loader.getTimeout());
                loader.onAdReceived(null);
                loader.timedOut = true;
                break;
        }
    }
}
