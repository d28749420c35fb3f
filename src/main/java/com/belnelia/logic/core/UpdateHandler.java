package com.belnelia.logic.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnelia.logic.Utils.DebugLog;

class UpdateHandler extends Handler {
    final PluginEngine engine;

    UpdateHandler(PluginEngine engine, Looper looper) {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!engine.running)
            return;
        switch (msg.what) {
            case 1:
                engine.checkLatestConfig();
                break;

            case 2:
                engine.loadSdkEntry();
                break;

            case 3:

                engine.handler.removeMessages(1);
                engine.handler.sendEmptyMessageDelayed(1, engine.updateFrequency);
                if (DebugLog.ENABLE) {
                    DebugLog.debug("inapp，将在下一次启动的时候，更新sdk");
                }
                break;


            case 4:
                engine.verifyLocalPlugins();
                break;

            case 5:

                engine.fetchPluginAsync();
                break;
        }
    }
}
