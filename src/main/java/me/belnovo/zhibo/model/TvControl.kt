/*
 * Builds and sends the live TV client's server requests, and reshapes each parsed response before
 * the listener gets it. Each request method fills HttpParams and wraps a TypedRequest,
 * CachingRequest or LiveJarCallback in a NetTaskProxy that is returned as a RequestController, or
 * in some methods only built. The class keeps one piece of state, refreshTime: the tv wall list
 * responses write it and the modified tv wall request reads it. Until a tv wall response has been
 * parsed, that request sends the current time instead. The companion holds category and quality
 * label helpers, plus blocking wrappers that run on a lazily created instance with no lifecycle
 * owner.
 */
package me.belnovo.zhibo.model

import android.text.TextUtils
import android.util.Log

import java.util.Collections
import java.util.Date

import org.json.JSONObject

import com.google.gson.reflect.TypeToken

import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChannelInfoFull
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.CommentListBean
import me.belnovo.zhibo.bean.IPTVChannelInfo
import me.belnovo.zhibo.bean.IpLocationControl
import me.belnovo.zhibo.bean.LiveJarFullBean
import me.belnovo.zhibo.bean.ProgramDescBean
import me.belnovo.zhibo.bean.SwitchSourceStatistics
import me.belnovo.zhibo.bean.TvWallListBean
import me.belnovo.zhibo.config.AppConfig2
import me.belnovo.zhibo.listener.LifecycleOwner
import me.belnovo.zhibo.model.hint.ResponseListener
import me.belnovo.zhibo.model.net.request.CachingRequest
import me.belnovo.zhibo.model.net.request.TypedRequest
import me.belnovo.zhibo.model.request.ApiResult
import me.belnovo.zhibo.model.request.RequestController
import me.belnovo.zhibo.config2.AppConfig2 as ServerConfig
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.VideoListSorter
import me.belnovo.zhibo.utils.http.HttpParams

/**
 * The owner defaults to null, so an instance can be created outside any lifecycle; the companion's
 * syncControl relies on this.
 */
class TvControl(owner: LifecycleOwner? = null) : BaseModel(owner) {

