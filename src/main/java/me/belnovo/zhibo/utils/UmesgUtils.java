package me.belnovo.zhibo.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计: 启动时初始化, 自定义事件
 */
public class UmesgUtils {
    private static Context context;

    public static void init(Context ctx, String appKey, String channel) {
        context = ctx.getApplicationContext();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, channel));
    }

    private static void onEvent(String eventId) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onLoginSuccess() {
        onEvent("login_success");
    }

    public static void onLoginClick() {
        onEvent("login_click");
    }

    public static void onLiveChannelClick() {
        onEvent("live_channel_click");
    }

    public static void recordClick() {
        onEvent("live_channel_list_click");
    }

    /**
     * 点播节目点击
     */
    public static void d() {
        onEvent("vod_program_click");
    }
}
