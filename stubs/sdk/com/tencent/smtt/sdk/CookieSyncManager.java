// Stand-in for Tencent X5 CookieSyncManager: sync writes the system android.webkit.CookieManager's cookies out.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    /** The system CookieManager keeps its store in step by itself: nothing to start. */
    public void startSync() {
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
