/*
 * Turns drags on a view into three adjustments. Vertical drags that start on the left half of the
 * screen change brightness, those on the right half change volume, and horizontal drags preview a
 * seek. ACTION_DOWN records the start point, and the first move farther than 8dp fixes the
 * direction and mode for the rest of the touch. Later moves update the level or seek position and
 * report it through DragCallback.showConfig. ACTION_UP dismisses the overlay and, for a seek,
 * calls SeekTarget.seekTo, while ACTION_CANCEL only dismisses. onTouch consumes events only while
 * a gesture is active.
 */
package me.belnovo.zhibo.utils.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.LayoutUtils;
import me.belnovo.zhibo.utils.Logger2;

/**
 * 总的单位取150，即竖直滑动该距离时，调节音量或者亮度的值从0~1或者1~0
 */
public class OnDragTouchListener implements View.OnTouchListener {

    private PointF startPoint;
    private boolean volumeAdjusting = false;
    private boolean brightnessAdjusting = false;
    private boolean horizontalSeeking = false;
    private DragCallback overlayListener;

    private void log(String log) {
        Log.d("OnDragTouchListener", log);
    }


    private long seekStart = 0;
    private boolean gestureActive = false;
    private float startX = 0;
    private float startY = 0;
    private float lastX = 0;
    private float lastY = 0;
    private long seekPosition = 0;
    private float volumeLevel = 0.5f;
    private boolean moved = false;
    private AppUtils.VolumeController volumeController = AppUtils.getVolumeController();
    private void notifyDismiss(Type type) {
        if (overlayListener != null) {
            overlayListener.dismiss(type);
        }
    }

    private void notifyShowConfig(Type type, long level, long seekPosition) {
        if (overlayListener != null) {
            overlayListener.showConfig(type, level, seekPosition);
        }
    }

    /**
     * These two pick the branch in ACTION_MOVE. A vertical gesture sets accumulatedDelta to 0.01
     * and keeps growing it, a horizontal one sets horizontalDeltaStart to 0.01, and ACTION_DOWN
     * resets both to 0.
     */
    private float horizontalDeltaStart = 0;
    private float accumulatedDelta = 0;
    private boolean gestureAllowed = true;
    private boolean gestureLocked = false;
    /**
     * Current brightness in 0–1 once adjusted. It stays -1 until a subclass sets it, as
     * DragSeekListener does.
     */
    protected float brightness = -1;
    private SeekTarget seekTarget;
    private boolean seekEnabled = true;

    /**
     * Position captured when the most recent horizontal drag was recognised, 0 before any.
     */
    public long getStartPosition() {
        return seekStart;
    }

    /**
     * Seek units added per pixel of horizontal drag, e.g. dragging 30 px right from 10000 previews
     * 40000.
     */
    private float seekSensitivity = 1000;


    public OnDragTouchListener(SeekTarget videoView) {
        this.seekTarget = videoView;
    }

    private BrightnessListener brightnessListener;


    public void notifyBrightness(float brightness) {
        if (brightnessListener != null) {
            brightnessListener.onBrightnessChanged(brightness);
        }
    }

    public void setBrightnessListener(BrightnessListener listener) {
        brightnessListener = listener;

    }


    public void setDragCallback(DragCallback listener) {
        overlayListener = listener;
    }

    /**
     * 开启或者关闭手势
     *
     * @param enabled
     */
    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    /**
     * Starts false, so vertical volume and brightness gestures are refused until
     * setGestureEnabled(true). Horizontal seeks do not check it.
     */
    private boolean gestureEnabled;

    /**
     * 菜单界面显示时允许手势
     */
    public void setMenuShowing(boolean showing) {
        // While false, moves still set the moved flag, but no gesture starts or updates.
        this.gestureAllowed = showing;
    }


