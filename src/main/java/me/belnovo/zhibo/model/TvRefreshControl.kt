/*
 * Keeps an in-memory TV schedule for two kinds of channel, regular ChannelInfo and IPTV chns, and
 * rebuilds category lists of what is playing now from it. The first registerReferrer starts four
 * Timer tasks, and unregistering the last tag cancels them. The full task loads and vendor-filters
 * the channel list, fetches the tvwall with retries, rebuilds both program maps, then calls
 * refresh to rebuild programCategories and flcateCategories and notify listeners. The extra task
 * merges partial data, the willPlay task passes the map to TvDataChecker, and the ending-check
 * task rebuilds both lists and posts to the observer. All tasks share one Timer thread, while
 * callers on other threads read the same maps and lists.
 */
package me.belnovo.zhibo.model

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChannelInfoFull
import me.belnovo.zhibo.bean.IPTVChannelInfo
import me.belnovo.zhibo.bean.TvWallListBean
import me.belnovo.zhibo.config2.AppConfig2
import me.belnovo.zhibo.model.request.ApiResult
import me.belnovo.zhibo.model.net.request.RequestConfig
import me.belnovo.zhibo.utils.JarBeanLoader
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.StackTraceUtils
import me.belnovo.zhibo.utils.StringUtils
import me.belnovo.zhibo.utils.ThreadUtils

/**
 * Process-wide singleton that also serves as the ChannelGroupSource returned to observers.
 */
@Suppress("NAME_SHADOWING")
object TvRefreshControl : ChannelGroupSource {
    /**
     * Lets Java callers reach the singleton as a static field.
     */
    @JvmField
    val instance = this


    /**
     * Used only to request the IPTV channel list when the tvwall reports a newer IPTV version.
     */
    val tvControl = TvControl()

    /**
     * Handles of the running Timer tasks. They are all null while stopped, and describeState reads
     * them to report timing.
     */
    private var fullRefreshTask: TimerTask? = null
    private var extraRefreshTask: TimerTask? = null
    private var willPlayTask: TimerTask? = null
    private var endingCheckTask: TimerTask? = null

    private val TAG = "TvRefreshControl"
    /**
     * 最后一次全量获取数据的时间，如果在10秒内重复调用，视为无效
     */
    private var lastFullRefreshTime: Long = 0

    /**
     * iptv地址更新的版本控制
     */
    private var iptvChannelVersion = -1

    /**
     * Program lists per IPTV channel. They are rebuilt in full when the IPTV version rises and
     * merged by updateIptvPrograms.
     */
    private val iptvProgramMap = ConcurrentHashMap<IPTVChannelInfo.chns, CopyOnWriteArrayList<TvWallListBean.pgs>>()
    /**
     * Assigned only in updateIptvChannelInfo, and becomes null if that request returns no data.
     */
    var iptvChannelInfo: IPTVChannelInfo? = null
        private set

    /**
     * When true, loadChannels refetches even with a cache present. It is cleared only after a
     * successful fetch.
     */
    private var forceUpdateChannel = false

    /**
     * Tags that keep the timers alive. Being a set, a tag registered twice is removed by one
     * unregister.
     */
    private val referrerTags = HashSet<String>()

    /**
     * Intervals are read only when startTimers schedules the tasks, so a change applies from the
     * next start. Non-positive values are ignored.
     */
    var fullDataInternal: Long by LongDelegate(TimeUnit.HOURS.toMillis(2))
    var extraDataInternal: Long by LongDelegate(TimeUnit.MINUTES.toMillis(2))
    var willPlayInternal: Long by LongDelegate(TimeUnit.MINUTES.toMillis(1))
    /**
     * Unlike the delegated intervals, a change here reschedules the ending check at once, but only
     * while a referrer exists. Values of zero or less are ignored.
     */
    var uiRefreshInterval: Long = 50 * 1000L
        set(value) {
            if (value > 0) {
                val changed = field != value
                field = value
                if (changed && hasReferrers()) {
                    scheduleEndingCheck()
                    Log.d(TAG, "刷UI更新间隔,重启UI timer")
                } else {
                    Log.d(TAG, "刷UI更新间隔,不重启UI timer")
                }
            }
        }
    /**
     * 与tvwallview相关的控制数据
     */
    private val channelProgramMap = ConcurrentHashMap<ChannelInfo, CopyOnWriteArrayList<TvWallListBean.pgs>>()

