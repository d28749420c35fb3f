package com.belnelia;

import static org.junit.Assert.assertEquals;

import com.belnelia.logic.interfaces.AdNativeLoadListener;
import com.belnelia.logic.view.HmNativeAd;

import org.junit.Test;

/** The rules of a native ad load as HmAdProvider starts it: the order of a space's platforms, a timeout, no fill. */
public class MediationTest extends AdSdk {

    void load(String space) {
        events.clear();
        new HmNativeAd(app, listener(AdNativeLoadListener.class)).loadAd(space);
        waitUntil(() -> !events.isEmpty());
    }

    @Test
    public void aPlatformWithoutAdapterIsPassedOverForTheNext() {
        server.space("feed", "gdt", "ssp");
        server.space("other", "gdt");
        setAppId();
        load("feed");
        assertEquals("[onAdLoaded]", events.toString());
        load("other");
        assertEquals("[onFailed 2 no adapter for platform: _native]", events.toString());
    }

    @Test
    public void anAnswerLaterThanTheTimeoutIsANetworkError() {
        server.space("feed", "ssp");
        server.setDelay(3000);
        setAppId();
        new HmNativeAd(app, listener(AdNativeLoadListener.class)).loadAd("feed");
        waitUntil(() -> server.getAdRequests().size() == 1);
        idleFor(10000);
        assertEquals("[onFailed 1 timeout: 10000]", events.toString());
    }

    @Test
    public void aSpaceWithoutFillIsNoAd() {
        server.space("feed", "ssp").fill = false;
        setAppId();
        load("feed");
        assertEquals("[onFailed 2 no ad]", events.toString());
        assertEquals(1, server.getAdRequests().size());
    }
}
