/*
 * Posts Runnables to the main looper's Handler, either at once or after a delay. The handler is
 * created once at class load. post delegates to postDelayed with zero delay, and both go through
 * postDelayedOn, which logs instead of posting when the handler is null.
 */
package com.ad.paltform.util;

import android.os.Handler;
import android.os.Looper;

import com.ad.paltform.log.AdLog;

public final class UIThread {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final void postDelayedOn(Handler handler, Runnable task, long delayMS) {
        if (handler == null) {
            AdLog.error("UIThread", "handler is null");
        } else {
            handler.postDelayed(task, delayMS);
        }
    }

    public static final void post(Runnable task) {
        postDelayed(task, 0);
    }

    public static final void postDelayed(Runnable task, long delayMS) {
        postDelayedOn(mainHandler, task, delayMS);
    }
}
