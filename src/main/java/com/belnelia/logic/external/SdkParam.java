/*
 * Pairs an ad id with an untyped params object; toString prints both, params via its own toString
 * or "null" when unset.
 */
package com.belnelia.logic.external;

public class SdkParam
{
	String adid;
	Object params;

	public String getAdid()
	{
		return adid;
	}

	public Object getParams()
	{
		return params;
	}

	public void setAdid(String adid)
	{
		this.adid = adid;
	}

	public void setParams(Object params)
	{
		this.params = params;
	}

	@Override
	public String toString() {
		return "SdkParam{" +
				"adid='" + adid + '\'' +
				", params=" + params +
				'}';
	}
}
