package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdVideoListener;
import com.belnelia.logic.view.HmActivity;
import com.belnelia.logic.view.HmVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** HmVideoAd as a caller uses it: the video is fetched first, plays in HmActivity, whose player reports to the listener. */
public class RewardedVideoAdTest extends AdSdk {

    @Test
    public void prefetchesTheVideoPlaysItInHmActivityAndReportsThePlayerToTheListener() {
        server.space("video", "ssp").prefetch = 1;
        setAppId();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HmVideoAd ad = new HmVideoAd(activity);
        ad.setAdListener(listener(AdVideoListener.class));
        ad.loadAd(new AdRequest().spaceId("video"));
        waitUntil(() -> events.contains("onAdLoaded") && tracked("fetch_done").size() == 1);

        ad.show();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HmActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(new File(((VideoAd) started.getSerializableExtra("videoAd")).resource.localUrl).length() > 0);
        HmActivity player = Robolectric.buildActivity(HmActivity.class, started).setup().get();
        player.onPrepared(null);
        player.onCompletion(null);
        player.onClose(null);
        idleFor(100);
        assertEquals("[onAdLoaded, onAdStart, onAdDone, onAdClosed]", events.toString());
        assertTrue(player.isFinishing());
    }
}
