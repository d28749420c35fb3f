package com.belnelia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnelia.logic.external.NativeResource;
import com.belnelia.logic.interfaces.AdNativeLoadListener;
import com.belnelia.logic.view.HmNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubadserver.AdServer;

/** The order the platforms of a space are tried in, a timeout and a failed fill. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationTest {
    Application app;
    AdServer server;
    String result;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    void load(String space) {
        AdSdk.setAppId(app);
        new HmNativeAd(app, new AdNativeLoadListener() {
            @Override
            public boolean onAdLoaded(NativeResource resource) {
                result = "loaded " + resource.getTextForLabel("title");
                return true;
            }

            @Override
            public boolean onFailed(int code, String msg) {
                result = code + " " + msg;
                return true;
            }

            @Override
            public void onAdClosed() {
            }
        }).loadAd(space);
    }

    @Test
    public void aPlatformWithoutAdapterIsPassedOverForTheNext() {
        server.space("feed", "gdt", "ssp");
        server.space("other", "gdt");
        load("feed");
        AdSdk.waitUntil(() -> result != null);
        assertEquals("loaded Ad feed", result);
        result = null;
        load("other");
        AdSdk.waitUntil(() -> result != null);
        assertEquals("2 no adapter for platform: _native", result);
    }

    @Test
    public void anAnswerLaterThanTheTimeoutIsNetworkError() {
        server.space("feed", "ssp");
        server.setDelay(3000);
        load("feed");
        AdSdk.waitUntil(() -> server.getAdRequests().size() == 1);
        AdSdk.idleFor(10000);
        assertEquals("1 timeout: 10000", result);
    }

    @Test
    public void aSpaceWithoutFillIsNoAd() {
        server.space("feed", "ssp").fill = false;
        load("feed");
        AdSdk.waitUntil(() -> result != null);
        assertEquals("2 no ad", result);
        assertEquals(1, server.getAdRequests().size());
    }
}
