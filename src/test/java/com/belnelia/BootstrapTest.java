package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnelia.inner.logic.AdManager;

import org.junit.Test;

/**
 * From the app's start: the first ad the app asks of the Hm SDK creates HmAdProvider, whose CMain.setAppId starts the
 * SDK: its settings come from the server with the app's id, the ad request goes out by them, and a half-hourly check
 * takes new settings.
 */
public class BootstrapTest extends AdSdk {

    @Test
    public void theAppsFirstHmAdStartsTheSdkOnItsSettingsAndTheHalfHourlyCheckTakesNewOnes() throws Exception {
        server.space("feed", "ssp");
        startAtHome(2, "feed");
        waitUntil(() -> server.getAdRequests().size() > 0);
        assertTrue(server.getSettingsRequests().get(0), server.getSettingsRequests().get(0).startsWith("h=YOUR_HM_APP_ID&hid="));
        assertEquals("feed", server.getAdRequests().get(0).getAsJsonObject("imp").getAsJsonObject("naTive").get("spaceid").getAsString());
        assertNull(AdManager.getIt().getSettings().findSpaceProperties("banner"));

        server.setVersion(2);
        server.space("banner", "ssp");
        idleFor(30 * 60 * 1000L);
        waitUntil(() -> AdManager.getIt().getSettings().version == 2);
        assertNotNull(AdManager.getIt().getSettings().findSpaceProperties("banner"));
    }
}
