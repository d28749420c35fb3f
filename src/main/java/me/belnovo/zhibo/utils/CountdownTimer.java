/*
 * Schedules callbacks on a java.util.Timer thread and delivers each tick through a Handler, so
 * callbacks run on the thread that scheduled them rather than on the timer thread. The static
 * schedule overloads return the raw Timer. A CountdownTimer instance stores the delay, period,
 * limit and a TimerCallback so that restart can cancel and reschedule. Returning true from a
 * callback, or reaching the optional tick limit, cancels the timer.
 */
package me.belnovo.zhibo.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    public interface TickCondition {
        //cancel when true returned, let false returned to make it call forever
        boolean onInternal(int count);
    }

    /**
     * Shared between the timer task and the handler; it carries the tick count, the callback to
     * run and whether the timer was cancelled.
     */
    static class TimerHolder {
        final Timer timer;
        int count;
        TickCondition callback;
        boolean cancelled;

        TimerHolder() {
            // The anonymous subclass sets cancelled whenever cancel is called, including by code
            // holding the returned Timer, and that flag is what handleMessage checks.
            this.timer = new Timer() {
                @Override
                public void cancel() {
                    cancelled = true;
                    super.cancel();
                }
            };
        }
    }

    static class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TimerHolder holder = (TimerHolder) msg.obj;
            // a tick queued before the timer was cancelled is dropped
            if (holder.cancelled) {
                return;
            }
            if (holder.callback.onInternal(holder.count)) {
                holder.timer.cancel();
            }
            // count increments after the callback, so the first tick sees 0.
            holder.count++;
        }
    }

    /**
     * Calls back on the calling thread's looper until the callback returns true
     * or, when endTime is not negative, the tick count reaches endTime.
     */
    public static Timer schedule(long delay, long period, final int endTime, final TickCondition callback) {
        // Created on the calling thread, so that thread needs a Looper, which the Handler
        // constructor requires, and it receives every callback.
        final TimerHandler handler = new TimerHandler();
        final TimerHolder holder = new TimerHolder();
        if (endTime >= 0) {
            holder.callback = new TickCondition() {
                public boolean onInternal(int count) {
                    boolean finished = false;
                    if (callback != null) {
                        finished = callback.onInternal(count);
                    }
                    // With endTime 3 the callback runs for counts 0, 1, 2 and 3, and the timer is
                    // cancelled after the fourth call.
                    return finished || endTime == count;
                }
            };
        } else {
            holder.callback = callback;

        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.obj = holder;
                handler.sendMessage(message);
            }
        };

        // A period of zero or less schedules a single run after the delay; otherwise the task
        // repeats every period milliseconds.
        if (period > 0) {
            holder.timer.schedule(task, delay, period);
        } else {
            holder.timer.schedule(task, delay);
        }
        return holder.timer;
    }

    public static Timer schedule(long delay, long period, final TickCondition callback) {
        return schedule(delay, period, -1, callback);
    }

    public static Timer schedule(long delay, final TickCondition callback) {
        return schedule(delay, -1, callback);
    }

    public static Timer start(long delay, final TickCondition callback) {
        return schedule(delay, callback);
    }

    public static Timer runDelayed(long delay, final TickCondition callback) {
        return schedule(delay, callback);
    }

    public static Timer runAfter(long delay, final TickCondition callback) {
        return schedule(delay, callback);
    }

    /**
     * Hands the callback the CountdownTimer that owns it; timerUtil is set only by the
     * CountdownTimer constructor.
     */
    public abstract static class TimerCallback implements CountdownTimer.TickCondition {
        private CountdownTimer timerUtil;

        @Override
        public final boolean onInternal(int index) {
            return onInternal(index, timerUtil);
        }

        public abstract boolean onInternal(int index, CountdownTimer timer);
    }

    /**
     * Runs onTick on every tick and never ends the timer itself; the timer stops only through an
     * end count or cancel.
     */
    public abstract static class TickTask implements CountdownTimer.TickCondition {
        public abstract void onTick(int index);

        @Override
        public final boolean onInternal(int index) {
            onTick(index);
            return false;
        }
    }

    /**
     * Runs onFinish on the first tick and then cancels the timer, which makes it a one-shot delay.
     */
    public abstract static class DelayCallback implements CountdownTimer.TickCondition {
        public abstract void onFinish();

        @Override
        public final boolean onInternal(int index) {
            onFinish();
            return true;
        }
    }

    private Timer timer;
    private long delay;
    private long period;
    /**
     * A negative value, which the shorter constructors pass, means there is no tick limit.
     */
    public final int maxCount;
    private TimerCallback callback;
    private int count;

    public CountdownTimer(long delay, long period, int maxCount, TimerCallback callback) {
        this.delay = delay;
        this.period = period;
        this.callback = callback;
        this.maxCount = maxCount;
        if (this.callback != null) {
            this.callback.timerUtil = this;
        }
    }

    public CountdownTimer(long delay, long period, TimerCallback callback) {
        this(delay, period, -1, callback);
    }

    public CountdownTimer(long delay, TimerCallback callback) {
        this(delay, -1, callback);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void stop() {
        cancel();
    }

    /**
     * Calls back on the calling thread's looper, like restart(), until the callback returns true.
     */
    public void start() {
        restart();
    }

    public void restart() {
        // Cancelling first keeps one instance from driving two timers at once.
        cancel();
        timer = schedule(delay, period, maxCount, callback);
    }
}
