package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.ad.paltform.manager.PreRollAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.belnovo.zhibo.ad.preroll.PreRollListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreRollAdTest {
    /** pre-roll slot 3: GDT ads (union 2) of 1 s each, 5 s when the player gives no length */
    static final String PRE_ROLL = "[{'slotId':3,'adpvs':[{'pv':1,'duration':5,'groupId':31,"
            + "'ads':[{'resId':301,'unionId':2,'duration':1,'adCode':'gdt-preroll'}]}]}]";

    final List<String> events = new ArrayList<>();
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
    public void aCancelledAdTellsThePlayer() {
        AdTestSupport.init(activity, PRE_ROLL);
        PreRollAdManager.PreRollAdItem session = AdManager2.getInstance().loadPreRollAd(container, 0, listener);
        AdTestSupport.waitUntil(() -> container.getChildCount() > 0);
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
