package me.belnovo.zhibo.model

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.TvWallListBean

/**
 * 检查即将结束的节目: 对当前节目已是最后一个(或没有节目)的频道请求即将播放的节目(/m/tvwallwillplay)并合并
 */
object TvDataChecker {
    fun checkWillPlayPrograms(channelProgramMap: ConcurrentHashMap<ChannelInfo, CopyOnWriteArrayList<TvWallListBean.pgs>>) {
        val control = TvRefreshControl.tvControl
        TvRefreshControl.buildChannelProgramState()?.let { cinfo ->
            control.requestWillPlayTvWall(cinfo, null).execute().data?.let {
                TvRefreshControl.mergeChannelPrograms(ArrayList(channelProgramMap.keys), it)
            }
        }
        val iptv = TvRefreshControl.iptvChannelInfo ?: return
        TvRefreshControl.buildIptvProgramState()?.let { cinfo ->
            control.requestWillPlayTvWall(cinfo, null).execute().data?.let {
                TvRefreshControl.updateIptvPrograms(iptv, it)
            }
        }
    }
}
