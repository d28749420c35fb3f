/*
 * Click handling for CenteredImageAdView. A press stores its point on the view. A release stores
 * the release point, sets the view's start time if it is not yet set, and reports CLICKED. It then
 * copies both points and the current content size to the ad data, and opens the ad through a new
 * AdClickUtils set up with the host config's observer and custom landing title.
 */
package com.belnelia.inner.widget.adview;

import android.view.MotionEvent;
import android.view.View;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.util.AdClickUtils;
import com.belnelia.inner.widget.AdConfig;

class CenteredImageTouchListener implements View.OnTouchListener {
    final CenteredImageAdView adView;
    final AdConfig host;

    CenteredImageTouchListener(CenteredImageAdView adView, AdConfig host) {
        this.adView = adView;
        this.host = host;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            adView.downX = (int) event.getX();
            adView.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            adView.upX = (int) event.getX();
            adView.upY = (int) event.getY();
            adView.markStartTime();
            adView.notifyObserver(AdLoadState.CLICKED);
            adView.adData.dx = adView.downX;
            adView.adData.dy = adView.downY;
            adView.adData.ux = adView.upX;
            adView.adData.uy = adView.upY;
            // The size is read at release, after layout; getContentView is non-null here because
            // this listener is attached only after a successful render.
            adView.adData.w = adView.getContentView().getWidth();
            adView.adData.h = adView.getContentView().getHeight();
            AdClickUtils clickUtils = new AdClickUtils(adView.adData);
            clickUtils.setTouchPoint(adView.downX, adView.downY, adView.upX, adView.upY, adView.adData.w, adView.adData.h);
            clickUtils.setObserver(host.getObserver());
            clickUtils.setCustomLandingTitle(host.getCustomLandingTitle());
            clickUtils.startIntent(adView.context);
        }
        // Consuming each event keeps the gesture coming here, so ACTION_UP arrives after
        // ACTION_DOWN.
        return true;
    }
}
