/*
 * Writes debug, info and error lines to logcat through a singleton whose output is on only when
 * the app is debuggable. Each line is tagged with the calling class, method and line. Separately
 * from that flag, the static enabled switch makes every message also go to logHistory, an
 * in-memory list with the newest entry first. logDebug and logError skip both the flag and the
 * history.
 */
package me.belnovo.zhibo.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 控制日志的输出
 */

public class Logger2 {
    /**
     * Created when the class loads, so AppUtils must already have a context by then.
     */
    public static Logger2 instance = new Logger2(AppUtils.isDebuggable(AppUtils.getContext()));
    public static boolean enabled = false;
    public static List<String> logHistory;
    private boolean isOpenLog;

    public Logger2(boolean needLog) {
        isOpenLog = needLog;
    }

    public static Logger2 getInstance() {
        return instance;
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String msg) {
        getInstance().info(msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 记一行调试日志, 标签为调用处
     */
    public static void buildTag(String msg) {
        getInstance().debug(msg);
    }

    private static String callerTag(String tag) {
        // Index 4 is a fixed depth counted from getStackTrace through callerTag and the instance
        // method. Adding or removing a wrapper between the caller and callerTag changes which
        // frame is reported. The output looks like Test:MainActivity.onCreate(Line:42).
        StackTraceElement callerStackTrace = Thread.currentThread().getStackTrace()[4];
        String callerClassName = callerStackTrace.getClassName();
        callerClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
        final String methodName = callerStackTrace.getMethodName();
        int lineNumber = callerStackTrace.getLineNumber();
        String result = String.format("%s.%s(Line:%d)", callerClassName, methodName, lineNumber);
        if (!TextUtils.isEmpty(tag)) {
            result = tag + ":" + result;
        }
        return result;
    }

    public static void log(Object o) {
        getInstance().debug(o);
    }

    public static void error(Object o) {
        getInstance().err(o);
    }


    private static void addHistory(Object o) {
        if (enabled) {
            if (logHistory == null) {
                logHistory = new ArrayList<>();
            }
            // Removes the entry at index 100 before adding at the front, so the list stops growing
            // at 101 entries and drops the oldest one each time.
            if (logHistory.size() > 100) {
                logHistory.remove(100);
            }
            logHistory.add(0, stringify(o));
        }
    }

    private static String stringify(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString();
    }

    public void debug(Object o) {
        if (isOpenLog) {
            Log.d(callerTag("Test"), stringify(o));
        }
        addHistory(o);
    }

    public void info(String msg) {
        if (isOpenLog) {
            Log.i(callerTag("Test"), stringify(msg));
        }
        addHistory(msg);
    }

    public void err(Object msg) {
        if (isOpenLog) {
            Log.e(callerTag("Test"), stringify(msg));
        }
        addHistory(msg);
    }

}
