package me.belnovo.zhibo.model

import me.belnovo.zhibo.bean.ChannelInfo

/**
 * 电视墙请求: 全量(/m/tvwalllist) 或 增量(/m/tvwallmodifylist)
 */
class TvWallRequest @JvmOverloads constructor(val channels: List<ChannelInfo>, val type: Int = TVWALLTYPE_FULL) {
    companion object {
        const val TVWALLTYPE_FULL = 0
        const val TVWALLTYPE_EXTRA = 1
    }
}

/**
 * 直播频道列表请求(/m/showlivingchannelv2), 参数在请求时按位置信息生成
 */
object ChannelListRequest
