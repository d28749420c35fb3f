/*
 * Configuration for one ad platform, filled from a JSON object by from(). It holds the name, which
 * serves as the alias, plus ids, checksum, bundle, a map of named URLs, flags, and weights per ad
 * kind. PlatformManager picks the implementation by alias and orders platforms by these weights. A
 * disabled platform gets zero weights, so weighted ordering never selects it.
 */
package com.belnelia.inner.logic.service.platform;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PlatformMeta {
	/**
	 * The "ssp" alias is mapped to the Harmight classes by both the factory and the manager.
	 */
	public static final String PLAT_HARMIGHT = "ssp";
	public static final String PLAT_SANTI = "santi";
	
	public String name;
	public String pid;
	public String configUrl;
	public String bundle;
	public HashMap<String, String> urls = new HashMap<String, String>();
	public String checksum;
	/**
	 * Copied onto banner and floating ads by PlatformManager.request.
	 */
	public boolean clearCookies = false;
	public boolean enable = true;
	/**
	 * Both counts start unlimited; from() sets them to 10000000 whenever a "times" object is
	 * present, whatever it contains.
	 */
	public int btimes = Integer.MAX_VALUE;
	public int ftimes = Integer.MAX_VALUE;
	
	private int floatweight;
	private int bannerWeight;
	
	private boolean preventAJax = false;
	private boolean forceBundleName = false;

	public PlatformMeta() {
	}

	/**
	 * optString gives "" for missing keys, so absent text fields become empty strings, not null.
	 */
	public void from(JSONObject json) {
		name = json.optString("name");
		pid = json.optString("pid");
		checksum = json.optString("checksum");
		bundle = json.optString("bundle");
		// Only the value 1 sets these flags; the key "forceHttpBundle" feeds forceBundleName.
		preventAJax = 1 == json.optInt("preventAJax");
		forceBundleName = 1 == json.optInt("forceHttpBundle");
		
		// The map is replaced, so URLs from an earlier call are dropped.
		urls = new HashMap<String, String>();
		JSONObject urlObj = json.optJSONObject("urls");
		if(urlObj != null) {
			Iterator<String> it = urlObj.keys();
			if(it != null) {
				String value;
				while(it.hasNext()) {
					String key = it.next();
					value = urlObj.optString(key);
					urls.put(key, value);
				}
			}
		}
		
		clearCookies = json.optBoolean("cleanCookie");
		
		JSONObject weights;
		// Only an explicit "enable": false disables the platform; a missing key counts as enabled.
		if(json.has("enable") && json.optBoolean("enable") == false){
			setFloatweight(0);
			setBannerWeight(0);
			enable = false;
		}else {
			weights = json.optJSONObject("weights");
		
			// Without a "weights" object, the weights keep their current values, which is 0 on a
			// new object; a missing key inside it also reads as 0.
			if(weights != null) {
				setFloatweight(weights.optInt("floating"));
				setBannerWeight(weights.optInt("banner"));
			}
		}
		
		JSONObject times = json.optJSONObject("times");
		
		if(times != null) {
			btimes = 10000000;
			ftimes = 10000000;
		}
	}
	
	public String getAlias() {
		return name;
	}
	
	public int getBannerWeight() {
		return bannerWeight;
	}

	public int getFloatweight() {
		return floatweight;
	}
	
	public String getSpecificBundle() {
		return bundle;
	}
	
	public String getUrl(String key) {
		if(this.urls == null){
			return null;
		}
		return this.urls.get(key);
	}
	
	public boolean isForceBundle() {
		return forceBundleName;
	}

	public boolean preventAJax() {
		return preventAJax;
	}

	public void setBannerWeight(int bannerWeight) {
		this.bannerWeight = bannerWeight;
	}

	public void setFloatweight(int floatweight) {
		this.floatweight = floatweight;
	}

	public void setForceBundleName(boolean forceBundleName) {
		this.forceBundleName = forceBundleName;
	}
	
	@Override
	public String toString() {
		return "PlatformMeta{name='" + name + "', pid='" + pid + "', configUrl='" + configUrl + "', urls=" + urls + ", checksum='" + checksum + "', floatweight=" + floatweight + ", bannerWeight=" + bannerWeight + ", clearCookie=" + clearCookies + '}';
	}
}
