package com.belnelia.logic.download;

class SuccessRunnable implements Runnable {
    final DownloadRequest request;

    final DownloadRequest.ResultDelivery delivery;

    SuccessRunnable(DownloadRequest.ResultDelivery delivery, DownloadRequest request) {
        this.delivery = delivery;
        this.request = request;
    }

    @Override
    public void run() {
        if (request.getListener() != null) {
            request.getListener().onDownloadSuccess(request);
        }
    }

}
