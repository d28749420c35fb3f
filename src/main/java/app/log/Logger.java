/*
 * Writes non-debug messages to Android's debug log under one fixed tag; the level only filters and
 * never sets the priority.
 */
package app.log;

import android.util.Log;

public class Logger {
    private static String logDir = "/sdcard/xb_logs/";
    private static String logFileName = "log.txt";

    public static void log(String msg,String level) {
        // debug 级别的日志不输出
        if(!level.equalsIgnoreCase("debug")){
            Log.d("downloader_v2:", msg);
        }
    }
}
