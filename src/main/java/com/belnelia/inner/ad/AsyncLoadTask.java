/*
 * Runs one ad load off the main thread through PlatformAdService, then delivers the result on the
 * main thread via onPostExecute to its AdLoader's onAdReceived.
 */
package com.belnelia.inner.ad;

import android.os.AsyncTask;

import com.belnelia.inner.logic.service.platform.PlatformAdService;
import com.belnelia.inner.logic.vo.Ad;

import java.util.Map;

class AsyncLoadTask extends AsyncTask {

    final AdLoader loader;
    final Class adClass;
    final Map params;

    AsyncLoadTask(AdLoader adLoader, Class cls, Map<String, ?> map) {
        loader = adLoader;
        adClass = cls;
        params = map;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // this.params is the map given to the constructor; the bare name would refer to the
        // varargs argument instead.
        return PlatformAdService.getInstance().loadAd(adClass, this.params);
    }

    @Override
    protected void onPostExecute(Object result) {
        loader.onAdReceived((Ad) result);
    }
}
