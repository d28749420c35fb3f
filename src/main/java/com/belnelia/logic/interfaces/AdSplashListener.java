package com.belnelia.logic.interfaces;

/**
 * 闪屏广告事件监听器
 */
public interface AdSplashListener {
    /**
     * 广告样式展示
     */
    void onADPresent();
    /**
     * 广告被点击时调用 , 下载类或者网页类打开activity
     */
    void onADClicked();
    /**
     * 广告倒计时, 如果没有倒计时, 不会调用此回调
     * @param millisUntilFinished  剩余毫秒数
     */
    void onADTick(long millisUntilFinished);
    /**
     * 倒计时结束触发的回调
     */
    void onADDismissed();
    /**
     * SDK广告请求失败触发的回调
     * @param code 失败错误码
     */
    void onNoAD(int code);
}
