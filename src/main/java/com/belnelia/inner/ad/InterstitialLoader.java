/*
 * Interstitial ad loader that turns a loaded ad into an AdDialog, which the host shows or
 * dismisses through method calls. onResult maps a null ad to a listener failure and otherwise
 * builds the dialog in showAd. Third-party ads wrap their adapter and report loaded at once, while
 * other ads get an InterstitialAdView that receives the listener and the landing-title style.
 * destory also tears down the dialog.
 */
package com.belnelia.inner.ad;

import android.app.Activity;

import com.belnelia.inner.interstitial.AdDialog;
import com.belnelia.inner.interstitial.InterstitialAdView;
import com.belnelia.inner.interstitial.ThirdSdkInterstitialView;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.ThirdSdkFloatingAd;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.external.adapter.BaseInterstitialAdapter;
import com.belnelia.logic.interfaces.AdInterstitialListener;

public class InterstitialLoader extends AdLoader<AdInterstitialListener> {

    AdDialog adDialog;
    Activity activity;
    CustomLandingTitle landingTitle;

    public InterstitialLoader(Activity context) {
        super(context);
        this.activity = context;

    }

    public void show() {
        if (adDialog != null) {
            adDialog.show();
        }
    }

    public void dismiss() {
        if (adDialog != null) {
            adDialog.dismiss();
        }
    }

    /**
     * String commands from the host: unknown names are ignored and every case returns null.
     * setLandingTitleStyle only affects dialogs built after it is called.
     */
    public Object method(String method, Object param) {
        if (method != null) {
            switch (method) {
                case "showInterstitial":
                    show();
                    break;
                case "dismissInterstitial":
                    dismiss();
                    break;
                case "setLandingTitleStyle":
                    landingTitle = (CustomLandingTitle) ((SdkParam) param).getParams();
                    break;
            }
        }
        return null;
    }

    protected Class getAdClass() {
        return FloatingAd.class;
    }

    public void onResult(Ad ad, ErrCode errCode) {
        if (ad == null) {
            if (listener != null) {
                // Code 0 means errCode still holds OK even though no ad came back, so the generic
                // UNKNOW code is reported instead.
                if (errCode.code == 0) {
                    listener.onAdFailedToLoad(ErrCode.UNKNOW.code);
                } else {
                    listener.onAdFailedToLoad(errCode.code);
                }
            }
        } else {
            showAd(ad, errCode);
        }
    }

    @Override
    protected void buildParams() {
        // The listener goes into params when start builds them, so setListener must be called
        // before start for the load request to carry it.
        params.put("listener", listener);
        super.buildParams();
    }


    void showAd(Ad ad, ErrCode errorCode) {
        if (activity == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(ErrCode.NO_CONTEXT.code);
            }
            return;
        }
        if (ad == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(errorCode.code);
            }
            return;
        }
        // A ThirdSdkFloatingAd carries its own adapter, and the cast requires that adapter to be a
        // BaseInterstitialAdapter.
        if (ad instanceof ThirdSdkFloatingAd) {
            BaseInterstitialAdapter adapter = (BaseInterstitialAdapter) ((ThirdSdkFloatingAd) ad).adapter;
            adDialog = new ThirdSdkInterstitialView(adapter);
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        // For other ads the view receives the listener and no loaded event is sent from here; any
        // construction or load exception becomes CANT_CREATE_VIEW.
        try {
            adDialog = new InterstitialAdView(listener, activity);
            ((InterstitialAdView) adDialog).setCustomLandingTitle(landingTitle);
            ((InterstitialAdView) adDialog).loadAd((FloatingAd) ad);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAdFailedToLoad(ErrCode.CANT_CREATE_VIEW.code);
            }
        }

    }

    @Override
    public void destory() {
        super.destory();
        if (adDialog != null) {
            adDialog.destory();
        }
    }

    @Override
    protected String getType() {
        return "_inst";
    }


}
