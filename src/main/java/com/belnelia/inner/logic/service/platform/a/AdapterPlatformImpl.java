/*
 * Bridges the platform interface to adapters that PlatformAdapterFactory creates for this
 * instance's alias. The banner, floating and splash requests read the ad-type tag from the request
 * map, ask the factory for an adapter, build a typed parameter object from the map and pass it to
 * the adapter's loadAd. When loadAd returns a positive value, the adapter is wrapped in a
 * third-party ad object; otherwise the request returns null. Each request first calls
 * beginRequest, which lets reportError write at most once into the ErrCode passed under
 * "requestState". Each parameter object that is built carries both the platform-wide JSON mapping
 * from MappingMeta and the matching per-space mapping from settings.
 */
package com.belnelia.inner.logic.service.platform.a;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.logic.service.platform.PlatformManager;
import com.belnelia.inner.logic.service.platform.Platform2;
import com.belnelia.inner.logic.service.platform.PlatformMeta;
import com.belnelia.inner.logic.vo.AudioAd;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.NativeAd;
import com.belnelia.inner.logic.vo.ThirdSdkBannerAd;
import com.belnelia.inner.logic.vo.ThirdSdkFloatingAd;
import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.adapter.BannerParameter;
import com.belnelia.logic.external.adapter.BaseAdapter;
import com.belnelia.logic.external.adapter.InterstitialParam;
import com.belnelia.logic.external.adapter.PlatformAdapterFactory;
import com.belnelia.logic.external.adapter.SplashParameter;
import com.belnelia.logic.interfaces.AdBannerListener;
import com.belnelia.logic.interfaces.AdInterstitialListener;
import com.belnelia.logic.interfaces.AdSplashListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * One instance serves one alias, and its error fields are reset by every request, so requests on
 * the same instance share that state.
 */
public class AdapterPlatformImpl implements Platform2 {

    /**
     * createParameter dereferences this field, so it must be set through setMeta or
     * setPlatformMeta before any banner, splash or interstitial request.
     */
    MappingMeta platformMeta;
    String alias;
    /**
     * Per-request sink for the failure reason; beginRequest replaces it or clears it.
     */
    ErrCode errCode = null;
    /**
     * Makes sure that only the first reportError call of a request reaches errCode.
     */
    boolean hasReported = false;
    /**
     * Cache for hasAdapter: -1 means not yet checked, 1 means an adapter exists, 0 means none
     * does.
     */
    int available = -1;

    /**
     * The alias is the key both for the factory lookup and for matching platform entries in the
     * space settings.
     */
    public AdapterPlatformImpl(String alias) {
        this.alias = alias;
    }

    /**
     * Picks the parameter type from the tag and fills it from fixed map keys; an unrecognised tag
     * returns null, and that null is handed to loadAd as it is.
     */
    private Object createParameter(String tag, Map<String, ?> params) {
        Object parameter = null;
        switch (tag) {
            case "_splash": {
                    SplashParameter parameterSplash = new SplashParameter();
                    parameterSplash.activity = (Activity) params.get("splashActivity");
                    parameterSplash.container = (ViewGroup) params.get("splashParentView");
                    parameterSplash.timeout = (Integer) params.get("setTimeout");
                    parameterSplash.requestStartTime = (Long) params.get("requestStartTime");
                    parameterSplash.listener = (AdSplashListener) params.get("listener");
                    parameterSplash.platformMapping = platformMeta.mapping;
                    parameterSplash.animator = (Animator) params.get("setAnimation");
                    parameterSplash.skipBtn = (View)params.get("setSkipBtn");
                    parameterSplash.spaceMapping = findSpaceMapping(params);
                    parameter = parameterSplash;
                }
                 break;
            case "_inst": {
                    InterstitialParam parameterInterstitial = new InterstitialParam();
                    // Interstitial and banner requests also take their activity from the
                    // "splashActivity" key, so callers must put it under that name.
                    parameterInterstitial.activity = (Activity) params.get("splashActivity");
                    parameterInterstitial.listener = (AdInterstitialListener) params.get("listener");
                    parameterInterstitial.platformMapping = platformMeta.mapping;
                    parameterInterstitial.spaceMapping = findSpaceMapping(params);
                    parameter = parameterInterstitial;
                }
                break;
            case "_banner": {
                    BannerParameter parameterBanner = new BannerParameter();
                    parameterBanner.activity = (Activity) params.get("splashActivity");
                    parameterBanner.listener = (AdBannerListener) params.get("listener");
                    parameterBanner.platformMapping = platformMeta.mapping;
                    parameterBanner.spaceMapping = findSpaceMapping(params);
                    parameterBanner.container = (ViewGroup) params.get("splashParentView");
                    parameter = parameterBanner;
                }
                break;
        }
        return parameter;
    }

