/*
 * Installed in the request params by buildParams; each callback reads owner.listener at call time
 * rather than keeping its own copy, so a listener set later is still reached.
 */
package com.belnelia.inner.ad;

import com.belnelia.logic.interfaces.AdBannerListener;

/**
 * 把回调转发给 owner 的监听器；关闭时同时销毁 owner。
 */
class BannerListenerProxy implements AdBannerListener {
    final BannerAdHandler owner;

    BannerListenerProxy(final BannerAdHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onADCloseOverlay() {
        owner.listener.onADCloseOverlay();
    }

    @Override
    public void onAdClicked() {
        owner.listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        // The listener hears about the close before destory runs.
        owner.listener.onAdClosed();
        owner.destory();
    }

    @Override
    public void onAdExposure() {
        owner.listener.onAdExposure();
    }

    @Override
    public void onAdFailedToLoad(int code) {
        owner.listener.onAdFailedToLoad(code);
    }

    @Override
    public void onAdLeftApplication() {
        owner.listener.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        owner.listener.onAdLoaded();
    }


    @Override
    public void onAdOpenOverlay() {
        owner.listener.onAdOpenOverlay();
    }
}
