package com.ad.paltform.constant;

/**
 * 广告位与广告类型. 广告位 id 是 ad_params 里的 slotId, 统计也按它上报,
 * 所以同一广告位的各个名字取同一个值.
 */
public class AdConstants {
    public static final int PV_SPLASH = 1;
    public static final int PV_FLOW = 2;
    public static final int PV_PRE_ROLL = 3;

    public static final int SPLASH = PV_SPLASH;
    public static final int FEED = PV_FLOW;
    public static final int PRE_ROLL = PV_PRE_ROLL;

    public static final int TYPE_FLOW = PV_FLOW;
    public static final int TYPE_PREROLL = PV_PRE_ROLL;

    // 广告联盟 id (ADConfig.unionId)
    public static final int UNION_BAIDU = 1;
    public static final int UNION_GDT = 2;
    public static final int UNION_HM = 3;

    // 占位值, 不放真实的 key
    public static final String PLACEMENT_ID = "YOUR_GDT_APP_ID";
    public static final String HM_APP_ID = "YOUR_HM_APP_ID";
    public static final String HM_APP_KEY = "YOUR_HM_APP_KEY";
}
