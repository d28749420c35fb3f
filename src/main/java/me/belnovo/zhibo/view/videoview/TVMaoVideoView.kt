/*
 * Wraps an IjkMediaPlayer in a FrameLayout that renders onto an inflated SurfaceRenderView, and
 * adds a small playback state machine, buffering notifications and listener callbacks on top of
 * it. A call to play or playAuto stores the source, builds and configures a fresh player and
 * starts an async prepare. The player's callbacks (onPrepared, onInfo, onSeekComplete, onError)
 * move the State field and notify listeners. While playing, a one-second timer samples position,
 * frame rates and cache into PlayStateRecord, and uses them for progress, completion, stall and
 * decoder-fallback decisions. Lifecycle and surface callbacks pause, resume or reattach the
 * display around that flow.
 */
package me.belnovo.zhibo.view.videoview

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import kotlin.properties.Delegates
import java.io.Serializable
import java.util.ArrayList
import java.util.Timer
import me.belnovo.zhibo.R
import me.belnovo.zhibo.listener.LifecycleListener
import me.belnovo.zhibo.listener.LifecycleOwner
import me.belnovo.zhibo.plugin.UrlParser
import me.belnovo.zhibo.plugin.UrlParserHelper
import me.belnovo.zhibo.plugin.VideoSectionUrlParser
import me.belnovo.zhibo.utils.AppUtils
import me.belnovo.zhibo.utils.BitmapUtil
import me.belnovo.zhibo.utils.CountdownTimer
import me.belnovo.zhibo.utils.LayoutUtils
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.PrefsStore
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.IjkTimedText

/**
 * Implements each player callback interface itself, so every player made by createMediaPlayer
 * reports back into this one view; `state` is the single source of truth that start, pause, stop
 * and the setters consult.
 */
