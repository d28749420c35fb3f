/*
 * Native ad loader that hands the host a NativeResource for each loaded ad and later resolves host
 * calls back to that ad. onResult tags the resource with the SdkParam's ad id and stores it in
 * adMap. trackShow and doClick look the resource up there; doClick copies the host's touch
 * coordinates onto the ad before opening its landing page, with an observer that reports when the
 * browser closes. destory clears the map, after which those lookups throw.
 */
package com.belnelia.inner.ad;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.NativeAd;
import com.belnelia.inner.util.AdClickUtils;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.external.NativeRegisterParams;
import com.belnelia.logic.external.NativeResource;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.interfaces.AdNativeLoadListener;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NativeLoader extends AdLoader<AdNativeLoadListener> {

    HashMap<NativeResource, Ad> adMap;
    CustomLandingTitle landingTitle;
    private SdkParam sdkParam;

    public NativeLoader(SdkParam sdkParam) {
        // The factory only routes NativeRegisterParams here, and they supply the context for the
        // base loader.
        super(((NativeRegisterParams) sdkParam.getParams()).getContext());
        adMap = new HashMap<>();
        this.sdkParam = sdkParam;
    }

    @Override
    protected Class getAdClass() {
        return NativeAd.class;
    }

    @Override
    public void onResult(Ad ad, ErrCode errCode) {
        // listener is used without a null check here and in AdClickObserver, so it must be set
        // before results or clicks arrive.
        if (ad != null) {
            NativeAd nativeAd = (NativeAd) ad;
            nativeAd.resource.setContainerId(sdkParam.getAdid());
            adMap.put(nativeAd.resource, nativeAd);
            listener.onAdLoaded(nativeAd.resource);

        } else {
            // Code 0 means no error was recorded even though no ad came back, so UNKNOW is
            // reported.
            if (errCode.code == 0) {
                listener.onFailed(ErrCode.UNKNOW.code, ErrCode.UNKNOW.message);
            } else {
                listener.onFailed(errCode.code, errCode.message);
            }
        }
    }

    @Override
    public void destory() {
        super.destory();
        adMap.clear();
    }

    class AdClickObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            if (arg != null) {
                // Only the BROWSER_CLOSED state is forwarded; any other notification is ignored.
                if (arg == AdLoadState.BROWSER_CLOSED) {
                    listener.onAdClosed();
                }
            }
        }
    }

    @Override
    public Object method(String method, Object param) {
        // param is cast before method is checked, so every command needs an SdkParam argument.
        SdkParam sdkParam = (SdkParam) param;
        if (method != null) {
            switch (method) {
                case "trackShow":
                    trackShow((NativeResource) sdkParam.getParams());
                    break;
                case "doClick":
                    doClick((NativeResource) sdkParam.getParams());
                    break;
                case "setLandingTitleStyle":
                    landingTitle = (CustomLandingTitle) sdkParam.getParams();
                    break;
            }
        }
        return null;
    }

    public void trackShow(NativeResource nativeResource) {
        Ad ad = adMap.get(nativeResource);
        // A resource not returned by this loader, or one from before destory, has no entry and
        // fails here.
        if (ad == null) throw new RuntimeException("Wrong NativeResource!!!");
        ad.show();
    }

    public void doClick(NativeResource nativeResource) {
        Ad ad = adMap.get(nativeResource);
        if (ad == null) throw new RuntimeException("Wrong NativeResource!!!");
        // The ad keeps the host's touch coordinates and view size, and the click helper receives
        // the same values.
        ad.dx = nativeResource.dx;
        ad.dy = nativeResource.dy;
        ad.ux = nativeResource.ux;
        ad.uy = nativeResource.uy;
        ad.w = nativeResource.w;
        ad.h = nativeResource.h;
        AdClickUtils adClickUtils = new AdClickUtils(ad);
        adClickUtils.setTouchPoint(nativeResource.dx, nativeResource.dy, nativeResource.ux, nativeResource.uy, ad.w, ad.h);
        adClickUtils.setObserver(new AdClickObserver());
        adClickUtils.setCustomLandingTitle(landingTitle);
        // The landing page is started from the resource's runtime context, not from the loader's
        // context.
        adClickUtils.startIntent(nativeResource.getRunTimeContext());
    }

    @Override
    protected String getType() {
        return "_native";
    }
}
