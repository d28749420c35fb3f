package com.ad.paltform.log;

import android.util.Log;

/**
 * 广告模块日志
 */
public class AdLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
