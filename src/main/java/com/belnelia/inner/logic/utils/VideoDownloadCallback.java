package com.belnelia.inner.logic.utils;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * 视频下载的进度和结果交给 DLListener; 失败或取消的任务可以重新下载
 */
class VideoDownloadCallback implements DownloadListener {
    final HttpManager manager;
    final HttpManager.DLListener listener;
    final String url;

    VideoDownloadCallback(HttpManager manager, HttpManager.DLListener listener, String url) {
        this.manager = manager;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        manager.downloadTasks.remove(url);
        listener.onDownloadError(what, exception);
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        listener.onStart(what, isResume, rangeSize, responseHeaders, allCount);
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        listener.onProgress(what, progress, fileCount, speed);
    }

    @Override
    public void onFinish(int what, String filePath) {
        listener.onFinish(what, filePath);
    }

    @Override
    public void onCancel(int what) {
        manager.downloadTasks.remove(url);
        listener.onCancel(what);
    }
}
