package me.belnovo.zhibo.ad.flow;

/**
 * 列表里信息流广告的占位, 展示时再取广告
 */
public class FlowAdPlaceholder {
}