    /**
     * Looks up the space named by "adSpaceId" and returns the mapping of the first platform entry
     * whose name equals the alias, ignoring case (alias "abc" matches entry "ABC"). Returns null
     * when the space is not found or no entry matches.
     */
    private JSONObject findSpaceMapping(Map<String, ?> params) {
        String spaceName = (String) params.get("adSpaceId");
        Settings.SpaceProperties spaceProperties = PlatformManager.getInstance().getSettings2().findSpaceProperties(spaceName);
        if (null != spaceProperties) {
            for (Settings.PlatformOnSpace item : spaceProperties.platforms) {
                if (item.getName().equalsIgnoreCase(getAlias())) {
                    return item.getMapping();
                }
            }
        }
        return null;
    }

    /**
     * The first call probes the factory with the three supported tags and stops at the first
     * non-null adapter, then caches the answer, so later calls never query the factory.
     */
    boolean hasAdapter() {
        if (available == -1) {
            boolean valid = null != PlatformAdapterFactory.generate("_banner", getAlias()) ||
                    null != PlatformAdapterFactory.generate("_splash", getAlias()) ||
                    null != PlatformAdapterFactory.generate("_inst", getAlias());
            if (valid) {
                available = 1;
            } else {
                available = 0;
            }
        }
        return available != 0;
    }

    public MappingMeta getPlatformMeta() {
        return platformMeta;
    }

    public void setPlatformMeta(MappingMeta platformMeta) {
        this.platformMeta = platformMeta;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public PlatformMeta getMeta() {
        return getPlatformMeta();
    }

    @Override
    public void setMeta(PlatformMeta meta) {
        setPlatformMeta((MappingMeta) meta);
    }

    /**
     * Later calls in the same request are ignored until beginRequest clears hasReported.
     */
    void reportError(ErrCode code, Object... args) {
        // errCode is null when the request carried no "requestState"
        if (!hasReported && null != errCode) {
            hasReported = true;
            errCode.to(code);
            if (null != args) {
                errCode.with(args);
            }
        }
    }

    /**
     * Must run at the start of every request so that a previous request's ErrCode and reported
     * flag cannot affect this one; with a null map or no "requestState", errors go nowhere.
     */
    void beginRequest(Map<String, ?> parameters) {
        hasReported = false;
        if (null != parameters && parameters.containsKey("requestState")) {
            errCode = (ErrCode) parameters.get("requestState");
        } else {
            errCode = null;
        }
    }

    @Override
    public BannerAd requestBanner(Map parameters) {
        beginRequest(parameters);
        String tag = (String) parameters.get("requestAdType");
        BaseAdapter adapter = PlatformAdapterFactory.generate(tag, getAlias());

        BannerAd ad = null;
        if (null == adapter) {
            reportError(ErrCode.UNKNOW_PLATFORM, tag);
        } else {
            Object params = createParameter(tag, parameters);
            // Only a positive result produces an ad; zero or a negative value returns null, and no
            // error is reported here.
            int ppc = adapter.loadAd(params);
            if (ppc > 0) {
                ThirdSdkBannerAd bannerAd = new ThirdSdkBannerAd();
                bannerAd.adapter = adapter;
                ad = bannerAd;
            }
        }

        return ad;
    }

    @Override
    public NativeAd requestNative(Map parameters) {
        beginRequest(parameters);
        if (!hasAdapter()) {
            String tag = (String) parameters.get("requestAdType");
            reportError(ErrCode.UNKNOW_PLATFORM, tag);
            return null;
        }
        return null;
    }

    @Override
    public AudioAd requestAudio(Map parameters) {
        beginRequest(parameters);
        if (!hasAdapter()) {
            String tag = (String) parameters.get("requestAdType");
            reportError(ErrCode.UNKNOW_PLATFORM, tag);
            return null;
        }
        return null;
    }

    @Override
    public VideoAd requestVideo(Map parameters) {
        return null;
    }

    @Override
    public FloatingAd requestFloatingAd(Map parameters) {
        beginRequest(parameters);
        String tag = (String) parameters.get("requestAdType");
        BaseAdapter adapter = PlatformAdapterFactory.generate(tag, getAlias());

        ThirdSdkFloatingAd ad = null;
        if (null == adapter) {
            reportError(ErrCode.UNKNOW_PLATFORM, tag);
        } else {
            Object params = createParameter(tag, parameters);
            int ppc = adapter.loadAd(params);
            if (ppc > 0) {
                ThirdSdkFloatingAd floatingAd = new ThirdSdkFloatingAd();
                floatingAd.adapter = adapter;
                ad = floatingAd;
            }
        }

        return ad;
    }

    @Override
    public FloatingAd requestSplash(Map parameters) {
        beginRequest(parameters);
        String tag = (String) parameters.get("requestAdType");
        BaseAdapter adapter = PlatformAdapterFactory.generate(tag, getAlias());

        ThirdSdkFloatingAd ad = null;
        if (null == adapter) {
            reportError(ErrCode.UNKNOW_PLATFORM, tag);
        } else {
            Object params = createParameter(tag, parameters);
            int ppc = adapter.loadAd(params);
            if (ppc > 0) {
                ThirdSdkFloatingAd floatingAd = new ThirdSdkFloatingAd();
                floatingAd.adapter = adapter;
                ad = floatingAd;
            }
        }
        return ad;
    }

    @Override
    public void onIpChanged() {

    }

}