    /**
     * Unfiltered channel list from the last successful fetch, null until then.
     * filterVendorChannels still narrows channelLiveInfos on these same objects.
     */
    private var channelCache: CopyOnWriteArrayList<ChannelInfo>? = null
    /**
     * Server category order. getCategoryIndex uses it for ordering and toCategoryName uses it to
     * map codes to names.
     */
    private var channelCategories: List<ChannelInfoFull.channelCategory>? = null
    /**
     * Used only by programToString for debug text.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss")
    private var observer: ChannelGroupCallback? = null
    /**
     * One-shot listener, fired on the next Full refresh and then cleared.
     */
    private var pendingCallback: RefreshListener? = null
    /**
     * Replaced as a whole on each rebuild, so getChannelGroups callers keep the list they were
     * given.
     */
    private var programCategories: CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> = CopyOnWriteArrayList()
    private var flcateCategories: CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> = CopyOnWriteArrayList()

    /**
     * The no-arg Handler binds to the Looper of the thread that first initializes this object.
     * handleMessage ignores the RefreshType in the pair and only notifies the current observer.
     */
    class RefreshHandler : Handler() {
        override fun handleMessage(msg: Message) {
            val registry = msg.obj as Pair<TvRefreshControl, RefreshType>
            registry.first.getObserver()?.onChannelGroups(registry.first)
        }
    }

    private val handler = RefreshHandler()

    /**
     * Receives the category list once it exists, via setPendingCallback or the next Full refresh.
     */
    interface RefreshListener {
        fun onRefresh(refreshControl: TvRefreshControl,
                      data: CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>>)
    }

    /**
     * Holds the value inside the delegate itself. A set of 0 or less is dropped silently, so
     * setting fullDataInternal to 0 keeps two hours.
     */
    class LongDelegate(private var value: Long) : ReadWriteProperty<TvRefreshControl, Long> {
        override operator fun getValue(thisRef: TvRefreshControl, property: KProperty<*>): Long {
            return value
        }

        override operator fun setValue(thisRef: TvRefreshControl, property: KProperty<*>, value: Long) {
            if (value > 0) {
                this.value = value
                Logger2.log(property.name + " setted to $value")
            }
        }
    }

    /**
     * Orders pairs by cid. compareValues puts a null cid before any non-null one.
     */
    fun getProgramComparator(): Comparator<ChannelProgramPair> {
        return Comparator { a, b -> compareValues(a.cid, b.cid) }
    }

    fun setProgramCategories(programCategories: CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>>) {
        this.programCategories = programCategories
    }

    fun setFlcateCategories(flcateCategories: CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>>) {
        this.flcateCategories = flcateCategories
    }

    fun setForceUpdateChannel(forceUpdateChannel: Boolean) {
        this.forceUpdateChannel = forceUpdateChannel
        Log.d(TAG, "forceUpdateChannel:" + forceUpdateChannel)
    }

    /**
     * If categories already exist, the callback runs at once on the caller's thread and is not
     * stored. Otherwise it replaces any earlier pending callback.
     */
    fun setPendingCallback(callback: RefreshListener?) {
        if (programCategories.size > 0) {
            callback?.onRefresh(this, programCategories)
        } else {
            pendingCallback = callback
        }
    }

    /**
     * Timers stop whenever the set is empty after removal, even if the tag was never registered.
     */
    fun unregisterReferrer(tag: String) {
        referrerTags.remove(tag)
        Log.d(TAG, "电器墙stop被调用,referenerTagSet:" + referrerTags.toString())
        if (referrerTags.size <= 0) {
            stopTimers()
        }
    }

    /**
     * startTimers is called before the tag is added because it does nothing once any referrer
     * exists. This way only the first registration starts the timers.
     */
    fun registerReferrer(tag: String) {
        startTimers()
        referrerTags.add(tag)
        Log.d(TAG, "电器墙启动,referenerTagSet:" + referrerTags.toString())
    }

    fun noOp() {
        // no op
    }

    /**
     * Skipped when channel programs already exist. refreshFullData may still skip the load under
     * its 10-second guard.
     */
    fun preloadFullData() {
        if (!hasChannelPrograms()) {
            ThreadUtils.runInBackground(Runnable { refreshFullData() })
            Log.d(TAG, "预加载全量数据")
        } else {
            Log.d(TAG, "无需预加载")
        }
    }

    /**
     * Returns the live list reference, which the next rebuild replaces but does not clear.
     */
    override fun getChannelGroups(): CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> {
        return programCategories
    }

    /**
     * Both lists are rebuilt for every type, but only Full notifies. Extra results reach the
     * observer on the next ending-check tick.
     */
    private fun refresh(type: RefreshType) {
        programCategories = buildCategoryPrograms()
        flcateCategories = buildFlcateCategories()

        if (type == RefreshType.Full) {
            postObserverMessage()
            pendingCallback?.let { w ->
                w.onRefresh(this@TvRefreshControl, programCategories)
                pendingCallback = null
            }
        }
    }

