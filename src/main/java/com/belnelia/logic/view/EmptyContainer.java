/*
 * SdkOwner whose three view callbacks do nothing; the ad wrappers in this package each hold one
 * instance and pass it to Bridge as the key for every call.
 */
package com.belnelia.logic.view;

import android.view.View;

import com.belnelia.logic.SdkOwner;

/**
 * 用于AD代理类的View容器
 */
class EmptyContainer implements SdkOwner {
    /**
     * Final and empty, like the two methods below, so no subclass can hook view changes through
     * this owner.
     */
    @Override
    public final void addAdView(View view) {
    }

    /**
     * 从父View移除广告View
     *
     * @param view
     */
    @Override
    public final void removeAdView(View view) {
    }

    /**
     * 刷新视图
     *
     * @param oldView
     * @param newView
     */
    @Override
    public final void refreshView(View oldView, View newView) {

    }
}
