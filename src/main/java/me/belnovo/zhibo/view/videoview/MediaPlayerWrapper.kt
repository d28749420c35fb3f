/*
 * Wraps any IMediaPlayer and forwards every IMediaPlayer call to it unchanged, so the wrapped
 * player's own state rules still apply. It also adds a few ijkplayer-only extras: TCP speed,
 * playback speed, cached bytes, raw options and URL headers. Each extra first resolves an
 * IjkMediaPlayer through getIjkPlayer. If none is found, the getters return 0 and the setters do
 * nothing, without error.
 */
package me.belnovo.zhibo.view.videoview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.Surface
import android.view.SurfaceHolder
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.MediaInfo
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import tv.danmaku.ijk.media.player.misc.ITrackInfo
import java.io.FileDescriptor

/**
 * IMediaPlayer that forwards to another player and exposes IjkMediaPlayer extras when available.
 */
class MediaPlayerWrapper(private val mediaPlayer: IMediaPlayer) : IMediaPlayer {

    /**
     * Same reference as mediaPlayer. Only getIjkPlayer reads it, for its type checks.
     */
    private val player: IMediaPlayer = mediaPlayer

    /**
     * Read from the resolved IjkMediaPlayer on each access. A result of 0 can mean either a real
     * zero or that no IjkMediaPlayer sits behind this wrapper.
     */
    val tcpSpeed: Long
        get() {
            val ijkMediaPlayer = getIjkPlayer()
            return ijkMediaPlayer?.tcpSpeed ?: 0L
        }

    /**
     * Passes 0f to getSpeed and falls back to 0f when no IjkMediaPlayer is found, so 0f does not
     * tell the two cases apart.
     */
    val playbackSpeed: Float
        get() {
            val ijkMediaPlayer = getIjkPlayer()
            return ijkMediaPlayer?.getSpeed(0f) ?: 0f
        }

    /**
     * Comes from videoCachedBytes of the resolved IjkMediaPlayer, so it counts the video stream
     * only. It is 0L when none is found.
     */
    val cachedBytes: Long
        get() {
            val ijkMediaPlayer = getIjkPlayer()
            return ijkMediaPlayer?.videoCachedBytes ?: 0L
        }


    /**
     * This override and the ones after it hand their arguments straight to the wrapped player.
     * None adds checks or state of its own.
     */
    override fun setDisplay(sh: SurfaceHolder?) {
        mediaPlayer.setDisplay(sh)
    }

    override fun setDataSource(context: Context?, uri: Uri?) {
        mediaPlayer.setDataSource(context, uri)
    }

    /**
     * TargetApi only affects lint. The header map reaches any wrapped player type, unlike
     * setDataSourceWithHeader below.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun setDataSource(context: Context?, uri: Uri?, map: Map<String, String>?) {
        mediaPlayer.setDataSource(context, uri, map)
    }

    override fun setDataSource(descriptor: FileDescriptor?) {
        mediaPlayer.setDataSource(descriptor)
    }

    override fun setDataSource(path: String?) {
        mediaPlayer.setDataSource(path)
    }

    override fun setDataSource(msrc: IMediaDataSource?) {
        mediaPlayer.setDataSource(msrc)
    }

    override fun pause() {
        mediaPlayer.pause()
    }

    override fun prepareAsync() {
        mediaPlayer.prepareAsync()
    }

    override fun release() {
        mediaPlayer.release()
    }

    override fun reset() {
        mediaPlayer.reset()
    }

    override fun seekTo(msec: Long) {
        mediaPlayer.seekTo(msec)
    }

    override fun getCurrentPosition(): Long {
        return mediaPlayer.currentPosition
    }

    override fun getCurrentFrame(bitmap: Bitmap?): Boolean {
        return mediaPlayer.getCurrentFrame(bitmap)
    }

    override fun getDuration(): Long {
        return mediaPlayer.duration
    }

    override fun setAudioStreamType(streamtype: Int) {
        mediaPlayer.setAudioStreamType(streamtype)
    }

    override fun setScreenOnWhilePlaying(screenOn: Boolean) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn)
    }

    override fun getVideoWidth(): Int {
        return mediaPlayer.videoWidth
    }

    override fun getVideoHeight(): Int {
        return mediaPlayer.videoHeight
    }

    override fun getVideoSarNum(): Int {
        return mediaPlayer.videoSarNum
    }

    override fun getVideoSarDen(): Int {
        return mediaPlayer.videoSarDen
    }

    override fun getAudioSessionId(): Int {
        return mediaPlayer.audioSessionId
    }

    override fun getMediaInfo(): MediaInfo? {
        return mediaPlayer.mediaInfo
    }

    override fun setLogEnabled(enable: Boolean) {
        mediaPlayer.setLogEnabled(enable)
    }

    override fun isPlayable(): Boolean {
        return mediaPlayer.isPlayable
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        mediaPlayer.setOnPreparedListener(listener)
    }


    /**
     * Nothing is stored here. Without an IjkMediaPlayer behind the wrapper, the option is dropped
     * silently.
     */
    fun setOptionString(category: Int, name: String, value: String) {
        val ijkMediaPlayer = getIjkPlayer()
        ijkMediaPlayer?.setOption(category, name, value)
    }