    /**
     * Each regular channel is added once per category code, with its current program or as a
     * channel-only pair. IPTV channels need at least one url and are added even with no current
     * program. Categories follow server order, and entries within a category follow cid.
     */
    private fun buildCategoryPrograms(): CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> {
        val programCategories = HashMap<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>()

        channelProgramMap.forEach { (key, value) ->
            val next = findCurrentProgram(value)
            val tv = next?.second

            key.categoryList.forEach categoryForEach@ { elem ->
                val type = toCategoryName(elem)
                val s = ChannelOrProgramCategory(type)
                val programs = programCategories.getOrPut(s, { CopyOnWriteArrayList() })
                if (tv != null) {
                    programs.add(ChannelProgramPair(key, tv))
                } else {
                    programs.add(ChannelProgramPair.ofChannel(key))
                }
            }
        }

        // IPTV channels without urls are left out of every category.
        iptvProgramMap.forEach { (key, value) ->
            val pair = findCurrentProgram(value)
            val tv = pair?.second
            if (key.urls.size > 0) {
                key.categoryList.forEach categoryForEach@ { elem ->
                    val type = toCategoryName(elem)
                    val s = ChannelOrProgramCategory(type)
                    val programs = programCategories.getOrPut(s, { CopyOnWriteArrayList() })
                    programs.add(ChannelProgramPair(key, tv))
                }
            }
        }

        // Example: a category at server index 0 sorts before one whose name is not found, because
        // that one gets 10000.
        val list = CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>>()
        programCategories.forEach {
            list.add(Pair(it.key, it.value))
        }

        // 分类按频道分类的原始顺序排列
        sortWithFallback(list, Comparator { a, b -> getCategoryIndex(a.first.name) - getCategoryIndex(b.first.name) })
        list.forEach {
            sortWithFallback(it.second, getProgramComparator())
        }

        var programsSize = 0
        list.forEach { kv ->
            programsSize += kv.second.size
        }

        return list
    }

    /**
     * Groups by the flcate codes of each channel's current program, so channels with nothing
     * playing are left out. A channel appears under every code it lists.
     */
    private fun buildFlcateCategories(): CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> {
        val programCategories = LinkedHashMap<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>()

        // 计入直播
        channelProgramMap.forEach { (key, value) ->
            val next = findCurrentProgram(value)
            val tv = next?.second

            tv?.let { tv ->
                val flcates = tv.flcate.split(",")
                flcates.forEach { flcate ->
                    if (!TextUtils.isEmpty(flcate)) {
                        // "3, 5" splits into "3" and " 5", which trim to 3 and 5. Each piece must
                        // parse as an Int, or toInt throws out of this method. Empty pieces, as
                        // from a trailing comma, are skipped.
                        val programs = programCategories.getOrPut(ChannelOrProgramCategory(TvControl.getCategoryLabel(flcate.trim().toInt().toShort())), { CopyOnWriteArrayList() })
                        programs.add(ChannelProgramPair(key, tv))
                    }
                }
            }
        }

        iptvProgramMap.forEach { (key, value) ->
            val next = findCurrentProgram(value)
            val tv = next?.second
            tv?.let { tv ->
                val flcates = tv.flcate.split(",")
                flcates.forEach { flcate ->
                    if (!TextUtils.isEmpty(flcate)) {
                        val programs = programCategories.getOrPut(ChannelOrProgramCategory(TvControl.getCategoryLabel(flcate.trim().toInt().toShort())), { CopyOnWriteArrayList() })
                        programs.add(ChannelProgramPair(key, tv))
                    }
                }
            }

        }

        // Within a category, pairs are ordered by start date. The end-date comparator is used only
        // if the start-date sort throws.
        val list = CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>>()
        programCategories.forEach {
            val kvPair = Pair(it.key, it.value)
            sortWithFallback(kvPair.second,
                    Comparator { a, b -> compareValues(a.programData?.cdate, b.programData?.cdate) },
                    Comparator { a, b -> compareValues(a.programData?.cedate, b.programData?.cedate) })
            list.add(kvPair)
        }

        // Largest category first. With sizes 7 and 3 the comparator gives 3-7 = -4, so the 7-entry
        // category leads. Collections.sort is stable, so equal sizes keep insertion order.
        sortWithFallback(list, Comparator { a, b -> b.second.size - a.second.size })

        var size = 0
        list.forEach { p ->
            size += p.second.size
        }
        return list
    }

    private fun hasChannelPrograms(): Boolean {
        return channelProgramMap.size > 0
    }

