/*
 * Pre-roll items that show either a caller-supplied view or an image from a link inside the
 * pre-roll layout for a time taken from the config. Both show paths cancel any earlier timer, then
 * start a CustomCountDownTimer with a one-second interval whose cancel callback reports onShown
 * and whose finish callback reports onShowFailed. Pause, resume and cancel forward to that one
 * shared timer.
 */
package com.ad.paltform.item;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.listener.ItemShowCallback;
import com.ad.paltform.util.CustomCountDownTimer;
import com.ad.paltform.util.ImageUtil;
import com.ad.platform.R;

public abstract class PreRollTimerItem<T> extends PreRollItem<T> {

    /**
     * Only the latest timer is kept; each show cancels the previous one before replacing it.
     */
    private CustomCountDownTimer timer;



    public PreRollTimerItem(ADConfig config, T data) {
        super(config, data);
    }


    /**
     * Skips the checks of show: root and callback must be non-null and the view is added as given.
     * Unlike show, the finish callback here also calls release.
     */
    public void showTimed(View view,final ViewGroup root, @NonNull final ItemShowCallback callback) {
        attachLayout(root);
        if (timer != null) {
            timer.cancel();
        }

        // Looked up inside the layout just attached, so attachLayout must run first; getContainer
        // returns root at this point.
        final ViewGroup videoContainer = getContainer().findViewById(R.id.ad_preroll_container);
        videoContainer.addView(view);
        View markImg = getContainer().findViewById(R.id.ad_preroll_mark);
        // A disabled item hides the mark but keeps its space.
        markImg.setVisibility(isEnabled() ? View.VISIBLE : View.INVISIBLE);
        Log.d("BasePreRollTimerADItem", " adConfig.getDuration() " + config.getDuration());
        // Duration is in seconds; a duration of 5 gives a 5000 ms countdown with a 1000 ms
        // interval, and each tick logs the remaining whole seconds by integer division.
        timer = new CustomCountDownTimer(config.getDuration() * 1000, 1000, new CustomCountDownTimer.TimerCallback() {
            @Override
            public void onFinish() {
                Log.d("BasePreRollTimerADItem", "onFinish-----------");
                callback.onShowFailed();
                release();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("BasePreRollTimerADItem", "tick-----------" + millisUntilFinished / 1000);
            }

            @Override
            public void onCancel() {
                Log.d("BasePreRollTimerADItem", "onCancel-----------");
                callback.onShown();
            }
        });
        timer.start();
    }

    /**
     * @param link  真正的图片连接
     * @param imgName 图片名字
     * @param root      显示图片的view
     * @param callback  显示回调
     */
    @Override
    public boolean show(String link,String imgName, final ViewGroup root, final ItemShowCallback callback) {
        // On any failed check nothing is attached and the earlier timer is left as it was.
        if (!super.show(link,imgName, root, callback)) {
            return false;
        }
        attachLayout(root);
        if (timer != null) {
            timer.cancel();
        }

        final ViewGroup videoContainer = getContainer().findViewById(R.id.ad_preroll_container);
        // The image is stretched to the container bounds by FIT_XY; loading from the link is left
        // to ImageUtil.
        ImageView imageView = new ImageView(root.getContext());
        videoContainer.addView(imageView);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageUtil.loadImage(imageView, link);

        Log.d("BasePreRollTimerADItem", " adConfig.getDuration() " + config.getDuration());
        timer = new CustomCountDownTimer(config.getDuration() * 1000, 1000, new CustomCountDownTimer.TimerCallback() {
            @Override
            public void onFinish() {
                Log.d("BasePreRollTimerADItem", "onFinish-----------");
                callback.onShowFailed();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("BasePreRollTimerADItem", "tick-----------" + millisUntilFinished / 1000);
            }

            @Override
            public void onCancel() {
                Log.d("BasePreRollTimerADItem", "onCancel-----------");
                callback.onShown();
            }
        });
        timer.start();
        return true;
    }


    @Override
    public void pause() {
        // Before any show there is no timer, so pause, resume and cancel only log.
        if (timer != null) {
            timer.pause();
            AdLog.debug("BasePreRollTimerADItem", "pause: mCountDownTimer pause");
        } else {
            AdLog.debug("BasePreRollTimerADItem", "pause: mCountDownTimer = null");
        }
    }


    @Override
    public void resume() {
        if (timer != null) {
            timer.resume();
            AdLog.debug("BasePreRollTimerADItem", "resume: mCountDownTimer resume");
        } else {
            AdLog.debug("BasePreRollTimerADItem", "resume: mCountDownTimer = null");
        }
    }

    @Override
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        } else {
            AdLog.debug("BasePreRollTimerADItem", "cancel: mCountDownTimer = null");
        }
    }

}
