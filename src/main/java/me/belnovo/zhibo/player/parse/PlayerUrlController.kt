/*
 * Drives the search for a playable stream URL across a channel's sources, moving to the next
 * candidate after each failure. A parse entry point releases any previous run, builds a
 * VideoUrlManager through a ParserFactory (ChannelModel for live, VideoLookBackUrlParser for a
 * replay window, VideoSourceManager for on-demand) and hands it to UrlCallback. playUrl and
 * playNext then ask that parser for a URL, and the inner ParseListener relays each result to a
 * PlayListener, chaining to the next URL when a result has no address. failCount, maxFailCount,
 * currentUrl and lastVideoInfo are shared across these calls, and while released is true every
 * ParseListener callback only logs.
 */
package me.belnovo.zhibo.player.parse

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.db.ChannelConfigBean
import me.belnovo.zhibo.model.ChannelModel
import me.belnovo.zhibo.model.TvControl
import me.belnovo.zhibo.model.VideoSourceManager
import me.belnovo.zhibo.model.VideoLookBackUrlParser
import me.belnovo.zhibo.model.VideoUrlManager
import me.belnovo.zhibo.popup.LogPadDialog
import kotlin.properties.Delegates

/**
 * 创建解析器获取播放地址，失败时继续解析下一个
 */
class PlayerUrlController(private val context: Context, private val webview_frame: ViewGroup) {
    /**
     * The manager built by the last parseSources; release cancels it but keeps the reference.
     */
    private var parser: VideoUrlManager? = null
    /**
     * The URL most recently chosen or reported; playNext marks it failed and setNetLag flags it.
     */
    var currentUrl: VideoUrlManager.VideoUrl? = null
    /**
     * Key the parser continues from when getNextVideoUrl is asked for the next candidate; it is
     * updated to each URL that ParseListener receives.
     */
    private var lastVideoInfo: VideoUrlManager.VideoKey? = null

    /**
     * Failures in the current run; reset to 0 by parseSources and increased by playNext and
     * checkFailState.
     */
    private var failCount = 0
    private var maxFailCount = 0
    private var lastChannelConfig: ChannelConfigBean? = null
    /**
     * Delegates.notNull throws if this is read before parseSources first assigns it, which
     * computeMaxFailCount does when the parser has no URL list.
     */
    private var sourceList: List<ChannelInfo.channelLiveInfos> by Delegates.notNull()
    /**
     * Set by release so that callbacks from a cancelled parser are ignored; cleared again only
     * when a new run starts with a non-null list.
     */
    private var released = false


    /**
     * Prefixes the message with the source title when a URL is given, then writes it to logcat and
     * to LogPadDialog; a URL without sourceInfo gives the prefix "null-".
     */
    private fun logUrl(msg: String, url: VideoUrlManager.VideoUrl? = null) {
        val s = if (url != null) url.sourceInfo?.title + "-" else ""
        val finalMsg = "$s$msg"
        Log.d("ParseUrlProcess", finalMsg)
        LogPadDialog.appendLog(finalMsg)
    }

    interface UrlCallback {
        fun onParsed(videoId: String?, controller: VideoUrlManager)
    }

    /**
     * 解析urls
     */
    private fun parseSources(
        sourceList: List<ChannelInfo.channelLiveInfos>?,
        config: ChannelConfigBean?,
        factory: ParserFactory,
        urlCallback: UrlCallback?
    ) {
        // Cancels any running parser first, even when the new list turns out to be null, which
        // leaves the controller released.
        release()

        if (sourceList == null) {
            logUrl("创建parser失败，sourcelist为空")
            return
        }
        released = false
        this.sourceList = sourceList
        this.lastChannelConfig = config
        // A null config leaves videoInfo null, so no starting URL is looked up and currentUrl
        // becomes null.
        val videoInfo =
            config?.run { VideoUrlManager.VideoKey(video_type, vendor, video_id, quality, url_order, source_url) }
        logUrl("getNextUrlAndPlay 创建parser")
        failCount = 0
        val parser = factory.createParser(sourceList, videoInfo)
        this.parser = parser
        // Must come after this.parser is assigned, so that the limit counts the new parser's URLs
        // rather than the previous parser's.
        maxFailCount = computeMaxFailCount()
        lastVideoInfo = videoInfo
        currentUrl = if (videoInfo != null) parser.findVideoUrl(videoInfo) else null
        // Only the on-demand factory resolves an id here; the live and replay factories return
        // null.
        val videoId = config?.run { factory.resolveVideoId(parser, vendor, video_id) }
        if (urlCallback != null) urlCallback.onParsed(videoId, parser)

    }

