/*
 * Keeps app settings as properties, each delegated to a preference from PreferenceFactory with its
 * key and default, so reads and writes go through storage. newNamedPreference adds a third name:
 * the two ip location keys share one, and the two share keys share another.
 */
package me.belnovo.zhibo.config

import me.belnovo.zhibo.utils.PreferenceFactory

object AppConfig2 {
    var adParams: String? by PreferenceFactory.instance.newPreference<String?>("ad_params", null)
    /**
     * The type is inferred from the default, so this and video_catch_interval are Int settings
     * defaulting to 10.
     */
    var video_prepare_interval by PreferenceFactory.instance.newPreference("video_prepare_interval", 10)
    var video_catch_interval by PreferenceFactory.instance.newPreference("video_catch_interval", 10)
    var ipLocationPostid: String? by PreferenceFactory.instance.newNamedPreference<String?>("ip_location_postid", null, "location")
    var ipLocationTaobaoJson: String? by PreferenceFactory.instance.newNamedPreference<String?>("ip_location_taobao_json", null, "location")

    var shareUrl by PreferenceFactory.instance.newNamedPreference("share_url", "https://m.tvapp.example/share.jsp", "app_share_config")
    var shareLogo by PreferenceFactory.instance.newNamedPreference("share_logo", "https://static.tvapp.example/images/logo.jpg", "app_share_config")
    var novelUrl by PreferenceFactory.instance.newPreference("novel_url", "https://novel.tvapp.example")
}
