/*
 * Source manager that passes the channel entries and starting key straight to its parent.
 */
package me.belnovo.zhibo.model;

import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;

public class ChannelModel extends SortedVideoUrlManager {
    public ChannelModel(List<ChannelInfo.channelLiveInfos> paramList, VideoUrlManager.VideoKey paramVideoKey) {
        super(paramList, paramVideoKey);
    }
}
