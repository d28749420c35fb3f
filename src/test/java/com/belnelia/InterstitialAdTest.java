package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdInterstitialListener;
import com.belnelia.logic.view.HmInterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

/** HmInterstitialAd as a caller uses it: shown over the activity, tracked, closed with its button. */
public class InterstitialAdTest extends AdSdk {

    @Test
    public void showsTheInterstitialOverTheActivityAndClosesItWithItsButton() {
        server.space("inst", "ssp");
        setAppId();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HmInterstitialAd ad = new HmInterstitialAd(activity);
        ad.setAdListener(listener(AdInterstitialListener.class));
        ad.loadAd(new AdRequest().spaceId("inst"));
        waitUntil(() -> events.contains("onAdLoaded"));
        ad.show();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        waitUntil(() -> tracked("impress").size() == 1);

        ViewGroup floating = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        floating.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("[onAdExposure, onAdLoaded, onAdClosed]", events.toString());
    }
}
