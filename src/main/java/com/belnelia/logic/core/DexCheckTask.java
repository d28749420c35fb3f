package com.belnelia.logic.core;

import android.os.AsyncTask;

class DexCheckTask extends AsyncTask<Void, Void, Void> {

    final PluginEngine engine;

    DexCheckTask(PluginEngine engine) {
        this.engine = engine;
    }

    @Override
    protected Void doInBackground(Void... params) {
        byte[] bytes = engine.readConfig();

        if (bytes != null) {
            engine.parseConfig(bytes, engine.activePlugins, false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        long pastTime = System.currentTimeMillis() - engine.lastRefreshTime;
        long delay = engine.updateFrequency - pastTime;

        if (delay < 60*1000) {
            engine.handler.sendEmptyMessage(1);
        } else {
            engine.handler.sendEmptyMessageDelayed(1, delay);
            engine.handler.sendEmptyMessage(4);
        }
    }
}
