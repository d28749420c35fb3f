/*
 * Notified with the target position when a seek-bar drag ends.
 */
package me.belnovo.zhibo.view.videoview;

interface SeekEndListener {
    void onSeekEnd(long time);
}