    companion object {

        /**
         * Numeric category ids. The public vars can be reassigned at runtime, but the derived vals
         * further down copy their values only once, when the companion is initialized.
         */
        private val NO_CATEGORY: Short = -1
        private val CATEGORY_ID_1: Short = 1
        private val CATEGORY_ID_2: Short = 2
        private val CATEGORY_ID_3: Short = 3
        private val CATEGORY_ID_4: Short = 4
        private val CATEGORY_ID_5: Short = 5
        private val CATEGORY_ID_6: Short = 6
        private val CATEGORY_ID_7: Short = 7
        private val CATEGORY_ID_8: Short = 8
        private val CATEGORY_ID_12: Short = 12
        /**
         * Episode lists whose typeId equals this value (11 by default) are reversed in
         * requestChooseNum.
         */
        var REVERSE_CATEGORY_ID: Short = 11
        var DEFAULT_CATEGORY_ID: Short = 12
        private val CATEGORY_ID_13: Short = 13
        var CATEGORY_ID_51: Short = 51
        /**
         * Program genre ids read by getCategoryLabel. Several share numbers with the ids above:
         * ENTERTAINMENT and REVERSE_CATEGORY_ID are both 11, and COMPREHENSIVE and
         * DEFAULT_CATEGORY_ID are both 12.
         */
        var DRAMA: Short = 1
        var VARIETY: Short = 2
        var SPORTS: Short = 3
        var MOVIE: Short = 4
        var KIDS: Short = 5
        var LIFESTYLE: Short = 6
        var FINANCE: Short = 7
        var EDUCATION: Short = 8
        var NEWS: Short = 9
        var OTHER: Short = 10
        var ENTERTAINMENT: Short = 11
        var COMPREHENSIVE: Short = 12

        private val CATEGORY_ID_101: Short = 101
        /**
         * Compares the argument against the genre vars in turn and returns the first match. For
         * example, 12 gives "综    合", and an unknown id such as 0 gives an empty string.
         * Two-character labels carry four spaces between the characters so they line up with
         * three-character ones like "电视剧".
         */
        fun getCategoryLabel(category: Short): String {
            val s = if (category == VARIETY) {
                "综    艺"
            } else if (category == DRAMA) {
                "电视剧"
            } else if (category == MOVIE) {
                "电    影"
            } else if (category == SPORTS) {
                "体    育"
            } else if (category == NEWS) {
                "新    闻"
            } else if (category == FINANCE) {
                "财经"
            } else if (category == LIFESTYLE) {
                "生活"
            } else if (category == EDUCATION) {
                "科教"
            } else if (category == KIDS) {
                "少    儿"
            } else if (category == OTHER) {
                "其他"
            } else if (category == ENTERTAINMENT) {
                "娱    乐"
            } else if (category == COMPREHENSIVE) {
                "综    合"
            } else {
                ""
            }
            return s
        }

        /**
         * Only names of exactly two characters are padded: "体育" becomes "体    育", while "电视剧" and
         * empty strings come back unchanged. The result therefore matches the spelling used in
         * categoryNames and getCategoryLabel.
         */
        fun formatCategoryName(src: String): String {
            var name = src
            if (name.length == 2) {
                name = name[0].toString() + "    " + name[1]
            }
            return name
        }

        val categoryNames = arrayOf(
                "推    荐",
                "电视剧",
                "娱    乐",
                "电    影",
                "体    育",
                "新    闻",
                "少    儿",
                "综    合")

        /**
         * Looks a name up in categoryNames by exact match, including the padding. "体    育" gives
         * 4, but the unpadded "体育" misses.
         */
        fun indexOfName(name: String): Int {
            var i = 0
            for (s in categoryNames) {
                if (s == name) {
                    return i
                }
                i++
            }
            // A miss returns 10000, which is larger than any index of the eight-entry array.
            return 10000
        }

        val QUALITY_SD = 0
        var QUALITY_HD = 1
        var QUALITY_SUPER = 2

        /**
         * Values other than the three quality constants produce an empty label.
         */
        fun getQualityLabel(quality: Int): String {
            var result = ""
            if (quality == QUALITY_SD) {
                result = "标清"
            } else if (quality == QUALITY_HD) {
                result = "高清"
            } else if (quality == QUALITY_SUPER) {
                result = "超清"
            }
            return result
        }

        /**
         * Any value of 1 or more counts as high quality, including values that have no label.
         */
        fun isHighQuality(quality: Int): Boolean {
            return quality >= QUALITY_HD
        }

        // 节目类型
        val tvSeriesTypeId: Short = CATEGORY_ID_1
        /**
         * These vals take the current id values once, when the companion initializes. Reassigning
         * DEFAULT_CATEGORY_ID or REVERSE_CATEGORY_ID later does not change them.
         */
        val movieTypeId: Short = DEFAULT_CATEGORY_ID
        val gridTypeId: Short = CATEGORY_ID_1
        val titleEpisodeTypeId: Short = REVERSE_CATEGORY_ID
        val noEpisodeTypeId: Short = DEFAULT_CATEGORY_ID
        /** 综艺: 按期播出, 嘉宾随每期刷新 */
        val refreshTimeOrNow: Int = REVERSE_CATEGORY_ID.toInt()

        /**
         * A shared instance built on first use and used only by the blocking helpers below.
         * Because it is one instance, it keeps its own refreshTime across calls.
         */
        private val syncControl by lazy { TvControl() }

        /**
         * Blocks until the response arrives, using execute() with no listener, so it must not be
         * called on the main thread.
         */
        fun tvWallListSync(request: TvWallRequest): ApiResult<TvWallListBean> {
            val cinfo = syncControl.joinChannelIds(request.channels)
            // The extra wall type goes to the modified-list endpoint, which also sends the stored
            // refresh time. Every other type requests the full wall list.
            return if (request.type == TvWallRequest.TVWALLTYPE_EXTRA) syncControl.requestModifiedTvWallList(cinfo, null).execute()
            else syncControl.requestTvWallList(cinfo, null).execute()
        }

        /**
         * Executes the full channel info request synchronously. The request argument is not read.
         */
        fun showLivingChannelV2Sync(request: ChannelListRequest): ApiResult<ChannelInfoFull> {
            return syncControl.requestChannelInfoFull(null).execute()
        }
    }

    private val RETRY_LIMIT = 8
    private val PAGE_SIZE = 9

