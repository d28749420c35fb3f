package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.belnelia.logic.interfaces.AdSplashListener;
import com.belnelia.logic.view.HmSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubadserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdTest {
    Application app;
    AdServer server;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
        server.space("splash", "ssp");
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    @Test
    public void showsTheSplashCountsDownAndDismissesIt() {
        AdSdk.setAppId(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // as HmAdProvider.showSplash creates it
        new HmSplashAd(activity, container, null, new AdSplashListener() {
            @Override
            public void onADPresent() {
                events.add("present");
            }

            @Override
            public void onADClicked() {
                events.add("clicked");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (!events.contains("tick")) events.add("tick");
            }

            @Override
            public void onADDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onNoAD(int code) {
                events.add("noAd " + code);
            }
        }, "splash", 5000, null, 10000);
        AdSdk.waitUntil(() -> events.contains("present"));
        int views = container.getChildCount();
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "impress") != null);
        AdSdk.idleFor(10000);
        assertEquals("[present, tick, dismissed]", events.toString());
        assertEquals(views - 1, container.getChildCount());
        assertTrue(server.getAdRequests().get(0).getAsJsonObject("imp").getAsJsonObject("banner").get("type").getAsInt() == 3);
    }
}
