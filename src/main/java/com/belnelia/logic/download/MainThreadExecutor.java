package com.belnelia.logic.download;

import android.os.Handler;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {

    final DownloadRequest request;

    final DownloadRequest.ResultDelivery delivery;

    final Handler handler;

    MainThreadExecutor(DownloadRequest.ResultDelivery delivery, DownloadRequest request, Handler handler) {
        this.delivery = delivery;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
