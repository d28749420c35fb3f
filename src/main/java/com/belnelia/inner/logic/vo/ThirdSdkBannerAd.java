/*
 * Banner ad that adds a BaseAdapter to the fields inherited from BannerAd.
 */
package com.belnelia.inner.logic.vo;

import com.belnelia.logic.external.adapter.BaseAdapter;

public class ThirdSdkBannerAd extends BannerAd {
    public BaseAdapter adapter;
}
