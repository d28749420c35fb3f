package me.belnovo.zhibo.model;

import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;

/**
 * 回看: 每个直播源都交给插件按时间段解析 (extras 中的 beginTime/endTime), 直播地址本身不能用于回看
 */
public class VideoLookBackUrlParser extends SortedVideoUrlManager {

    public VideoLookBackUrlParser(List<ChannelInfo.channelLiveInfos> channelsInfos, long beginTime, long endTime, VideoKey currentVideoKey) {
        super(channelsInfos, currentVideoKey);
        for (VideoUrl videoUrl : videoUrls) {
            videoUrl.url = null;
            videoUrl.sourceInfo.extras.put("beginTime", beginTime);
            videoUrl.sourceInfo.extras.put("endTime", endTime);
        }
    }

    @Override
    protected boolean notifyUrlReady(VideoUrl videoUrl, UrlCallback callback) {
        if (videoUrl.url == null || videoUrl.playState == 1) {
            return false;
        }
        return super.notifyUrlReady(videoUrl, callback);
    }
}
