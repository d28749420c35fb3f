package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdVideoListener;
import com.belnelia.logic.view.HmActivity;
import com.belnelia.logic.view.HmVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubadserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedVideoAdTest {
    Application app;
    AdServer server;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
        server.space("video", "ssp").prefetch = 1;
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    @Test
    public void prefetchesTheVideoPlaysItInHmActivityAndReportsThePlayerToTheListener() {
        AdSdk.setAppId(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HmVideoAd ad = new HmVideoAd(activity);
        ad.setAdListener(new AdVideoListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onAdFailToLoad(int code) {
                events.add("failed " + code);
            }

            public void onAdStart() {
                events.add("start");
            }

            public void onAdDone() {
                events.add("done");
            }

            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdClicked() {
                events.add("clicked");
            }
        });
        ad.loadAd(new AdRequest().spaceId("video"));
        AdSdk.waitUntil(() -> events.contains("loaded"));
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "fetch_done") != null);

        ad.show();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HmActivity.class.getName(), started.getComponent().getClassName());
        VideoAd videoAd = (VideoAd) started.getSerializableExtra("videoAd");
        assertTrue(new File(videoAd.resource.localUrl).length() > 0);

        ActivityController<HmActivity> player = Robolectric.buildActivity(HmActivity.class, started).setup();
        assertNotNull(player.get().findViewById(android.R.id.content));
        player.get().onPrepared(null);
        player.get().onCompletion(null);
        player.get().onClose(null);
        AdSdk.idleFor(100);
        assertEquals("[loaded, start, done, closed]", events.toString());
        assertTrue(player.get().isFinishing());
    }
}
