/*
 * Concrete splash adapter default whose loadAd and method both return 0.
 */
package com.belnelia.logic.external.adapter;

public class BaseSplashAdapter extends BaseAdapter<SplashParameter>
{

	@Override
	public int loadAd(SplashParameter splashParameter) {
		return 0;
	}

	@Override
	public Object method(String s, Object params) {
		return 0;
	}

}
