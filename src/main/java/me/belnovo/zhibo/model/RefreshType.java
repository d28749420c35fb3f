package me.belnovo.zhibo.model;

/**
 * 数据变化类型
 */
public enum RefreshType {
    /**
     * 将要播放的数据
     */
    WillPlay,

    /**
     * 直播源，直播或点播全量数据
     */

    Full,

    /**
     * 额外数据
     */
    Extra,

    /**
     * UI改变
     */
    UI,
}
