/*
 * Turns AdLoadState events from an AdBannerView into listener callbacks and handler actions:
 * exposure, clicks and leaving the app go to the listener. A close request removes the banner and
 * destroys the owner. Opening the in-ad browser cancels refresh before onAdOpenOverlay, and
 * closing it resumes refresh after onADCloseOverlay.
 */
package com.belnelia.inner.ad;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.logic.interfaces.AdBannerListener;

import java.util.Observable;
import java.util.Observer;

class BannerStateObserver implements Observer {
    final BannerAdHandler owner;

    final AdBannerListener listener;

    BannerStateObserver(BannerAdHandler owner, AdBannerListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            // States are compared by identity, so data must be the very same AdLoadState constant.
            if (data == AdLoadState.FIRST_URL_LOADED) {
                if (listener != null) {
                    listener.onAdExposure();
                }
            } else if (data == AdLoadState.REQUEST_CLOSE) {
                if (owner.bannerView != null) {
                    this.owner.container.removeView(owner.bannerView);
                }
                // Set to null so that isRequestEnabled no longer checks the removed view.
                owner.bannerView = null;
                owner.destory();
            } else if (data == AdLoadState.URL_CHANGED) {

            } else if (data == AdLoadState.LEFT_APPLICATION) {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            } else if (data == AdLoadState.CLICKED) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            } else if (data == AdLoadState.BROWSER_OPENED) {
                owner.cancelRefresh();
                if (listener != null) {
                    listener.onAdOpenOverlay();
                }
            } else if (data == AdLoadState.BROWSER_CLOSED) {
                if (listener != null) {
                    listener.onADCloseOverlay();
                }
                owner.resumeRefresh();
            }
        }
    }
}
