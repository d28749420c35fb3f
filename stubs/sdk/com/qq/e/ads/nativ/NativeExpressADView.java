// Stand-in for GDT's express ad view: draws the placeholder ad (stub.ads.PlaceholderAd) and reports exposure and clicks.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import stub.ads.PlaceholderAd;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final String title;
    private final Handler handler = new Handler(Looper.getMainLooper());

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, String title) {
        super(context);
        this.listener = listener;
        this.title = title;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    /** Draws the ad, then reports it rendered and exposed on the main looper. */
    public void render() {
        removeAllViews();
        addView(PlaceholderAd.newView(getContext(), title));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
