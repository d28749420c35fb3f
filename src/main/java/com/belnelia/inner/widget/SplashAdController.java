package com.belnelia.inner.widget;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.def.Target;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.util.AdClickUtils;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.inner.widget.image.CacheImageView;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.interfaces.AdSplashListener;
import com.belnelia.logic.interfaces.ISkipButton;

/**
 * 开屏广告: 在容器里显示广告图片和跳过按钮, 倒计时结束、跳过或点击后消失
 */
public class SplashAdController {
    final ViewGroup parent;
    final AdSplashListener listener;
    final Activity activity;
    final FloatingAd ad;
    final int width, height;
    final int countDownTime;
    final Animator animator;
    final RelativeLayout root;
    ISkipButton skipButton;
    CountDownTimer timer;
    CustomLandingTitle landingTitle;
    boolean dismissed;
    int dx, dy, ux, uy;

    public SplashAdController(ViewGroup parent, AdSplashListener listener, View skipBtn, Activity activity, Animator animator,
                              FloatingAd ad, int width, int height, int countDownTime, float countDownRatio) {
        this.parent = parent;
        this.listener = listener;
        this.activity = activity;
        this.animator = animator;
        this.ad = ad;
        this.width = width;
        this.height = height;
        this.countDownTime = countDownTime;
        byte[] data = HttpManager.get().getCacheBitmap(ad.resource.content);
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new RuntimeException("splash image not loaded: " + ad.resource.content);
        }
        root = new RelativeLayout(activity);
        CacheImageView image = new CacheImageView(activity);
        image.setImageBitmap(bitmap);
        image.setImageData(data);
        image.setScaleType(ad.adapt ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        image.setOnTouchListener(new AdViewTouchListener(this));
        root.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * countDownRatio)));

        View skip = skipBtn;
        if (skip == null) {
            skipButton = MethodUtils.drawSkipButton(activity);
            skip = skipButton.getContentView();
            root.addView(skip);
        }
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (animator != null) animator.setTarget(skip);
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCustomLandingTitle(CustomLandingTitle landingTitle) {
        this.landingTitle = landingTitle;
    }

    public void startCountdown() {
        if (animator != null) animator.start();
        timer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (skipButton != null) skipButton.updateTime(millisUntilFinished);
                if (listener != null) listener.onADTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    public void stopTimer() {
        if (timer != null) timer.cancel();
    }

    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        stopTimer();
        parent.removeView(root);
        if (listener != null) listener.onADDismissed();
    }

    public void handleClick(Target target) {
        if (target.lattr == 4) {
            RealTimeTrackProcessor.get().execute(new AdDownloadTask(this, target.landing));
        } else {
            AdClickUtils clickUtils = new AdClickUtils(ad);
            clickUtils.setTouchPoint(dx, dy, ux, uy, width, height);
            clickUtils.setCustomLandingTitle(landingTitle);
            if (LangUtil.isBlank(clickUtils.deeplink) && target.method == Target.Method.browser && !MethodUtils.isApkUri(activity, clickUtils.landing)) {
                // the splash's screen goes on once the splash is dismissed: the landing page gets an activity of its own
                ad.click(null);
                MethodUtils.executeMethodBrowserOnActivity(activity, ad, clickUtils.landing, landingTitle);
            } else {
                clickUtils.startIntent(activity);
            }
        }
    }
}