    /**
     * Separate Long overload, so Kotlin binds to IjkMediaPlayer's long-valued setOption instead of
     * the String one.
     */
    fun setOptionLong(category: Int, name: String, value: Long) {
        val ijkMediaPlayer = getIjkPlayer()
        ijkMediaPlayer?.setOption(category, name, value)
    }


    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {
        mediaPlayer.setOnBufferingUpdateListener(listener)
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        mediaPlayer.setOnSeekCompleteListener(listener)
    }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        mediaPlayer.setOnCompletionListener(listener)
    }

    override fun setOnTimedTextListener(listener: IMediaPlayer.OnTimedTextListener?) {
        mediaPlayer.setOnTimedTextListener(listener)
    }

    override fun setOnErrorListener(mListener: IMediaPlayer.OnErrorListener?) {
        mediaPlayer.setOnErrorListener(mListener)
    }

    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
        mediaPlayer.setOnVideoSizeChangedListener(listener)
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        mediaPlayer.setOnInfoListener(listener)
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    override fun setWakeMode(context: Context?, mode: Int) {
        mediaPlayer.setWakeMode(context, mode)
    }

    override fun start() {
        mediaPlayer.start()
    }

    override fun setSurface(surface: Surface?) {
        mediaPlayer.setSurface(surface)
    }

    override fun stop() {
        mediaPlayer.stop()
    }

    override fun getTrackInfo(): Array<ITrackInfo>? {
        return mediaPlayer.trackInfo
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer.setVolume(leftVolume, rightVolume)
    }

    override fun getDataSource(): String? {
        return mediaPlayer.dataSource
    }

    override fun isLooping(): Boolean {
        return mediaPlayer.isLooping
    }

    override fun setKeepInBackground(keepInBackground: Boolean) {
        mediaPlayer.setKeepInBackground(keepInBackground)
    }

    override fun setLooping(looping: Boolean) {
        mediaPlayer.setLooping(looping)
    }

    /**
     * Works only through the resolved IjkMediaPlayer. For any other wrapped player the URL and
     * headers are ignored and no data source is set.
     */
    fun setDataSourceWithHeader(url: String, headers: Map<String, String>) {
        val ijkMediaPlayer = getIjkPlayer()
        ijkMediaPlayer?.setDataSource(url, headers)
    }

    /**
     * Resolution order: the wrapped player itself if it is an IjkMediaPlayer, then the primary
     * player of an IjkPlayerWrapper.
     */
    fun getIjkPlayer(): IjkMediaPlayer? {
        if (player is IjkMediaPlayer) {
            return player as IjkMediaPlayer
        } else if (player is IjkPlayerWrapper) {
            val wrapper = player as IjkPlayerWrapper
            // Whatever getPrimaryPlayer returns, null included, is passed on to every extra above.
            return wrapper.getPrimaryPlayer()
        }
        // Any other player type ends here. All extras then fall back to their defaults or do
        // nothing.
        return null

    }

}
