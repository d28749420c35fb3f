/*
 * Turns a quick burst of clicks into one onMultiClick call. Every click restarts a 200 ms timer
 * that zeroes clickCount. Once four clicks have been counted, each further click restarts a 500 ms
 * timer that calls onMultiClick.
 */
package me.belnovo.zhibo.listener;

import android.view.View;

import java.util.Timer;

import me.belnovo.zhibo.utils.CountdownTimer;

public abstract class ClickThrottleListener implements View.OnClickListener {
    int clickCount = 0;
    Timer resetTimer;
    Timer delayTimer;
    boolean triggered;

    private void scheduleReset() {
        if (resetTimer != null) {
            resetTimer.cancel();
        }
        resetTimer = CountdownTimer.schedule(200, new CountdownTimer.DelayCallback() {
            @Override
            public void onFinish() {
                clickCount = 0;
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // Example: five clicks, each under 200 ms after the last, count 1 to 4, and the fifth
        // schedules onMultiClick 500 ms later. A sixth click in time restarts that wait. A pause
        // resets the count but leaves a scheduled call in place.
        if (clickCount < 4) {
            clickCount++;
        } else {
            if (delayTimer != null) {
                delayTimer.cancel();
            }
            delayTimer = CountdownTimer.schedule(500, new CountdownTimer.DelayCallback() {
                @Override
                public void onFinish() {
                    onMultiClick(v);
                }
            });
            triggered = true;
        }
        scheduleReset();
    }

    protected abstract void onMultiClick(View v);
}
