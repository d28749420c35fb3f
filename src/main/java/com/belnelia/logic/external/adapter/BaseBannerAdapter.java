/*
 * Banner adapter base: subclasses supply getBannerView, while loadAd and method default to
 * returning 0.
 */
package com.belnelia.logic.external.adapter;

import android.view.View;

public abstract class BaseBannerAdapter extends BaseAdapter<BannerParameter>
{
    abstract public View getBannerView();

	@Override
	public Object method(String methodName, Object params)
	{
		return 0;
	}

	@Override
	public int loadAd(BannerParameter bannerParameter)
	{
		return 0;
	}
}
