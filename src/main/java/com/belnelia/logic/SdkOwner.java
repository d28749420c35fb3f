package com.belnelia.logic;

import android.view.View;

/**
 * 广告的持有者, 每个持有者对应一个广告加载器
 */
public interface SdkOwner {
    void addAdView(View view);

    void removeAdView(View view);

    void refreshView(View oldView, View newView);
}
