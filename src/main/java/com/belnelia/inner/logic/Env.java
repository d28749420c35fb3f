package com.belnelia.inner.logic;

import com.belnelia.logic.core.FrameEnv;

/**
 * 运行环境: 应用的 appid/appsecret (来自 FrameEnv), SDK 版本, 配置地址
 */
public class Env {
    static Env instance;

    public static String sdkVer = FrameEnv.load().getVersion();

    public String appid;
    public String appsecret;
    /** 配置(settings)地址, 依次尝试 */
    public String[] settingsUrl;

    public static synchronized Env load() {
        if (instance == null) instance = new Env();
        instance.appid = FrameEnv.load().getAppid();
        instance.appsecret = FrameEnv.load().getAppSecret();
        return instance;
    }
}
