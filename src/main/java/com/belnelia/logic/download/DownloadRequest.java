package com.belnelia.logic.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DownloadRequest {
    private DownloadListener listener;

    private DownloadThread delivery;

    private Uri destinationUri;

    private Uri uri;

    public DownloadRequest(Uri url) {
        if (url == null) {
            throw new NullPointerException();
        }
        String scheme = url.getScheme();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + url);
        }
        this.uri = url;
        ResultDelivery d = new ResultDelivery(new Handler(Looper.getMainLooper()));
        delivery = new DownloadThread(this, d);
    }

    Uri getDestinationUri() {
        return destinationUri;
    }

    public DownloadRequest setUri(Uri url) {
        this.uri = url;
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    DownloadListener getListener() {
        return this.listener;
    }

    public DownloadRequest setDestinationUri(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }


    public void finish() {
        delivery.quit();
    }

    public Uri getUri() {
        return uri;
    }

    public void start() {
        delivery.start();
    }

    public class ResultDelivery {
        private final Executor executor;

        public ResultDelivery(Handler handler) {
            // Make an Executor that just wraps the handler.
            executor = new MainThreadExecutor(ResultDelivery.this, DownloadRequest.this, handler);
        }

        void deliverSuccess(DownloadRequest request) {
            executor.execute(new SuccessRunnable(ResultDelivery.this, request));
        }

        void deliverFailure(DownloadRequest request, int errorCode, String errorMessage) {
            executor.execute(new FailureRunnable(ResultDelivery.this, request, errorCode, errorMessage));
        }
    }
}
