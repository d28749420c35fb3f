/*
 * Turns ad load-state notifications from an Observable into visibility changes on the owning
 * InterstitialAdView and callbacks on its listener. The state arrives as the update argument and
 * is matched by reference against AdLoadState constants. A null argument is ignored, and several
 * states have empty branches.
 */
package com.belnelia.inner.interstitial;

import android.view.View;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.logic.interfaces.AdInterstitialListener;

import java.util.Observable;
import java.util.Observer;

class AdStateObserver implements Observer {

    final InterstitialAdView outerPopup;
    final AdInterstitialListener adListener;

    AdStateObserver(InterstitialAdView popup, AdInterstitialListener listener){
        this.outerPopup = popup;
        this.adListener = listener;
    }
    @Override
    public void update(Observable observable, Object o) {
        if(o == null)
            return;
        if(o== AdLoadState.FIRST_URL_LOADED){
            // The container starts INVISIBLE in loadAd, so the ad appears only once its first page
            // has loaded.
            outerPopup.adContainer.setVisibility(View.VISIBLE);
            if(adListener != null)
                adListener.onAdExposure();

        }else if(o== AdLoadState.REQUEST_CLOSE){
            //关闭弹出框
            if(outerPopup.adContainer != null){
                // Clearing adContainer afterwards makes a repeated REQUEST_CLOSE skip the dismiss,
                // while onAdClosed below still fires every time.
                outerPopup.dismiss();
                outerPopup.adContainer = null;
            }
            if(adListener != null)
                adListener.onAdClosed();
        }else if(o== AdLoadState.URL_CHANGED){
            //当location发生变化时调用

        }else if(o== AdLoadState.LEFT_APPLICATION){
            //处理应用挂起
            if(adListener != null)
                adListener.onAdLeftApplication();
        }else if(o== AdLoadState.CLICKED){
            //广告点击事件回调
            if(adListener != null)
                adListener.onAdClicked();
        }else if(o== AdLoadState.START_DOWNLOAD){
        }else if(o==AdLoadState.BROWSER_CLOSED){
        }

    }
}
