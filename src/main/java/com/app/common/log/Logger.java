/*
 * Android logging facade with an on/off switch for each level and a shared prefix added to every
 * tag. The switches and the prefix are public static fields, so any caller can change them at
 * runtime, and the change affects every call made after it.
 */
package com.app.common.log;

import android.util.Log;

public class Logger {
    public static boolean verboseEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;

    public static String tagPrefix="";

    private static String nonNull(String msg) {
        if (msg == null) {
            msg = "";
        }
        return msg;
    }

    private static String withTag(String tag) {
        return tagPrefix + tag;
    }

    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            // Verbose messages go out at debug level through Log.d, not Log.v.
            Log.d(withTag(tag), nonNull(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(withTag(tag), nonNull(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(withTag(tag), nonNull(msg));
        }
    }

    public static void warn(String tag, String msg, Throwable th) {
        if (warnEnabled) {
            Log.w(withTag(tag), nonNull(msg), th);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(withTag(tag), nonNull(msg));
        }
    }

    public static void errorWithCause(String tag, String msg, Throwable throwable) {
        if (errorEnabled) {
            Log.e(withTag(tag), nonNull(msg), throwable);
        }
    }

    public static void errorf(String tag, String format, Object... args) {
        if (errorEnabled) {
            // Formatting happens only when error logging is on; a format string that doesn't match
            // args makes String.format throw.
            Log.e(withTag(tag), nonNull(String.format(format, args)));
        }
    }
}
