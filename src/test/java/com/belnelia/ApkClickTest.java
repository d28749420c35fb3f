package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belnelia.inner.logic.AdManager;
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

import java.io.File;

import stubadserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkClickTest {
    Application app;
    AdServer server;
    NativeResource loaded;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
        server.space("feed", "ssp").landing = server.getBaseUrl() + "/files/upgrade.apk";
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    @Test
    public void aClickOnAnApkAdDownloadsItAndHandsItToTheInstaller() {
        AdSdk.setAppId(app);
        new HmNativeAd(app, new AdNativeLoadListener() {
            public boolean onAdLoaded(NativeResource resource) {
                loaded = resource;
                return true;
            }

            public boolean onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            public void onAdClosed() {
            }
        }).loadAd("feed");
        AdSdk.waitUntil(() -> loaded != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View item = new View(activity);
        long t = SystemClock.uptimeMillis();
        loaded.onTouch(item, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        loaded.onTouch(item, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));

        File apk = new File(AdManager.getIt().getFloatingImageCacheRoot(), "upgrade.apk");
        AdSdk.waitUntil(() -> apk.exists());
        AdSdk.idleFor(100);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("upgrade.apk"));
        assertTrue(AdSdk.tracked(server, "click") != null);
    }
}
