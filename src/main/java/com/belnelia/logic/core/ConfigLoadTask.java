package com.belnelia.logic.core;

import android.os.AsyncTask;

import com.belnelia.logic.Utils.DebugLog;

class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

    final PluginEngine engine;

    ConfigLoadTask(PluginEngine engine) {
        this.engine = engine;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int ret = engine.loadConfigurationFromServer();

        engine.pluginState = 0;
        if (ret == 1) {
            /**
             * Load failed, try again
             */
            if (DebugLog.ENABLE)
                DebugLog.debug("loadConfigurationFromServer : LOAD_FAIL " + engine.retryCount + " , " + engine.updateFrequency);
            if (engine.retryCount < 2) {
                engine.pluginState = 1;
                engine.handler.sendEmptyMessageDelayed(1, 3000);
            } else {
                engine.pluginState = 2;
                engine.handler.removeMessages(1);
                engine.handler.sendEmptyMessageDelayed(1, engine.updateFrequency);

                if (!engine.pluginManager.isRunning()) {
                    engine.handler.sendEmptyMessage(5);
                }
            }
            engine.retryCount++;
            return null;
        }
        engine.retryCount = 0;

        if (ret == 2) {
            if (DebugLog.ENABLE)
                DebugLog.debug("loadConfigurationFromServer : LOAD_DONE ");
            boolean changed = engine.syncPlugins() != 0;
            if (changed) {
                /* 配置文件有变化 */
                engine.verifyRetries = 0;
                engine.handler.sendEmptyMessage(4);

            } else {
                engine.handler.sendEmptyMessageDelayed(1,
                        engine.updateFrequency);
            }
        } else {
            if (DebugLog.ENABLE)
                DebugLog.debug("loadConfigurationFromServer : LOAD_EMPTY ");
            if (engine.pluginManager.isRunning()) {
                engine.handler.sendEmptyMessageDelayed(1,
                        engine.updateFrequency);
            } else {
                engine.verifyRetries = 0;
                engine.handler.sendEmptyMessage(4);

            }
        }
        return null;
    }
}
