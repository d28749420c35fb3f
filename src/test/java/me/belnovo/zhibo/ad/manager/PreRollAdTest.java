package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.paltform.manager.PreRollAdManager;
import com.ad.platform.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.belnovo.zhibo.ad.preroll.PreRollListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreRollAdTest {
    /** pre-roll slot 3: GDT ads (union 2) of 1 s each, 5 s when the player gives no length */
    static final String PRE_ROLL = "[{'slotId':3,'adpvs':[{'pv':1,'duration':5,'groupId':31,"
            + "'ads':[{'resId':301,'unionId':2,'duration':1,'adCode':'gdt-preroll'}]}]}]";

    final List<String> events = new ArrayList<>();
    final List<String> stats = AdTestSupport.stats;
    Activity activity;
    FrameLayout container;

    final PreRollListener listener = new PreRollListener() {
        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }
    };

    @After
    public void tearDown() {
        AdTestSupport.clearSlots();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void showsAdsForThePolicysSecondsThenLetsThePlayerStart() {
        AdTestSupport.init(activity, PRE_ROLL);
        long start = System.currentTimeMillis();
        AdManager2.getInstance().loadPreRollAd(container, 2, listener);
        AdTestSupport.waitUntil(() -> container.findViewById(R.id.ad_preroll_container) != null);

        ViewGroup ad = container.findViewById(R.id.ad_preroll_container);
        assertTrue(ad.getChildAt(0) instanceof NativeExpressADView);
        assertEquals(View.INVISIBLE, container.findViewById(R.id.ad_preroll_mark).getVisibility());
        AdTestSupport.waitUntil(() -> stats.contains("1/3/2/301"));

        AdTestSupport.waitUntil(() -> events.contains("finished"));
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(Collections.singletonList("finished"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aCancelledAdTellsThePlayer() {
        AdTestSupport.init(activity, PRE_ROLL);
        PreRollAdManager.PreRollAdItem session = AdManager2.getInstance().loadPreRollAd(container, 0, listener);
        AdTestSupport.waitUntil(() -> container.getChildCount() > 0);
        session.pause();
        session.resume();
        session.cancel();
        AdTestSupport.waitUntil(() -> !events.isEmpty());

        assertEquals(Arrays.asList("failed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void withoutAPreRollSlotThePlayerStartsAtOnce() {
        AdTestSupport.init(activity, "[]");
        assertNull(AdManager2.getInstance().loadPreRollAd(container, 15, listener));
        AdTestSupport.waitUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("finished"), events);
    }
}
