package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.belnelia.inner.widget.AdBannerView;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdBannerListener;
import com.belnelia.logic.view.HmAdView;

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
public class BannerAdTest {
    Application app;
    AdServer server;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
        server.space("banner", "ssp");
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    @Test
    public void showsTheBannerInTheViewAndClosesItWithItsButton() {
        AdSdk.setAppId(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        HmAdView adView = new HmAdView(activity);
        root.addView(adView);
        adView.setAdListener(new AdBannerListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onAdExposure() {
                events.add("exposure");
            }

            public void onAdFailedToLoad(int code) {
                events.add("failed " + code);
            }

            public void onAdLeftApplication() {
            }

            public void onAdClicked() {
            }

            public void onAdOpenOverlay() {
            }

            public void onADCloseOverlay() {
            }

            public void onAdClosed() {
                events.add("closed");
            }
        });
        adView.loadAd(new AdRequest().spaceId("banner"));
        AdSdk.waitUntil(() -> events.contains("loaded"));
        assertEquals("[exposure, loaded]", events.toString());
        AdBannerView banner = (AdBannerView) adView.getChildAt(0);
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "impress") != null);

        banner.getChildAt(1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        banner.getChildAt(1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0, adView.getChildCount());
        assertTrue(events.contains("closed"));
    }
}