    /**
     * Synchronized, so a preload and the timer cannot run it at once. Calls within 10 seconds of
     * the last completed request return at once.
     */
    @Synchronized
    private fun refreshFullData() {
        if (System.currentTimeMillis() - lastFullRefreshTime < 10000) {
            // 距离上一次更新<10秒
            Log.d(TAG, "全量刷新不足10S,跳过")
            return
        }

        Log.d(TAG, "全量数据")
        // May be empty if the channel fetch failed. The tvwall request is still made with that
        // list.
        val channelInfos = loadChannels()

        logRefresh("full list size:" + channelInfos.size)

        var tvwall: ApiResult<TvWallListBean>? = null
        try {
            // With 10 retries this makes up to 11 attempts, with 300 ms sleeps in between.
            // lastFullRefreshTime is set even when all attempts fail and null comes back.
            tvwall = requestWithRetry(10, "/m/tvwalllist",
                    { TvControl.tvWallListSync(TvWallRequest(channelInfos)) }, "全量")
            Logger2.log("res:${tvwall?.status},${tvwall?.code},${tvwall?.data}")
            lastFullRefreshTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        logRefresh("full tvwall size:" + tvwall?.data?.pgs?.size)

        // Without data, both maps and the category lists keep their previous contents.
        tvwall?.data?.let { tvWall ->
            updateChannelPrograms(channelInfos, tvWall)

            // 当上述方法执行完后，两边所有数据均已准备好，可以进行数据拼装
            refresh(RefreshType.Full)
        }

        countPrograms()
    }

    /**
     * Sum of list sizes over all regular channels, logged with the channel count.
     */
    fun countPrograms(): Int {
        var programsSize = 0
        channelProgramMap.forEach { (k, v) ->
            programsSize += v.size
        }
        logRefresh("tvwall map programs size:" + programsSize)
        logRefresh("tvwall map channels size:" + channelProgramMap.size)
        return programsSize
    }

    /**
     * Programs whose cid matches no chns entry are dropped. If several match, findLast picks the
     * last. Each incoming program is inserted into the existing list for its channel, which keeps
     * the five latest by start.
     */
    fun updateIptvPrograms(chInfo: IPTVChannelInfo, result: TvWallListBean) {
        // 先按iptv的渠道代码进行节目排序
        val channelProgramMap = ConcurrentHashMap<IPTVChannelInfo.chns, CopyOnWriteArrayList<TvWallListBean.pgs>>()

        for (tv in result.pgs) {
            // The IPTV cid is a String while tv.cid is concatenated to one, so the match is by
            // text.
            val channel = chInfo.chns.findLast { h -> h.cid == "" + tv.cid } ?: continue
            val programs = channelProgramMap[channel] ?: CopyOnWriteArrayList<TvWallListBean.pgs>().also {
                channelProgramMap[channel] = it
            }

            insertProgram(programs, tv)
        }

        // 将此次的排序更新到map
        for ((k, v) in channelProgramMap) {
            val programs = iptvProgramMap[k] ?: CopyOnWriteArrayList<TvWallListBean.pgs>().also {
                iptvProgramMap[k] = it
            }
            v.forEach { np ->
                insertProgram(programs, np)
            }
        }
    }

    /**
     * Inserts before the first program whose start is equal or later. For starts 10,11,12 and a
     * new 11, the index is 1. Duplicates are not detected. The list then keeps only the five
     * latest-starting entries.
     */
    fun insertProgram(programs: CopyOnWriteArrayList<TvWallListBean.pgs>, np: TvWallListBean.pgs) {
        // 先根据程序的开始时间进行排序
        var index = 0
        for (p in programs) {
            if (!np.cdate.after(p.cdate)) {
                Logger2.log("insert meet at:$index," + np.cdate + "," + p.cdate)
                break
            }
            index++
        }

        programs.add(index, np)

        // 超过5个时移除最前面的节目
        if (programs.size > 5) {
            // For size 7 this removes the two earliest entries, one at a time from index 0.
            for (i in 1..(programs.size - 5)) {
                programs.removeAt(0)
            }
        }
    }

    /**
     * IPTV data is refreshed first. Regrouping with reset=true fills the field map in place and
     * gives every channel an entry, even with no programs.
     */
    fun updateChannelPrograms(channelInfos: List<ChannelInfo>, tvwall: TvWallListBean) {
        channelProgramMap.clear()
        updateIptvChannelInfo(tvwall)
        groupProgramsByChannel(channelInfos, tvwall, true, channelProgramMap)
    }

    /**
     * Runs only when the server version is greater than the stored one, which starts at -1. A
     * failed request returns early, leaving the version unchanged so the next refresh retries. The
     * rebuild adds every matching program with no five-item cap and sorts by start.
     */
    fun updateIptvChannelInfo(tvwall: TvWallListBean) {
        val iptvchannelcode = tvwall.iptvChannelVersion

        if (iptvchannelcode > iptvChannelVersion) {// 频道有更新，进行更新
            iptvChannelInfo = try {
                tvControl.requestIptvChannels(null).execute().data
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            iptvChannelInfo?.let { cInfo ->
                iptvProgramMap.clear()
                cInfo.chns.forEach { c ->
                    iptvProgramMap[c] = CopyOnWriteArrayList()
                }
                iptvProgramMap.forEach { (key, value) ->
                    for (tv in tvwall.pgs) {
                        if ("" + tv.cid == key.cid) {
                            value.add(tv)
                        }
                    }
                }
                iptvProgramMap.forEach { channel ->
                    sortWithFallback(channel.value, Comparator { a, b -> a.cdate.compareTo(b.cdate) })
                }
                // The version advances only after a successful rebuild. Null data leaves it
                // unchanged.
                this.iptvChannelVersion = iptvchannelcode
            }
        }
        val versionInfo = "iptv version info:" + iptvchannelcode + "," + this.iptvChannelVersion
        Logger2.log(versionInfo)
    }

    /**
     * 立即返回当前的状态
     */
    fun describeState(pair: ChannelProgramPair?): String {
        val builder = StringBuilder()
        // The text shows secondsUntil for each task, then its configured interval in seconds.
        builder.append("next full:" + secondsUntil(fullRefreshTask) + "/" + (fullDataInternal / 1000) + "s\n")
        builder.append("next extra:" + secondsUntil(extraRefreshTask) + "/" + (extraDataInternal / 1000) + "s\n")
        builder.append("next willPlay:" + secondsUntil(willPlayTask) + "/" + (willPlayInternal / 1000) + "s\n")
        builder.append("next ending program check:" + secondsUntil(endingCheckTask) + "/" + (uiRefreshInterval / 1000) + "s\n")
        val programList = if (pair != null) getProgramsFor(pair) else null
        programList?.let {
            builder.append(programsToString(it))
        }
        builder.append(pair.toString())

        return builder.toString()
    }

    /**
     * Each entry is prefixed with its list index.
     */
    fun programsToString(list: List<TvWallListBean.pgs>): String {
        val sb = StringBuilder()
        for ((index, program) in list.withIndex()) {
            sb.append("$index." + programToString(program))
        }
        return sb.toString()
    }

    /**
     * Format: cid,name:start-end, then duration and whether it is playing now, one line per
     * program.
     */
    fun programToString(l: TvWallListBean.pgs): String {
        return l.cid + "," + formatName(l.sn) + ":" + timeFormat.format(l.cdate) + "-" + timeFormat.format(l.cedate) + " " +
                l.duration + " " + isProgramPlaying(l) + "\n"
    }

    fun formatName(s: String): String {
        return StringUtils.formatToLength(s, 15)
    }

    /**
     * The regular channel takes precedence over the IPTV one. With neither set, the result is
     * null.
     */
    fun getProgramsFor(pair: ChannelProgramPair): CopyOnWriteArrayList<TvWallListBean.pgs>? {
        val programList = if (pair.channelInfo != null) {
            channelProgramMap[pair.channelInfo]
        } else {
            if (pair.iptvChannelInfo != null) {
                iptvProgramMap[pair.iptvChannelInfo]
            } else {
                null
            }
        }
        return programList
    }

    /**
     * Computed as now minus the task's most recent scheduled execution time, in whole seconds. A
     * null task is measured from 0.
     */
    fun secondsUntil(task: TimerTask?): String {
        val l = System.currentTimeMillis() - (task?.scheduledExecutionTime() ?: 0)
        return "" + l / 1000
    }

    /**
     * 启动时间表
     */
    private fun startTimers() {
        // Returning here keeps a second referrer from restarting tasks. stopTimers then clears any
        // leftover handles before the new schedule.
        if (hasReferrers()) {
            return
        }

        stopTimers()
        Log.d(TAG, "start")
        scheduleEndingCheck()
        // The full refresh runs at once and then every fullDataInternal. The other tasks wait one
        // full interval before their first run.
        fullRefreshTask = schedule(0, fullDataInternal, Runnable { refreshFullData() })
        // The extra request is made once, without requestWithRetry. Exceptions are caught so the
        // shared Timer thread keeps running later tasks.
        extraRefreshTask = schedule(extraDataInternal, extraDataInternal, Runnable {
            try {
                val channels = loadChannels()
                val tvwall = TvControl.tvWallListSync(TvWallRequest(channels, TvWallRequest.TVWALLTYPE_EXTRA))

                logRefresh("extra tvwall size:" + tvwall.data?.pgs?.size)

                tvwall.data?.let { data ->
                    updateChannelProgramsIncremental(channels, data)

                    refresh(RefreshType.Extra)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        // Hands the live regular-channel map to TvDataChecker every willPlayInternal.
        willPlayTask = schedule(willPlayInternal, willPlayInternal, Runnable {
            try {
                TvDataChecker.checkWillPlayPrograms(channelProgramMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Cancels any earlier check before scheduling, so only one runs. Each tick rebuilds both lists
     * and always posts to the observer.
     */
    private fun scheduleEndingCheck() {
        endingCheckTask?.cancel()
        endingCheckTask = schedule(uiRefreshInterval, uiRefreshInterval, Runnable {
            setProgramCategories(buildCategoryPrograms())
            setFlcateCategories(buildFlcateCategories())
            postObserverMessage()
        })
    }

    /**
     * Duration is in seconds. A program that started 100 s ago with duration 90 has ended (100000
     * > 90000 ms). A duration of zero or less never ends.
     */
    fun isProgramEnded(tvwall: TvWallListBean.pgs): Boolean {
        return tvwall.duration > 0 && now().time - tvwall.cdate.time > tvwall.duration * 1000
    }

    /**
     * Both bounds are strict, so a program is not playing at its exact start or end instant.
     */
    fun isProgramPlaying(tvwall: TvWallListBean.pgs): Boolean {
        val date = now()
        return date.after(tvwall.cdate) && date.before(tvwall.cedate)
    }

    /**
     * 遍历链表，找到当前正在播放的程序
     */
    fun findCurrentProgram(programs: CopyOnWriteArrayList<TvWallListBean.pgs>): Pair<Int, TvWallListBean.pgs>? {
        // Returns the first playing program and its index, so with overlaps the earlier list
        // position wins. Null means nothing in the list is playing.
        val now = now()
        var index = 0
        programs.forEach {
            if (now.after(it.cdate) && now.before(it.cedate)) {
                return Pair(index, it)
            }
            index++
        }

        return null
    }

    /**
     * The single source of current time for every playing and ended check.
     */
    fun now(): Date {
        return Date()
    }

    /**
     * i is a retry count, so up to i+1 attempts are made. A thrown call is logged through
     * CacheWriter. A result with null data also retries, but without a CacheWriter record. Each
     * sleep blocks the calling thread, and null is returned once retries run out.
     */
    fun <T> requestWithRetry(i: Int, url: String, syncResultGetter: () -> ApiResult<T>,
                             msg: String): ApiResult<T>? {
        var tvwall: ApiResult<T>? = null
        var retry = 0
        while (tvwall == null || tvwall.data == null) {
            try {
                tvwall = syncResultGetter()
            } catch (e: Exception) {
                e.printStackTrace()
                CacheWriter.writeIfNeeded(
                        RequestConfig(AppConfig2.getCurrentBaseUrl() + url, null, 0),
                        "取" + msg + "失败:" + retry + "\n" + StackTraceUtils.getStackTraceString(e) + "\n")
            }

            if (tvwall != null && tvwall.data != null) {
                break
            }

            retry++
            if (retry > i) {
                tvwall = null
                break
            } else {
                Log.d(TAG, msg + "失败重试:" + retry)
                Thread.sleep(300)
            }
        }
        return tvwall
    }

    /**
     * Adapts a Runnable to a TimerTask so callers can pass lambdas.
     */
    private class RunnableTimerTask(private val runnable: Runnable) : TimerTask() {
        override fun run() {
            runnable.run()
        }
    }

    /**
     * One Timer thread runs every task in turn, so a slow full refresh delays the other tasks.
     */
    private val timer = Timer()

    /**
     * Timer.schedule with a period is fixed-delay, so late runs push later ones back.
     */
    fun schedule(delay: Long, period: Long, runnable: Runnable): TimerTask {
        val task = RunnableTimerTask(runnable)
        timer.schedule(task, delay, period)
        return task
    }

    fun getObserver(): ChannelGroupCallback? {
        return observer
    }

    /**
     * If data exists, the new observer is called at once on the caller's thread. Otherwise it
     * waits for the next posted message.
     */
    fun setObserver(observer: ChannelGroupCallback?) {
        this.observer = observer
        if (hasChannelPrograms()) {
            this.observer?.onChannelGroups(this)
        }
    }

    private fun stopTimers() {
        Log.d(TAG, "stop")
        fullRefreshTask?.cancel()
        fullRefreshTask = null
        extraRefreshTask?.cancel()
        extraRefreshTask = null

        willPlayTask?.cancel()
        willPlayTask = null
        endingCheckTask?.cancel()
        endingCheckTask = null
    }

    fun hasReferrers(): Boolean = referrerTags.size > 0

    /**
     * Delivers the notification on the handler's Looper thread. The second element of the pair is
     * null.
     */
    private fun postObserverMessage() {
        val message = Message()
        message.obj = Pair(this@TvRefreshControl, null)
        handler.sendMessage(message)
    }

    fun getChannelCache(): CopyOnWriteArrayList<ChannelInfo>? {
        return channelCache
    }

    /**
     * Searches the whole cache, so it can return channels that loadChannels filters out for
     * unsupported vendors.
     */
    fun findChannel(channelId: String?): ChannelInfo? {
        channelId ?: return null
        return channelCache?.firstOrNull { channelId.equals(it.channelId) }
    }

    /**
     * Fetches when there is no cache or a refetch is forced. If that fetch fails, it returns an
     * empty list and leaves the cache and flag unchanged.
     */
    fun loadChannels(): List<ChannelInfo> {
        if (channelCache == null || forceUpdateChannel) {
            Log.d(TAG, "网络获取频道信息，" + (channelCache == null) + "," + forceUpdateChannel)

            val channels = requestWithRetry(10, "/m/showlivingchannelv2",
                    { TvControl.showLivingChannelV2Sync(ChannelListRequest) }, "频道")
            if (channels?.data != null) {
                // Categories are taken whenever data exists, even if its channel list is missing.
                channelCategories = channels.data.channelCategory
            }

            if (channels?.data?.channelDataList == null) {
                Log.d(TAG, "取频道连续失败")
                return ArrayList()
            }

            channelCache = CopyOnWriteArrayList(channels!!.data.channelDataList)
            setForceUpdateChannel(false)
        } else {
            Log.d(TAG, "缓存获取频道信息,${channelCache == null},${forceUpdateChannel}")
        }

        // The returned list is a filtered copy, but the channel objects are shared with the cache.
        val cache = channelCache ?: return ArrayList()
        val list = filterVendorChannels(cache)

        Logger2.log("channel  size in cache:" + channelCache?.size)

        return list
    }

    /**
     * A channel is dropped when none of its live infos has a vendor accepted by
     * JarBeanLoader.isVendorSupported(vendor, 0). On channels that stay, the unsupported live
     * infos are removed from the object itself.
     */
    private fun filterVendorChannels(channelInfos: List<ChannelInfo>): MutableList<ChannelInfo> {
        val list = ArrayList<ChannelInfo>()
        list.addAll(channelInfos)
        val unsupportedChannels = ArrayList<ChannelInfo>()
        list.forEach { channel ->
            val hasSupported = channel.channelLiveInfos.any {
                JarBeanLoader.isVendorSupported(it.vendor.toShort(), 0)
            }
            if (!hasSupported) {
                unsupportedChannels.add(channel)
            } else {
                channel.channelLiveInfos = channel.channelLiveInfos.filter { JarBeanLoader.isVendorSupported(it.vendor.toShort(), 0) }
            }
        }
        list.removeAll(unsupportedChannels)
        Logger2.log("不支持的源被移除:" + unsupportedChannels.map { c -> c.channelName }.toString())
        return list
    }

    private fun logRefresh(s: String) {
        Logger2.log("tvwall refresh:" + s)
    }

    /**
     * The code is compared as text against each category code.
     */
    fun toCategoryName(code: String): String {
        channelCategories?.forEach {
            if ("" + it.code == code) {
                return TvControl.formatCategoryName(it.name)
            }
        }
        return TvControl.formatCategoryName("其他")
    }

    /**
     * Returns 10000 for names not found, which puts them after every server category.
     */
    fun getCategoryIndex(name: String): Int {
        channelCategories?.forEachIndexed { index, s ->
            if (TvControl.formatCategoryName(s.name).equals(name)) {
                return index
            }
        }
        return 10000
    }

    /**
     * Emits "cid|0||<end ms>|<first url sourceId>" only for channels whose current program is the
     * last in the list, or that have no current program but a non-empty list, which uses the last
     * program's end. Channels with later programs queued emit nothing. Entries are joined with
     * commas, and null means no entries.
     */
    fun buildIptvProgramState():String? {
        val builder = StringBuilder()
        iptvProgramMap.forEach {
            val pair = findCurrentProgram(it.value)
            if (pair != null) {
                if (pair.first == it.value.size - 1) {
                    // 是最后一个
                    builder.append(it.key.cid).append("|0||").append(pair.second.cedate.time)
                    if (it.key.urls != null && it.key.urls.isNotEmpty()) {
                        builder.append("|").append(it.key.urls[0].sourceId)
                    }
                    builder.append(",")
                }
            } else {
                // 没有最新节目了
                if (it.value.size > 0) {
                    builder.append(it.key.cid).append("|0||").append(it.value[it.value.size - 1].cedate.time)
                    if (it.key.urls != null && it.key.urls.isNotEmpty()) {
                        builder.append("|").append(it.key.urls[0].sourceId)
                    }
                    builder.append(",")
                }
            }
        }

        // Drops the trailing comma left by the last entry.
        return if (builder.length == 0) null else builder.substring(0, builder.length - 1).trim()
    }

    /**
     * Same selection and "|0||" layout as the IPTV version, keyed by channelId and without a
     * sourceId.
     */
    fun buildChannelProgramState():String? {
        val builder = StringBuilder()
        channelProgramMap.forEach {
            val pair = findCurrentProgram(it.value)
            if (pair != null) {
                if (pair.first == it.value.size - 1) {
                    builder.append(it.key.channelId).append("|0||").append(pair.second.cedate.time).append(",")
                }
            } else {
                // 没有最新节目了
                if (it.value.size > 0) {
                    builder.append(it.key.channelId).append("|0||").append(it.value[it.value.size - 1].cedate.time).append(",")
                }
            }
        }

        return if (builder.length == 0) null else builder.substring(0, builder.length - 1).trim()
    }

    /**
     * Scans categories in their current order and returns the first pair with an equal cid. A
     * channel listed in several categories is found in the first one.
     */
    fun findProgramByCid(cid: String):ChannelProgramPair? {
        programCategories.forEach {
            if (it.second == null) {
                return@forEach
            }
            it.second.forEach { cp ->
                if (cid == cp.cid) {
                    return cp
                }
            }
        }

        return null
    }

    /**
     * Merges into the existing lists through insertProgram, keeping the five latest. Channels
     * absent from the incoming data keep their programs.
     */
    fun mergeChannelPrograms(channelInfos: List<ChannelInfo>, tvWall: TvWallListBean) {
        val updateChannelProgramMap = groupProgramsByChannel(channelInfos, tvWall, false)

        // 将此次的排序更新到map
        for ((channel, programs) in updateChannelProgramMap) {
            val ps = channelProgramMap[channel] ?: CopyOnWriteArrayList<TvWallListBean.pgs>().also {
                channelProgramMap[channel] = it
            }
            programs.forEach { p ->
                insertProgram(ps, p)
            }
        }
    }

    /**
     * When isFull, the map is cleared and every known channel gets a fresh list. Otherwise each
     * channel present in the data has its list replaced, not merged, and other channels are
     * untouched.
     */
    fun updateChannelProgramsIncremental(channelInfos: List<ChannelInfo>, tvWall: TvWallListBean) {
        updateIptvChannelInfo(tvWall)

        // 先按cid进行节目排序
        val updateChannelProgramMap = groupProgramsByChannel(channelInfos, tvWall, tvWall.isFull)

        if (tvWall.isFull) {
            channelProgramMap.clear()
        }

        Logger2.log("增量更新 isFull：${tvWall.isFull}")

        // 将此次的排序更新到map
        for ((k, v) in updateChannelProgramMap) {
            channelProgramMap[k] = v
        }
    }

    /**
     * 按频道代码进行分组
     *
     * @param reset 是否要重置映射表
     */
    fun groupProgramsByChannel(channelInfos: List<ChannelInfo>,
                               tvWall: TvWallListBean,
                               reset: Boolean,
                               channelProgramMap: ConcurrentHashMap<ChannelInfo,
                                       CopyOnWriteArrayList<TvWallListBean.pgs>>
                               = ConcurrentHashMap())
            : ConcurrentHashMap<ChannelInfo, CopyOnWriteArrayList<TvWallListBean.pgs>> {
        // Reset clears the target map and seeds an empty list for every channel.
        // updateChannelPrograms passes the field map itself, so this happens in place.
        if (reset) {
            channelProgramMap.clear()
            channelInfos.forEach { c ->
                channelProgramMap[c] = CopyOnWriteArrayList()
            }
        }

        // Matches channelId against the program's cid as text, with the last matching channel
        // winning. Programs for unknown channels are skipped, and each list stays sorted by start
        // with at most five entries.
        for (tv in tvWall.pgs) {
            val channel = channelInfos.findLast { h ->
                h.channelId == "" + tv.cid
            } ?: continue
            val programs = channelProgramMap[channel] ?:
            CopyOnWriteArrayList<TvWallListBean.pgs>().also { channelProgramMap[channel] = it }
            insertProgram(programs, tv)
        }

        return channelProgramMap
    }

    /**
     * Sorts a copy, then rewrites the list with clear and addAll. The fallback comparator runs
     * only if the first sort throws. The list is rewritten from the copy even if both sorts throw.
     */
    fun <T> sortWithFallback(list: CopyOnWriteArrayList<T>,
                             comparator: Comparator<T>,
                             fallbackComparator: Comparator<T>? = null) : CopyOnWriteArrayList<T> {
        val sortableList = ArrayList<T>(list)
        var fallbackOk = 0
        try {
            Collections.sort(sortableList, comparator)
            fallbackOk = 1
        } catch (e: Exception) {
            e.printStackTrace()
            fallbackOk = 0
        }

        if (fallbackOk == 0 && fallbackComparator != null) {
            try {
                Collections.sort(sortableList, fallbackComparator)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        list.clear()
        list.addAll(sortableList)

        return list
    }

}
