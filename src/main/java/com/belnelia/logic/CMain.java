package com.belnelia.logic;

import android.content.Context;

import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.core.FrameEnv;

/**
 * SDK 入口
 */
public class CMain {

    /**
     * 设置应用的 appId 和 appKey, 并启动 SDK
     */
    public static void setAppId(Context context, String appId, String appKey) {
        FrameEnv.load().setAppid(appId);
        FrameEnv.load().setAppSecret(appKey);
        Bridge.init(context);
    }
}
