package com.belnelia.inner.widget;

import android.view.View;

class HideRunnable implements Runnable {
    final AdBannerView view;

    HideRunnable(AdBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setAdVisibility(View.GONE);
    }
}
