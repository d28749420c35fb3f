/*
 * Countdown timer whose ticks run on a single-thread scheduled executor and whose callbacks are
 * posted to the main looper. Each tick subtracts countDownInterval from millisRemaining and posts
 * onTick with the new value, or posts onFinish and shuts down the executor once the value reaches
 * zero. cancel and pause only set flags that the next tick reads. A canceled tick shuts the
 * executor down and posts onCancel. The executor is created once, in the constructor, so after
 * shutdown it rejects any further scheduling.
 */
package com.ad.paltform.util;

import android.os.Handler;
import android.os.Looper;

import com.ad.paltform.log.AdLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CustomCountDownTimer {
    private TimerCallback callback;
    private boolean canceled;
    private final long countDownInterval;
    private ScheduledExecutorService executor;
    private Handler mainHandler;
    private long millisInFuture;
    /**
     * Written only on the executor thread inside TickTask.
     */
    private long millisRemaining;
    private boolean paused;

    public interface TimerCallback {
        void onCancel();
        void onFinish();
        void onTick(long millisUntilFinished);
    }

    /**
     * Scheduled with fixed delay, so each interval counts from the end of the previous run, and
     * the first run comes one interval after start.
     */
    private class TickTask implements Runnable {
        private TickTask() {
        }

        @Override
        public void run() {
            if (CustomCountDownTimer.this.canceled) {
                CustomCountDownTimer.this.executor.shutdown();
                AdLog.info("CustomCountDownTimer", "timer was canceled");
                CustomCountDownTimer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomCountDownTimer.this.callback.onCancel();
                    }
                });
            } else if (CustomCountDownTimer.this.paused) {
                AdLog.info("CustomCountDownTimer", "isPaused skip this tick");
            } else {
                // Example: 5000 ms with a 1000 ms interval gives onTick at 4000, 3000, 2000 and
                // 1000, then onFinish at 0. No tick ever reports the full 5000. A paused tick
                // skips this subtraction, so pausing stretches wall time without using up
                // remaining time.
                CustomCountDownTimer.this.millisRemaining = CustomCountDownTimer.this.millisRemaining - CustomCountDownTimer.this.countDownInterval;
                CustomCountDownTimer.this.mainHandler.post(new Runnable() {
                    // Captured when the tick posts, so the main-thread callback sees this tick's
                    // value even if the executor has already subtracted again.
                    long remaining = CustomCountDownTimer.this.millisRemaining;

                    @Override
                    public void run() {
                        if (this.remaining <= 0L) {
                            CustomCountDownTimer.this.callback.onFinish();
                            CustomCountDownTimer.this.executor.shutdown();
                            return;
                        }
                        CustomCountDownTimer.this.callback.onTick(this.remaining);
                    }
                });
            }
        }
    }

    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TimerCallback callback) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.canceled = false;
        this.paused = false;
        this.millisInFuture = millisInFuture;
        this.millisRemaining = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.callback = callback;
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Clears both flags before scheduling, so a cancel that no tick has handled yet is undone.
     */
    public synchronized void start() {
        this.canceled = false;
        this.paused = false;
        this.executor.scheduleWithFixedDelay(new TickTask(), this.countDownInterval, this.countDownInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes effect at the next tick, up to one interval later. onCancel is posted from there, not
     * from here.
     */
    public final synchronized void cancel() {
        this.canceled = true;
    }

    public final synchronized void pause(){
        this.paused = true;
    }

    public final synchronized void resume(){
        this.paused = false;
    }
}
