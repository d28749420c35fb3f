/*
 * Lazily built singleton that turns an SdkParam into the matching AdLoader subclass.
 * RegisterParams are dispatched on their type string to banner, interstitial, splash or video
 * loaders. Native and audio loaders are chosen by the params class and receive the whole SdkParam.
 * Null input, an unknown type string or any other params class yields null.
 */
package com.belnelia.inner.ad;

import com.belnelia.logic.external.AudioRegisterParams;
import com.belnelia.logic.external.NativeRegisterParams;
import com.belnelia.logic.external.RegisterParams;
import com.belnelia.logic.external.SdkParam;

public class AdLoaderFactory {

    static AdLoaderFactory instance;

    private AdLoaderFactory() {

    }

    public static AdLoaderFactory getInstance() {
        // The instance is created on the first call, with no locking.
        if (instance == null)
            instance = new AdLoaderFactory();
        return instance;
    }

    public AdLoader create(SdkParam sdkParam) {
        if(sdkParam == null) return null;
        if (sdkParam.getParams() instanceof RegisterParams){
            RegisterParams params = (RegisterParams) sdkParam.getParams();
            switch (params.getType()){
                case "_banner":
                    return new BannerAdHandler(params.getActivity(), params.getParentView());
                case "_inst":
                    return new InterstitialLoader(params.getActivity());
                case "_splash":
                    return new SplashLoader(params.getActivity(), params.getParentView());
                case "_video":
                    return new VideoLoader(params.getActivity());
                default:
                    return null;
            }
        } else if (sdkParam.getParams() instanceof NativeRegisterParams){
            return new NativeLoader(sdkParam);
        } else if (sdkParam.getParams() instanceof AudioRegisterParams){
            return new AudioAdHandler(sdkParam);
        } else return null;
    }

}
