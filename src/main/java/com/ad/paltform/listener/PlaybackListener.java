/*
 * Callbacks for playback events: play, pause, completion and integer progress updates.
 */
package com.ad.paltform.listener;

public interface PlaybackListener {
    void onPlay();
    void onProgress(int progress);
    void onPause();
    void onComplete();
}
