/*
 * Picks the splash ad by rotating through splash PVs and storing the last one used in SPHelper
 * under "LAST_SAVED_PV", so each launch continues from the previous one. It then hands the chosen
 * config to AdEngine.
 */
package com.ad.paltform.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.cfg.PVConfig;
import com.ad.paltform.cfg.PVManager;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.engine.AdEngine;
import com.ad.paltform.listener.AdLoader.SplashListener;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.util.SPHelper;

public class SplashAdManager {

    static SplashAdManager instance = new SplashAdManager();

    public static SplashAdManager getInstance() {
        return instance;
    }

    /**
     * The PV is saved before nextAD is called, so the rotation moves forward even when that PV
     * yields no ad.
     */
    private ADConfig pickAdConfig(Context context) {

        ADConfig adConfig = null;
        int pv = SPHelper.getInstance(context).getInt("LAST_SAVED_PV");
        AdLog.debug("SplashADManager", "last pv read " + pv);


        PVConfig pvConfig = PVManager.getInstance().nextPVOfLastSaved(AdConstants.PV_SPLASH, pv);
        if (pvConfig != null) {
            SPHelper.getInstance(context).putValue("LAST_SAVED_PV", pvConfig.getPv());
            AdLog.debug("SplashADManager", "last pv saved " + pvConfig.getPv());
            adConfig = pvConfig.nextAD();
        }

        return adConfig;
    }


    /**
     * A null listener is only logged. A null target reports onFailed, and a missing config reports
     * onDismissed. The config is picked with the target's context, while AdEngine gets the context
     * argument.
     */
    public void showSplash(Context context, ViewGroup target, SplashListener iSplashADLoadListener) {

        if (iSplashADLoadListener == null) {
            AdLog.error("SplashADManager", "no kidding ! iSplashADLoadListener =null");
        } else if (target == null) {
            AdLog.error("SplashADManager", "target =null");
            iSplashADLoadListener.onFailed();
        } else {
            ADConfig config = pickAdConfig(target.getContext());
            if (config == null) {
                AdLog.error("SplashADManager", "adconfig =null");
                iSplashADLoadListener.onDismissed();
            } else {
                AdEngine.getInstance(context).loadSplash(target, config, iSplashADLoadListener);
            }
        }
    }

}
