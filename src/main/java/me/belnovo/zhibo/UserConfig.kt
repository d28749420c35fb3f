/*
 * Holds app-wide switches, each kept in a PreferenceFactory preference with its own storage key
 * and default value. Every getter and setter passes this object and a KProperty picked by index
 * from the properties array to getValue or setValue, so each index must name the matching field.
 * The defaults for disableAd and dianboEnable are computed from AppDefaults and AppConfig when the
 * object is first initialised. LogoActivity reads getDisableAd and getDianboEnable on every
 * launch.
 */
package me.belnovo.zhibo

import android.annotation.SuppressLint
import me.belnovo.zhibo.utils.PreferenceFactory
import kotlin.reflect.KProperty

/**
 * 用户配置文件，注意持久化
 */
object UserConfig {
    @JvmField
    val instance = this

    /**
     * 开关：是否打开跳过片头和片尾功能
     */
    @SuppressLint("StaticFieldLeak")
    private val openSkipStartEnd = PreferenceFactory.newPreference<Boolean>(
            "userconifg_open_skip_start_end", false)

    /**
     * 开关：是否关闭广告
     */
    @SuppressLint("StaticFieldLeak")
    private val disableAd = PreferenceFactory.newPreference<Boolean>(
            "userconfig_disable_ad", !AppDefaults.adEnabled)

    /**
     * 开关：是否关闭vip服务
     */
    @SuppressLint("StaticFieldLeak")
    private val disableVip = PreferenceFactory.newPreference<Boolean>(
            "userconfig_disable_vip",
            true)

    /**
     * 开关：是否隐藏频道页的发现
     */
    @SuppressLint("StaticFieldLeak")
    private val disableDiscover = PreferenceFactory.newPreference<Boolean>(
            "userconfig_disable_discover",
            true)

    /**
     * 开关:电影开关(包括点播、轮播、截幕等入口)
     */
    @SuppressLint("StaticFieldLeak")
    private val dianboEnable = PreferenceFactory.newPreference<Boolean>(
            "userconfig_enable_dianbo", if (AppConfig.isLiteVersion())
        false
    else
        AppDefaults.dianboEnabled)

    /**
     * 拖动一次快进/快退的步长
     */
    @SuppressLint("StaticFieldLeak")
    private val dragSeekStep = PreferenceFactory.newPreference<Long>(
            "userconfig_drag_seek_step", 1000L)

    /**
     * 允许移动网络环境播放视频
     */
    @SuppressLint("StaticFieldLeak")
    private val allowPlayVideoWithMobileNet = PreferenceFactory.newPreference<Boolean>(
            "userconfig_allow_play_video_with_mobile_net", false)

    /**
     * 开关：tvwall log
     */
    @SuppressLint("StaticFieldLeak")
    private val enableTvmaollPriorityShow = PreferenceFactory.newPreference<Boolean>(
            "userconfig_enable_tvwall_log", false)

    /**
     * 是否允许下载功能
     */
    @SuppressLint("StaticFieldLeak")
    private val enableDownload = PreferenceFactory.newPreference<Boolean>(
            "userconfig_enable_download", true)

    /**
     * 是否允许分享功能
     */
    @SuppressLint("StaticFieldLeak")
    private val enableShare = PreferenceFactory.newPreference<Boolean>(
            "userconfig_share", true)

    /*    |--------------------------------------- -]
      |           GETTING AND SETTING          |
      |____________________________________ _]*/

    fun getDisableAd(): Boolean {
        // Index 1 is disableAd. Its default is the opposite of AppDefaults.adEnabled, and
        // LogoActivity.showSplash reads it to decide whether to skip the splash ad.
        return disableAd.getValue(this, properties[1]) as Boolean? as Boolean
    }

    fun setDisableAd(disableAd: Boolean) {
        this.disableAd.setValue(this, properties[1], disableAd)
    }


    /**
     * Index 4 is dianboEnable, which defaults to false for the lite version and to
     * AppDefaults.dianboEnabled otherwise; LogoActivity uses it to start DownloadService and to
     * choose whether to register the referrer.
     */
    fun getDianboEnable(): Boolean {
        return dianboEnable.getValue(this, properties[4]) as Boolean
    }

    fun setDianboEnable(dianboEnable: Boolean) {
        this.dianboEnable.setValue(this, properties[4], dianboEnable)
    }

    /**
     * Index 2 is disableVip, which defaults to true when nothing is stored.
     */
    fun getDisableVip(): Boolean {
        return disableVip.getValue(this, properties[2]) as Boolean
    }

    fun setDisableVip(disableVip: Boolean) {
        this.disableVip.setValue(this, properties[2], disableVip)
    }


    /**
     * Index 6 is allowPlayVideoWithMobileNet, which defaults to false.
     */
    fun getAllowPlayVideoWithMobileNet(): Boolean {
        return allowPlayVideoWithMobileNet.getValue(this, properties[6]) as Boolean
    }

    fun setAllowPlayVideoWithMobileNet(allowPlayVideoWithMobileNet: Boolean) {
        UserConfig.allowPlayVideoWithMobileNet.setValue(this, properties[6],
                allowPlayVideoWithMobileNet)
    }


    /**
     * Index 3 is disableDiscover, which defaults to true; this object offers no setter for it.
     */
    fun getDisableDiscover(): Boolean {
        return disableDiscover.getValue(this, properties[3]) as Boolean
    }


    /**
     * Index 7 is stored under the key userconfig_enable_tvwall_log and defaults to false.
     */
    fun getEnableTvmaollPriorityShow(): Boolean {
        return enableTvmaollPriorityShow.getValue(this, properties[7]) as Boolean
    }

    fun setEnableTvmaollPriorityShow(enableTvmaollPriorityShow: Boolean) {
        UserConfig.enableTvmaollPriorityShow.setValue(this, properties[7],
                enableTvmaollPriorityShow)
    }

    /**
     * Positions 0 to 9 follow the field declaration order above; inserting or reordering an entry
     * shifts every index used by the getters and setters.
     */
    private val properties: Array<KProperty<*>> = arrayOf(

            UserConfig::openSkipStartEnd,
            UserConfig::disableAd,
            UserConfig::disableVip,
            UserConfig::disableDiscover,
            UserConfig::dianboEnable,
            UserConfig::dragSeekStep,
            UserConfig::allowPlayVideoWithMobileNet,
            UserConfig::enableTvmaollPriorityShow,
            UserConfig::enableDownload,
            UserConfig::enableShare
    )


    /**
     * Index 9 is enableShare, stored under the key userconfig_share and defaulting to true.
     */
    fun getEnableShare(): Boolean {
        return enableShare.getValue(this, properties[9]) as Boolean
    }

    object AppConfig2 {
        /** 播放策略(片头广告、试看、VIP)始终生效 */
        @JvmStatic
        fun isPolicyDisabled() = false
    }

}