class TVMaoVideoView : FrameLayout, SurfaceHolder.Callback, LifecycleListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Preference for the player's mediacodec option: Hardward forces it on, Software forces it
     * off, and Auto lets configureDecoder choose from the predicted resolution.
     */
    enum class DecodeType {
        Hardward, Software, Auto
    }

    companion object VideoConfig {

        /**
         * Backed by PrefsStore under a fixed key and shared by every instance, so a change applies
         * to the next play call on any view.
         */
        var decodeType: DecodeType
            get() {
                // The enum ordinal is stored, so reordering DecodeType would change the meaning of
                // values already saved; -1 marks that nothing has been saved yet.
                val ordinal = PrefsStore.getInstance().getInt("tvmaovideoview_decodetype", -1)
                if (ordinal >= 0) {
                    return DecodeType.values()[ordinal]
                } else {
                    return DecodeType.Auto
                }
            }
            set(value) {
                PrefsStore.getInstance().putInt("tvmaovideoview_decodetype", value.ordinal)
            }

        val tag: String = "TvmaoVideoView"

        private val defaultWidth = AppUtils.screenWidth()
        val defaultHeight = AppUtils.screenHeight()
        private val defaultPortraitWidth = AppUtils.screenHeight()
        /**
         * Same 16:9 rule as portraitHeight below: a screen height of 1080 gives 1080 / 1.777… =
         * 607.5, truncated to 607.
         */
        val defaultPortraitHeight = (AppUtils.screenHeight() / (16.0f / 9.0f)).toInt()
    }


    /**
     * Called from onPrepared after seeking and controller setup, but before auto start, with the
     * player that finished preparing.
     */
    interface PrepareSuccessListener {
        fun onPrepareSuccess(mp: IMediaPlayer)
    }

    var onPrepareSuccessListener: PrepareSuccessListener? = null


    /**
     * Fired by reportPlayNormal, which PlayStateRecord calls about every two minutes of sampling.
     */
    interface ReportPlayStateListener {
        fun onReportNormalPlay()
    }

    var onReportVideoPlayStateListener: ReportPlayStateListener? = null


    /**
     * Reset on each play and seekTo, so logPlayTime reports milliseconds since the latest of those
     * two events.
     */
    var videoPlayStartTime = 0L

    fun logPlayTime(tag: String) {
        Logger2.log("play_time_count $tag:${System.currentTimeMillis() - videoPlayStartTime}")
    }

    /**
     * Values compared against videoType in createMediaPlayer; any other value falls back to a
     * plain IjkMediaPlayer.
     */
    val NORMAL_VIDEO = 0
    val MULTIPLE_VIDEO = 1
    var state = State.Idle
        private set
    /**
     * Starts as an unprepared player while state is Idle, so the first play call replaces it
     * without releasing it.
     */
    var mediaplayer: MediaPlayerWrapper = MediaPlayerWrapper(IjkMediaPlayer())
        private set
    var playInfo: String? = null
        private set
    var uri: String? = null
    private var headers: Map<String, String>? = null
    private var videoType: Int = 0
    private var sourceId: Short = 0
    /**
     * Position applied in onPrepared; it is kept across replay, so a replay returns to this point
     * and not to where playback had reached.
     */
    var seekPosition: Long = 0
    fun play(uri: String, headers: Map<String, String>?, seekPosition: Long, videoType: Int, sourceId: Short) {
        playInternal(uri, headers, seekPosition, videoType, sourceId, false)
    }

    fun playAuto(uri: String, headers: Map<String, String>?, seekPosition: Long, videoType: Int, sourceId: Short) {
        playInternal(uri, headers, seekPosition, videoType, sourceId, true)
    }

    /**
     * Restarts from scratch each time: the old player is released unless the state is Idle or
     * Released, a new one is created, configured, given its source, and prepared asynchronously.
     * Completion arrives later in onPrepared.
     */
    private fun playInternal(uri: String, headers: Map<String, String>?, seekPosition: Long,
                             videoType: Int, sourceId: Short, autoStart: Boolean) {
        autoPlayAfterPrepared = autoStart
        // The lastVaildPosition setter ignores values of zero or less, so storing 0 would keep the
        // previous video's position; 1 overwrites it instead.
        lastVaildPosition = if (seekPosition == 0L) 1L else seekPosition
        this.seekPosition = seekPosition
        this.uri = uri
        this.headers = headers
        this.videoType = videoType
        this.sourceId = sourceId
        playInfo = uri
        Logger2.log("play url=" + uri)
        // Sample history from the previous source must not count toward the stall and frame-rate
        // thresholds of the new one.
        playStateRecord.clearSamples()
        stopPlayingTimer()
        mediaController?.hide()
        findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.visibility = GONE
        findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.visibility = VISIBLE
        // Idle and Released have no live native player to free; any other state (including Error
        // or Preparing) releases the current one first.
        if (state == State.Idle) {
            mediaplayer = createMediaPlayer(videoType, sourceId)
            mediaplayer.setDisplay(holder)
        } else if (state == State.Released) {
            mediaplayer = createMediaPlayer(videoType, sourceId)
            mediaplayer.setDisplay(holder)
        } else {
            mediaplayer.release()
            mediaplayer = createMediaPlayer(videoType, sourceId)
            mediaplayer.setDisplay(holder)
        }

        // Runs before setDataSource and prepareAsync, because player options take effect only when
        // set before preparing; playInfo was already set above, so the rtsp check sees the new
        // URI.
        configureDecoder(decodeType, mediaplayer, headers)

        if (headers == null) {
            mediaplayer.setDataSource(uri)
        } else {
            mediaplayer.setDataSourceWithHeader(uri, headers)
        }
        // Prepare is asynchronous and start-on-prepared is set to 0, so playback begins only when
        // onPrepared calls start().
        mediaplayer.prepareAsync()
        state = State.Preparing
        // Listeners were already attached in createMediaPlayer; this attaches them again to the
        // same player.
        setListeners(mediaplayer)
        Logger2.log("decodeType:${decodeType}")
        Log.d(VideoConfig.tag, "play")
        onVideoStateListener?.onPlayStart()
        // infoStr collects the onInfo history of the current source only.
        infoStr.delete(0, infoStr.length)

        // Paired with notifyBufferingEnd(prepareCode) in onPrepared, so listeners see one
        // buffering span covering the whole prepare.
        videoPlayStartTime = System.currentTimeMillis()
        logPlayTime("play")
        notifyBufferingStart(BufferingListener.prepareCode)
        // The predicted size has just been consumed by configureDecoder; clearing it means only
        // the replay that onPrepared sets up uses it, and a later replay (for example after a
        // decode error) falls back to software in Auto mode.
        predictVideoHeight = 0
        predictVideoWidth = 0
    }

    /**
     * Chooses hardware or software decoding, then applies fixed network and buffering options. In
     * Auto mode the choice comes from predictVideoWidth/Height, which are non-zero only on the
     * replay that onPrepared triggers after finding a high-resolution stream.
     */
    private fun configureDecoder(decodeType: DecodeType, mDemandMedia: MediaPlayerWrapper, headers: Map<String, String>?) {
        when (decodeType) {
            DecodeType.Hardward -> {
                mDemandMedia.setOptionLong(4, "mediacodec", 1)
                // enableMediaCodec writes to the mediaplayer field, which at this point is the
                // same player passed in as mDemandMedia.
                enableMediaCodec()
            }
            DecodeType.Software -> {
                mDemandMedia.setOptionLong(4, "mediacodec", 0)
            }
            DecodeType.Auto -> {
                if (isHighResolution(predictVideoWidth, predictVideoHeight)) {
                    mDemandMedia.setOptionLong(4, "mediacodec", 1)
                    enableMediaCodec()
                } else {
                    mDemandMedia.setOptionLong(4, "mediacodec", 0)
                }
            }
        }
        // The User-Agent from the request headers is copied into a player option as well as being
        // sent with the data source.
        val user_agent = headers?.get("User-Agent")
        if (user_agent != null) {
            mDemandMedia.setOptionString(1, "user-agent", user_agent)
        }
        mDemandMedia.setOptionLong(4, "framedrop", 1)
        mDemandMedia.setOptionLong(4, "start-on-prepared", 0)
        mDemandMedia.setOptionLong(1, "http-detect-range-support", 0)
        mDemandMedia.setOptionLong(2, "skip_loop_filter", 48)
        mDemandMedia.setOptionLong(4, "overlay-format", 0x32335652)

        mDemandMedia.setOptionString(1, "protocol_whitelist", "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data,concat,subfile,rtsp,ffconcat,rtmp")
        mDemandMedia.setOptionLong(1, "safe", 0)
        mDemandMedia.setOptionString(1, "rtsp_transport", "tcp")
        mDemandMedia.setOptionLong(1, "reconnect", 1)
        mDemandMedia.setOptionLong(4, "max-buffer-size", 5 * 1024 * 1024)
        // A null playInfo counts as not rtsp.
        if (playInfo?.startsWith("rtsp") ?: false) {
            // rtsp streams play without buffering
            mDemandMedia.setOptionLong(4, "packet-buffering", 0)
            mDemandMedia.setOptionString(1, "fflags", "nobuffer")
        }
    }

    /**
     * Uses the larger side, so both orientations are treated alike: 1920x1080 gives 1920 > 1900
     * and is high resolution, while 1280x720 is not.
     */
    private fun isHighResolution(predictVideoWidth: Int, predictVideoHeight: Int): Boolean {
        return Math.max(predictVideoHeight, predictVideoWidth) > 1900
    }

    /**
     * Tracks whether a start was reported without a matching end, so swapping the listener can
     * keep each listener's calls balanced.
     */
    private var buffering = false
    var onBufferingListener: BufferingListener? = null
        set(value) {
            // While buffering, the old listener gets an end and the new one a start, both with
            // code -1, so neither is left with an unmatched start.
            if (buffering) {
                field?.onBufferingEnd(-1)
                value?.onBufferingStart(-1)
            }
            field = value
        }

    /**
     * Sets the flag before notifying, so a listener swapped inside the callback sees the updated
     * state.
     */
    private fun notifyBufferingEnd(code: Int) {
        buffering = false
        onBufferingListener?.onBufferingEnd(code)
    }

    private fun notifyBufferingStart(code: Int) {
        buffering = true
        onBufferingListener?.onBufferingStart(code)
    }

    /**
     * The states in which a duration is known and the controller may be shown.
     */
    private fun isPlayingState(): Boolean {
        return state == State.Prepared || state == State.Paused || state == State.Playing
    }

    private fun stopPlayingTimer() {
        Log.d(VideoConfig.tag, "取消定时器，停止更新播放进度及fps检测")
        playingTimer?.cancel()
        playingTimer = null
    }

    /**
     * Turns on the general mediacodec flag plus every per-codec flag for the current player.
     */
    private fun enableMediaCodec() {
        mediaplayer.setOptionLong(4, "mediacodec", 1)
        mediaplayer.setOptionLong(4, "mediacodec-all-videos", 1)
        mediaplayer.setOptionLong(4, "mediacodec-avc", 1)
        mediaplayer.setOptionLong(4, "mediacodec-hevc", 1)
        mediaplayer.setOptionLong(4, "mediacodec-mpeg2", 1)
        mediaplayer.setOptionLong(4, "mediacodec-mpeg4", 1)
    }

    /**
     * Called from both constructors; it assigns holder, which every later setDisplay call depends
     * on.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_tvmaovideo, this, true)
        holder = findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.holder
        holder.addCallback(this)
        holder.setKeepScreenOn(true)
        // Push-buffer surface type, which the platform requires for video output on older
        // releases.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    /**
     * Called from PlayStateRecord.recordSample.
     */
    internal fun reportPlayNormal() {
        Log.d(VideoConfig.tag, "reportVideoPlayNormal")
        onReportVideoPlayStateListener?.onReportNormalPlay()
    }

    /**
     * Pushes the player's decoded size to the render view, which uses it together with the aspect
     * setting.
     */
    private fun updateVideoSize() {
        Log.d(VideoConfig.tag, "mediaplayer videosize:" + mediaplayer.videoWidth.toString() + "," + mediaplayer.videoHeight.toString())
        findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.setVideoSize(mediaplayer.videoWidth, mediaplayer.videoHeight)
    }

    /**
     * Maps the info codes that onInfo logs to labels; any other code falls back to its number.
     */
    fun whatToString(what: Int): String {
        return when (what) {
            1 -> "未知"
            IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> "Track lagging"
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> "开始缓冲"
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> "缓冲结束"
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> "视频准备渲染"
            else -> what.toString()
        }
    }


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * NORMAL_VIDEO and unknown types get a plain IjkMediaPlayer; MULTIPLE_VIDEO gets an
     * IjkPlayerWrapper that is given a URL parser looked up by sourceId, and only when that parser
     * is a VideoSectionUrlParser.
     */
    fun createMediaPlayer(videoType: Int, sourceId: Short): MediaPlayerWrapper {
        val player: MediaPlayerWrapper
        if (videoType == NORMAL_VIDEO) {
            player = MediaPlayerWrapper(IjkMediaPlayer())
        } else if (videoType == MULTIPLE_VIDEO) {
            val ijkPlayer = IjkPlayerWrapper(context)
            val urlplugin: UrlParser = UrlParserHelper.getDemandParser(AppUtils.getContext(), sourceId)
            if (urlplugin is VideoSectionUrlParser) {
                ijkPlayer.setUrlParser(urlplugin)
            }
            player = MediaPlayerWrapper(ijkPlayer)
        } else {
            player = MediaPlayerWrapper(IjkMediaPlayer())
        }
        // Listeners are attached here, but no completion listener is attached here; start()
        // chooses whether to set one.
        setListeners(player)
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setScreenOnWhilePlaying(true)
        return player;
    }

    /**
     * Set true by the controller while the user drags; the playing timer then stops overwriting
     * progress, and onSeekComplete clears it.
     */
    var isDragProgress = false
    /**
     * Guards against the playing timer firing completion on every tick once an end condition
     * holds; onPrepared resets it.
     */
    var isCompletionInvoked = false
    /**
     * Holds a reference to this view and reads its player and state on every sample.
     */
    val playStateRecord = PlayStateRecord(this)

    /**
     * Resolution seen in a previous prepare, used by configureDecoder in Auto mode; zero means
     * unknown.
     */
    var predictVideoWidth = 0
    var predictVideoHeight = 0
    /**
     * Marks that the current prepare is the hardware-decoding retry, so onPrepared does not replay
     * a second time.
     */
    var rePrepareForMediadec = false


    /**
     * Non-null only while progress sampling is running; stopPlayingTimer cancels it and clears it
     * to null.
     */
    var playingTimer: Timer? = null

    fun startPlayingTimer() {
        if (playingTimer == null) {
            // Idempotent: a second call while the timer exists does nothing. It ticks immediately
            // and then every 1000 ms.
            playingTimer = CountdownTimer.schedule(0L, 1000L, object : CountdownTimer.TickTask() {
                override fun onTick(count: Int) {
                    // Keeps a fallback position for when the player reports 0, for example after a
                    // release.
                    lastVaildPosition = mediaplayer.currentPosition
                    // playLimitTime of zero or less disables the limit; once reached, playback
                    // pauses and the listener gets the limit value.
                    if (playLimitTime > 0 && mediaplayer.currentPosition >= playLimitTime) {
                        pause()
                        onOverLimitTimeListener?.onOverLimitTime(playLimitTime)
                    }
                    // Samples are recorded even while dragging, so stall and decoder checks keep
                    // running.
                    playStateRecord.recordSample(mediaplayer.currentPosition)
                    if (!isDragProgress) {
                        updateProgress()
                        mediaController?.setProgress(mediaplayer.currentPosition.toFloat() / mediaplayer.duration.toFloat())
                        // Completion is detected here for media with a known duration, because
                        // start() removes the player's own completion listener in that case.
                        // Example: duration 60000, position stuck at 58000 for two samples, 60000
                        // - 58000 = 2000 < 3000, so completion fires.
                        if (mediaplayer.duration > 0 && (mediaplayer.currentPosition >= mediaplayer.duration
                                || (playStateRecord.isFrozen() && (mediaplayer.duration - mediaplayer.currentPosition < 3000))
                                || (skipEndPosition > 0 && mediaplayer.currentPosition > skipEndPosition)
                                ) && !isCompletionInvoked) {
                            /* 自动播完 */
                            if (skipEndPosition > 0 && mediaplayer.currentPosition > skipEndPosition) {
                                // The final argument 1 marks a skip at the end of the video.
                                autoSeekListener?.onAutoSeek(mediaplayer.currentPosition, mediaplayer.duration, 1)
                            }
                            Logger2.log("onCompletion Triggered:${mediaplayer.currentPosition},${mediaplayer.duration}")
                            onCompletion(mediaplayer)
                            isCompletionInvoked = true
                        }
                    }
                }
            })
        }
    }

    /**
     * Keeps rolling histories of position, decode fps, output fps and cached bytes, one entry per
     * playing-timer tick, and turns them into stall logs, decoder fallback, lag alerts and
     * periodic health reports.
     */
    class PlayStateRecord(private val videoView: TVMaoVideoView) {
        companion object {
            /**
             * Trimming happens before the add and only when size exceeds the limit, so each list
             * holds at most 11 entries: at 10 nothing is removed and the add makes 11; at 11 one
             * is removed and one added.
             */
            private var sampleLimit = 10

            fun getMaxSampleCount(): Int {
                return sampleLimit
            }
        }

        private var lastRefreshTime = 0L
        private val positionSamples = ArrayList<Pair<Long, Long>>()
        private val fpsSamples = ArrayList<Float>()
        private val outputFpsSamples = ArrayList<Float>()
        private val cacheSamples = ArrayList<Long>()
        /**
         * Grouped so trimming and clearing treat all four histories alike and keep them
         * index-aligned.
         */
        private val allSamples = arrayOf<ArrayList<out Serializable>>(positionSamples, fpsSamples, outputFpsSamples, cacheSamples)

        fun recordSample(position: Long) {
            // All lists grow together, so their sizes stay equal; the loop below relies on that
            // when it indexes fpsSamples with cacheSamples indices.
            allSamples.forEach {
                if (it.size > getMaxSampleCount()) {
                    it.removeAt(0)
                }
            }
            // Scales the jump threshold: at speed 1.0 a gap above 1000 × 1 + 1000 = 2000 ms
            // between one-second samples is logged as a jump.
            val speed = videoView.mediaplayer.playbackSpeed

            positionSamples.add(Pair(position, System.currentTimeMillis()))
            fpsSamples.add(videoView.mediaplayer.getIjkPlayer()?.videoDecodeFramesPerSecond ?: 0f)
            outputFpsSamples.add(videoView.mediaplayer.getIjkPlayer()?.videoOutputFramesPerSecond ?: 0f)
            cacheSamples.add(videoView.mediaplayer.cachedBytes)

            // Compares only the two newest positions; equal positions while Playing are logged as
            // a stall.
            if (positionSamples.size > 1) {
                var lastSample = positionSamples.get(positionSamples.size - 1)
                var prevSample = positionSamples.get(positionSamples.size - 2)
                if (videoView.state == State.Playing && lastSample.first == prevSample.first) {
                    Log.d(VideoConfig.tag, "卡顿:${AppUtils.formatTime(videoView.mediaplayer.currentPosition)}/${AppUtils.formatTime(videoView.mediaplayer.duration)}")
                }
                if (videoView.state == State.Playing && lastSample.first - prevSample.first > 1000 * speed + 1000) {
                    Log.d(VideoConfig.tag, "跳进度:${speed},${AppUtils.formatTime(prevSample.first)}(${prevSample.second})-${AppUtils.formatTime(lastSample.first)}(${lastSample.second})/${AppUtils.formatTime(videoView.mediaplayer.duration)}")
                }
            }

            // Counted over the whole window: stuck means data is cached but decoding is at most 1
            // fps; low fps means decoding is under 10 fps.
            var lowFpsCount = 0
            var stuckCount = 0
            for (i in 0 until cacheSamples.size) {
                val cache = cacheSamples.get(i)
                val fps = fpsSamples.get(i)
                if (cache > 0 && fps <= 1f) {
                    stuckCount++
                }
                if (fps < 10) {
                    lowFpsCount++
                }
            }
            // In Auto mode, 4 stuck samples trigger a replay that forces software decoding;
            // otherwise 8 low-fps samples (out of at most 11) raise a lag alert. Each check runs
            // on every tick, so the condition can fire again on following ticks.
            if (decodeType == DecodeType.Auto && stuckCount >= 4) {
                videoView.handleDecodeError()
            } else if (lowFpsCount >= 8) {
                videoView.handleVideoLag()
            }

            // The first sample only starts the clock; after that a report goes out when more than
            // 120000 ms have passed since the last one.
            val currentTimeMillis = System.currentTimeMillis()
            if (lastRefreshTime == 0L) {
                lastRefreshTime = currentTimeMillis
            } else if (currentTimeMillis - lastRefreshTime > 2 * 60 * 1000) {
                lastRefreshTime = currentTimeMillis
                videoView.reportPlayNormal()
            }
        }

        /**
         * True when the two newest positions are equal, meaning no progress between two ticks.
         */
        fun isFrozen(): Boolean {
            return positionSamples.size > 1 && positionSamples.get(positionSamples.size - 1).first == positionSamples.get(positionSamples.size - 2).first
        }

        fun logSamples() {
            Log.d(VideoConfig.tag, "fps list:${fpsSamples.toString()}")
            Log.d(VideoConfig.tag, "vc list:${cacheSamples.toString()}")
        }

        /**
         * Resetting lastRefreshTime restarts the two-minute reporting interval for the new source.
         */
        fun clearSamples() {
            lastRefreshTime = 0
            allSamples.forEach { it.clear() }
        }
    }

    /**
     * Counters reset in onPrepared before videoCheckTimer starts.
     */
    var lastshotPosition = 0L
    var checkTimerMaxFailCount = 0
    var validScreenShotCount = 0
    var lastCheckFrame: Bitmap? = null

    var enableVideoCheck = false
    var onVideoCheckListener: VideoCheckListener? = null

    /**
     * Set by handleDecodeError and cleared by the next onPrepared, which, while it is set, skips
     * the high-resolution replay so that the software retry is kept.
     */
    private var decodeFailed = false
    /**
     * The replay that follows has no predicted size, so Auto mode prepares with software decoding.
     */
    fun handleDecodeError() {
        Log.d(VideoConfig.tag, "onDecodeError")
        playStateRecord.logSamples()
        decodeFailed = true
        replay()
    }

    /**
     * Stops sampling, so no further lag or completion checks run until the playing timer is
     * started again.
     */
    fun handleVideoLag() {
        stopPlayingTimer()
        Log.d(VideoConfig.tag, "onVideoLag")
        playStateRecord.logSamples()
        onBufferingListener?.onBufferingError(BufferingListener.errorCode)
        onVideoLagListener?.onVideoLag()
    }

    /**
     * Allocates a bitmap at the video's current size and asks the player to fill it; the caller
     * owns the result. Any failure, including a zero size, recycles the bitmap and returns null.
     */
    fun captureFrame(): Bitmap? {
        var tempBitmap: Bitmap? = null
        try {
            tempBitmap = Bitmap.createBitmap(mediaplayer.videoWidth, mediaplayer.videoHeight, Bitmap.Config.ARGB_8888)
            mediaplayer.getCurrentFrame(tempBitmap)
            return tempBitmap
        } catch (e: Throwable) {
            e.printStackTrace()
            BitmapUtil.recycle(tempBitmap)
        }
        return null;
    }

    /**
     * Set by play (false) and playAuto (true); onPrepared reads it to decide whether to call
     * start().
     */
    var autoPlayAfterPrepared = true

    /**
     * Attaches every callback except completion, which start() manages.
     */
    fun setListeners(mediaplayer: MediaPlayerWrapper) {
        mediaplayer.setOnPreparedListener(this)
        mediaplayer.setOnInfoListener(this)
        mediaplayer.setOnSeekCompleteListener(this)
        mediaplayer.setOnBufferingUpdateListener(this)
        mediaplayer.setOnErrorListener(this)
        mediaplayer.setOnVideoSizeChangedListener(this)
        mediaplayer.setOnTimedTextListener(this)
    }

    var showBufferUpdate = false

    /**
     * Call me when the buffer position changes.
     */
    override fun onBufferingUpdate(p0: IMediaPlayer?, p1: Int) {
        if (showBufferUpdate) {
            Log.d(VideoConfig.tag, "onBufferingUpdate p1=$p1,position=${AppUtils.formatTime(mediaplayer.currentPosition)}")
        }
    }

    var onCompletionListener: CompletionListener? = null
    /**
     * Reached from the player's callback (when one is set) or from the playing timer; the state
     * check makes repeat calls notify the listener only once.
     */
    override fun onCompletion(player: IMediaPlayer?) {
        Log.d(VideoConfig.tag, "onCompletion")
        Logger2.log("onCompletion:tvmaovideoview")
        if (state != State.Completed) {
            state = State.Completed
            onCompletionListener?.onPlayComplete()
        }
    }

    /**
     * Written in onStop and read in onStart to restore playback after the view comes back.
     */
    var playerState = PlayerState()
    class PlayerState() {
        var playing = false
    }

    var errStr = ""
    /**
     * Stops sampling, hides the loading view, records both codes in errStr and forwards the URI to
     * onErrorListener.
     */
    override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
        stopPlayingTimer()
        Log.d(VideoConfig.tag, "onError framework_err=$what,impl_err$extra")
        state = State.Error;
        errStr = "framework_err:" + what + "\n"
        errStr += "impl_err:" + extra
        Logger2.log(errStr)
        loadingView?.visibility = GONE
        onErrorListener?.onPlayError(playInfo, what, extra)
        // Returning true reports the error as handled to the player.
        return true;
    }

    var infoStr: StringBuilder = StringBuilder()
    /**
     * Buffering start/end are forwarded to onVideoStateListener and turned into buffering
     * notifications with bufferingCode; every code is also appended to infoStr.
     */
    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d(VideoConfig.tag, "onInfo what=" + what + ",extra=" + extra)
        val whatStr = whatToString(what)
        logPlayTime("oninfo-$whatStr")
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onVideoStateListener?.onInfo2(what)
        }

        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifyBufferingStart(BufferingListener.bufferingCode)
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            notifyBufferingEnd(BufferingListener.bufferingCode)
        }
        // The loading view is hidden on buffering end or first rendered frame, whichever comes
        // first.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END || what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            loadingView?.visibility = GONE
        }

        val formatUrl = "onInfo:${whatStr}what-${what},extra-${extra}"
        Logger2.log(formatUrl)
        var infoformat = "${formatUrl}"
        infoStr.append(infoformat)
        infoStr.append("\n")
        return false
    }

    /**
     * In Auto mode a first prepare that finds a video larger than 1900 on its longer side saves
     * the size and replays, and configureDecoder then enables hardware decoding; the second
     * onPrepared clears the retry flag and goes on. Otherwise it marks the state Prepared, seeks,
     * updates the controller and optionally starts playback.
     */
    override fun onPrepared(p0: IMediaPlayer) {
        // Example: Auto, 3840x2160, no prior decode error: on the first prepare
        // rePrepareForMediadec is false, so the size is saved and replay runs. The next prepare
        // finds the flag true, clears it and continues.
        if ((decodeType == DecodeType.Auto && isHighResolution(mediaplayer.videoWidth, mediaplayer.videoHeight)) && !decodeFailed) {
            if (!rePrepareForMediadec) {
                Log.d(VideoConfig.tag, "分辨率超出，重新prepare启动硬解")
                predictVideoWidth = mediaplayer.videoWidth
                predictVideoHeight = mediaplayer.videoHeight
                rePrepareForMediadec = true
                replay()
                return
            }
            rePrepareForMediadec = false
        } else {
            // A prepare that does not take the high-resolution path (any mode) clears an earlier
            // decode failure.
            decodeFailed = false
        }
        Log.d(VideoConfig.tag, "onPrepared")
        state = State.Prepared
        onVideoStateListener?.onPrepared2()
        // Closes the span opened in playInternal with the same prepareCode.
        notifyBufferingEnd(BufferingListener.prepareCode)

        updateVideoSize()

        logPlayTime("onPrepared")
        isCompletionInvoked = false
        // Seeks only when the saved position is positive and before the end; a position at or past
        // the duration is only logged.
        if (seekPosition > 0) {
            if (seekPosition >= mediaplayer.duration) {
                Log.e(VideoConfig.tag, "定位失败，视频时长不足，seek_position:${seekPosition},duration:${mediaplayer.duration}")
            } else {
                seekTo(seekPosition)
            }
        }
        // A duration of 0 means no known length, so the seek bar is hidden.
        if (mediaplayer.duration > 0) {
            mediaController?.show()
        } else {
            mediaController?.hide()
        }
        onPrepareSuccessListener?.onPrepareSuccess(p0)
        // Because the seek above is asynchronous, start() may run before onSeekComplete, which
        // then sees Playing and starts the playing timer.
        if (autoPlayAfterPrepared) {
            Log.d(VideoConfig.tag, "auto start")
            start()
        } else {
            Log.d(VideoConfig.tag, "not auto start")
        }
        if (enableVideoCheck) {
            validScreenShotCount = 0
            checkTimerMaxFailCount = 0
            lastshotPosition = 0
            videoCheckTimer.start()
        }
    }

    /**
     * Built once per view and only started from onPrepared when enableVideoCheck is set.
     */
    var videoCheckTimer: CountdownTimer = CountdownTimer(1000L, 1000L, ShotCheckTask(this))

    /**
     * Ends drag mode and closes the seek buffering span opened by seekTo.
     */
    override fun onSeekComplete(player: IMediaPlayer?) {
        isDragProgress = false
        Log.d(VideoConfig.tag, "onSeekComplete")
        Logger2.log("onSeekComplete:" + mediaplayer.currentPosition)
        logPlayTime("onSeekComplete")
        // When the view is not playing, the player is paused again and no sampling timer starts;
        // in any other state the playing timer is started, which does nothing if it is already
        // running.
        if (state == State.Prepared || state == State.Paused) {
            mediaplayer.pause()
        } else {
            startPlayingTimer()
        }
        notifyBufferingEnd(BufferingListener.seekCode)
    }

    override fun onTimedText(p0: IMediaPlayer?, p1: IjkTimedText?) {

    }

    /**
     * Call me hen the video size of the media is known.
     */
    override fun onVideoSizeChanged(p0: IMediaPlayer?, width: Int, height: Int, p3: Int, p4: Int) {
        Logger2.log("onVideoSizeChanged:$width,$height,$p3,$p4")
        updateVideoSize()
    }


    enum class Orientation {
        Landscape,
        Port
    }

    enum class AspectRatio {
        Auto,
        FillParent,
        FitParent,
        WrapContent,
        Size_16_9,
        Size_4_3,
        MatchParent
    }


    val landscapeWidth = AppUtils.screenWidth()
    val landscapeHeight = AppUtils.screenHeight()
    val portraitWidth = AppUtils.screenHeight()
    /**
     * 16:9 height derived from the screen height; for example 1080 gives 607.
     */
    val portraitHeight = (AppUtils.screenHeight() / (16.0f / 9.0f)).toInt();

    /**
     * Sets the render view's container size and this view's own size to the same pair; portrait
     * width uses the screen height, as above.
     */
    fun applyOrientation(orientation: Orientation) {
        var w: Int = 0
        var h: Int = 0
        if (orientation == Orientation.Landscape) {
            w = landscapeWidth
            h = landscapeHeight
        } else if (orientation == Orientation.Port) {
            w = portraitWidth
            h = portraitHeight
        }
        findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.setVideoContainerWidth(w)
        findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.setVideoContainerHeight(h)
        LayoutUtils.setSize(this, w, h)
    }

    interface OverLimitTimeListener {
        fun onOverLimitTime(i: Long)
    }

    var onOverLimitTimeListener: OverLimitTimeListener? = null
    /**
     * 播放时长限制
     */
    var playLimitTime: Long = -1;

    /**
     * Negative or zero disables the skip; a positive value makes the playing timer finish playback
     * once the position passes it.
     */
    var skipEndPosition: Long = -1L


    interface BufferingListener {
        fun onBufferingStart(code: Int)
        fun onBufferingEnd(code: Int)
        fun onBufferingError(code: Int)

        companion object {
            val prepareCode = 1
            val bufferingCode = 2
            val seekCode = 3
            val errorCode = 4
        }
    }

    /**
     * Opens a buffering span that onSeekComplete closes; the seek itself is asynchronous.
     */
    fun seekTo(position: Long) {
        notifyBufferingStart(BufferingListener.seekCode)
        Logger2.log("seekTo:$position")
        mediaplayer.seekTo(position)
        // Later logPlayTime calls measure from this seek.
        videoPlayStartTime = System.currentTimeMillis()
        logPlayTime("seekTo")
    }

    fun setAspectRatio(aspect: AspectRatio) {
        findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.aspect = aspect
    }

    val renderView: SurfaceRenderView
        get() = findViewById(R.id.sv_tvmao_video)!!

    /**
     * Assigning a controller shows or hides it according to duration (only in a playing state),
     * connects it to this view, and wires touch and seek-end callbacks.
     */
    var mediaController: MediaControllerView? = null
        set(j1) {
            field = j1
            if (isPlayingState()) {
                if (mediaplayer.duration > 0) {
                    j1?.show()
                } else {
                    j1?.hide()
                }
            }
            j1?.setMediaPlayer(MediaControlAdapter(this))
            // Returns false, so the touch still goes on to the controller's own handling.
            j1?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    onRefreshDismissStateListener?.onDismissRefresh()
                    return false
                }
            })
            // A seek ending at or past the play limit pauses and reports the limit instead of
            // reporting onSeekEnd.
            j1?.setOnSeekEndListener(object : SeekEndListener {
                override fun onSeekEnd(progress: Long) {
                    if (playLimitTime > 0 && progress >= playLimitTime) {
                        pause()
                        onOverLimitTimeListener?.onOverLimitTime(playLimitTime)
                    } else {
                        onVideoStateListener?.onSeekEnd()
                    }
                }
            })
        }

    /**
     * Showing requires a known duration; otherwise the controller is hidden even when show is
     * true.
     */
    var showController = false
        set(show) {
            field = show
            if (show && mediaplayer.duration > 0) {
                mediaController?.show()
            } else {
                mediaController?.hide()
            }
        }

    /**
     * Assigning this while not in Prepared, Paused or Playing stops the current player and replays
     * the last source.
     */
    var loadingView: View? = null
        set(q1) {
            field = q1
            Logger2.log("set call ${q1}")
            if (!isPlayingState()) {
                this.stop()
                this.replay()
            }
        }

    interface PlayErrorListener {
        fun onPlayError(uri: String?, what: Int, extra: Int)
    }

    interface VideoStateListener {
        /* state: info接口映射 */
        fun onInfo2(state: Int)

        /* 按进度拖动 */
        fun onSeekEnd()

        /* 视频开始播放 */
        fun onPlayStart()

        fun onPrepared2()
    }

    interface AutoSeekListener {
        fun onAutoSeek(position: Long, duration: Long, onStartOrOnEnd: Int)
    }

    interface CompletionListener {
        fun onPlayComplete()
    }

    interface VideoLagListener {
        fun onVideoLag()
    }

    interface VideoCheckListener {
        fun onVideoCheckPass()
        fun onVideoCheckFail()
    }

    var onErrorListener: PlayErrorListener? = null
    var onVideoStateListener: VideoStateListener? = null
    var autoSeekListener: AutoSeekListener? = null
    var onVideoLagListener: VideoLagListener? = null

    private var stopped: Boolean = false

    /**
     * Set by callers; onStart uses it to know whether to reattach the display and resume.
     */
    fun setStoped(stoped: Boolean) {
        this.stopped = stoped
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    /**
     * Releases the player when the owner is destroyed; a later play creates a new one.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        stop()
    }

    var duration: Long = 0L
        get() = mediaplayer.duration
        set(value) {
            field = value
        }

    var playPosition: Long = 0L
        get() = mediaplayer.currentPosition
        set(value) {
            field = value
        }

    /**
     * Prefers the live position; when the player reports 0 it falls back to the last positive
     * value stored.
     */
    var lastVaildPosition: Long = 0L
        get() {
            return if (mediaplayer.currentPosition > 0) mediaplayer.currentPosition else field
        }
        set(value) {
            // Zero and negative values are ignored, so the stored value is only ever replaced by a
            // positive one.
            if (value > 0) {
                field = value
            }
        }

    /**
     * Only acts after onStop or setStoped(true); the display is set again because the surface may
     * have been recreated while stopped.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (stopped) {
            mediaplayer.setDisplay(holder)
            /* playerState记录着之前是否为播放状态 */
            if (playerState.playing) {
                start()
            }
            stopped = false
        }
    }

    /**
     * Records the playing flag before pause() changes the state to Paused.
     */
    override fun onStop(owner: LifecycleOwner) {
        playerState.playing = isPlaying
        pause()
        stopped = true
    }


    var onRefreshDismissStateListener: RefreshDismissListener? = null;

    interface RefreshDismissListener {
        fun onDismissRefresh()
    }

    /**
     * Requests permanent focus on the music stream without a change listener, so focus loss is not
     * reported back to this view.
     */
    fun requestAudioFocus2() {
        var am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    fun abandonAudioFocus2() {
        var am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.abandonAudioFocus(null)
    }


    /**
     * Only starts from Prepared, Paused or Completed; calls in any other state are ignored.
     */
    fun start() {
        if (state == State.Prepared || state == State.Paused || state == State.Completed) {
            startPlayingTimer()
            // With a known duration, completion comes from the playing timer; live media with no
            // duration relies on the player's own completion callback.
            if (mediaplayer.duration > 0) {
                mediaplayer.setOnCompletionListener(null)
            } else {
                mediaplayer.setOnCompletionListener(this)
            }
            requestAudioFocus2()
            mediaplayer.start()
            state = State.Playing
            Log.d(VideoConfig.tag, "start")
            mediaController?.setPlayState(true)
        }

    }

    interface PlayerResumeListener {
        fun onPlayerResume();
    }



    /**
     * Snapshots the current position and polls every 300 ms; the first poll that sees a different
     * position calls the listener. A new call cancels any earlier poll first.
     */
    fun setPlayerResumePlayListener(onPlayerResumePlayListener: PlayerResumeListener) {
        resumePlayTimer?.cancel()
        lastResumePosition = mediaplayer.currentPosition
        resumePlayTimer = CountdownTimer.schedule(0L, 300L, object : CountdownTimer.TickCondition {
            override fun onInternal(i: Int): Boolean {
                return if (mediaplayer.currentPosition != lastResumePosition) {
                    onPlayerResumePlayListener.onPlayerResume()
                    true
                } else {
                    false
                }
            }
        })
    }

    var resumePlayTimer: Timer? = null
    var lastResumePosition = 0L

    /**
     * Ignored unless Playing; stops sampling so that completion, stall and limit checks pause as
     * well.
     */
    fun pause() {
        if (state == State.Playing) {
            stopPlayingTimer()
            mediaplayer.pause()
            state = State.Paused
            Log.d(VideoConfig.tag, "pause")
            mediaController?.setPlayState(false)
        }
    }

    /**
     * A no-op when there is no live player; otherwise releases it and marks Released, so the next
     * play creates a fresh player.
     */
    fun stop() {
        if (state == State.Idle || state == State.Released) {
            return
        }
        stopPlayingTimer()
        mediaplayer.stop()
        mediaplayer.release()

        state = State.Released
        abandonAudioFocus2()
        Log.d(VideoConfig.tag, "destory")
    }

    enum class State {
        Idle, Preparing, Prepared, Playing, Paused, Stoped, Completed, Released, Error
    }

    val isPlaying: Boolean
        get() {
            return state == State.Playing
        }

    /**
     * Replays the last source with its saved headers, seek position, type and source id, always
     * starting automatically; nothing happens before the first play.
     */
    fun replay() {
        if (playInfo != null) {
            playAuto(playInfo!!, headers, seekPosition, videoType, sourceId)
        }
    }


    /** surface生命周期相关  */

    private var holder: SurfaceHolder by Delegates.notNull()
    override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
        Log.d(VideoConfig.tag, "surfaceChanged")
    }

    /**
     * The player is given each new surface when it is created, so video follows the surface after
     * it is recreated.
     */
    override fun surfaceCreated(p0: SurfaceHolder) {
        Log.d(VideoConfig.tag, "surfaceCreated")
        if (mediaplayer != null) {
            Log.d(VideoConfig.tag, "surfaceCreated mediaplayer not null")
            mediaplayer.setDisplay(p0);
        } else {
            Log.d(VideoConfig.tag, "surfaceCreated mediaplayer  null")
        }
    }

    override fun surfaceDestroyed(p0: SurfaceHolder) {
        Log.d(VideoConfig.tag, "surfaceDestroyed")
    }

    override fun isRemovable(): Boolean {
        return false
    }


    /**
     * Defaults to the live position; called on every playing-timer tick unless the user is
     * dragging.
     */
    fun updateProgress(progress: Long = mediaplayer.currentPosition) {
        mediaController?.setCurrentTime(progress)
        mediaController?.setTotalTime(mediaplayer.duration);
    }
}
