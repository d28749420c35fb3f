/*
 * Receives download events for a prefetched video and turns them into loader state and tracking.
 * On finish, the ad's resource is pointed at the local path and marked ready, the listener hears
 * onAdLoaded, and the fetch-done tracking URLs are hit. On cancel or error, the listener gets a
 * failure code, and an error also fires the error tracking URLs.
 */
package com.belnelia.inner.ad;

import com.yanzhenjie.nohttp.Headers;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.logic.ErrCode;

class VideoDownloadListener implements HttpManager.DLListener {

    final VideoLoader loader;
    final String localPath;

    VideoDownloadListener(VideoLoader imLoader, String localPath) {
        loader = imLoader;
        this.localPath = localPath;
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize,
                        Headers responseHeaders, long allCount) {

    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
    }

    @Override
    public void onCancel(int what) {
        loader.listener.onAdFailToLoad(ErrCode.DOWNLOAD_CANCEL.code);
    }

    @Override
    public void onFinish(int what, String filePath) {
        // Uses the path given at construction, not the filePath argument.
        loader.videoAd.resource.localUrl = localPath;
        loader.videoAd.resource.isReady = true;
        loader.listener.onAdLoaded();
        loader.videoAd.doTrackUrlList(loader.videoAd.resource.videoAd.fetch_done, null);
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        // Only the code reaches the listener; the exception message stays in err.
        ErrCode err = new ErrCode(ErrCode.HTTP_EXCEPTION.code,exception.getMessage());
        loader.listener.onAdFailToLoad(err.code);
        loader.videoAd.doTrackUrlList(loader.videoAd.resource.videoAd.error, null);

        String errUrl[] = LangUtil.splitUrlArray(loader.videoAd.resource.videoAd.error);
        if(errUrl != null) {
            for (String url : errUrl) {
                // Each error URL is also sent individually with the [CODE] placeholder set to
                // -1302, after the same list was tracked unchanged above.
                String trackUrl = url.replace("[CODE]", "-1302");
                loader.videoAd.doRealTimeTrack(trackUrl, null);
            }
        }
    }
}
