package com.belnelia.logic.download;

class FailureRunnable implements Runnable {
    final int errorCode;
    final String errorMessage;

    final DownloadRequest request;
    final DownloadRequest.ResultDelivery delivery;

    FailureRunnable(DownloadRequest.ResultDelivery delivery, DownloadRequest request, int errorCode, String errorMessage) {
        this.delivery = delivery;
        this.request = request;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (request.getListener() != null) {
            request.getListener().onDownloadFailure(request, errorCode, errorMessage);
        }
    }

}
