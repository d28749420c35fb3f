/*
 * A video control overlay: it inflates its layout, then drives an attached MediaPlayerControl from
 * a play/pause button and a seek bar, and shows the current and total time. The seek bar works on
 * a fixed scale of maxProgress steps, so positions pass in and out as a fraction of the player's
 * duration. Dragging only updates the time labels; the seek itself, and the SeekEndListener call,
 * happen once when the touch is released. setMediaPlayer must be called before the user touches
 * the controls, since the listeners use the player directly.
 */
package me.belnovo.zhibo.view.videoview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.utils.AppUtils;

public class MyMediaController extends FrameLayout implements MediaControllerView {

    MediaController.MediaPlayerControl player;
    private RelativeLayout controllerLayout;
    private ImageView playPauseButton;
    private TextView curTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private SeekEndListener seekEndListener;
    /**
     * Seek bar scale. Field initializers run before the constructor body, so initViews already
     * sees this value. For example, setProgress(0.5f) gives (int)(2147483647 * 0.5) = 1073741823.
     */
    private int maxProgress = Integer.MAX_VALUE;
    
    public MyMediaController(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MyMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    /**
     * Previews a drag position in the labels and refreshes the total too, without moving playback.
     */
    private void showSeekTime(long seekTime) {
        setCurrentTime(seekTime);
        setTotalTime(player.getDuration());
    }
    
    @Override
    public void show() {
        // With no player attached the overlay always shows; with one attached, it shows only when
        // the duration is positive.
        if (player == null || player.getDuration() > 0) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Mode 0 pads 70dp on both sides; mode 1 pads 10dp on the left and 40dp on the right; any
     * other value keeps the current padding.
     */
    public void setOrientationMode(int videoMode) {
        if (videoMode == 0) {
            int paddingRight = AppUtils.dpToPx(70);
            controllerLayout.setPadding(paddingRight, 0, paddingRight, 0);
        }
        else if (videoMode == 1) {
            int paddingRight = AppUtils.dpToPx(40);
            controllerLayout.setPadding(AppUtils.dpToPx(10), 0, paddingRight, 0);
        }
    }
    @Override
    public void setCurrentTime(long time) {
        curTimeView.setText(AppUtils.formatTime(time));
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }
    
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_media_controller, this, true);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_player_controller);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_pause);
        curTimeView = (TextView) findViewById(R.id.tv_video_cur_time);
        totalTimeView = (TextView) findViewById(R.id.tv_video_total_time);
        progressBar = (SeekBar) findViewById(R.id.pb_player_progress);
        progressBar.setMax(maxProgress);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }

                // Reads the state back after the call, so the icon matches what the player
                // actually did rather than the intended toggle.
                boolean isPlaying = player.isPlaying();
                setPlayState(isPlaying);
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean tracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tracking) {
                    // Maps the bar value back to a position: with a duration of 60000, a value at
                    // half the scale gives 60000 * 0.5 = 30000.
                    long absoluteProgress = (long) (player.getDuration() * ((float) progress / maxProgress));
                    showSeekTime(absoluteProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The listener is told first and then the player seeks, both with the same
                // computed position.
                int progress = (int) (player.getDuration() * ((float) seekBar.getProgress() / maxProgress));
                if (seekEndListener != null) {
                    seekEndListener.onSeekEnd(progress);
                }
                player.seekTo(progress);
            }
        });
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public void setOnSeekEndListener(SeekEndListener listener) {
        seekEndListener = listener;
    }

    @Override
    public void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.pause);
        } else {
            playPauseButton.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void setProgress(float progress) {
        int absoluteProgress = (int) (maxProgress * progress);
        progressBar.setProgress(absoluteProgress);
    }



    @Override
    public void setTotalTime(long time) {
        totalTimeView.setText(AppUtils.formatTime(time));
    }
}
