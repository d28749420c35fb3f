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
        if (owner.listener != null) {
            owner.listener.onADCloseOverlay();
        }
    }

    @Override
    public void onAdClicked() {
        if (owner.listener != null) {
            owner.listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        // The listener hears about the close before destory runs.
        if (owner.listener != null) {
            owner.listener.onAdClosed();
        }
        owner.destory();
    }

    @Override
    public void onAdExposure() {
        if (owner.listener != null) {
            owner.listener.onAdExposure();
        }
    }

    @Override
    public void onAdFailedToLoad(int code) {
        if (owner.listener != null) {
            owner.listener.onAdFailedToLoad(code);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (owner.listener != null) {
            owner.listener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdLoaded() {
        if (owner.listener != null) {
            owner.listener.onAdLoaded();
        }
    }


    @Override
    public void onAdOpenOverlay() {
        if (owner.listener != null) {
            owner.listener.onAdOpenOverlay();
        }
    }
}