    /**
     * 确认当前解析的列表中是否有目标
     */
    fun findUrl(quality: Int, vendorKey: String?): VideoUrlManager.VideoUrl? {
        // Copied to a local so the smart cast holds; null comes back when there is no parser, no
        // URL list or no vendor key.
        val parser = parser
        if (parser?.getVideoUrls() != null && vendorKey != null) {
            return parser.getVideoUrls()!!.find { it.matchesSource(quality, vendorKey) }
        }
        return null
    }


    /**
     * 初始化解析
     *
     *
     * @param sourceList sourcelist
     * @param config     config
     * @param urlCallback callback
     */
    fun parseLookBack(
        sourceList: List<ChannelInfo.channelLiveInfos>?,
        startTimestamp: Long,
        endTimestamp: Long,
        config: ChannelConfigBean?,
        urlCallback: UrlCallback?
    ) {
        this.parseSources(sourceList, config, LookBackParserFactory(startTimestamp, endTimestamp), urlCallback)
    }

    /**
     * Name-based loading works only with a VideoSourceManager, which is built only by parseDianbo;
     * for any other parser type this call has no effect.
     */
    fun parseUrl(s: String, vendorVideoUrlListener: VideoUrlManager.SearchCallback) {
        val parser = parser
        if (parser is VideoSourceManager) {
            parser.loadSourcesByName(
                context, s, webview_frame, vendorVideoUrlListener
            )
        } else if (parser is VideoLookBackUrlParser) {

        }
    }

    /**
     * 初始化工作
     */
    fun parseLive(
        sourceList: List<ChannelInfo.channelLiveInfos>?,
        config: ChannelConfigBean?,
        urlCallback: UrlCallback?
    ) {
        this.parseSources(sourceList, config, DefaultParserFactory(), urlCallback)
    }

    interface PlayListener {
        fun onParseBegin(sourceInfo: ChannelInfo.channelLiveInfos?)
        fun onSourceEmpty(index: Int)
        fun onFailed(failCount: Int, maxFailCount: Int)
        fun onUrlReady(url: VideoUrlManager.VideoUrl, videoUrlParser: VideoUrlManager)
        fun onCancel()
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    open class EmptyPlayListener : PlayListener {
        override fun onParseBegin(sourceInfo: ChannelInfo.channelLiveInfos?) {
        }

        override fun onSourceEmpty(index: Int) {
        }

        override fun onFailed(failCount: Int, maxFailCount: Int) {
        }

        override fun onUrlReady(url: VideoUrlManager.VideoUrl, videoUrlParser: VideoUrlManager) {
        }

        override fun onCancel() {
        }

    }

    /**
     * 1.获取当前
     *
     * @param v url
     * @param listener callback
     */
    fun playUrl(v: VideoUrlManager.VideoUrl, listener: PlayListener?) {
        logUrl("getCurUrlAndPlay解析当前源:" + v.sourceInfo?.title)
        // The URL is turned back into a key and resolved again by the parser, with a fresh
        // ParseListener receiving the result; nothing happens before the first parse.
        parser?.getVideoUrl(context, VideoUrlManager.toKey(v), webview_frame, ParseListener(listener))
    }


    fun markUrl(url: VideoUrlManager.VideoUrl?, success: Boolean) {
        if (url == null) return
        parser?.setPlayState2(context, url, success)
    }

    /**
     * 2.切换下一个的时候先将当前的标记为失败 ，然后去找下一个
     */
    fun playNext(listener: PlayListener?) {
        // The failure is counted before the limit check. For example, when the parser lists 3 URLs
        // the limit is max(12, 20) = 20, so the 20th call reports onFailed instead of requesting
        // another URL.
        failCount++
        markUrl(currentUrl, false)
        logUrl("getNextUrlAndPlay 播放失败 解析下一个", currentUrl)
        if (failCount < maxFailCount) {
            logUrl("getNextUrlAndPlay  开始解析下一个")
            parser?.getNextVideoUrl(context, lastVideoInfo, webview_frame, ParseListener(listener));
        } else {
            listener?.onFailed(failCount, maxFailCount)
        }
    }

