package com.belnelia.inner.logic.vo;

import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.service.platform.Platform2;
import com.belnelia.inner.logic.utils.LangUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条广告: 点击坐标和跟踪地址 (JSON数组)
 */
public class Ad implements Serializable {
    public int dx, dy, ux, uy, w, h;
    public String clickid;
    public String impress;
    public String click;
    public String dpclick;
    public String startUrl;
    public String endUrl;

    int serialNum;
    transient Platform2 platform;
    boolean clearCookies;

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public Platform2 getPlatform() {
        return platform;
    }

    public void setPlatform(Platform2 platform) {
        this.platform = platform;
    }

    public boolean isClearCookies() {
        return clearCookies;
    }

    public void setClearCookies(boolean clearCookies) {
        this.clearCookies = clearCookies;
    }

    /** 展示 */
    public void show() {
        doTrackUrlList(impress, null);
    }

    /** 点击 */
    public void click(String clickInfo) {
        doTrackUrlList(click, null);
    }

    /** 通过 deeplink 打开 */
    public void dpclick() {
        doTrackUrlList(dpclick, null);
    }

    /**
     * 发送跟踪地址, 替换其中的点击坐标和 clickid 宏
     */
    public void doTrackUrlList(String urls, Map<String, String> headers) {
        String[] list = LangUtil.splitUrlArray(urls);
        if (list == null) return;
        for (String u : list) {
            u = u.replace("__ADOWN_X__", dx + "").replace("__ADOWN_Y__", dy + "")
                    .replace("__AUP_X__", ux + "").replace("__AUP_Y__", uy + "")
                    .replace("__CLICK_ID__", LangUtil.replaceNull(clickid));
            doRealTimeTrack(u, headers);
        }
    }

    /** 立即发送一个跟踪地址 */
    public void doRealTimeTrack(String url, Map<String, String> headers) {
        RealTimeTrackProcessor.get().send(url, headers, null);
    }
}
