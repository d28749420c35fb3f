/*
 * Defines the data model and contract for choosing a stream URL among several channel sources.
 * SourceInfo holds per-source parse and play state behind a lock, VideoUrl holds the resolved URL
 * and the score used for ordering, and VideoKey identifies a source across calls. Subclasses
 * implement getVideoUrl, getNextVideoUrl and cancel and report through UrlCallback. This class
 * supplies the lookup by key, the cache key used when parsing, and the forwarding of play state to
 * section-aware parsers.
 */
package me.belnovo.zhibo.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.plugin.UrlParser;
import me.belnovo.zhibo.plugin.UrlParserHelper;
import me.belnovo.zhibo.plugin.VideoSectionUrlParser;

/**
 * 处理视频解析
 */
public abstract class VideoUrlManager {
    /**
     * Sources in input order, filled by subclasses such as SortedVideoUrlManager.initSources.
     */
    protected ArrayList<VideoUrl> videoUrls;
    /**
     * Per-manager random id; volatile because parse threads read it in buildCacheKey.
     */
    protected volatile String sessionId;
    protected VideoKey currentKey;
    protected Handler mainHandler;

    /**
     * State of one channel source. The lock serializes its parsing, and extras is handed both to
     * the parser and to VideoSectionUrlParser.setPlayState, so both see the same map.
     */
    public static class SourceInfo {
        public final ChannelInfo.channelLiveInfos channelInfo;
        public final String title;
        final ReentrantLock lock;
        final Map<String, Object> extras;
        volatile int parseState = 0;
        volatile int parseNum = 0;
        /**
         * Set by setPlayState2: 2 when playing, 1 when not.
         */
        volatile int playState;

        SourceInfo(ChannelInfo.channelLiveInfos channelInfo, String title, Map<String, Object> extras) {
            this.channelInfo = channelInfo;
            this.title = title;
            this.lock = new ReentrantLock();
            this.extras = extras;
        }

        @Override
        public String toString() {
            return "SourceInfo{" +
                    "meta=" + channelInfo +
                    ", parseState=" + parseState +
                    ", parseNum=" + parseNum +
                    ", playState=" + playState +
                    '}';
        }
    }

    /**
     * Candidate stream for one source. equals and hashCode cover sourceInfo, title, quality, url,
     * urlType, urlOrder and playState but not score or originalOrder, so the hash changes once the
     * URL is parsed or the play state changes.
     */
    public static class VideoUrl {
        public final int quality;
        public String url;
        public int urlType;
        int urlOrder;
        volatile int playState;
        public volatile int score; //数值越大优先级越高
        public int originalOrder; //原始顺序
        public boolean vip;
        public short realSourceId;
        public Map<String, String> headers;
        public String reportInfo;
        public final VideoUrlManager.SourceInfo sourceInfo;
        public volatile String videoTitle;

        /**
         * Local vendors take their URL and quality from the channel at once. Other sources start
         * without a URL, with quality from the channel for source type 0 and 1 otherwise. The
         * vendor is narrowed to short for realSourceId.
         */
        VideoUrl(SourceInfo sourceInfo, String videoTitle) {
            this.sourceInfo = sourceInfo;
            this.videoTitle = videoTitle;
            if (isLocalVendor(sourceInfo.channelInfo)) {
                this.quality = sourceInfo.channelInfo.getQuality();
                this.url = sourceInfo.channelInfo.getUrl();
            } else {
                if (sourceInfo.channelInfo.getSourceType() == 0) {
                    this.quality = sourceInfo.channelInfo.getQuality();
                } else {
                    this.quality = 1;
                }
                this.url = null;
            }
            this.realSourceId = (short) sourceInfo.channelInfo.getVendor();
            this.urlType = 0;
            this.urlOrder = 0;
            this.playState = 0;
            this.vip = false;
            this.headers = null;
            this.reportInfo = null;
        }

