package com.belnelia.inner.logic.utils;

import com.belnelia.logic.download.DownloadListener;
import com.belnelia.logic.download.DownloadRequest;

/**
 * 安装包下载的结果交给 DLListener; 失败的任务可以重新下载
 */
class ApkDownloadCallback implements DownloadListener {
    final HttpManager manager;
    final String url;
    final HttpManager.DLListener listener;
    final String path;

    ApkDownloadCallback(HttpManager manager, String url, HttpManager.DLListener listener, String path) {
        this.manager = manager;
        this.url = url;
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onDownloadSuccess(DownloadRequest request) {
        if (listener != null) listener.onFinish(0, path);
    }

    @Override
    public void onDownloadFailure(DownloadRequest request, int errorCode, String errorMessage) {
        manager.downloadTasks.remove(url);
        if (listener != null) listener.onDownloadError(0, new Exception(errorCode + ": " + errorMessage));
    }
}
