/*
 * Handles touches on the splash ad. A press stops the controller's timer and records the press
 * point. A release dismisses the splash, records the release point, fires the listener's click
 * callback, copies both points and the stored width and height onto the ad, and routes the click
 * through handleClick with the ad's target.
 */
package com.belnelia.inner.widget;

import android.view.MotionEvent;
import android.view.View;

class AdViewTouchListener implements View.OnTouchListener {
    final SplashAdController adView;

    AdViewTouchListener(SplashAdController adView) {
        this.adView = adView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The press point is saved here, so dx and dy already hold this gesture's values when
            // ACTION_UP copies them to the ad.
            adView.stopTimer();
            adView.dx = (int) event.getX();
            adView.dy = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            adView.dismiss();
            adView.ux = (int) event.getX();
            adView.uy = (int) event.getY();
            if (adView.listener != null) adView.listener.onADClicked();
            adView.ad.dx = adView.dx;
            adView.ad.dy = adView.dy;
            adView.ad.ux = adView.ux;
            adView.ad.uy = adView.uy;
            adView.ad.w = adView.width;
            adView.ad.h = adView.height;
            if (adView.ad != null && adView.ad.target != null) {
                adView.handleClick(adView.ad.target);
            }
        }
        return true;
    }
}
