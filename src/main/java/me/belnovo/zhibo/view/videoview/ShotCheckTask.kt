/*
 * Runs on each CountdownTimer tick to decide whether playback is really showing moving video. It
 * grabs frames from the view and compares each one with the last kept frame. It reads and updates
 * counters, the last shot position and the last frame stored on TVMaoVideoView. A pass or fail
 * result goes to onVideoCheckListener. Each branch that reports a result returns true, and the
 * other branches return false to wait for the next tick.
 */
package me.belnovo.zhibo.view.videoview

import android.util.Log
import me.belnovo.zhibo.utils.BitmapUtil
import me.belnovo.zhibo.utils.CountdownTimer

/**
 * Timer callback that grabs frames from the player and compares them to tell whether the video is moving.
 */
class ShotCheckTask internal constructor(private val videoView: TVMaoVideoView) : CountdownTimer.TimerCallback() {

    override fun onInternal(index: Int, timerUtil: CountdownTimer): Boolean {
        // Checked first, so once more than 50 frames (51 or more) have been captured, the next
        // tick reports a pass without any further comparison.
        if (videoView.validScreenShotCount > 50) {
            Log.d(TVMaoVideoView.tag, "currentPosition=0,截图超过10次")
            videoView.onVideoCheckListener?.onVideoCheckPass()
            BitmapUtil.recycle(videoView.lastCheckFrame)
            return true
        }
        // More than 10 counted failures (11 or more) report a fail. Stopped position and null
        // captures both add to this count.
        if (videoView.checkTimerMaxFailCount > 10) {
            Log.d(TVMaoVideoView.tag, "currentPosition=0,失败超过10次")
            videoView.onVideoCheckListener?.onVideoCheckFail()
            BitmapUtil.recycle(videoView.lastCheckFrame)
            return true
        }
        // A position of 0 or less counts as a failure, since the stream has not started advancing.
        if (videoView.mediaplayer.currentPosition <= 0) {
            Log.d(TVMaoVideoView.tag, "currentPosition=0,失败" + videoView.checkTimerMaxFailCount + "次")
            videoView.checkTimerMaxFailCount += 1
            return false
        }
        // Skips without counting a failure. For example, with the last shot at 3000 ms, a position
        // of 3500 waits and 3900 captures.
        if (videoView.mediaplayer.currentPosition < videoView.lastshotPosition + 900) {
            Log.d(TVMaoVideoView.tag, "截图间隔不足900ms,返回")
            return false
        }
        val startTimeMillis = System.currentTimeMillis()
        val frame = videoView.captureFrame()
        if (frame == null) {
            // lastshotPosition stays unchanged, so the next tick retries the capture at once.
            videoView.checkTimerMaxFailCount += 1
            Log.d(TVMaoVideoView.tag, "截图失败：" + videoView.checkTimerMaxFailCount)
            return false
        }
        videoView.lastshotPosition = videoView.mediaplayer.currentPosition
        Log.d(TVMaoVideoView.tag, "shot cost:" + (System.currentTimeMillis() - startTimeMillis))
        videoView.validScreenShotCount += 1
        if (videoView.lastCheckFrame != null) {
            val difStartTimeMillis = System.currentTimeMillis()
            val similarity = BitmapUtil.similarity(videoView.lastCheckFrame, frame)
            Log.d(TVMaoVideoView.tag, "相似度：" + BitmapUtil.formatSimilarity(similarity))
            // A similarity above 0.7 is treated as an unchanged picture. Anything at or below it
            // counts as motion; for example, 0.55 takes the pass branch.
            val diff = similarity > 0.7f
            Log.d(TVMaoVideoView.tag, "diff cost:" + (System.currentTimeMillis() - difStartTimeMillis))
            if (!diff) {
                videoView.onVideoCheckListener?.onVideoCheckPass()
                Log.d(TVMaoVideoView.tag, "video moved!" + index)
                timerUtil.stop()
                // Both frames are released because the check has ended and neither is kept.
                BitmapUtil.recycle(videoView.lastCheckFrame)
                BitmapUtil.recycle(frame)
                return true
            } else {
                Log.d(TVMaoVideoView.tag, "video not moved" + index)
            }
        }
        // The old frame is released and the new one becomes the reference for the next comparison.
        // The first captured frame only sets this reference.
        BitmapUtil.recycle(videoView.lastCheckFrame)
        videoView.lastCheckFrame = frame
        // On the timer's final tick with no motion seen, the check reports a fail and releases the
        // kept frame.
        if (index == timerUtil.maxCount) {
            videoView.onVideoCheckListener?.onVideoCheckFail()
            Log.d(TVMaoVideoView.tag, "video 检查结束" + index)
            timerUtil.stop()
            BitmapUtil.recycle(videoView.lastCheckFrame)
            return true
        }
        return false
    }
}
