package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.ViewGroup;

import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.inner.widget.VideoPlayer;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdVideoListener;
import com.belnelia.logic.view.HmActivity;
import com.belnelia.logic.view.HmVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        File video = new File(((VideoAd) started.getSerializableExtra("videoAd")).resource.localUrl);
        assertTrue(video.length() > 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        HmActivity screen = Robolectric.buildActivity(HmActivity.class, started).setup().get();
        VideoPlayer player = (VideoPlayer) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // the screen's surface (Robolectric draws none)
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        waitUntil(() -> events.contains("onAdStart"));
        idleFor(3000);
        // the progress trackers (25, 50, 75 %) once each, then the end card
        waitUntil(() -> events.contains("onAdDone") && tracked("card_impress").size() == 1 && tracked("progress").size() == 3);
        player.findViewById(1100).performClick(); // its close button
        waitUntil(() -> tracked("close").size() == 1);
        idleFor(100);
        assertEquals("[onAdLoaded, onAdStart, onAdDone, onAdClosed]", events.toString());
        assertTrue(screen.isFinishing());
    }
}
