/*
 * Callbacks for a VideoPlayer's lifecycle: completion, preparation, starting, pausing, errors and
 * closing each pass the player, while a tap on the video area passes nothing.
 */
package com.belnelia.inner.widget;

public interface PlayerListener {
    /**
     * 播放完成触发
     */
    void onCompletion(VideoPlayer player);

    /**
     * 缓冲完成准备播放时触发
     */
    void onPrepared(VideoPlayer player);

    /**
     * 续播时触发
     */
    void onStarted(VideoPlayer player);

    /**
     * 暂停时触发
     */
    void onPaused(VideoPlayer player);

    /**
     * 点击视频区域触发
     */
    void onClick();

    void onError(VideoPlayer player, Exception w);

    void onClose(VideoPlayer player);
}
