package me.belnovo.zhibo.model;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

/**
 * 频道分组的数据来源
 */
public interface ChannelGroupSource {

    /**
     * 获取所有频道分组
     */
    CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> getChannelGroups();
}
