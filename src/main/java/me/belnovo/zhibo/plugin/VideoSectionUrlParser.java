package me.belnovo.zhibo.plugin;

import java.util.Map;

/**
 * 分段视频相关抽像类
 */
public interface VideoSectionUrlParser {


    /**
     * 解析Url
     *
     * @param url 待解析的url
     * @return 解析后的url
     * @throws InterruptedException 线程中断异常
     */
    public String getVideoUrl(String url) throws InterruptedException;


    /**
     * 设置播放状态
     *
     * @param hashMap   播放状态集合
     * @param url       当前播放的url
     * @param isAutoNext 是否自动播放下一个
     */
    public void setPlayState(Map<String, Object> hashMap, String url, boolean isAutoNext);

}
