package com.belnelia.logic.download;

public interface DownloadListener {


    /**
     * Indicates the download has succeeded.
     *
     * @param request the mRequest that used to download the file
     */
    public void onDownloadSuccess(DownloadRequest request);

    /**
     * Indicates that the download has failed.
     *
     * @param request      the mRequest that used to download the file
     * @param errorCode    integer indicating the type of error that occurred
     * @param errorMessage the error message if any
     */
    public void onDownloadFailure(DownloadRequest request, int errorCode, String errorMessage);

}
