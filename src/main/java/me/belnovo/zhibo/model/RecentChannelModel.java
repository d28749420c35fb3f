/*
 * Builds a source list from channel entries that have a positive playback length and a computed
 * start before windowStart. It also ties each parse cache key to the window bounds.
 */
package me.belnovo.zhibo.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;

public class RecentChannelModel extends SortedVideoUrlManager {
    private final long windowEnd;
    private final long windowStart;

    public RecentChannelModel(List<ChannelInfo.channelLiveInfos> paramList, long paramLong1, long paramLong2, VideoUrlManager.VideoKey paramVideoKey) {
        this.windowStart = paramLong1;
        this.windowEnd = paramLong2;
        ArrayList<ChannelInfo.channelLiveInfos> localArrayList = new ArrayList<ChannelInfo.channelLiveInfos>();
        long l = System.currentTimeMillis();
        Iterator<ChannelInfo.channelLiveInfos> localIterator = paramList.iterator();
        while (localIterator.hasNext()) {
            ChannelInfo.channelLiveInfos localchannelLiveInfos = (ChannelInfo.channelLiveInfos) localIterator.next();
            if (localchannelLiveInfos.getPlaybackSeconds() <= 0) {
                continue;
            }
            // Start is now minus playback seconds in milliseconds; the shift and mask leave it
            // unchanged, since 0xffffffff widens to a long with every bit set. Example: now 10000,
            // 5 s gives 5000, kept only if windowStart exceeds 5000.
            if (((0x0 << 32 | l-localchannelLiveInfos.getPlaybackSeconds() * 1000) & 0xffffffff) >= paramLong1) {
                continue;
            }
            localArrayList.add(localchannelLiveInfos);
        }
        initSources(localArrayList, paramVideoKey);
    }

    @Override
    protected String buildCacheKey(VideoUrlManager.SourceInfo paramSourceInfo) {
        // Example: url abc, window 100 to 200, quality 2, playState 1, session s gives
        // abc&100&200|2||0|s; any other playState puts 1 there.
        return paramSourceInfo.channelInfo.getUrl() + "&" + this.windowStart + "&" + this.windowEnd + "|" + paramSourceInfo.channelInfo.getQuality()
                + "||" + (paramSourceInfo.playState == 1 ? 0 : 1) + "|" + sessionId;
    }
}
