/*
 * Reads and writes SharedPreferences values, using a private file named datastore by default.
 * getValue returns whatever is stored under the key, cast unchecked to the default's type, so a
 * type mismatch only shows where the caller uses the value.
 */
package com.app.common.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 数据存储工具类
 */
public class DataStore {

    private static String defaultFile = "datastore";

    private static SharedPreferences getPrefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static <T> T getValue(Context context, String key, T defaultVal) {
        return getValue(context, defaultFile, key, defaultVal);
    }

    public static void putValue(Context context, String key, float value) {
        // apply saves asynchronously, so the value may not be on disk yet when this returns.
        getPrefs(context, defaultFile).edit().putFloat(key, value).apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String file, String key, T defaultVal) {
        SharedPreferences prefs = getPrefs(context, file);
        Map map = prefs.getAll();
        if (map != null && map.containsKey(key)) {
            return (T) map.get(key);
        } else {
            return defaultVal;
        }
    }

}
