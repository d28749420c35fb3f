/*
 * Shows messages as toasts using the context from AppUtils.getContext(); showLong uses the long
 * duration, while show, info and log all use the short one.
 */
package me.belnovo.zhibo.utils;

import android.widget.Toast;

public class Logger {
    public static void showLong(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void show(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void info(String msg) {
        show(msg);
    }

    public static void log(String msg) {
        show(msg);
    }
}
