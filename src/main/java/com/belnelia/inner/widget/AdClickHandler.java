/*
 * Turns a touch on one ad view into an ad click. A press records the down point. The release
 * records the up point, tells the optional observer the ad was clicked, copies both points and the
 * view size onto the Ad, and then opens the landing target through the AdClickUtils built in the
 * constructor. setObserver passes the same observer to this handler and to that AdClickUtils, so
 * both report to the same place.
 */
package com.belnelia.inner.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.util.AdClickUtils;

import java.util.Observer;

public class AdClickHandler implements View.OnTouchListener {
    /**
     * Null until setObserver runs; while it is null the CLICKED notice is simply skipped.
     */
    Observer observer;
    View view;
    Ad ad;
    Context context;
    private AdClickUtils clickUtils;
    /**
     * Points are in the view's own coordinates, cut from float to int; the down point stays until
     * the next ACTION_DOWN replaces it.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public AdClickHandler(Context context, View adView, Ad ad) {
        this.context = context;
        this.view = adView;
        this.ad = ad;
        this.clickUtils = new AdClickUtils(ad);
    }

    /**
     * The view size is read here at release time, not at construction, so it matches the laid-out
     * view the user touched.
     */
    private void openLanding() {
        clickUtils.setTouchPoint(downX, downY, upX, upY, view.getWidth(), view.getHeight());
        clickUtils.startIntent(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        LogUtils.debug("onTouch : " + event.getAction() + observer);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                if (observer != null) observer.update(null, AdLoadState.CLICKED);
                ad.dx = downX;
                ad.dy = downY;
                ad.ux = upX;
                ad.uy = upY;
                ad.w = view.getWidth();
                ad.h = view.getHeight();
                openLanding();
                break;
            default:
                break;
        }
        // Returning true consumes every event, including moves and cancels, which keeps the rest
        // of the gesture (and so ACTION_UP) coming to this listener.
        return true;
    }


    public void setObserver(Observer observer) {
        this.observer = observer;
        clickUtils.setObserver(observer);
    }

}
