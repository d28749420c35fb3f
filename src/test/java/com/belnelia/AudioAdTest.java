package com.belnelia;

import static org.junit.Assert.assertEquals;

import com.belnelia.logic.external.AudioResource;
import com.belnelia.logic.interfaces.AdAudioLoadListener;
import com.belnelia.logic.view.HmAudioAd;

import org.junit.Test;

/** HmAudioAd as a caller uses it: the audio ad's URL, its start and end tracked. */
public class AudioAdTest extends AdSdk {

    @Test
    public void loadsTheAudioAdAndTracksItsStartAndEnd() {
        server.space("audio", "ssp");
        setAppId();
        new HmAudioAd(app, listener(AdAudioLoadListener.class)).loadAd("audio");
        waitUntil(() -> loaded != null);
        AudioResource audio = (AudioResource) loaded;
        assertEquals(server.getBaseUrl() + "/media/video.mp4", audio.getUrl());
        audio.onStart();
        waitUntil(() -> tracked("start").size() == 1);
        audio.onEnd();
        waitUntil(() -> tracked("end").size() == 1);
    }
}
