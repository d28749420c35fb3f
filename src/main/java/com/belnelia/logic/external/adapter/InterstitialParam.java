/*
 * Public fields passed to an interstitial adapter's loadAd: host activity, the space and platform
 * JSON mappings and a listener. toString prints all four through their own toString.
 */
package com.belnelia.logic.external.adapter;

import android.app.Activity;

import com.belnelia.logic.interfaces.AdInterstitialListener;

import org.json.JSONObject;

public class InterstitialParam
{
	/**
	 * 上下文
	 */
	public Activity activity;

	@Override
	public String toString() {
		return "InterstitialParam{" +
				"activity=" + activity +
				", spaceMapping=" + spaceMapping +
				", platformMapping=" + platformMapping +
				", listener=" + listener +
				'}';
	}

	/**
	 * 广告位配置(有些控件的id,样式等会定义在这里,跨组件共用,比如远程offer在这里写死)
	 */
	public JSONObject spaceMapping;
	/**
	 * 单组件ID
	 */
	public JSONObject platformMapping;

	// 监听器
	public AdInterstitialListener listener;
}
