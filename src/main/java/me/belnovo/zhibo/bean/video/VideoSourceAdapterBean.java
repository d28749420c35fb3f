/*
 * Adapter row for one live-info entry: it forwards the quality, URL and vendor getters to that
 * entry and asks its owning VideoSource whether parsing is still needed.
 */
package me.belnovo.zhibo.bean.video;

import me.belnovo.zhibo.bean.ChannelInfo;

public class VideoSourceAdapterBean{
    private ChannelInfo.channelLiveInfos channelLiveInfos;
    private int index = -1;
    private VideoSource videoSource;

    public VideoSourceAdapterBean(ChannelInfo.channelLiveInfos channelLiveInfos, VideoSource videoSource) {
        this.channelLiveInfos = channelLiveInfos;
        this.videoSource = videoSource;
    }

    public ChannelInfo.channelLiveInfos getChannelLiveInfos() {
        return channelLiveInfos;
    }

    /**
     * Each delegating getter dereferences the wrapped entry, so a bean built with a null entry
     * throws NullPointerException here.
     */
    public int getQuality() {
        return channelLiveInfos.getQuality();
    }

    public String getUrl() {
        return channelLiveInfos.getUrl();
    }

    public int getVendor() {
        return channelLiveInfos.getVendor();
    }

    public String getVendorName() {
        return channelLiveInfos.getVendorName();
    }

    /**
     * Reads the owner on each call rather than caching the answer; a null owner gives false.
     */
    public boolean needParse() {
        return videoSource != null && videoSource.needParse();
    }
}
