/*
 * Wraps a named SharedPreferences file, writing values by their runtime type and reading them by
 * an explicit DataType tag. putValue routes through putToEditor and commits with apply. Reads go
 * through getValue, which casts the stored value to the caller's type. getInstance builds a new
 * helper on the file "sp" on each call.
 */
package com.ad.paltform.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
    private static final Object LOCK = new Object();
    protected SharedPreferences prefs;

    enum DataType {

        INTEGER,

        LONG,

        BOOLEAN,

        FLOAT,

        STRING
    }

    public SPHelper(Context context, final String spName) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(spName, 0);
    }

    public static SPHelper getInstance(Context context) {
        return new SPHelper(context, "sp");
    }

    /**
     * A Short is widened and stored as an int, so read it back with getInt. A null key is ignored.
     * A value of any other type, including null, is dropped, though the editor is still applied.
     */
    private void putToEditor(SharedPreferences.Editor editor, final String key, final Object value) {
        if (key == null) {
            return;
        }

        if (value instanceof Short) {
            editor.putInt(key, ((Short) value).intValue());
            return;
        }

        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        }
    }

    /**
     * defValue must be the boxed type that matches type, or the cast throws ClassCastException.
     */
    private Object getValueByType(final String key, final DataType type, final Object defValue) {
        Object result = null;
        switch (type) {
            case INTEGER:
                result = prefs.getInt(key, (Integer) defValue);
                break;
            case FLOAT:
                result = prefs.getFloat(key, (Float) defValue);
                break;
            case BOOLEAN:
                result = prefs.getBoolean(key, (Boolean) defValue);
                break;
            case LONG:
                result = prefs.getLong(key, (Long) defValue);
                break;
            case STRING:
                result = prefs.getString(key, (String) defValue);
                break;
        }
        return result;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        // If the key holds another type, SharedPreferences.getInt throws ClassCastException.
        return getValue(key, DataType.INTEGER, Integer.valueOf(defValue)).intValue();
    }

    /**
     * The unchecked cast to T is only checked where the caller uses the result.
     */
    public <T> T getValue(final String key, final DataType type, final T defValue) {
        return (T) getValueByType(key, type, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, returning nothing.
     */
    @TargetApi(9)
    public void putValue(final String name, final Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        putToEditor(editor, name, value);
        editor.apply();
    }
}
