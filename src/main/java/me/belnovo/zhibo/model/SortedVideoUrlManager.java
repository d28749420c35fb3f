/*
 * Picks a playable stream among several live sources by keeping a score per source and retrying
 * sources in score order. initSources builds the list with the currently playing source first.
 * getVideoUrl and getNextVideoUrl start a background UrlParseThread, which re-sorts by score,
 * reuses a URL already parsed or asks JarBeanLoader to parse one, and reports through UrlCallback
 * on the main thread. Play, lag and parse failures adjust scores through clampScore, so later
 * sorts favour sources that worked. The manager's monitor guards the sorted list and the thread
 * field, and each source's own lock serializes parsing of that source.
 */
package me.belnovo.zhibo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.live.LiveUrlBean;
import me.belnovo.zhibo.utils.JarBeanLoader;

/**
 * 处理视频解析
 */
public class SortedVideoUrlManager extends VideoUrlManager {
    /**
     * Same VideoUrl objects as videoUrls, reordered by sortUrls; originalOrder holds each one's
     * position as set in initSources.
     */
    protected ArrayList<VideoUrl> sortedUrls;
    /**
     * Only the latest parse thread is kept here; a new request interrupts and replaces it.
     */
    protected UrlParseThread urlThread;

    protected SortedVideoUrlManager() {
    }

    public SortedVideoUrlManager(List<ChannelInfo.channelLiveInfos> channelsInfos, VideoKey currentVideoKey) {
        initSources(channelsInfos, currentVideoKey);
    }

    /**
     * Bounds a score to the range -40 to 10 × quality + 30. For example, quality 1 caps at 40 and
     * quality 0 at 30, so no source builds an unbounded lead or debt.
     */
    protected int clampScore(int score, int quality) {
        int maxScore = 10 * quality + 30;
        if (score > maxScore) {
            return maxScore;
        } else if (score < -40) {
            return -40;
        }
        return score;
    }

    /**
     * Sorts by score from high to low, with equal scores falling back to originalOrder so the
     * source placed first in initSources wins ties. E.g. scores 5, 12, 5 at orders 0, 1, 2 sort as
     * orders 1, 0, 2.
     */
    protected synchronized void sortUrls() {
        Collections.sort(sortedUrls, new Comparator<VideoUrl>() {
            @Override
            public int compare(VideoUrl lhs, VideoUrl rhs) {
                int score1 = rhs.score;
                int score2 = lhs.score;
                int result = score1 - score2;
                if (result == 0) {
                    return lhs.originalOrder - rhs.originalOrder;
                }
                return result;
            }
        });
    }

    /**
     * Asks for a different source. No specified source is given, and the one matching oldKey is
     * passed as the last source, so the thread skips it when it sorts to the top.
     */
    @Override
    public synchronized void getNextVideoUrl(Context ctx, VideoKey oldKey, ViewGroup container, UrlCallback callback) {
        Log.d("DVUP", "getNextVideoUrl:" + oldKey);
        startParse(ctx, null, findVideoUrl(oldKey), container, callback);
    }

