package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ad.platform.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.player.activity.PlayerActivity;

/** From the app's start: a live channel's play waits for the pre-roll ad, for the 5 s its play policy gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PreRollFromStartTest {

    @After
    public void tearDown() {
        TestApp.server.setAdParams("[]");
        AdTestSupport.clearSlots();
    }

    @Test
    public void theChannelPlaysOnceThePreRollAdHasRun() throws Exception {
        // pre-roll slot 3: GDT ads (union 2) of 2 s each
        TestApp.server.setAdParams("[{\"slotId\":3,\"adpvs\":[{\"pv\":1,\"duration\":15,\"groupId\":31,"
                + "\"ads\":[{\"resId\":301,\"unionId\":2,\"duration\":2,\"adCode\":\"gdt-preroll\"}]}]}]");
        HomeActivity home = TestApp.startAtHome("viewer");
        PlayerActivity.launchLiveChannel(home, "1", "channel 1");
        PlayerActivity player = TestApp.open(home, PlayerActivity.class);
        View mobileNet = player.findViewById(me.belnovo.zhibo.R.id.btn_continue_play_with_mobile_net);
        if (mobileNet != null && mobileNet.isShown()) {
            mobileNet.performClick();
        }
        long start = System.currentTimeMillis();
        AdTestSupport.waitUntil(() -> player.findViewById(R.id.ad_preroll_container) != null);

        ViewGroup ad = player.findViewById(R.id.ad_preroll_container);
        assertTrue(ad.getChildAt(0) instanceof NativeExpressADView);
        AdTestSupport.waitUntil(() -> AdTestSupport.shownOn(3) != null);
        assertEquals(301, AdTestSupport.shownOn(3).get("resId").getAsInt());

        AdTestSupport.waitUntil(() -> player.findViewById(R.id.ad_preroll_container) == null);
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertEquals(View.GONE, player.findViewById(me.belnovo.zhibo.R.id.fl_ad_layout_root).getVisibility());
    }
}
