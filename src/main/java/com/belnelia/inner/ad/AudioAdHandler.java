/*
 * Loads audio ads and hands each ad's resource to the listener. It keeps a map from that resource
 * back to its ad so that later start and end tracking calls, routed by name through method, can
 * fire the ad's tracking URLs. A resource the map does not know makes tracking throw; destroying
 * the handler clears the map, so tracking after destruction throws as well.
 */
package com.belnelia.inner.ad;

import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.AudioAd;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.AudioRegisterParams;
import com.belnelia.logic.external.AudioResource;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.interfaces.AdAudioLoadListener;

import java.util.HashMap;

public class AudioAdHandler extends AdLoader<AdAudioLoadListener> {
    /**
     * Keys are the resource objects given to the listener, so lookups depend on AudioResource's
     * equals and hashCode.
     */
    HashMap<AudioResource, Ad> resourceAdMap = new HashMap<AudioResource, Ad>();

    private SdkParam sdkParam;

    public AudioAdHandler(SdkParam param) {
        // The cast means param must wrap AudioRegisterParams; anything else throws
        // ClassCastException.
        super(((AudioRegisterParams) param.getParams()).getContext());
        this.sdkParam = param;
    }

    @Override
    protected Class getAdClass() {
        return AudioAd.class;
    }

    @Override
    protected String getType() {
        return "_audio";
    }

    @Override
    public void onResult(Ad ad, ErrCode errorCode) {
        // After destruction every result, even a loaded ad, is reported as a failure.
        if (destroyed) {
            listener.onFailed(ErrCode.UNKNOW.code, ErrCode.UNKNOW.message);
            return;
        }
        if (ad != null) {
            AudioAd ad2 = (AudioAd)ad;
            ad2.resource.setContainerId(sdkParam.getAdid());
            resourceAdMap.put(ad2.resource, ad2);
            listener.onAdLoaded(ad2.resource);
        } else {
            // A missing ad with code 0 would look like success, so it is reported as UNKNOW
            // instead.
            if (errorCode.code == 0) {
                listener.onFailed(ErrCode.UNKNOW.code, ErrCode.UNKNOW.message);
            } else {
                listener.onFailed(errorCode.code, errorCode.message);
            }
        }
    }

    @Override
    public void destory() {
        super.destory();
        resourceAdMap.clear();
    }

    @Override
    public Object method(String name, Object param) {
        // Null or unknown names do nothing, and the method always returns null.
        SdkParam param2 = (SdkParam)param;
        if (name != null) {
            switch (name) {
                case "trackEnd": {
                    trackEnd((AudioResource)param2.getParams());
                    break;
                }
                case "trackStart": {
                    trackStart((AudioResource)param2.getParams());
                    break;
                }
            }
        }
        return null;
    }

    public void trackEnd(AudioResource resource) {
        Ad ad = resourceAdMap.get(resource);
        if (ad != null) {
            ad.doTrackUrlList(ad.endUrl, null);
        } else {
            throw new RuntimeException("Wrong AudioResource!!!");
        }
    }

    public void trackStart(AudioResource resource) {
        Ad ad = resourceAdMap.get(resource);

        if (ad != null) {
            ad.doTrackUrlList(ad.startUrl, null);
        } else {
            throw new RuntimeException("Wrong AudioResource!!!");
        }
    }
}
