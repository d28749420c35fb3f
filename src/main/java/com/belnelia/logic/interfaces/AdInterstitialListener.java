package com.belnelia.logic.interfaces;

/**
 * 插屏广告状态的回调
 */
public interface AdInterstitialListener {
    /**
     * 广告数据首次加载成功
     */
    void onAdLoaded();
    /**
     * 广告展示的时候回调, 第一次刷新的时候就不回调了
     */
    void onAdExposure();
    /**
     * 广告加载失败的回调
     * @param code: 失败的错误码 ： 1：网络出错\n 2：没有广告
     */
    void onAdFailedToLoad(int code);
    /**
     * 此回调会在用户的手机发出声音的时候回调
     * 比如用户点击了浏览器或者跳转
     */
    void onAdLeftApplication();
    /**
     * activity改成广告的回调
     */
    void onAdClosed();

    /**
     * 用户点击广告
     */
    void onAdClicked();
}
