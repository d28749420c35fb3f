package com.belnelia.inner.logic.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 变量, 按名字保存在 SharedPreferences "belnelia_vars"
 */
public class SdkVarsDao {
    final SharedPreferences prefs;

    public SdkVarsDao(Context context) {
        prefs = context.getSharedPreferences("belnelia_vars", Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回空值的变量
     */
    public SdkVars queryByName(String name) {
        SdkVars vars = new SdkVars();
        vars.name = name;
        vars.value = prefs.getString(name, null);
        vars.updated = prefs.getLong(name + ".updated", 0);
        return vars;
    }

    public void update(SdkVars vars) {
        prefs.edit().putString(vars.name, vars.value).putLong(vars.name + ".updated", vars.updated).apply();
    }

    public static class SdkVars {
        public String name;
        public String value;
        public long updated;

        @Override
        public String toString() {
            return "SdkVars{" + name + ", updated=" + updated + "}";
        }
    }
}
