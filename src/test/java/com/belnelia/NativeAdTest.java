package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belnelia.inner.widget.AdBrowserView;
import com.belnelia.logic.external.NativeResource;
import com.belnelia.logic.interfaces.AdNativeLoadListener;
import com.belnelia.logic.view.HmNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubadserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdTest {
    Application app;
    AdServer server;
    NativeResource loaded;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
        server.space("feed", "ssp");
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    @Test
    public void loadsTheFeedAdThenTracksItsShowAndOpensItsLandingOnTouch() {
        AdSdk.setAppId(app);
        new HmNativeAd(app, new AdNativeLoadListener() {
            @Override
            public boolean onAdLoaded(NativeResource resource) {
                loaded = resource;
                return true;
            }

            @Override
            public boolean onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onAdClosed() {
            }
        }).loadAd("feed");
        AdSdk.waitUntil(() -> loaded != null);
        assertEquals("Ad feed", loaded.getTextForLabel("title"));
        assertEquals(server.getBaseUrl() + "/img/ad.png", loaded.getImgForLabel("ad").getUrl());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View item = new View(activity);
        loaded.onExposured(item);
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "impress") != null);
        assertTrue(AdSdk.tracked(server, "impress"), AdSdk.tracked(server, "impress").contains(" timestamp="));

        long t = SystemClock.uptimeMillis();
        loaded.onTouch(item, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, 4, 0));
        loaded.onTouch(item, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 3, 4, 0));
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "click") != null);
        assertTrue(AdSdk.tracked(server, "click").contains("x=3&y=4"));
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser instanceof AdBrowserView);
        assertTrue(browser.isShowing());
    }
}
