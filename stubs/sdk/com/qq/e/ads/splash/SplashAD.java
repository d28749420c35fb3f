// Stand-in for GDT's splash ad: a plain ad stand-in that shows the placeholder ad for five seconds, skippable, no network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import stub.ads.PlaceholderAd;

/**
 * On the main looper: puts the placeholder ad in the container and reports it present, then ticks
 * each second and reports it dismissed after five seconds, or at once when the skip view is
 * clicked. A click on the ad is reported as a click.
 */
public class SplashAD {
    private static final long SHOW_MS = 5000;
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private long remaining = SHOW_MS;
    private boolean dismissed;

    public SplashAD(final Activity activity, final ViewGroup container, final View skipView, String appId,
                    String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                View ad = PlaceholderAd.newView(activity, "GDT placeholder ad");
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!dismissed) {
                            SplashAD.this.listener.onADClicked();
                        }
                    }
                });
                container.addView(ad);
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                SplashAD.this.listener.onADPresent();
                tick();
            }
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (remaining <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(remaining);
        remaining -= TICK_MS;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, TICK_MS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }
}