    /**
     * 卡顿时调用的方法
     */
    fun setNetLag(lag: Boolean) {
        logUrl("setNetLagState")
        val c = currentUrl
        // Lag is recorded only against the current URL, and nothing happens when none is set.
        if (c != null) parser?.setLagFlag(c, lag)
    }

    /**
     * 获取url
     */
    fun getUrlList(): ArrayList<VideoUrlManager.VideoUrl>? {
        return parser?.getVideoUrls()
    }


    /**
     * Inner class, so each callback can read released, parser and the fail counters; one instance
     * is made per request and carries the caller's PlayListener along the retry chain.
     */
    private inner class ParseListener(private val listener: PlayerUrlController.PlayListener?) :
        VideoUrlManager.UrlCallback {

        override fun onCancelled() {
            logUrl("onCancel")
            if (released) {
                logUrl("Parser is Released")
            } else {
                listener?.onCancel()
                // A cancellation counts toward the failure limit in the same way as a parse error.
                checkFailState()
            }
        }

        override fun onSourceParsing(source: ChannelInfo.channelLiveInfos?) {
            logUrl("onParseBegin")
            if (released) {
                logUrl("Parser is Released")
            } else {
                val builder = StringBuilder()
                // onParseBegin is forwarded only when both the source and its vendorName are
                // non-null.
                if (source != null) {
                    val vendorName = source.vendorName
                    if (vendorName != null) {
                        builder.append(vendorName).append("-")
                            .append(TvControl.getQualityLabel(source.quality)).toString()
                        listener?.onParseBegin(source)
                    }
                }
            }
        }

        override fun onUrlReady(url: VideoUrlManager.VideoUrl?) {
            logUrl("onVideoUrl")
            if (released) {
                logUrl("Parser is Released")
                return
            }

            val vm = parser ?: return
            if (url == null) {
                logUrl("onVideoUrl:url is null")
            } else {
                // Storing this key makes the following getNextVideoUrl continue after this URL
                // instead of starting over.
                lastVideoInfo = VideoUrlManager.toKey(url)
                currentUrl = url
                // An entry without an address counts as a failed parse: it is marked failed and
                // the next candidate is requested at once, and this path does not change
                // failCount.
                if (url.url == null) {
                    //解析失败，继续解析下一个
                    listener?.onSourceEmpty(ParserHelper.getLastIndex())
                    logUrl("onVideoUrl解析失败，解析下一个", url)
                    vm.setPlayState2(getContext(), url, false)
                    vm.getNextVideoUrl(
                        getContext(),
                        lastVideoInfo, getContainer(),
                        ParseListener(listener)
                    )
                } else {
                    //播放解析后成功的视频
                    logUrl("onVideoUrl解析成功，开始播放", url)
                    listener?.onUrlReady(url, vm)
                }
            }
        }

        override fun onNoSource() {

            logUrl("onNoSourceSupported")
            if (released) {
                logUrl("Parser is Released")
                return
            }
            // Reports a fail count of 0, with the limit recomputed from the current parser or
            // source list.
            listener?.onFailed(0, computeMaxFailCount())

        }

        override fun onSourceFailed(source: ChannelInfo.channelLiveInfos?) {
            logUrl("onParseError")
            if (released) {
                logUrl("Parser is Released")
                return
            }
            listener?.onSourceEmpty(ParserHelper.getLastIndex())
            checkFailState()

        }


        /**
         * Once failCount reaches maxFailCount, the run ends and release makes later callbacks
         * no-ops; with a limit of 20, the 20th error or cancellation ends it.
         */
        private fun checkFailState() {
            logUrl("checkFailState:$failCount,$maxFailCount")
            failCount++
            if (failCount >= maxFailCount) {
                logUrl("show err:该节目暂时无法播放")
                listener?.onFailed(failCount, maxFailCount)
                release()

            }

        }

    }

    /**
     * For an on-demand parser, URLs are grouped by vendor name, and an empty grouping stays empty;
     * for any other parser, a single entry keyed 所有 holds the whole URL list, or an empty list
     * when there is none.
     */
    fun getUrlMap(): LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> {
        val map = if (parser is VideoSourceManager)
            ParserHelper.buildUrlMap(parser as VideoSourceManager) else null

        return map ?: LinkedHashMap<String, List<VideoUrlManager.VideoUrl>>().also {
            it["所有"] = this.getUrlList() ?: arrayListOf()
        }
    }