        public VideoUrl(SourceInfo sourceInfo, String videoTitle, int quality,
                        String url, int urlType, int urlOrder, int playState, boolean vip, short realSourceId, Map<String, String> headers,
                        String report_info) {
            this.sourceInfo = sourceInfo;
            this.videoTitle = videoTitle;
            this.quality = quality;
            this.url = url;
            this.urlType = urlType;
            this.urlOrder = urlOrder;
            this.playState = playState;
            this.vip = vip;
            this.realSourceId = realSourceId;
            this.headers = headers;
            this.reportInfo = report_info;
        }

        /**
         * True when realSourceId equals the vendor and sourceId equals the channel address, the
         * same test findVideoUrl applies to a key.
         */
        public boolean matchesSource(int realSourceId, String sourceId) {
            if (realSourceId == sourceInfo.channelInfo.getVendor() && sourceInfo.channelInfo.getAddress().equals(sourceId)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoUrl)) return false;

            VideoUrl videoUrl = (VideoUrl) o;

            if (quality != videoUrl.quality) return false;
            if (urlType != videoUrl.urlType) return false;
            if (urlOrder != videoUrl.urlOrder) return false;
            if (playState != videoUrl.playState) return false;
            // SourceInfo does not override equals, so two VideoUrls can be equal only when they
            // share the same SourceInfo object.
            if (sourceInfo != null ? !sourceInfo.equals(videoUrl.sourceInfo) : videoUrl.sourceInfo != null)
                return false;
            if (videoTitle != null ? !videoTitle.equals(videoUrl.videoTitle) : videoUrl.videoTitle != null)
                return false;
            return url != null ? url.equals(videoUrl.url) : videoUrl.url == null;
        }

        @Override
        public int hashCode() {
            int result = sourceInfo != null ? sourceInfo.hashCode() : 0;
            result = 31 * result + (videoTitle != null ? videoTitle.hashCode() : 0);
            result = 31 * result + quality;
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + urlType;
            result = 31 * result + urlOrder;
            result = 31 * result + playState;
            return result;
        }

