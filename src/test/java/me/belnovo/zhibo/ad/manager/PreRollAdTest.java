package com.ad.paltform.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.paltform.listener.PlaybackListener;
import com.ad.platform.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreRollAdManagerTest {
    final List<String> events = new ArrayList<>();
    final List<String> stats = new ArrayList<>();
    FrameLayout container;

    final PlaybackListener listener = new PlaybackListener() {
        @Override
        public void onPlay() {
            events.add("play");
        }

        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    };

    @Before
    public void setUp() {
        // pre-roll slot 3: GDT ads (union 2) of 1 s each, 5 s when the player gives no length
        AdTestSupport.loadSlots("[{slotId:3,adpvs:[{pv:1,duration:5,groupId:31,"
                + "ads:[{resId:301,unionId:2,duration:1,adCode:'gdt-preroll'}]}]}]");
        AdTestSupport.collectStats(stats);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void showsAdsForTheGivenSecondsThenLetsThePlayerStart() {
        PreRollAdManager.getInstance(container.getContext()).obtainAd(2, container, listener);
        AdTestSupport.waitUntil(() -> events.contains("progress 1"));

        ViewGroup ad = container.findViewById(R.id.ad_preroll_container);
        assertTrue(ad.getChildAt(0) instanceof NativeExpressADView);
        assertEquals(View.INVISIBLE, container.findViewById(R.id.ad_preroll_mark).getVisibility());
        assertTrue(stats.contains("1/3/2/301"));

        AdTestSupport.waitUntil(() -> events.contains("play"));
        assertEquals(Arrays.asList("progress 2", "progress 1", "complete", "play"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aCancelledSessionTellsThePlayerSoAndStopsCounting() throws InterruptedException {
        PreRollAdManager.PreRollAdItem session =
                PreRollAdManager.getInstance(container.getContext()).obtainAd(0, container, listener);
        AdTestSupport.waitUntil(() -> container.getChildCount() > 0);
        session.pause();
        Thread.sleep(1500);
        AdTestSupport.waitUntil(() -> events.contains("progress 5"));
        session.cancel();
        AdTestSupport.waitUntil(() -> events.contains("pause"));

        assertEquals(Arrays.asList("progress 5", "pause"), events);
        assertEquals(0, container.getChildCount());
    }
}
