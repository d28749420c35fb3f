/*
 * Interstitial adapter base requiring show, dismiss and destory; loadAd and method default to
 * returning 0 unless overridden.
 */
package com.belnelia.logic.external.adapter;

public abstract class BaseInterstitialAdapter extends BaseAdapter<InterstitialParam>
{
	abstract public void show();

	abstract public void dismiss();

	abstract public void destory();

	@Override
	public Object method(String methodName,Object params)
	{
		return 0;
	}

	@Override
	public int loadAd(InterstitialParam interstitialParam)
	{
		return 0;
	}
}
