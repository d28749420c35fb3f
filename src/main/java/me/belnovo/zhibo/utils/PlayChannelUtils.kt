/*
 * Turns header strings and video-list entries into the channel objects the player uses.
 * parsePlayHeaders merges a JSON header string with a caller-supplied header map, and the two
 * factory methods fill a new channelLiveInfos with fixed defaults plus whatever the source
 * provides. The three public methods share no state, so they can be called in any order.
 */
package me.belnovo.zhibo.utils

import android.text.TextUtils
import android.util.Log

import me.belnovo.zhibo.bean.ChannelInfo.channelLiveInfos
import me.belnovo.zhibo.bean.ChooseNumBean.vodDataList

object PlayChannelUtils {
    @JvmField
    val instance = this

    /**
     *@description:parse  headers in channelInfo string  { channelInfo
     *                   playHeaders:"{\"Referer\":\"http://www.huya.com/\"}",}
     */
    fun parsePlayHeaders(headerString: String?, headerMap: MutableMap<String, String>?): MutableMap<String, String>? {
        // Header rules: if the string is null or empty, or the JSON cannot be parsed to a map, the
        // caller's headerMap comes back unchanged and may be null. Otherwise the parsed map is
        // returned with headerMap merged in, and headerMap wins on equal keys. For example, parsed
        // {Referer: a} plus map {Referer: b, UA: c} gives {Referer: b, UA: c}.
        var realHeader: MutableMap<String, String>?
        if (!TextUtils.isEmpty(headerString)) {
            log("play header string:$headerString<")
            realHeader = JsonUtils.parseJsonToMap(headerString)
            if (realHeader != null) {
                if (headerMap != null) {
                    realHeader.putAll(headerMap)
                    log("putall headermap:" + headerMap!!.toString())
                } else {
                    log("not put headermap")
                }
            } else {
                realHeader = headerMap
            }
        } else {
            log("no play header string:$headerString<")
            realHeader = headerMap

        }
        return realHeader
    }

    /**
     * Builds a channel for a local URI. The URI is stored as both url and address, the caller
     * picks the quality, and every numeric field other than sourceType (1) is zero.
     */
    fun createLocalChannel(localUri: String, quality: Int): channelLiveInfos {
        val info = channelLiveInfos()
        info.url = localUri
        info.address = localUri
        info.url_order = 0
        info.quality = quality
        info.vendorName = "本地"
        info.vendor = 0
        info.orderId = 0
        info.sourceType = 1
        info.isVip = 0
        info.videoKey = 0
        return info
    }

    private fun log(msg: String) {
        Log.d("", msg)
    }

    /**
     * 将例如直播的ChooseNumBean-vodData-videoDataList转换为channelLiveInfos
     */
    fun fromVideoData(bean: vodDataList.videoDataList): channelLiveInfos {
        // videoId holds the source's play address, so it fills both url and address. Quality and
        // sourceType are fixed at 1, and the vendor, order, VIP and key fields are copied from the
        // bean.
        val channelLiveInfos = channelLiveInfos()
        channelLiveInfos.url = bean.videoId//用定义的videoId保存源的播放地址，替换url定义
        channelLiveInfos.address = bean.videoId
        channelLiveInfos.url_order = 0
        channelLiveInfos.quality = 1
        channelLiveInfos.vendorName = bean.source
        channelLiveInfos.vendor = bean.sourceId
        channelLiveInfos.orderId = bean.orderId
        channelLiveInfos.sourceType = 1
        channelLiveInfos.isVip = bean.isVIP
        channelLiveInfos.videoKey = bean.videoKey
        return channelLiveInfos
    }
}
