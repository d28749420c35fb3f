package me.belnovo.zhibo.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickThrottleListenerTest {
    private int opened;

    private final ClickThrottleListener listener = new ClickThrottleListener() {
        @Override
        protected void onMultiClick(View v) {
            opened++;
        }
    };

    private void waitAndRun(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveQuickTapsOpenOnceButSlowTapsStartOver() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            listener.onClick(view);
        }
        waitAndRun(400); // more than 200 ms between taps: the count starts over
        listener.onClick(view);
        waitAndRun(700);
        assertEquals(0, opened);

        for (int i = 0; i < 5; i++) {
            listener.onClick(view);
        }
        waitAndRun(700);
        assertEquals(1, opened);
    }
}
