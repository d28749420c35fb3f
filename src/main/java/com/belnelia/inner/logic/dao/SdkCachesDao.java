package com.belnelia.inner.logic.dao;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按模块和键保存的缓存, 在 SharedPreferences "belnelia_caches"
 */
public class SdkCachesDao {
    final SharedPreferences prefs;

    public SdkCachesDao(Context context) {
        prefs = context.getSharedPreferences("belnelia_caches", Context.MODE_PRIVATE);
    }

    public SdkCaches queryByModuleAndCacheKey(String module, String cacheKey) {
        String json = prefs.getString(module + "/" + cacheKey, null);
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            SdkCaches caches = new SdkCaches();
            caches.module = module;
            caches.cacheKey = cacheKey;
            caches.cacheValue = o.optString("value", null);
            caches.status = o.optInt("status");
            return caches;
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveOrUpdate(String module, SdkCaches caches) {
        try {
            JSONObject o = new JSONObject().put("value", caches.cacheValue).put("status", caches.status);
            prefs.edit().putString(module + "/" + caches.cacheKey, o.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static class SdkCaches {
        public String cacheKey;
        public String cacheValue;
        public String module;
        public int status;
    }
}