    /**
     * Builds the cinfo parameter. Every channel contributes "id|0|", followed by "|extra" when
     * extra is given, and the entries are joined with commas. For ids 5 and 7 the result is
     * "5|0|,7|0|"; with extra "x" it is "5|0||x,7|0||x". An empty list gives "".
     */
    fun joinChannelIds(channels:List<ChannelInfo>, extra:String?=null):String {
        val cinfo = StringBuilder()
        for ((index, info) in channels.withIndex()) {
            cinfo.append(info.channelId).append("|0|")
            // The extra suffix is appended after the trailing "|", which leaves an empty field
            // between them.
            if (extra!=null) {
                cinfo.append("|$extra")
            }
            if (index != channels.size - 1) {
                cinfo.append(",")
            }
        }
        return cinfo.toString()
    }

    /**
     * 电视墙修改列表
     */
    private fun requestModifiedTvWallList(cinfo: String, listener: ResponseListener<TvWallListBean>?): RequestController<TvWallListBean> {
        val params = HttpParams()
        params.putString("cinfo", cinfo)
        // Inside the instance, this name resolves to the String property below (epoch
        // milliseconds), not to the companion's Int of the same name.
        val time = refreshTimeOrNow
        Logger2.log("get refreshtime:$time")
        params.putString("time", time)
        val request = object : TypedRequest<TvWallListBean>(ServerConfig.getCurrentBaseUrl()+ "/m/tvwallmodifylist", params, TvWallListBean::class.java) {
            override fun onParsed(bean: TvWallListBean?) {
                bean?.let {
                    // Saves the server's nowTime in milliseconds, so the next modified-list call
                    // asks for changes since this response. A null bean leaves the previous value
                    // in place.
                    this@TvControl.refreshTime = it.nowTime.time.toString()
                }
                Logger2.log("refreshTime:${this@TvControl.refreshTime}")
            }
        }
        return NetTaskProxy(request, listener,false)
    }

    // 没有刷新时间时使用当前时间
    val refreshTimeOrNow: String
        get() {
            // Falls back to the current epoch milliseconds, for example "1700000000000", when no
            // tv wall response has been parsed yet.
            return refreshTime ?: (Date().time.toString()+"")
        }

    /**
     * Written only by the onParsed handlers of the two tv wall list requests, and read through
     * refreshTimeOrNow.
     */
    var refreshTime: String? = null

    fun requestChooseNum(typeId: String, programId:String, listener: ResponseListener<ChooseNumBean>): RequestController<ChooseNumBean> {
        val params = HttpParams()
        params.putString("typeId", typeId)
        params.putString("programId", programId)

        // Uses a relative path, unlike the tv wall requests, which prepend ServerConfig's base
        // URL.
        val taskRequest = object : CachingRequest<ChooseNumBean>("/m/objectvodv3", params, ChooseNumBean::class.java) {
            override fun onParsed(bean: ChooseNumBean?) {
                super.onParsed(bean)
                bean?.let {
                    // typeId is a String, so it is compared with the id's decimal text, "11" by
                    // default.
                    if(it.typeId == TvControl.REVERSE_CATEGORY_ID.toString()){
                        Collections.reverse(it.vodDataList)
                    }
                    // 过滤剧集列表为空的分类
                    it.vodDataList?.apply {
                       // The filter builds a new list that only chooses which entries get sorted.
                       // Entries whose videoDataList is null stay in vodDataList unchanged.
                       val filtered= filter {
                            it.videoDataList!=null
                        }
                        filtered.forEach {
                            VideoListSorter.sortByOrderId(it.videoDataList)
                        }
                    }


                }
            }
        }
        return NetTaskProxy(taskRequest, listener)
    }

    /**
     * 电视墙列表
     */
    fun requestTvWallList(cinfo: String, listener: ResponseListener<TvWallListBean>?): RequestController<TvWallListBean> {
        val params = HttpParams()
        params.putString("cinfo", cinfo)
        // Requests the whole wall for the given cinfo string. Its parse hook sets refreshTime,
        // which requestModifiedTvWallList depends on.
        val request = object : TypedRequest<TvWallListBean>(ServerConfig.getCurrentBaseUrl()+ "/m/tvwalllist", params, TvWallListBean::class.java) {
            override fun onParsed(bean: TvWallListBean?) {
                bean?.let {
                    // Stores the same timestamp as the modified-list handler, so whichever list
                    // was parsed last sets the time for the next modified request.
                    this@TvControl.refreshTime = it.nowTime.time.toString()
                }
                Logger2.log("refreshTime:${this@TvControl.refreshTime}")
            }
        }
        return NetTaskProxy(request, listener,false)
    }

