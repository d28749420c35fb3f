package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdInterstitialListener;
import com.belnelia.logic.view.HmInterstitialAd;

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
public class InterstitialAdTest {
    Application app;
    AdServer server;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
        server.space("inst", "ssp");
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    @Test
    public void showsTheInterstitialOverTheActivityAndClosesItWithItsButton() {
        AdSdk.setAppId(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HmInterstitialAd ad = new HmInterstitialAd(activity);
        ad.setAdListener(new AdInterstitialListener() {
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

            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdClicked() {
            }
        });
        ad.loadAd(new AdRequest().spaceId("inst"));
        AdSdk.waitUntil(() -> events.contains("loaded"));
        ad.show();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "impress") != null);

        ViewGroup floating = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        floating.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("[exposure, loaded, closed]", events.toString());
    }
}