        @Override
        public String toString() {
            return "VideoUrl{" +
                    "sourceInfo=" + sourceInfo +
                    ", videoTitle='" + videoTitle + '\'' +
                    ", quality=" + quality +
                    ", url='" + url + '\'' +
                    ", urlType=" + urlType +
                    ", urlOrder=" + urlOrder +
                    ", playState=" + playState +
                    ", vip=" + vip +
                    ", realSourceId=" + realSourceId +
                    ", reportInfo=" + reportInfo +
                    '}';
        }
    }

    /**
     * findVideoUrl reads only sourceId (compared with the vendor) and videoId (compared with the
     * channel address) from a key.
     */
    public static class VideoKey {
        int sourceType;
        int sourceId;
        String videoId;
        int quality;
        int urlOrder;
        String url;

        public VideoKey(int sourceType, int sourceId, String videoId, int quality, int urlOrder, String url) {
            this.sourceType = sourceType;
            this.sourceId = sourceId;
            this.videoId = videoId;
            this.quality = quality;
            this.urlOrder = urlOrder;
            this.url = url;
        }

        @Override
        public String toString() {
            return "VideoKey{" +
                    "sourceType=" + sourceType +
                    ", sourceId=" + sourceId +
                    ", videoId='" + videoId + '\'' +
                    ", quality=" + quality +
                    ", urlOrder=" + urlOrder +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * videoId is filled from the channel's URL and sourceId from its vendor.
     */
    public static VideoKey toKey(VideoUrl videoUrl) {
        return new VideoKey(videoUrl.sourceInfo.channelInfo.getSourceType(), videoUrl.sourceInfo.channelInfo.getVendor(),
                videoUrl.sourceInfo.channelInfo.getUrl(), videoUrl.quality, videoUrl.urlOrder, videoUrl.url);
    }

    /**
     * Vendor 0, or vendor 1 with source type 0, counts as local: such a source gets its URL in the
     * VideoUrl constructor and notifyUrlReady treats it as ready without parsing.
     */
    protected static boolean isLocalVendor(ChannelInfo.channelLiveInfos channelInfo) {
        return channelInfo.getVendor() == 0 || (channelInfo.getSourceType() == 0 && channelInfo.getVendor() == 1);
    }

    /**
     * Quality 1 maps to the first label, anything below 1 to the second and anything above 1 to
     * the third.
     */
    protected String qualityLabel(int quality) {
        if (quality == 1) {
            return "高清";
        } else if (quality < 1) {
            return "标清";
        } else {
            return "超清";
        }
    }

    /**
     * E.g. url "u", quality 2, playState 0 and session "s" give "u|2||1|s". The flag is 0 only
     * when playState is 1, so a source reported as not playing is parsed under a different key,
     * and a new session never shares keys with an old one.
     */
    protected String buildCacheKey(SourceInfo sourceInfo) {
        return sourceInfo.channelInfo.getUrl() + "|" + sourceInfo.channelInfo.getQuality() + "||" + (sourceInfo.playState == 1 ? 0 : 1) + "|" + sessionId;
    }

    public interface UrlCallback {
        void onUrlReady(VideoUrl videoUrl);

        void onCancelled();

        void onSourceParsing(ChannelInfo.channelLiveInfos channelInfo);

        void onSourceFailed(ChannelInfo.channelLiveInfos channelInfo);

        void onNoSource();
    }

    /**
     * Returns the internal list itself; callers see later changes.
     */
    public synchronized ArrayList<VideoUrl> getVideoUrls() {
        return videoUrls;
    }

    public interface SearchCallback {
        void onResult(String orgUrl, List<VideoUrl> newUrls);

        void onComplete();
    }

    /**
     * Linear search on vendor and channel address. A null key or no match returns null, which the
     * subclass passes on as "no specified" or "no last" source.
     */
    public synchronized VideoUrl findVideoUrl(VideoKey key) {
        if (key != null) {
            for (VideoUrl url : videoUrls) {
                if (key.sourceId == url.sourceInfo.channelInfo.getVendor() && url.sourceInfo.channelInfo.getAddress().equals(key.videoId)) {
                    return url;
                }
            }
        }
        return null;
    }

    public abstract void getVideoUrl(Context ctx, VideoKey key, ViewGroup container, UrlCallback callback);

    /**
     * Random UUID with the dashes removed, giving 32 hex characters.
     */
    public String generateId() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        String uuidStr = str.replace("-", "");
        return uuidStr;
    }

    public abstract void getNextVideoUrl(Context ctx, VideoKey oldKey, ViewGroup container, UrlCallback callback);

    public abstract void cancel();

    /**
     * Records playing (2) or not playing (1) on both the URL and its source. For non-local
     * sources, the parser is looked up by realSourceId (the live parser for source type 0, the
     * demand parser otherwise), and only a VideoSectionUrlParser is told. Any error there is
     * logged and swallowed.
     */
    public void setPlayState2(Context context, VideoUrl videoUrl, boolean playing) {
        Log.d("DVUP", "setPlayState:" + playing);
        if (videoUrl != null) {
            videoUrl.playState = playing ? 2 : 1;
            videoUrl.sourceInfo.playState = playing ? 2 : 1;
            if (!isLocalVendor(videoUrl.sourceInfo.channelInfo)) {
                try {
                    UrlParser parser;
                    if (videoUrl.sourceInfo.channelInfo.getSourceType() == 0) {
                        parser = UrlParserHelper.getParser(context, videoUrl.realSourceId);
                    } else {
                        parser = UrlParserHelper.getDemandParser(context, videoUrl.realSourceId);
                    }
                    if (parser != null && parser instanceof VideoSectionUrlParser) {
                        VideoSectionUrlParser videoSectionUrlParser = (VideoSectionUrlParser) parser;
                        videoSectionUrlParser.setPlayState(videoUrl.sourceInfo.extras, videoUrl.url, playing);
                    }
                } catch (Throwable e) {
                    Log.e("DVUP", "set play state error,", e);
                }
            }
        }
    }

    /**
     * No-op here; SortedVideoUrlManager overrides it to adjust scores.
     */
    public void setLagFlag(VideoUrl url, boolean lag) {

    }
}
