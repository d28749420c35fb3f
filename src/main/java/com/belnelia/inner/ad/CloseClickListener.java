/*
 * Handles taps on the close button added to third-party banners: it empties the wrapper layout,
 * removes the banner from the container, tells the adapter to close and then destroys the handler.
 */
package com.belnelia.inner.ad;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 关闭按钮的点击事件
 */
class CloseClickListener implements View.OnClickListener {
    final RelativeLayout layout;

    final BannerAdHandler owner;

    CloseClickListener(BannerAdHandler owner, RelativeLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.removeAllViews();
        if (null != owner.bannerView) {
            this.owner.container.removeView(owner.bannerView);
        }
        owner.bannerAdapter.method("close", null);
        owner.destory();
    }
}
