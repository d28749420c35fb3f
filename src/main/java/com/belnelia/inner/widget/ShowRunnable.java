package com.belnelia.inner.widget;

import android.view.View;

class ShowRunnable implements Runnable {
    final AdBannerView view;

    ShowRunnable(AdBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setAdVisibility(View.VISIBLE);
    }
}
