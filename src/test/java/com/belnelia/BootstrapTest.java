package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.service.platform.PlatformManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubadserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootstrapTest {
    Application app;
    AdServer server;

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
    public void setAppIdFetchesTheSettingsAndTheHalfHourlyCheckTakesNewOnes() {
        AdSdk.setAppId(app);
        AdSdk.waitUntil(() -> AdManager.getIt().getSettings().version == 1);
        assertTrue(server.getSettingsRequests().get(0).startsWith("h=app-1&hid="));
        assertEquals(server.getBaseUrl() + "/ad", ((com.belnelia.inner.logic.service.platform.harmight.HarmightMeta)
                PlatformManager.getInstance().findPlatform("ssp").getMeta()).url);
        assertNull(AdManager.getIt().getSettings().findSpaceProperties("banner"));

        server.setVersion(2);
        server.space("banner", "ssp");
        AdSdk.idleFor(30 * 60 * 1000L);
        AdSdk.waitUntil(() -> AdManager.getIt().getSettings().version == 2);
        assertNotNull(AdManager.getIt().getSettings().findSpaceProperties("banner"));
    }
}
