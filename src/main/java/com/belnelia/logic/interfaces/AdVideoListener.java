package com.belnelia.logic.interfaces;

/**
 * 广告状态的回调
 */
public interface AdVideoListener {

    /**
     * 广告数据首次加载成功
     */
    void onAdLoaded();

    /**
     * 广告数据首次加载失败回调
     * @param code: 失败的错误码 ： 1：网络出错\n 2：没有广告
     */
    void onAdFailToLoad(int code);

    // 以下2个方法用于统计观看的人数
    // 当广告激励后, 统计有用的用户
    void onAdStart();

    // 当用户广告观看完毕, 激励用户,并且统计广告完成数用户, 并且请求下一波广告
    // 如果请求就没有广告了，外面需要给提示，建议调用loadAd加载新广告
    void onAdDone();

    // 当广告页面关闭的时候, 用来统计用户的转化率
    void onAdClosed();

    // 当用户点击的时候回调此方法, 用来统计广告的点击率
    void onAdClicked();
}
