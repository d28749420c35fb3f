package com.belnelia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnelia.logic.external.AudioResource;
import com.belnelia.logic.interfaces.AdAudioLoadListener;
import com.belnelia.logic.view.HmAudioAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubadserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioAdTest {
    Application app;
    AdServer server;
    AudioResource loaded;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdSdk.start(app);
        server.space("audio", "ssp");
    }

    @After
    public void tearDown() {
        AdSdk.stop(server);
    }

    @Test
    public void loadsTheAudioAdAndTracksItsStartAndEnd() {
        AdSdk.setAppId(app);
        new HmAudioAd(app, new AdAudioLoadListener() {
            @Override
            public boolean onAdLoaded(AudioResource resource) {
                loaded = resource;
                return true;
            }

            @Override
            public boolean onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        }).loadAd("audio");
        AdSdk.waitUntil(() -> loaded != null);
        assertEquals(server.getBaseUrl() + "/media/video.mp4", loaded.getUrl());
        loaded.onStart();
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "start") != null);
        loaded.onEnd();
        AdSdk.waitUntil(() -> AdSdk.tracked(server, "end") != null);
    }
}
