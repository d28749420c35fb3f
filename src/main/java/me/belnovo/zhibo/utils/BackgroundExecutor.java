/*
 * Runs tasks on a shared cached thread pool, or on an injected ExecutorService. Each task is
 * wrapped so that an Exception it throws is printed instead of propagating to the pool thread.
 */
package me.belnovo.zhibo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    static BackgroundExecutor INSTANCE = new BackgroundExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    ExecutorService executor;

    public BackgroundExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public BackgroundExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
