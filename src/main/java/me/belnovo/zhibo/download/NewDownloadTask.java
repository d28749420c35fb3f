/*
 * Runs a fresh download by trying candidate stream sources one after another until one ends the
 * job or the attempt budget runs out. run decodes the bean's stored JSON source list and builds a
 * VideoSourceManager over it. Each pass asks parseNextVideoUrl for the next url, blocking on a
 * latch until a callback answers or 60 seconds pass. Each url is written into the bean with its
 * headers, then download and, if needed, retryDownload from the base class are tried, and
 * handleDownloadResult decides whether to stop or move on. shouldRun is checked again between
 * steps, so a pause or removal stops the loop.
 */
package me.belnovo.zhibo.download;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import app.download.DownloadResult;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.model.VideoSourceManager;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PlayChannelUtils;
import me.belnovo.zhibo.utils.VideoSourceConverter;

public class NewDownloadTask extends BaseDownloadTask {

    private static final String TAG = "EpiDownloadTask__";
    /**
     * Set by the url callback and read after the latch is released. parseNextVideoUrl resets it to
     * null before each request, so a request that times out returns null rather than the previous
     * url.
     */
    VideoUrlManager.VideoUrl videoSource = null;

    private VideoSourceManager videoParser;
    private Context context = AppUtils.getContext();

    /**
     * Attempts used so far. Both the loop in run and onSourceFailed raise it, so one url request
     * can use up several attempts.
     */
    private int tryCount;
    /**
     * Attempt budget set in run: at least 10, or four per vendor name. For example, 4 vendors give
     * 16, and 2 vendors give 10.
     */
    private int maxCount;

    public NewDownloadTask(EpiDownloadTaskDBBean epiDownloadBean) {
        super(epiDownloadBean);
    }

    /**
     * True ends the job, false lets run try the next source. For any non-null result the bean's
     * progress is refreshed first. Codes 0, 2, 3 and 4 then store a status or remove the record
     * and return true, while null, 1, 5 and unknown codes return false.
     */
    private boolean handleDownloadResult(DownloadResult downloadResult) {
        if (downloadResult == null) {
            Logger2.logError(TAG, "downloadResult = null , maybe download throw a exception, or task was pause and so on");
            return false;
            // 任务最终结束  true ,   还可以尝试下一个源  false
        } else {

            downloadBean.setPercent(EpiDownloadTaskManager.getInstance().getTaskProgress(downloadBean));
            Logger2.logDebug(TAG, String.format("Download result: epiDownloadBean %s ,downloadResult %s",
                    downloadBean.toString(),
                    downloadResult.toString()));

            // The result message is taken as the saved file path, and the size is read back from
            // the manager before status 4 is stored.
            if (downloadResult.code == 0) {// 任务执行完毕
                String filePath = downloadResult.message;
                downloadBean.setFilePath(filePath);
                downloadBean.setFile_size(EpiDownloadTaskManager.getInstance().getDownloadedSize(downloadBean));
                setStatus(downloadBean, 4);
                StatisticsControl.getInstance().reportDownloadSuccess();
                return true;

            } else if (downloadResult.code == 3) {// 用户主动删除
                Logger2.logDebug(TAG, "Download canceled...");
                EpiDownloadTaskManager.removeTaskRecord(downloadBean);
                return true;

            } else if (downloadResult.code == 2) {// 用户主动暂停
                setStatus(downloadBean, 6);
                Logger2.logDebug(TAG, "Download paused.... ");
                return true;

            } else if (downloadResult.code == 4) {
                // 网络异常直接跳过不处理
                setStatus(downloadBean, 7);
                Logger2.logDebug(TAG, "Download paused...  STATUS_NETWORK_UNAVAILABLE.... ");
                return true;

            } else if (downloadResult.code == 1) {// 下载发生异常
                Logger2.logDebug(TAG, "Download error....");
                return false;

            } else if (downloadResult.code == 5) {
                Logger2.logDebug(TAG, "Download RESULT_CODE_BLOCKING....try another");
                return false;

            } else {
                Logger2.logError(TAG, "Download Surprise! invalid downloadInner code got, try another source");
                return false;
            }
        }
    }

