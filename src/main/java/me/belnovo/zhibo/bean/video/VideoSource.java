/*
 * Wraps one live source entry and, optionally, the entries parsed from it. A source with vendor 1
 * is played directly; any other vendor needs parsing while no parsed list is present.
 * toAdapterBeanList turns whichever applies into adapter beans, each pointing back to this
 * VideoSource so they can ask it whether parsing is still needed.
 */
package me.belnovo.zhibo.bean.video;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;

/**
 * 直播源
 */

public class VideoSource {
    private ChannelInfo.channelLiveInfos sourceLiveInfo;
    private List<ChannelInfo.channelLiveInfos> parsedLiveInfo;

    public VideoSource(ChannelInfo.channelLiveInfos sourceLiveInfo, List<ChannelInfo.channelLiveInfos> parsedLiveInfo) {
        this.sourceLiveInfo = sourceLiveInfo;
        this.parsedLiveInfo = parsedLiveInfo;
    }

    public List<ChannelInfo.channelLiveInfos> getParsedLiveInfo() {
        return parsedLiveInfo;
    }

    public ChannelInfo.channelLiveInfos getSourceLiveInfo() {
        return sourceLiveInfo;
    }

    /**
     * True only when no parsed list was given and the source exists with a vendor other than 1; a
     * non-null but empty parsed list counts as parsed.
     */
    public boolean needParse() {
        return parsedLiveInfo == null && sourceLiveInfo != null && sourceLiveInfo.getVendor() != 1;
    }


    public List<VideoSourceAdapterBean> toAdapterBeanList() {
        // Vendor 1 wins even if a parsed list is present: the result is one bean wrapping the
        // source itself.
        if (sourceLiveInfo != null && sourceLiveInfo.getVendor() == 1) {
            List<VideoSourceAdapterBean> tempArray = new ArrayList<>();
            tempArray.add(new VideoSourceAdapterBean(sourceLiveInfo, this));
            return tempArray;
        } else {
            // Each parsed entry becomes one bean, in list order; for example, three parsed entries
            // give three beans sharing this owner.
            if (parsedLiveInfo != null) {
                List<VideoSourceAdapterBean> tempArray = new ArrayList<>();
                for (int i = 0; i < parsedLiveInfo.size(); i++) {
                    tempArray.add(new VideoSourceAdapterBean(parsedLiveInfo.get(i), this));
                }
                return tempArray;
            }
        }
        // Reached for a null source, or for another vendor with no parsed list; callers get an
        // empty list, never null.
        return new ArrayList<>();
    }
}
