/*
 * Builds human-readable playback statistics for debug display. buildDebugInfo reads decoder,
 * frame-rate, cache, network, bitrate, size and progress values from the IjkMediaPlayer behind a
 * TVMaoVideoView and writes one "key:value" line for each. It relies on the formatDuration,
 * formatSize and formatSpeed helpers, which scale raw numbers by powers of 1000 into sec, KB/MB
 * and KB/s or MB/s units. Every helper uses Locale.US, so decimals always print with a dot.
 */
package me.belnovo.zhibo.utils

import java.io.File
import java.util.Locale

import me.belnovo.zhibo.R
import me.belnovo.zhibo.view.videoview.MediaPlayerWrapper
import me.belnovo.zhibo.view.videoview.SurfaceRenderView
import me.belnovo.zhibo.view.videoview.TVMaoVideoView

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class PlayerStats {
    companion object StatsFormatter {

        /**
         * Despite its name, this formats the wrapper's tcpSpeed as a rate over a 1000 ms window. A
         * value of 2500 becomes "2.5 KB/s".
         */
        fun formatPlayerPosition(mediaplayer: MediaPlayerWrapper): String {
            val tcpSpeed = mediaplayer.tcpSpeed
            return formatSpeed(tcpSpeed, 1000)
        }
        fun buildDebugInfo(video: TVMaoVideoView): String {

            // The !! throws NullPointerException when the wrapper has no Ijk player, so this
            // should only be called once playback has set one up.
            val player: IjkMediaPlayer = video.mediaplayer.getIjkPlayer()!!
            val stringBuilder: StringBuilder = StringBuilder()

            when (player.videoDecoder) {
                IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC ->
                    appendLine(stringBuilder,"vdec", "avcodec")
                IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC ->
                    appendLine(stringBuilder,"vdec", "MediaCodec")
                else ->
                    appendLine(stringBuilder,"vdec", "")
            }

            val fpsOutput = player.videoOutputFramesPerSecond
            val fpsDecode = player.videoDecodeFramesPerSecond
            // Decode frame rate comes first, then output frame rate. For example, 24.5 and 24.0
            // print as "24.50 / 24.00".
            val fpsString = String.format(Locale.US, "%.2f / %.2f", fpsDecode, fpsOutput)
            appendLine(stringBuilder,"fps", fpsString)

            val videoCachedDuration = player.videoCachedDuration
            val audioCachedDuration = player.audioCachedDuration
            val videoCachedBytes = player.videoCachedBytes
            val audioCachedBytes = player.audioCachedBytes
            val tcpSpeed = player.tcpSpeed
            val bitRate = player.bitRate
            val seekLoadDuration = player.seekLoadDuration
            val vCacheStr = String.format(Locale.US, "%s, %s",
                    formatDuration(videoCachedDuration), formatSize(videoCachedBytes))
            val aCacheStr = String.format(Locale.US, "%s, %s",
                    formatDuration(audioCachedDuration), formatSize(audioCachedBytes))
            appendLine(stringBuilder,"v_cache", vCacheStr)
            appendLine(stringBuilder,"a_cache", aCacheStr)
            // Cached bytes divided by cached milliseconds equals KB/s on a 1000-byte scale. For
            // example, 200000 bytes over 2000 ms gives 100.0 KB/s. The guard stops a zero duration
            // from producing Infinity or NaN in the text.
            if (videoCachedDuration > 0) {
                val minAverSpeed: Double

                minAverSpeed = videoCachedBytes.toDouble() / videoCachedDuration.toDouble()
                appendLine(stringBuilder,"minAverSpeed", minAverSpeed.toString() + "KB/s")
            } else {
                appendLine(stringBuilder,"minAverSpeed", "0" + "KB/s")
            }
            val seekCost = String.format(Locale.US, "%d ms", seekLoadDuration)
            appendLine(stringBuilder,"seek_load_cost", seekCost)
            val tcpSpeedStr = String.format(Locale.US, "%s",
                    formatSpeed(tcpSpeed.toLong(), 1000))
            appendLine(stringBuilder,"tcp_speed", tcpSpeedStr)
            val bitRateStr = String.format(Locale.US, "%.2f kbs",
                    bitRate.toFloat() / 1000f)
            appendLine(stringBuilder,"bit_rate", bitRateStr)
            // Prints width,height, then the sample aspect ratio as numerator,denominator, then the
            // width/height ratio. A 1920x1080 stream with a 1:1 sample ratio shows "1920,1080-1,1
            // 1.7777778".
            appendLine(stringBuilder,"video size", "${player.videoWidth},${player.videoHeight}-${player.videoSarNum},${player.videoSarDen} ${player.videoWidth.toFloat() / player.videoHeight}")
            // Each findViewById lookup throws through !! if the layout has no sv_tvmao_video view.
            appendLine(stringBuilder,"view size", "${video.findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.getWidth()}," +
                    "${video.findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.getHeight()} " +
                    "${video.findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.getWidth().toFloat() / video.findViewById<SurfaceRenderView>(R.id.sv_tvmao_video)!!.getHeight()}")
            appendLine(stringBuilder,"frame portrait size", "${video.portraitWidth},${video.portraitHeight}")

            appendLine(stringBuilder,"progress", AppUtils.formatTime(video.mediaplayer.getCurrentPosition()) + "/" + AppUtils.formatTime(video.mediaplayer!!.getDuration()))
            appendLine(stringBuilder,"videoOutputFramesPerSecond", "${player.videoOutputFramesPerSecond}")
            // A null playInfo is shown as an empty string, passed through
            // StringUtils.formatToLength with a limit of 150.
            appendLine(stringBuilder,"url", StringUtils.formatToLength(video.playInfo?:"", 150))
            // When playInfo names an existing file, the whole file text is appended under
            // "concat:". Otherwise nothing is added.
            video.playInfo?.let {
                if (!File(it).exists()) {
                } else {
                    val content = FileUtils.readFileToString(it)
                    appendLine(stringBuilder,"concat:", content)
                }
            }

            return  stringBuilder.toString()
        }
        fun appendLine(builder:StringBuilder,key:String,res:String){
            builder.append(key+":"+res+"\n");
        }
        /**
         * Values of 1000 ms or more show seconds with two decimals, so 1500 gives "1.50 sec".
         * Smaller values stay in milliseconds, so 800 gives "800 msec".
         */
        fun formatDuration(duration: Long): String {
            return if (duration >= 1000) {
                String.format(Locale.US, "%.2f sec", duration.toFloat() / 1000)
            } else {
                String.format(Locale.US, "%d msec", duration)
            }
        }

        /**
         * Uses decimal thresholds. 150000 gives "0.15 MB", 500 gives "0.5 KB", and 50 gives "50
         * B". Values from 100 to 99999 bytes are already shown in KB.
         */
        fun formatSize(bytes: Long): String {
            return if (bytes >= 100 * 1000) {
                String.format(Locale.US, "%.2f MB", bytes.toFloat() / 1000f / 1000f)
            } else if (bytes >= 100) {
                String.format(Locale.US, "%.1f KB", bytes.toFloat() / 1000f)
            } else {
                String.format(Locale.US, "%d B", bytes)
            }
        }

        /**
         * Converts bytes over elapsed milliseconds into bytes per second before picking a unit.
         * For example, 3000000 bytes over 2000 ms is 1500000 B/s, shown as "1.50 MB/s". A zero or
         * negative duration or byte count gives "0 B/s".
         */
        fun formatSpeed(bytes: Long, elapsed_milli: Long): String {
            if (elapsed_milli <= 0) {
                return "0 B/s"
            }

            if (bytes <= 0) {
                return "0 B/s"
            }

            val bytes_per_sec = bytes.toFloat() * 1000f / elapsed_milli.toFloat()
            return if (bytes_per_sec >= 1000 * 1000) {
                String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000f / 1000f)
            } else if (bytes_per_sec >= 1000) {
                String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000f)
            } else {
                String.format(Locale.US, "%d B/s", bytes_per_sec.toLong())
            }

        }
    }
}
