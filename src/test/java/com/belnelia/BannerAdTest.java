package com.belnelia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.belnelia.inner.widget.AdBannerView;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdBannerListener;
import com.belnelia.logic.view.HmAdView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** HmAdView as a caller uses it: the banner shows in the view, is tracked, and its button closes it. */
public class BannerAdTest extends AdSdk {

    @Test
    public void showsTheBannerInTheViewAndClosesItWithItsButton() {
        server.space("banner", "ssp");
        setAppId();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HmAdView adView = new HmAdView(activity);
        activity.setContentView(adView);
        adView.setAdListener(listener(AdBannerListener.class));
        adView.loadAd(new AdRequest().spaceId("banner"));
        waitUntil(() -> events.contains("onAdLoaded"));
        waitUntil(() -> tracked("impress").size() == 1);

        View close = ((AdBannerView) adView.getChildAt(0)).getChildAt(1);
        tap(close, 1, 1);
        assertEquals(0, adView.getChildCount());
        assertEquals("[onAdExposure, onAdLoaded, onAdClosed]", events.toString());
    }
}
