// Stand-in for Baidu ads' splash ad: a plain ad stand-in that shows the placeholder ad for five seconds, no network.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import stub.ads.PlaceholderAd;

/**
 * On the main looper: puts the placeholder ad in the parent and reports it present, then reports it
 * dismissed after five seconds. A click on the ad is reported when clicks are allowed.
 */
public class SplashAd {
    private static final long SHOW_MS = 5000;

    public SplashAd(final Context context, final ViewGroup parent, final SplashAdListener listener,
                    String adPlaceId, final boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                View ad = PlaceholderAd.newView(context, "Baidu placeholder ad");
                if (canClick) {
                    ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClick();
                        }
                    });
                }
                parent.addView(ad);
                listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, SHOW_MS);
            }
        });
    }
}
