package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnelia.inner.logic.AdManager;

import org.junit.Test;

import java.io.File;

/** A tap on a feed ad the app has loaded through HmAdProvider, by where its landing leads. */
public class ClickTest extends AdSdk {

    /** The next activity the app was asked to start for the action. */
    Intent started(String action) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null && !action.equals(next.getAction())) {
        }
        return next;
    }

    @Test
    public void anApkIsDownloadedAndHandedToTheInstaller() throws Exception {
        server.space("feed", "ssp").landing = server.getBaseUrl() + "/files/upgrade.apk";
        tap(feedAd(startAtHome(2, "feed")), 1, 1);
        File apk = new File(AdManager.getIt().getFloatingImageCacheRoot(), "upgrade.apk");
        waitUntil(apk::exists);
        idleFor(100);
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("upgrade.apk"));
        waitUntil(() -> tracked("click").size() == 1);
    }

    @Test
    public void aDeeplinkOpensTheAppThatTakesIt() throws Exception {
        server.space("feed", "ssp").deeplink = "zhiboad://open/feed";
        ComponentName other = new ComponentName("ad.app", "ad.app.Open");
        IntentFilter deeplinks = new IntentFilter(Intent.ACTION_VIEW);
        deeplinks.addCategory(Intent.CATEGORY_DEFAULT);
        deeplinks.addDataScheme("zhiboad");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, deeplinks);
        tap(feedAd(startAtHome(2, "feed")), 1, 1);
        assertEquals("zhiboad://open/feed", started(Intent.ACTION_VIEW).getDataString());
        waitUntil(() -> tracked("click").size() == 1);
    }
}
