package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.paltform.item.BaseFlowItem;
import com.ad.paltform.nativead.HmNativeAdItem;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.core.FrameEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubadserver.AdServer;

/**
 * The "Hm" engine: feed ads from the in-app ad SDK, whose server is the ad server stand-in. The ad
 * engines keep the first application context of the process, so this test has a sandbox of its own
 * (its instrumented package sets it apart) where that context is this test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "me.belnovo.zhibo.ad.manager")
public class HmAdTest {
    AdServer server;
    Activity activity;
    BaseFlowItem ad;
    final List<String> stats = AdTestSupport.stats;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdServer.start(0, FrameEnv.load().getKey());
        server.space("hm-feed", "ssp");
        activity.getSharedPreferences(AdManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AdManager.KEY_SETTINGS_URL, server.getSettingsUrl()).commit();
    }

    @After
    public void tearDown() {
        AdManager2.getInstance().stopServices(activity);
        Bridge.stopSdk();
        server.stop();
    }

    @Test
    public void feedAdsComeFromTheInAppSdkAndReportTheirShow() {
        AdTestSupport.init(activity, "[{'slotId':2,'adpvs':[{'pv':1,'groupId':23,"
                + "'ads':[{'resId':203,'unionId':3,'adCode':'hm-feed'}]}]}]");
        AdManager2.getInstance().startServices(activity);
        AdTestSupport.waitUntil(() -> (ad = AdManager2.getInstance().getFlowAd()) instanceof HmNativeAdItem);

        FrameLayout place = new FrameLayout(activity);
        ViewGroup view = (ViewGroup) AdManager2.getInstance().renderVodFlowAd(place, ad);
        assertEquals("Ad hm-feed", ((TextView) view.getChildAt(1)).getText().toString());
        assertEquals(server.getBaseUrl() + "/img/ad.png", ((HmNativeAdItem) ad).getImageUrl());
        assertTrue(stats.contains("1/2/3/203"));
        AdTestSupport.waitUntil(() -> !server.getTracked().isEmpty() && server.getTracked().get(0).startsWith("impress?"));
    }
}
