/*
 * Reads and writes strings by key in the application context's PreferenceStore cache, which is
 * looked up again on every call.
 */
package me.belnovo.zhibo.utils.prefs;

import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.PreferenceStore;

public class KeyValueCache {

    static PreferenceStore getStore() {
        return PreferenceStore.getCache(AppUtils.getContext());
    }

    public static String get(String key){
        return getStore().getAsString(key);
    }

    public static void put(String key,String json){
        getStore().putAsString(key,json);
    }
}
