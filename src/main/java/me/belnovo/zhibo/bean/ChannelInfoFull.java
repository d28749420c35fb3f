package me.belnovo.zhibo.bean;

import java.util.List;

/**
 * /m/showlivingchannelv2 的结果: 直播频道与频道分类
 */
public class ChannelInfoFull {

    private List<ChannelInfo> channelDataList;
    private List<channelCategory> channelCategory;

    public List<ChannelInfo> getChannelDataList() {
        return channelDataList;
    }

    public void setChannelDataList(List<ChannelInfo> channelDataList) {
        this.channelDataList = channelDataList;
    }

    public List<channelCategory> getChannelCategory() {
        return channelCategory;
    }

    public void setChannelCategory(List<channelCategory> channelCategory) {
        this.channelCategory = channelCategory;
    }

    /**
     * 频道分类 {code, name}, 与 /m/params 的 channel_category 相同
     */
    public static class channelCategory extends LiveJarFullBean.channel_category {
    }
}