    /**
     * With no sources, onNoSource is posted and no thread starts. Otherwise any running parse is
     * interrupted and removed from urlThread before the new daemon thread starts, so the old
     * thread's cleanup leaves the new reference alone.
     */
    protected synchronized void startParse(Context ctx, VideoUrl specifiedUrl, VideoUrl lastUrl, ViewGroup container, UrlCallback callback) {
        if (videoUrls.size() <= 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNoSource();
                }
            });
            return;
        }
        if (urlThread != null) {
            urlThread.interrupt();
            urlThread = null;
        }
        urlThread = new UrlParseThread(ctx, specifiedUrl, lastUrl, callback, container);
        urlThread.setDaemon(true);
        urlThread.start();
    }

    @Override
    public void setPlayState2(Context ctx, VideoUrl url, boolean playing) {
        if (url != null) {
            super.setPlayState2(ctx, url, playing);
            if (!playing) {
                if (url.url != null) {
                    url.score = clampScore(url.score - 20, url.quality);
                } else {
                    Log.d("DVUP", "ignore play state for source(" + url.sourceInfo.channelInfo.getName() + ")");
                }
            }
            Log.d("DVUP", "set source(" + url.sourceInfo.channelInfo.getName() + ") play flag(" + playing + "), score=" + url.score);
        }
    }

    /**
     * Keeps only sources JarBeanLoader supports. A source whose vendor and address match
     * currentVideoKey is inserted at index 0; the rest keep their input order. A fresh sessionId
     * is also generated here, and buildCacheKey includes it.
     */
    protected void initSources(List<ChannelInfo.channelLiveInfos> channelsInfos, VideoKey currentVideoKey) {
        ArrayList<VideoUrl> videoUrls = new ArrayList<>();
        ArrayList<VideoUrl> sortedUrls = new ArrayList<>();
        for (ChannelInfo.channelLiveInfos channelLiveInfos : channelsInfos) {
            if (JarBeanLoader.isSourceSupported((short) channelLiveInfos.getVendor(), channelLiveInfos.getSourceType())) {
                VideoUrl urlItem = new VideoUrl(new SourceInfo(channelLiveInfos, channelLiveInfos.getName(), new HashMap<String, Object>()), channelLiveInfos.getVendorName());
                videoUrls.add(urlItem);
                if (currentVideoKey != null) {
                    if (currentVideoKey.sourceId == channelLiveInfos.getVendor() && channelLiveInfos.getAddress().equals(currentVideoKey.videoId)) {
                        sortedUrls.add(0, urlItem);
                        continue;
                    }
                }
                sortedUrls.add(urlItem);
            }
        }
        // Numbering runs after all inserts, because an insert at index 0 shifts the items already
        // added.
        for (int i = 0; i < sortedUrls.size(); i++) {
            VideoUrl videoUrl = sortedUrls.get(i);
            videoUrl.originalOrder = i;
        }
        this.videoUrls = videoUrls;
        this.sortedUrls = sortedUrls;
        this.currentKey = currentVideoKey;
        // Every callback in this class is posted through this main-looper handler.
        mainHandler = new Handler(Looper.getMainLooper());
        sessionId = generateId();
    }

    @Override
    public void setLagFlag(VideoUrl url, boolean lag) {
        if (url != null) {
            if (lag) {
                if (url.url != null) {
                    url.score = clampScore(url.score - 10, url.quality);
                }
            } else {
                url.score = clampScore(url.score + url.quality + 2, url.quality);
            }
            Log.d("DVUP", "set source(" + url.sourceInfo.channelInfo.getName() + ") lag flag(" + lag + "), score=" + url.score);
        }
    }

    /**
     * Parses one source under its lock, so two threads never parse the same source at once. A
     * previous success is reused when parseState is 3, the URL is set and the source's playState
     * is not 1 (the value setPlayState2 stores when not playing). parseState is set to 1 while
     * parsing, 2 when no URL came back and 3 on success, and the first returned URL is taken.
     */
    protected boolean parseUrl(Context context, VideoUrl videoUrl, ViewGroup container) throws InterruptedException {
        videoUrl.sourceInfo.lock.lock();
        try {
            if (videoUrl.sourceInfo.parseState == 3 && videoUrl.sourceInfo.playState != 1) {
                if (videoUrl.url != null) {
                    return true;
                }
            }
            videoUrl.sourceInfo.parseState = 1;
            videoUrl.sourceInfo.parseNum += 1;
            // Blocking call that may throw InterruptedException; the finally block still releases
            // the source lock.
            List<LiveUrlBean.LiveUrl> urls = JarBeanLoader.parseUrls(context, buildCacheKey(videoUrl.sourceInfo),
                    (short) videoUrl.sourceInfo.channelInfo.getVendor(),
                    container, videoUrl.sourceInfo.extras);
            if (urls == null || urls.size() <= 0) {
                videoUrl.sourceInfo.parseState = 2;
                return false;
            }
            videoUrl.sourceInfo.parseState = 3;
            LiveUrlBean.LiveUrl liveUrl = urls.get(0);
            // The URL fields are written under the manager's monitor, the same one sortUrls and
            // the synchronized methods hold.
            synchronized (this) {
                videoUrl.url = liveUrl.getUrl();
                videoUrl.urlType = liveUrl.getVideo_url_type();
                videoUrl.urlOrder = liveUrl.getUrl_order();
                videoUrl.playState = 0;
                videoUrl.vip = liveUrl.isVideo_is_vip();
                videoUrl.realSourceId = liveUrl.getParser_source_id();
                videoUrl.headers = liveUrl.getHeaderJson();
                videoUrl.reportInfo = liveUrl.getReport_info();
            }
        } finally {
            videoUrl.sourceInfo.lock.unlock();
        }
        return true;
    }

    /**
     * A local vendor counts as ready at once; any other source needs a URL and a playState other
     * than 1. When ready, onUrlReady is posted and true is returned so the thread stops looping.
     */
    protected boolean notifyUrlReady(final VideoUrl videoUrl, final UrlCallback callback) {
        boolean hasReadyUrl = true;
        if (!isLocalVendor(videoUrl.sourceInfo.channelInfo)) {
            if (videoUrl.url == null || videoUrl.playState == 1) {
                hasReadyUrl = false;
            }
        }
        if (hasReadyUrl) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUrlReady(videoUrl);
                }
            });
        }
        return hasReadyUrl;
    }

    @Override
    public synchronized void getVideoUrl(Context ctx, VideoKey oldKey, ViewGroup container, UrlCallback callback) {
        Log.d("DVUP", "getVideoUrl:" + oldKey);
        startParse(ctx, findVideoUrl(oldKey), null, container, callback);
    }

    @Override
    public synchronized void cancel() {
        if (urlThread != null) {
            urlThread.interrupt();
            urlThread = null;
        }
    }

    /**
     * One attempt chain for one request: it loops over sources until one yields a URL or the
     * thread is interrupted.
     */
    protected class UrlParseThread extends Thread {
        final Context context;
        final VideoUrl specifiedSource;
        final UrlCallback callback;
        final ViewGroup container;
        /**
         * The choice for the current pass; lastSource is the source the caller wants to move away
         * from.
         */
        VideoUrl currentSource;
        VideoUrl lastSource;

        UrlParseThread(Context context, VideoUrl specifiedSource, VideoUrl lastSource, UrlCallback callback, ViewGroup container) {
            this.context = context;
            this.container = container;
            this.specifiedSource = specifiedSource;
            this.lastSource = lastSource;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // The specified source is tried only on the first pass, because currentSource
                    // is non-null afterwards.
                    if (specifiedSource != null && currentSource == null) {
                        currentSource = specifiedSource;
                        Log.d("DVUP", "try to get url of specified source:" + currentSource.sourceInfo.channelInfo.getName());
                    } else {
                        synchronized (SortedVideoUrlManager.this) {
                            sortUrls();
                            // With two or more sources, the top one is skipped when it is
                            // lastSource; with a single source it is taken even if it is
                            // lastSource.
                            if (sortedUrls.size() > 1) {
                                VideoUrl topUrl = sortedUrls.get(0);
                                if (topUrl == lastSource) {
                                    currentSource = sortedUrls.get(1);
                                    Log.d("DVUP", "auto switch source: top 2");
                                } else {
                                    currentSource = topUrl;
                                    Log.d("DVUP", "auto switch source: top 1");
                                }
                            } else {
                                currentSource = sortedUrls.get(0);
                                Log.d("DVUP", "auto switch source: single top 1");
                            }
                        }
                    }
                    Log.d("DVUP", "current source:" + currentSource.sourceInfo.channelInfo.getName() + ",score=" + currentSource.score + ",originalOrderPos=" + currentSource.originalOrder);
                    if (notifyUrlReady(currentSource, callback)) {
                        Log.d("DVUP", "return old url of source:" + currentSource.sourceInfo.channelInfo.getName());
                        break;
                    }
                    final VideoUrl source = currentSource;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSourceParsing(source.sourceInfo.channelInfo);
                        }
                    });
                    Log.d("DVUP", "begin to parse url with source:" + currentSource.sourceInfo.channelInfo.getName());
                    boolean success = parseUrl(context, currentSource, container);
                    // Checked after parsing because parseUrl can return normally even though
                    // cancel interrupted the thread meanwhile; in that case no success or failure
                    // callback is posted.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    if (success) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUrlReady(currentSource);
                            }
                        });
                        Log.d("DVUP", "return new url of source:" + currentSource.sourceInfo.channelInfo.getName());
                        break;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSourceFailed(source.sourceInfo.channelInfo);
                            }
                        });
                        // A failed source loses 20 points (e.g. 0 becomes -20 at quality 1), so
                        // the next re-sort normally puts another source on top.
                        currentSource.score = clampScore(currentSource.score - 20, currentSource.quality);
                        Log.d("DVUP", "failed to parse url with source:" + currentSource.sourceInfo.channelInfo.getName() + ",score=" + currentSource.score);
                    }
                }
            } catch (InterruptedException e) {
                Log.i("DVUP", "interrupted");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled();
                    }
                });
            }
            // Clears the field only if it still points to this thread, so a newer thread set by
            // startParse stays in place.
            synchronized (SortedVideoUrlManager.this) {
                if (urlThread == this) {
                    urlThread = null;
                }
            }
        }
    }
}
