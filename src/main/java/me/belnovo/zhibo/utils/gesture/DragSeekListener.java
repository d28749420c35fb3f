/*
 * Specialises the drag listener for a video view and a window. Horizontal seeks go to the view and
 * its media player. Brightness changes are applied to the window and stored under a landscape key.
 */
package me.belnovo.zhibo.utils.gesture;

import android.view.Window;

import com.app.common.log.DataStore;

import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

/**
 * 将 TVMaoVideoView 与窗口亮度接入 OnDragTouchListener
 */

public class DragSeekListener extends OnDragTouchListener {
    public DragSeekListener(final TVMaoVideoView videoView, final Window window) {
        // Duration and position are read from the media player on each call, while the seek itself
        // goes through the view.
        super(new SeekTarget() {

            @Override
            public void seekTo(long seekPosition) {
                videoView.seekTo(seekPosition);
            }

            @Override
            public long getDuration() {
                return videoView.getMediaplayer().getDuration();
            }

            @Override
            public long getCurrentPosition() {
                return videoView.getMediaplayer().getCurrentPosition();
            }
        });
        setBrightnessListener(new BrightnessListener() {
                                  @Override
                                  public void onBrightnessChanged(float newBrightness) {
                                      window.getAttributes().screenBrightness = newBrightness;
                                      // The changed attributes are passed back to setAttributes so
                                      // that the window applies the new brightness.
                                      window.setAttributes(window.getAttributes());
                                      // 亮度手势只在横屏开启, 记为横屏亮度
                                      DataStore.putValue(window.getContext(), "landscape_brightness", newBrightness);
                                  }
                              }

        );
        // Scales the system brightness into the 0–1 range the listener adjusts, e.g. 128 gives
        // 0.5. A result of exactly 0 is replaced by 0.5.
        brightness = AppUtils.getSystemBrightness() / 256f;
        if (brightness == 0) {
            brightness = 0.5f;
        }

    }

}