    /**
     * Last values reported, so repeated moves that leave a clamped level unchanged send no
     * notification. Both start at 0.
     */
    private float lastVolume, lastBrightness;

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public boolean isSeekEnabled() {
        return seekEnabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        log("motion:" + event.toString());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPoint = new PointF(event.getX(), event.getY());
                horizontalDeltaStart = 0;
                accumulatedDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE: {

                //脱离了像素范围视为是一种move手势
                float dis = LayoutUtils.distance(startPoint, event.getX(), event.getY());
                // moved marks any drag beyond 8dp, even one that starts no gesture, so the
                // following ACTION_UP skips the tap path.
                if (dis > AppUtils.dpToPx(8)) {
                    moved = true;
                }
                if (!gestureAllowed || gestureLocked) {
                    break;
                }
                if (gestureActive) {
                    float horizontalDeltaX = Math.abs(event.getX() - startX);
                    float verticalDeltaY = Math.abs(event.getY() - startY);
                    log("设置");
                    // Vertical mode: accumulatedDelta is at least 0.01, above a
                    // horizontalDeltaStart of 0.
                    if (accumulatedDelta > horizontalDeltaStart) {
                        if (volumeAdjusting) {
                            log("音量设置");
                            float diff = (event.getY() - lastY);
                            float distance = AppUtils.dpToPx(150);
                            // Each step is the y movement since the previous event divided by
                            // 150dp, clamped to ±1. Moving up 75dp gives a ratio of -0.5 and
                            // raises the volume by 0.5, and the level is then clamped to 0–1.
                            float ratio = Math.max(-1, Math.min(1, diff / distance));
                            accumulatedDelta += Math.abs(ratio);
                            volumeLevel -= (ratio);
                            volumeLevel = Math.max(0, volumeLevel);
                            volumeLevel = Math.min(1, volumeLevel);
                            if (lastVolume != volumeLevel) {
                                lastVolume = volumeLevel;
                                // The overlay receives a percentage, e.g. 0.73 becomes 73.
                                notifyShowConfig(Type.Right, (long) (volumeLevel * 100), 0);
                                volumeController.setVolume(volumeLevel);
                            }
                        } else if (brightnessAdjusting) {
                            log("亮度设置");
                            float diff = (event.getY() - lastY);
                            float distance = AppUtils.dpToPx(150);
                            float ratio = Math.max(-1, Math.min(1, diff / distance));
                            accumulatedDelta += Math.abs(ratio);
                            // Same arithmetic as volume, but the value goes to BrightnessListener
                            // instead of the controller.
                            brightness -= (ratio);
                            brightness = Math.max(0, brightness);
                            brightness = Math.min(1, brightness);
                            if (brightness != lastBrightness) {
                                lastBrightness = brightness;
                                notifyShowConfig(Type.Left, (long) (brightness * 100), 0);
                                notifyBrightness(brightness);
                            }

                            log(diff + "," + ratio + "," + accumulatedDelta + "," + brightness);
                        }

                    } else {
                        if (horizontalSeeking) {
                            log("横向设置");
                            // Unlike vertical mode, the offset is measured from the gesture start
                            // and not from the previous event, so each preview is absolute.
                            float diff = event.getX() - startX;
                            long duration = seekTarget.getDuration();
                            float distance = 1.0f;
                            float ratio = diff / distance;
                            seekPosition = (long) (seekStart + ratio * seekSensitivity);
                            seekPosition = Math.max(0, seekPosition);
                            // Clamped to 0..duration. Here the third showConfig argument carries
                            // the duration.
                            seekPosition = Math.min(duration, seekPosition);
                            notifyShowConfig(Type.Horizontal, seekPosition, duration);

                        }
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }
                if (LayoutUtils.distance(startPoint, event.getX(), event.getY()) > AppUtils.dpToPx(8)) {


                    log("进入config");
                    startX = event.getX();
                    startY = event.getY();
                    lastX = startX;
                    lastY = startY;
                    //获取音量
                    volumeLevel = volumeController.getVolume();
                    gestureActive = true;

                    //方向估算
                    if (Math.abs(startPoint.x - event.getX()) < Math.abs(startPoint.y - event.getY())) {//竖直方向
                        // A drag counts as vertical only when y moved more than x; ties go
                        // horizontal. A vertical drag is refused unless gestures are enabled.
                        if (!isGestureEnabled()) {
                            gestureActive = false;
                            break;
                        }
                        // The side is decided by comparing the down point with half the screen
                        // width, not the view width.
                        if (startPoint.x < AppUtils.getScreenWidth() / 2) {
                            notifyShowConfig(Type.Left, (long) (brightness * 100), 0);
                            brightnessAdjusting = true;
                            log("进入亮度设置");
                        } else {
                            notifyShowConfig(Type.Right, (long) (volumeLevel * 100), 0);
                            volumeAdjusting = true;
                            log("进入音量设置");
                        }
                        // Routes later moves into the vertical branch.
                        accumulatedDelta = 0.01f;//触发下面的操作
                    } else {
                        log("进入横向设置");
                        //水平方向滑屏的处理
                        if (seekTarget.getDuration() <= 0) {
                            // With no positive duration there is no range to seek within, so the
                            // gesture is dropped.
                            log("getDuration<=0 不允许横向拖放seek");
                            gestureActive = false;
                            break;
                        }
                        if (!isSeekEnabled()) {
                            gestureActive = false;
                            break;
                        }
                        // Routes later moves into the seek branch, because accumulatedDelta stays
                        // 0.
                        horizontalDeltaStart = 0.01f;
                        // Offsets are added to the position when the drag is recognised, not the
                        // position at ACTION_DOWN.
                        seekStart = seekTarget.getCurrentPosition();
                        notifyShowConfig(Type.Horizontal, seekStart, seekTarget.getDuration());
                        horizontalSeeking = true;
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }

            }
            // 手势未激活的小幅移动继续按 ACTION_UP 处理
            case MotionEvent.ACTION_UP:
                // Volume and brightness both dismiss with Type.Left. Only a seek is committed
                // here, because volume and brightness were already applied during the moves.
                if (gestureActive) {//手势激活时，松开，清理并提交事件
                    if (horizontalSeeking) {
                        notifyDismiss(Type.Horizontal);
                        seekTarget.seekTo(seekPosition);
                    } else {
                        notifyDismiss(Type.Left);
                    }
                    volumeAdjusting = false;
                    brightnessAdjusting = false;
                    gestureActive = false;
                    horizontalSeeking = false;
                    return true;
                } else {//手势未激活，但是有移动，不做任何操作
                    // Returns false so the up is not consumed, and resets moved for the next
                    // touch.
                    if (moved) {
                        moved = false;
                        return false;
                    }
                }
                // Reached by a tap, or by a small move falling through from ACTION_MOVE.
                Logger2.buildTag("onSingleTapUp");
                lastX = event.getX();
                lastY = event.getY();
                break;
            // A cancelled seek is dismissed without calling seekTo. This case falls through to
            // default to record the last position.
            case MotionEvent.ACTION_CANCEL:
                if (gestureActive) {
                    notifyDismiss(horizontalSeeking ? Type.Horizontal : Type.Left);
                }
                volumeAdjusting = false;
                brightnessAdjusting = false;
                gestureActive = false;
                horizontalSeeking = false;
                moved = false;
            default:
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Events outside an active gesture are not consumed.
        return false;
    }




    /**
     * Receives each clamped brightness in 0–1, and only when the value changed.
     */
    public interface BrightnessListener {

        void onBrightnessChanged(float newBrightness);
    }

    /**
     * Left is brightness, Right is volume and Horizontal is seek. The values sent with Left and
     * Right are percentages.
     */
    public enum Type {
        Left, Right, Horizontal
    }


    /**
     * 覆盖层的监听入口
     */
    public interface DragCallback {

        /**
         * 覆盖层弹出
         */
        void showConfig(Type type, long value, long duration);

        /**
         * 覆盖层消失
         */
        void dismiss(Type type);

    }

    /**
     * Positions and duration share one unit, and the seek preview adds seekSensitivity of these
     * units per pixel.
     */
    public interface SeekTarget {
        void seekTo(long seekPosition);

        long getDuration();

        long getCurrentPosition();
    }

}
