/*
 * Contract between the video view and its control overlay: the view hands in a player and
 * listeners, then pushes the play state, a progress fraction and the times.
 */
package me.belnovo.zhibo.view.videoview;

import android.view.View;
import android.widget.MediaController;

public interface MediaControllerView {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setOnSeekEndListener(SeekEndListener listener);

    void setPlayState(boolean isPlaying);

    void setProgress(float progress);

    void setCurrentTime(long time);

    void setTotalTime(long time);

    void setOnTouchListener(View.OnTouchListener l);
    
    void show();
    
    void hide();
}
