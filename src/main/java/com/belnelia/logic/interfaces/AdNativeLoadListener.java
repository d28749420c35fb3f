package com.belnelia.logic.interfaces;

import com.belnelia.logic.external.NativeResource;

/**
 * 接收原生广告创建状态
 */
public interface AdNativeLoadListener {

    /**
     * 回调方法
     * @param resource 获取广告资源
     * @return boolean为true从内部显示，否则播放者广告显示
     */
    public boolean onAdLoaded(NativeResource resource);

    /**
     * 回调原生广告错误
     * @param code  错误码
     * @param msg  提示信息
     * @return boolean为true从内部显示，否则播放者广告显示
     */
    public boolean onFailed(int code, String msg);


    /**
     * 关闭,预留接口。
     */
    public void onAdClosed();
}
