package com.belnelia.logic.download;

import android.net.Uri;

public class Downloader {

    public void download(Uri sourceUri, Uri destinationUri, DownloadListener listener) {
        DownloadRequest request = new DownloadRequest(sourceUri);
        request.setDestinationUri(destinationUri).setListener(listener).start();
    }

    public void startRequest(DownloadRequest request) throws IllegalArgumentException {
        if (request == null) {
            throw new IllegalArgumentException("DR cannot be null");
        }
        request.start();
    }
}