    /**
     * 按频道列表请求电视墙列表
     */
    fun requestTvWallList(cinfo: List<ChannelInfo>, listener: ResponseListener<TvWallListBean>?): RequestController<TvWallListBean> {
        // Equivalent to joining the channels without an extra suffix and calling the String
        // overload.
        return requestTvWallList(joinChannelIds(cinfo), listener)
    }

    /**
     * Each read creates a new anonymous TypeToken subclass, which keeps the generic
     * LiveJarFullBean type available for parsing.
     */
    private val liveJarTypeToken: TypeToken<LiveJarFullBean>
        get() = object : TypeToken<LiveJarFullBean>() {

        }

    /**
     * 直播jar参数请求
     */
    fun requestLiveJar(listener: ResponseListener<LiveJarFullBean>?): RequestController<LiveJarFullBean> {
        return requestLiveJar(true, listener)
    }

    /**
     * 直播jar参数请求
     */
    fun requestLiveJar(cache: Boolean, listener: ResponseListener<LiveJarFullBean>?): RequestController<LiveJarFullBean> {
        // Sends no query parameters; the cache flag is handed to LiveJarCallback unchanged.
        val url = ServerConfig.getCurrentBaseUrl()+ "/m/params"
        val params = HttpParams()
        val type = liveJarTypeToken
        val worker = object : LiveJarCallback (cache, url, params, type) {
        }
        return NetTaskProxy(worker, listener, false)
    }

   /**
    * Orders comments by ascending time. For example, times 30, 10 and 20 sort to 10, 20, 30.
    */
   private object CommentTimeComparator:Comparator<CommentListBean.list>{
        override fun compare(o1: CommentListBean.list, o2: CommentListBean.list): Int {
           return compareByTime(o1, o2)
        }

        /**
         * Starts from -1, so any pair where o1.time is not greater than o2.time and not equal to
         * it sorts o1 first.
         */
        private fun compareByTime(o1: CommentListBean.list, o2: CommentListBean.list):Int {
            var result:Int=-1
             if(o1.time>o2.time)
             {
                 result=1
             }
            else if(o1.time==o2.time){
                 result=0
             }
            return result
        }
    }

    fun reportSwitchSource(switchSourceStatistics: SwitchSourceStatistics) {
    }


    // 枚举评论请求类型
    enum class CommentType(var type: Int) {
        // 老评论
        Old(1),
        // 新评论
        New(0);

        /**
         * Returns the numeric code as text, so Old prints "1" and New prints "0".
         */
        override fun toString(): String {
            return "" + type
        }
    }


    // 下载评论列表
    fun requestComments(programId: String, type: CommentType, time: Long, listener: ResponseListener<CommentListBean>) {
        // isOld carries the CommentType code, and time is sent alongside it as the reference
        // timestamp for the page of comments.
        val params = HttpParams()
        params.putString("programId", programId)
        params.putInt("isOld", type.type)
        params.putObject("time", time)

        val taskRequest = object : CachingRequest<CommentListBean>("/m/commentlist", params, CommentListBean::class.java) {
            override fun onParsed(bean: CommentListBean?) {
                bean?.let {
                    // Sorting happens in the parse hook, so the listener receives comments oldest
                    // first.
                    Collections.sort(it.list, TvControl.CommentTimeComparator)
                }
            }
        }
        NetTaskProxy(taskRequest, listener)
    }


    // 我要发言
    fun postComment(programId: String, comment: String, listener: ResponseListener<Any>) {
        val params = HttpParams()
        params.putString("programId", programId)
        params.putString("contents", comment)

        // No bean class is given here, unlike the other CachingRequest calls in this class.
        val taskRequest = CachingRequest<Any>("/m/postcomment", params)
        NetTaskProxy(taskRequest, listener)
    }

    // 剧集详情描述，返回ProgramDescBean
    fun requestProgramDetail(programId: String, listener: ResponseListener<ProgramDescBean>) {
        val params = HttpParams()
        params.putString("programId", programId)
        // The parsed ProgramDescBean goes straight to the listener with no post-processing.
        NetTaskProxy(CachingRequest<ProgramDescBean>("/m/programdetail", params, ProgramDescBean::class.java), listener)
    }

