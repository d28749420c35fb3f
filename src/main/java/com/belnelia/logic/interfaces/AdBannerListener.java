package com.belnelia.logic.interfaces;

/**
 * 用户处理广告事件的抽象接口
 */
public interface AdBannerListener {
    /**
     * 首次成功加载广告回调
     */
    void onAdLoaded();
    /**
     * 广告加载成功, 并且完全显示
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
     * 用户点击广告
     */
    void onAdClicked();
    /**
     * 有浮层出现, 就是有新的activity打开了
     */
    void onAdOpenOverlay();
    /**
     * 当有新activity打开，遮住广告后，关闭遮罩回调
     */
    void onADCloseOverlay();
    /**
     * activity改成广告的关闭的回调
     */
    void onAdClosed();
}
