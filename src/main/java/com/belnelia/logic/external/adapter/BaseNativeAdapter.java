/*
 * Concrete native adapter default: loadAd returns 0 and method returns null for any name.
 */
package com.belnelia.logic.external.adapter;

import com.belnelia.logic.external.NativeParam;

public class BaseNativeAdapter extends BaseAdapter<NativeParam>
{
	@Override
	public int loadAd(NativeParam param)
	{
		return 0;
	}

	@Override
	public Object method(String methodName, Object params)
	{
		return null;
	}
}
