package me.belnovo.zhibo.ad.preroll;

/**
 * 播放器等待贴片广告的回调
 */
public interface PreRollListener {
    /**
     * 广告播完(或没有广告), 可以开始播放
     */
    void onFinished();

    /**
     * 广告被取消
     */
    void onFailed();
}
