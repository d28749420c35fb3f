/*
 * Exposes a TVMaoVideoView as a MediaController.MediaPlayerControl, passing playback calls
 * straight to the view and reading the audio session and duration from its wrapped player.
 */
package me.belnovo.zhibo.view.videoview;

import android.widget.MediaController;

public class MediaControlAdapter implements MediaController.MediaPlayerControl {
    private final TVMaoVideoView videoView;

    public MediaControlAdapter(TVMaoVideoView videoView) {
        this.videoView = videoView;
    }

    public MediaPlayerWrapper getInnerPlayer() {
        return videoView.getMediaplayer();
    }

    @Override
    public boolean canPause() {
        // Pausing is offered only while something is playing.
        return isPlaying();
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking in either direction needs a known, positive duration.
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    @Override
    public int getAudioSessionId() {
        return getInnerPlayer().getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        // No buffer progress is reported; this always returns 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return (int) videoView.getPlayPosition();
    }

    @Override
    public int getDuration() {
        // The wrapped player reports a long, which is narrowed to int for this interface.
        return (int) getInnerPlayer().getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void seekTo(int i) {
        videoView.seekTo(i);
    }

    @Override
    public void start() {
        videoView.start();
    }
}
