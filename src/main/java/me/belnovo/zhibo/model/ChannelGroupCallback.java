/*
 * Single-method callback through which a ChannelGroupSource holding the looked-up channel groups
 * is delivered.
 */
package me.belnovo.zhibo.model;

/**
 * 频道分组回调
 */

public interface ChannelGroupCallback {
    void onChannelGroups(ChannelGroupSource source);//回调所查找的数据
}
