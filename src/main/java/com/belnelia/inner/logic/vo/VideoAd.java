/*
 * Serializable Ad variant that holds the VideoResource to play.
 */
package com.belnelia.inner.logic.vo;

import com.belnelia.logic.external.VideoResource;

import java.io.Serializable;

public class VideoAd extends Ad implements Serializable {
    public VideoResource resource;
}
