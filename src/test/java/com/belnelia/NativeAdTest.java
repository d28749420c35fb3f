package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.paltform.nativead.HmNativeAdItem;
import com.belnelia.inner.widget.AdBrowserView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.player.activity.PlayerActivity;

/** From the app's start, native ads through HmAdProvider: a feed ad as the VOD list draws it, and a live channel's pre-roll. */
public class NativeAdTest extends AdSdk {

    @Test
    public void aFeedAdShowsItsLabelsIsTrackedAndOpensItsLandingInTheBrowserOnTouch() throws Exception {
        server.space("feed", "ssp");
        ViewGroup place = feedAd(startAtHome(2, "feed"));
        assertEquals("Ad feed", ((TextView) ((ViewGroup) place.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(server.getBaseUrl() + "/img/ad.png", ((HmNativeAdItem) place.getTag()).getImageUrl());
        waitUntil(() -> tracked("impress").size() == 1);

        long clicks = adStats(2);
        tap(place, 3, 4);
        waitUntil(() -> tracked("click").size() == 1 && adStats(2) > clicks);
        assertTrue(tracked("click").get(0).contains("x=3&y=4"));
        assertTrue("the SDK's own parameters go along", tracked("click").get(0).contains("hid="));
        long later = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals("one tap, one click", clicks + 1, adStats(2));
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser instanceof AdBrowserView && browser.isShowing());
    }

    @Test
    public void aLiveChannelPlaysAfterItsPreRollAd() throws Exception {
        server.space("preroll", "ssp");
        HomeActivity home = startAtHome(3, "preroll");
        PlayerActivity.launchLiveChannel(home, "1", "channel 1");
        PlayerActivity player = TestApp.open(home, PlayerActivity.class);
        View mobileNet = player.findViewById(R.id.btn_continue_play_with_mobile_net);
        if (mobileNet != null && mobileNet.isShown()) mobileNet.performClick();
        waitUntil(() -> player.findViewById(com.ad.platform.R.id.ad_preroll_container) != null);
        ViewGroup ad = player.findViewById(com.ad.platform.R.id.ad_preroll_container);
        assertTrue(ad.getChildAt(0) instanceof ImageView);
        waitUntil(() -> tracked("impress").size() == 1);
        waitUntil(() -> player.findViewById(com.ad.platform.R.id.ad_preroll_container) == null);
        assertEquals(View.GONE, player.findViewById(R.id.fl_ad_layout_root).getVisibility());
    }
}
