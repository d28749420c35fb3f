package com.belnelia.logic.interfaces;

import com.belnelia.logic.external.AudioResource;

/**
 * 接收音频广告创建状态
 */
public interface AdAudioLoadListener {
    /**
     * 回调方法
     * @param adResource 获取广告资源
     * @return boolean为true从内部播放，否则播放者自己播放
     */
    public boolean onAdLoaded(AudioResource adResource);

    /**
     * 回调音频广告参数错误
     * @param code  错误码
     * @param msg  提示信息
     * @return boolean为true从内部播放，否则播放者自己播放
     */
    public boolean onFailed(int code, String msg);
}
