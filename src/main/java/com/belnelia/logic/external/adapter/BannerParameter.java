/*
 * Public fields a banner adapter's loadAd receives: host activity, container, listener, and the
 * space and platform JSON mappings.
 */
package com.belnelia.logic.external.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.belnelia.logic.interfaces.AdBannerListener;

import org.json.JSONObject;

public class BannerParameter
{
	public Activity activity;
	public ViewGroup container;
	public AdBannerListener listener;
	public JSONObject spaceMapping;
	public JSONObject platformMapping;
}
