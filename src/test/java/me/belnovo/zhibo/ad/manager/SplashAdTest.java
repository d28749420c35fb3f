package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.listener.AdLoader;
import com.ad.paltform.util.SPHelper;
import com.ad.platform.R;

import org.junit.After;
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
public class SplashAdTest {
    final List<String> events = new ArrayList<>();
    final List<String> stats = AdTestSupport.stats;

    final AdLoader.SplashListener listener = new AdLoader.SplashListener() {
        @Override
        public void onPresent() {
            events.add("present");
        }

        @Override
        public void onDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onClicked() {
            events.add("clicked");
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

    @Test
    public void showsTheNextPvsAdWithItsSkipAndCountsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // splash slot 1: pv 1 by GDT (union 2), pv 2 by Baidu (union 1)
        AdTestSupport.init(activity, "[{'slotId':1,'adpvs':["
                + "{'pv':1,'groupId':11,'ads':[{'resId':101,'unionId':2,'duration':5,'adCode':'gdt-splash'}]},"
                + "{'pv':2,'groupId':12,'ads':[{'resId':102,'unionId':1,'duration':5,'adCode':'bd-splash'}]}]}]");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SPHelper.getInstance(activity).putValue("LAST_SAVED_PV", 2);
        assertTrue(AdManager2.getInstance().shouldShowAd(AdConstants.SPLASH));

        AdManager2.getInstance().showSplashAd(activity, container, listener);
        AdTestSupport.waitUntil(() -> events.contains("present"));

        assertEquals(1, SPHelper.getInstance(activity).getInt("LAST_SAVED_PV"));
        View skip = container.findViewById(R.id.skip_view);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(Arrays.asList("1/1/2/101"), stats);
        FrameLayout adContainer = container.findViewById(R.id.ad_splash_container);
        adContainer.getChildAt(0).performClick();
        skip.performClick();
        assertEquals(Arrays.asList("present", "clicked", "dismissed"), events);
        assertEquals(Arrays.asList("1/1/2/101", "2/1/2/101"), stats);
    }
}
