/*
 * One-shot layout callback that waits for the splash parent view to be measured. It then stores
 * the view's width and height on the SplashLoader and in its request params, and posts MSG_LOAD so
 * the splash request starts with the real size.
 */
package com.belnelia.inner.ad;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SplashLoader splashLoader;
    final ViewGroup parentView;

    SplashLayoutListener(SplashLoader splashLoader, ViewGroup imParent){
        this.splashLoader = splashLoader;
        parentView = imParent;
    }

    @Override
    public void onGlobalLayout() {
        if(parentView.getViewTreeObserver()!= null){
            // removeGlobalOnLayoutListener is the only method name available before API 16;
            // removing the listener keeps later layout passes from posting more loads.
            if (Build.VERSION.SDK_INT < 16) {
                parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        splashLoader.height = parentView.getMeasuredHeight();
        splashLoader.width = parentView.getMeasuredWidth();
        splashLoader.params.put("width", splashLoader.width);
        splashLoader.params.put("height", splashLoader.height);
        // What 1 is MSG_LOAD, sent with no delay; SplashLoader.start does not post it itself.
        splashLoader.handler.sendEmptyMessageDelayed(1, 0);
    }
}
