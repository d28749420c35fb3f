/*
 * Floating ad that adds a BaseAdapter to the fields inherited from FloatingAd; its toString prints
 * only that adapter.
 */
package com.belnelia.inner.logic.vo;

import com.belnelia.logic.external.adapter.BaseAdapter;

public class ThirdSdkFloatingAd extends FloatingAd {

    public BaseAdapter adapter;

    @Override
    public String toString() {
        return "ThirdSdkFloatingAd{" +
                "adapter=" + adapter +
                '}';
    }
}
