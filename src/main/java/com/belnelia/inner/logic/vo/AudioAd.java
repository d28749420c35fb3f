package com.belnelia.inner.logic.vo;

import com.belnelia.logic.external.AudioResource;

public class AudioAd extends Ad {
    public AudioResource resource;
}
