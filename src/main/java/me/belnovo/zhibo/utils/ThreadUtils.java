/*
 * Posts work to the main thread through a handler built once on the main looper, and sends
 * background work to the shared BackgroundExecutor. Each posted runnable is wrapped to catch any
 * Throwable and report how long it ran. post, runOnMainThread and runOnUiThread run with no delay,
 * and the posting methods differ only in the name they log.
 */
package me.belnovo.zhibo.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static boolean initialized;
    private static Handler mainHandler;

    static {
        initHandler();
    }

    private static void initHandler() {
        // The guard makes initHandler run once; the static initializer is its only caller.
        if (!initialized) {
            initialized = true;
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Posts the runnable to the handler, logging any error and how long it ran.
     */
    private static final void postWithLog(Handler handler, final String name, final Runnable runnable, long delay) {
        // A null handler drops the runnable silently.
        if (handler != null) {



            handler.postDelayed(new Runnable() {
                public void run() {
                    long t1 = System.nanoTime();
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Logger2.error(e.toString());
                    } finally {
                        long t2 = System.nanoTime();
                        // The elapsed time uses integer division, so 2,500,000 ns reports as
                        // "2ms"; it is reported even when the runnable threw.
                        Logger2.buildTag((name == null ? "" : name) + " (" + (t2 - t1) / 1000000 + "ms)");
                    }
                }
            }, delay);
        }
    }

    public static final void post(Runnable runnable) {
        postNamedDelayed("UI Thread posting..", runnable, 0);
    }

    public static final void postDelayed(Runnable runnable, long delay) {
        postWithLog(mainHandler, "UI Thread posting", runnable, delay);
    }

    public static final void postNamedDelayed(String name, Runnable runnable, long delay) {
        postWithLog(mainHandler, name, runnable, delay);
    }

    public static void runInBackground(Runnable task) {
        BackgroundExecutor.getInstance().execute(task);
    }

    public static void execute(Runnable task) {
        runInBackground(task);
    }

    public static void runOnMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        post(runnable);
    }

}
