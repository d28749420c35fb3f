/*
 * Adapts the HmSplashAd and HmNativeAd SDK to the BaseAdEngine contract. The constructor registers
 * the app id and key with CMain before any ad is requested. Each method wraps an SDK callback that
 * reports shows and clicks through the base class and forwards results to the platform listener.
 * Every method returns true right away, so success or failure reaches the caller only through the
 * listener.
 */
package com.ad.paltform.nativead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.engine.BaseAdEngine;
import com.ad.paltform.listener.AdLoader.FeedLoadListener;
import com.ad.paltform.listener.AdLoader.PreRollLoadListener;
import com.ad.paltform.listener.AdLoader.SplashListener;
import com.ad.paltform.log.AdLog;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.logic.CMain;
import com.belnelia.logic.external.NativeResource;
import com.belnelia.logic.interfaces.AdNativeLoadListener;
import com.belnelia.logic.interfaces.AdSplashListener;
import com.belnelia.logic.view.HmNativeAd;
import com.belnelia.logic.view.HmSplashAd;

/**
 * Ad provider backed by the HmSplashAd / HmNativeAd SDK.
 */
public class HmAdProvider extends BaseAdEngine {

    /**
     * Both config keys go through checkConfigValue before CMain.setAppId, so registration with the
     * SDK is the last step of construction.
     */
    public HmAdProvider(Context context) {
        super(context);
        checkConfigValue(AdConstants.HM_APP_ID);

        checkConfigValue(AdConstants.HM_APP_KEY);
        CMain.setAppId(getContext(), AdConstants.HM_APP_ID, AdConstants.HM_APP_KEY);
    }


    @Override
    public boolean loadSplash(@NonNull final ViewGroup container
            , @NonNull final ADConfig config, @NonNull final SplashListener listener) {

        // Emptying the container first leaves the splash SDK as the only content of the target
        // view.
        container.removeAllViews();
        // The container's context is cast to Activity, so the container must sit in an Activity;
        // any other context throws ClassCastException here.
        final HmSplashAd hmSplashAd = new HmSplashAd((Activity)container.getContext()
                ,container,null, new AdSplashListener() {
            @Override
            public void onADPresent() {
                // The show is reported before the listener is told, so the report is recorded even
                // if the listener switches screens.
                reportImpress(AdConstants.PV_SPLASH, config);
                Log.d("HmSplashActivity", "onADPresent");
                listener.onPresent();
            }

            @Override
            public void onADDismissed() {
                Log.d("HmSplashActivity", "onADDismissed");
                listener.onDismissed();
            }

            @Override
            public void onNoAD(int i) {
                // The SDK's no-ad code is only logged; the listener gets a plain onFailed with no
                // reason.
                Log.d("HmSplashActivity", "onNoAD" + i);
                listener.onFailed();
            }

            @Override
            public void onADTick(long l) {
                // Countdown ticks are logged but not forwarded, so SplashListener gets no progress
                // updates.
                Log.d("HmSplashActivity", "onADTick");
            }

            @Override
            public void onADClicked() {
                reportClick(AdConstants.PV_SPLASH, config);
                Log.d("HmSplashActivity", "onADClicked");
                listener.onClicked();
            }
        }, config.getAdCode(), 5000,  null, 10000);
        // True means only that the SDK object was built; a missing ad arrives later through
        // onFailed.
        return true;
    }

    @Override
    public boolean loadFeed(@NonNull final ADConfig config, @NonNull final FeedLoadListener listener) {


        HmNativeAd hmNativeAd = new HmNativeAd(getContext(), new AdNativeLoadListener() {
            @Override
            public boolean onAdLoaded(NativeResource nativeResource) {
                // A null resource is treated as a failed load rather than passed on.
                if (nativeResource == null) {
                    AdLog.error("HMADEngine__", "loadFlowAds onAdLoaded : nativeResource = null");
                    listener.onLoadFailed();
                } else {
                    HmNativeAdItem adItem = new HmNativeAdItem(config, nativeResource);
                    listener.onLoaded(adItem);
                }
                // The callback returns true on every path, whether or not a resource arrived.
                return true;
            }

            @Override
            public boolean onFailed(int i, String s) {
                LogUtils.debug(String.format("loadFlowAds onFailed : i = %s, s = %s", i, s));
                listener.onLoadFailed();
                return true;
            }

            @Override
            public void onAdClosed() {

            }
        });
        // Loading starts here, and the result comes back only through the anonymous listener
        // above.
        hmNativeAd.loadAd(config.getAdCode());

        return true;
    }

    @Override
    public boolean loadPreRoll(@NonNull final ADConfig config, @NonNull final PreRollLoadListener listener) {
        AdLog.debug("HMADEngine__", "hmNativeAd loadPreRollAd start ");
        HmNativeAd hmNativeAd = new HmNativeAd(getContext(), new AdNativeLoadListener() {
            @Override
            public boolean onAdLoaded(NativeResource nativeResource) {
                // Unlike loadFeed, a null resource is wrapped and passed on here;
                // HmPreRollAdItem.start then finds null adData and reports onShowFailed.
                HmPreRollAdItem adItem = new HmPreRollAdItem(config, nativeResource);
                AdLog.debug("HMADEngine__", "hmNativeAd loadPreRollAd onAdLoaded ");
                listener.onLoaded(adItem);
                return true;
            }

            @Override
            public boolean onFailed(int i, String s) {
                AdLog.debug("HMADEngine__", String.format("i = %s, s = %s", i, s));
                listener.onLoadFailed();
                return true;
            }

            @Override
            public void onAdClosed() {

            }
        });
        hmNativeAd.loadAd(config.getAdCode());
        return true;
    }
}
