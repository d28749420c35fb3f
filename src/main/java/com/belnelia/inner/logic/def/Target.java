package com.belnelia.inner.logic.def;

import java.io.Serializable;

/**
 * 点击动作
 */
public class Target implements Serializable {
    public enum Method {browser, app, call, message, download}

    public String deeplink;
    public String landing;
    public Method method = Method.browser;
    /** 2 应用下载安装, 4 先请求落地页取得下载地址 */
    public int lattr;
    public String package_name;
}