    /**
     * run calls this on entry and after running out of attempts, so each run builds a new parser.
     */
    private void releaseParser() {
        if (videoParser != null) {
            videoParser.cancel();
            videoParser = null;
            Logger2.logDebug(TAG, "mVideoUrlParser released");
        }
    }

    /**
     * Turns the parser's async callbacks into a blocking call. onUrlReady or onNoSource releases
     * the latch, and onSourceFailed releases it only once tryCount passes maxCount; otherwise the
     * wait ends after 60 seconds. Returns the url found, or null on no source, timeout,
     * interruption or no parser.
     */
    public VideoUrlManager.VideoUrl parseNextVideoUrl(VideoUrlManager.VideoKey lastVideoKey) {

        if (videoParser == null) {
            Logger2.logError(TAG, "Error ! mVideoUrlParser == null !!!");
            return null;
        }
        videoSource = null;

        final CountDownLatch latch = new CountDownLatch(1);
        videoParser.getNextVideoUrl(context, lastVideoKey, new FrameLayout(context), new VideoUrlManager.UrlCallback() {
            @Override
            public void onCancelled() {
                Logger2.logDebug(TAG, "getNextVideoUrl onCancel");
            }

            @Override
            public void onSourceParsing(ChannelInfo.channelLiveInfos videoSource) {
                Logger2.logDebug(TAG, "getNextVideoUrl onParseBegin");
            }

            @Override
            public void onUrlReady(VideoUrlManager.VideoUrl videoUrl) {
                videoSource = videoUrl;
                latch.countDown();
                Logger2.logDebug(TAG, "onVideoUrlList ------------------ " + videoSource);
            }


            @Override
            public void onNoSource() {
                latch.countDown();
                Logger2.logDebug(TAG, "onNoSourceSupported");
            }

            @Override
            public void onSourceFailed(ChannelInfo.channelLiveInfos videoSource) {
                Logger2.logDebug(TAG, "getNextVideoUrl onParseBegin");

                // While budget remains, a failed source does not release the latch, so the same
                // 60-second wait goes on for a later callback.
                tryCount++;
                if (tryCount > maxCount)
                    latch.countDown();
            }
        });

        try {
            if (!latch.await(60 * 1000, TimeUnit.MILLISECONDS)) {
                Logger2.logError(TAG, "time out after waiting 60s");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return videoSource;
    }

    @Override
    public void run() {
        // Drops any parser left from an earlier run of this object.
        releaseParser();

        if (!shouldRun())
            return;

        // The bean carries the episode's source list as JSON; without it there is nothing to try
        // and the job fails at once.
        String strVodDatasBean = downloadBean.getVodDatasBean();
        Logger2.logDebug(TAG, "strVodDatasBean: " + strVodDatasBean);
        if (!TextUtils.isEmpty(strVodDatasBean)) {
            ChooseNumBean.vodDataList vodDataList = JsonUtils.fromJson(strVodDatasBean, ChooseNumBean.vodDataList.class);
            List<ChooseNumBean.vodDataList.videoDataList> videoDataList = vodDataList.getVideoDataList();
            List<ChannelInfo.channelLiveInfos> videoSources = new ArrayList<>();
            for (int i = 0; i < videoDataList.size(); i++) {
                ChooseNumBean.vodDataList.videoDataList dataList = videoDataList.get(i);
                ChannelInfo.channelLiveInfos channelLiveInfos = PlayChannelUtils.instance.fromVideoData(dataList);
                videoSources.add(channelLiveInfos);
            }

            // Worked cases for the level comparator: compare(2, 1) is -1, compare(3, 1) is 1, and
            // compare(3, 4) is 0, so levels other than 1 and 2 tie.
            videoParser = new VideoSourceManager(videoSources, null, new Comparator<Integer>() {
                // level 2 sorts first, then level 1
                public int compareSourceLevel(Integer level1, Integer level2) {
                    int result = 0;
                    if (level1 != level2) {
                        if (level1 == 2) {
                            result = -1;
                        } else if (level2 == 2) {
                            result = 1;
                        } else if (level1 == 1) {
                            result = -1;
                        } else if (level2 == 1) {
                            result = 1;
                        }
                    }

                    return result;
                }

                @Override
                public int compare(Integer int1, Integer int2) {
                    return compareSourceLevel(int1, int2);
                }
            });
            maxCount = Math.max(10, videoParser.getVendorNames().length * 4);

            VideoUrlManager.VideoKey lastVideoKey = null;

            tryCount = 0;
            // When only the loop raises tryCount, it makes up to maxCount + 1 passes;
            // onSourceFailed can end it sooner.
            while (tryCount <= maxCount) {
                if (!shouldRun())
                    return;

                // Status 2 is stored before each url request, and status 3 before each download.
                setStatus(downloadBean, 2);
                Logger2.logDebug(TAG, "Parsing: getNextVideoUrlSync Try count = " + tryCount);

                VideoUrlManager.VideoUrl StreamUrl = parseNextVideoUrl(lastVideoKey);

                // A missing or empty url uses one attempt and leaves lastVideoKey unchanged.
                if (StreamUrl == null || TextUtils.isEmpty(StreamUrl.url)) {
                    tryCount++;
                    continue;
                }
                // The key of this url goes into the next parseNextVideoUrl call.
                lastVideoKey = VideoUrlManager.toKey(StreamUrl);
                downloadBean.setQuality(StreamUrl.quality);
                downloadBean.setUrl(StreamUrl.url);
                // Headers are derived from the stream url and stored as JSON, which parseHeaders
                // decodes again for each download call.
                String header = JsonUtils.toJson(VideoSourceConverter.convert(StreamUrl));
                downloadBean.setHeader(header);

                if (!shouldRun())
                    return;

                // 任务最终结束  true ,   还可以尝试下一个源  false
                setStatus(downloadBean, 3);
                // download finds or creates the manager task and refreshes it with the new url and
                // headers before running it.
                DownloadResult downloadResult = download(downloadBean);
                boolean shouldStophere = handleDownloadResult(downloadResult);
                if (shouldStophere)
                    return;

                Logger2.logDebug(TAG, "Download retry downloadInner() ... getDownload_status = " + downloadBean.getDownload_status());

                if (!shouldRun())
                    return;

                // 任务最终结束  true ,   还可以尝试下一个源  false


                downloadResult = retryDownload(downloadBean.getTask_id());
                // A second attempt reruns the same manager task. Only when this one also returns
                // false is the url reported to the parser as failed and the next source tried.
                if (handleDownloadResult(downloadResult)) {

                    // Only a finished download reports the url as working. Pause, cancel and
                    // network results end the job without reporting the url.
                    if (downloadResult.code == 0) {
                        videoParser.setPlayState2(context, StreamUrl, true);
                        Logger2.logDebug(TAG, "Download success ... setPlayState(PlayOk = true) ");
                    }
                    Logger2.logDebug(TAG, "Download end... getDownload_status = " + downloadBean.getDownload_status());
                    return;
                } else {
                    Logger2.logDebug(TAG, "Download continue... setPlayState(PlayOk = false) will try next url , getDownload_status = " + downloadBean.getDownload_status());
                    videoParser.setPlayState2(context, StreamUrl, false);
                }


                // A url that failed both attempts uses one attempt here.
                tryCount++;
            }

            // Reached once tryCount exceeds maxCount: progress is saved, status 5 is stored, a
            // failure is reported and the parser is released.
            Logger2.logError(TAG, "tryCount > maxCount,  stop tryCount = " + tryCount);
            Logger2.logError(TAG, "Download end download failed: videoUrls invalid sourceName = " + videoSource);
            downloadBean.setPercent(EpiDownloadTaskManager.getInstance().getTaskProgress(downloadBean));
            setStatus(downloadBean, 5);
            StatisticsControl.getInstance().reportDownloadFail();
            releaseParser();
        } else {
            // With no source list, failure is reported and status 5 is stored without trying any
            // source.
            StatisticsControl.getInstance().reportDownloadFail();

            setStatus(downloadBean, 5);
            Logger2.logError(TAG, String.format("Download error.... strVodDatasBean isEmpty epiDownloadBean %s ", downloadBean.toString()));
        }
    }
}