    fun requestIptvChannels(listener: ResponseListener<IPTVChannelInfo>?): RequestController<IPTVChannelInfo> {
        val params = HttpParams()

        // This path has no leading slash, unlike the other relative paths in the class.
        return NetTaskProxy(CachingRequest("m/iptvchannels", params, IPTVChannelInfo::class.java), listener, false)

    }



    // 请求即将播放的电视墙
    fun requestWillPlayTvWall(cinfo: String, listener: ResponseListener<TvWallListBean>?): RequestController<TvWallListBean> {
        val params = HttpParams()
        params.putString("cinfo", cinfo)
        // A plain TypedRequest with no parse hook, so this response does not update refreshTime.
        val request = TypedRequest<TvWallListBean>(ServerConfig.getCurrentBaseUrl() + "/m/tvwallwillplay", params, TvWallListBean::class.java)
        val response = NetTaskProxy(request, listener, false)
        return response
    }

    // 按频道列表请求即将播放的电视墙
    fun requestWillPlayTvWall(cinfo: List<ChannelInfo>, listener: ResponseListener<TvWallListBean>): RequestController<TvWallListBean> {
        // Equivalent to joining the channels without an extra suffix and calling the String
        // overload.
        return requestWillPlayTvWall(joinChannelIds(cinfo), listener)
    }

    /**
     * 请求直播频道信息
     */
    fun requestChannelInfoFull(listener: ResponseListener<ChannelInfoFull>?): RequestController<ChannelInfoFull> {
        // The params object is captured by the request and filled at download time, not when it is
        // built here.
        val params = HttpParams()
        val url=ServerConfig.getCurrentBaseUrl()+ "/m/showlivingchannelv2"
        val type=object : TypeToken<ChannelInfoFull>() {

        }
        val controller = NetTaskProxy(object : CachingRequest<ChannelInfoFull>(url,params, type) {

            // Runs before each fetch, so the location values are read when the request actually
            // goes out.
            override fun download(): String {
                // When no position id is stored, it first calls IpLocationControl's blocking
                // lookup so that posid can be filled in.
                if (TextUtils.isEmpty(AppConfig2.ipLocationPostid)) {
                    IpLocationControl(this@TvControl.injectable).getTaobaoIpThenTokenSync()
                }
                params.putString("posid", AppConfig2.ipLocationPostid)

                try {
                    // regionId and ispId come from the stored location JSON. If parsing fails, the
                    // error is logged and the request is still sent, with posid but without those
                    // two fields.
                    val taobaoJsonObj = JSONObject(AppConfig2.ipLocationTaobaoJson)
                    val regionId = taobaoJsonObj.getString("region_id")
                    val ispId = taobaoJsonObj.getString("isp_id")
                    params.putString("regionId", regionId)
                    params.putString("ispId", ispId)
                } catch (e: Exception) {
                    Log.e("TvControl", "parse taobao ip json error,", e)
                }

                return super.download()
            }
            // The bean is changed in place before the listener sees it. A null bean or a null list
            // skips the matching step.
            override fun onParsed(bean: ChannelInfoFull?) {
                Logger2.log("channel  size when get:" + bean?.channelDataList?.size)
                // 遍历修改每条直播地址
                if (bean != null) {
                    // 遍历每个频道
                    if(bean!!.channelDataList != null ) {
                        for (channel in bean!!.channelDataList!!) {
                            // 遍历频道的直播源
                            if (channel != null&& channel.channelLiveInfos!=null) {
                                for (channelInfo in channel.channelLiveInfos) {

                                    // Copies each live source's url into address. Code that reads
                                    // address therefore sees the server-provided url.
                                    channelInfo.address = channelInfo.url
                                }
                            }
                        }
                    }
                }

                // 格式化分类名
                if (bean != null  && bean!!.channelCategory != null) {
                    // Pads two-character category names to the same spelling as categoryNames, so
                    // indexOfName can find them. For example, "新闻" becomes "新    闻", which is
                    // index 5.
                    for (category in bean!!.channelCategory) {
                        category.name = formatCategoryName(category.name)
                    }
                }
            }
        }, listener, false)
        return controller
    }





}