    /**
     * The parser reference is kept, so getUrlList and findUrl still see its last list after
     * release.
     */
    fun release() {
        parser?.cancel()
        released = true
        logUrl("releaseParser")
    }

    fun parseDianbo(
        sourceList: List<ChannelInfo.channelLiveInfos>?,
        config: ChannelConfigBean?,
        urlCallback: PlayerUrlController.UrlCallback?
    ) {
        this.parseSources(sourceList, config, DianboParserFactory(), urlCallback)
    }

    fun getContext(): Context {
        return context
    }

    fun getContainer(): ViewGroup {
        return webview_frame
    }

    /**
     * Strategy picked by each parse entry point; it builds the parser for the list and starting
     * key, and maps a vendor and id to the id passed to UrlCallback.
     */
    private interface ParserFactory {
        fun createParser(
            sourceList: List<ChannelInfo.channelLiveInfos>,
            videoInfo: VideoUrlManager.VideoKey?
        ): VideoUrlManager

        fun resolveVideoId(
            parser: VideoUrlManager, vendorName: Int, videoId: String
        ): String?

    }


    /**
     * Allows four attempts per URL with a floor of 20, counting the parser's URLs when it has a
     * list and the raw sources otherwise; 8 URLs give max(32, 20) = 32, and 2 URLs give 20.
     */
    private fun computeMaxFailCount(): Int {
        val size = parser?.getVideoUrls()?.size ?: sourceList.size

        val count = size * 4
        return Math.max(count, 20)
    }

    private class DefaultParserFactory : ParserFactory {
        override fun createParser(
            sourceList: List<ChannelInfo.channelLiveInfos>,
            videoInfo: VideoUrlManager.VideoKey?
        ): VideoUrlManager {
            return ChannelModel(sourceList, videoInfo)
        }

        override fun resolveVideoId(parser: VideoUrlManager, vendorName: Int, videoId: String): String? {
            return null
        }
    }

    /**
     * 回看
     */
    private class LookBackParserFactory(private val startTimestamp: Long, private val endTimestamp: Long) :
        ParserFactory {
        /**
         * Each parser it creates covers the start and end timestamps that were given to
         * parseLookBack.
         */
        override fun createParser(
            sourceList: List<ChannelInfo.channelLiveInfos>,
            videoInfo: VideoUrlManager.VideoKey?
        ): VideoUrlManager {
            return VideoLookBackUrlParser(sourceList, startTimestamp, endTimestamp, videoInfo)
        }

        override fun resolveVideoId(parser: VideoUrlManager, vendorName: Int, videoId: String): String? {
            return null
        }
    }

    /**
     * 点播
     */
    private class DianboParserFactory : ParserFactory {
        override fun createParser(
            sourceList: List<ChannelInfo.channelLiveInfos>,
            videoInfo: VideoUrlManager.VideoKey?
        ): VideoUrlManager {
            return VideoSourceManager(sourceList, videoInfo)
        }

        override fun resolveVideoId(parser: VideoUrlManager, vendorName: Int, videoId: String): String? {
            // The cast holds because parseSources passes this factory only parsers that this same
            // factory created as VideoSourceManager.
            return (parser as VideoSourceManager).findVendorName(vendorName, videoId)
        }
    }

    /**
     * Named companion shared by every controller; getLastIndex supplies the index passed to
     * onSourceEmpty.
     */
    companion object ParserHelper {

        private var lastIndex = -1
        private const val noIndex = -2

        fun getLastIndex(): Int {
            return lastIndex
        }

        /**
         * 点播模块中，按名称分组整理地址
         */
        fun buildUrlMap(cmp: VideoSourceManager?): LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> {
            // A null manager or one with no vendor names gives an empty map; vendors whose
            // findByName returns null are left out, and the order follows getVendorNames.
            if (cmp == null) return LinkedHashMap()
            val linkMap = LinkedHashMap<String, List<VideoUrlManager.VideoUrl>>()
            val vendore = cmp.getVendorNames() ?: return linkMap
            for (vendorName in vendore) {
                val urls = cmp.findByName(vendorName)
                if (urls != null) {
                    linkMap[vendorName] = urls
                }
            }
            return linkMap
        }
    }
}
