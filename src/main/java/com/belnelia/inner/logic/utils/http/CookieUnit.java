/*
 * Holds one serializable cookie snapshot: cookie strings keyed by URL or host, a parallel map of
 * absolute expiry times in epoch milliseconds, extra cookies merged in as a separate map, and the
 * creation time. EnhCookieManager saves and loads the whole object as one file per key.
 */
package com.belnelia.inner.logic.utils.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 一组可序列化保存的cookie及其过期时间
 *
 */
class CookieUnit implements Serializable {
	private static final long serialVersionUID = 4470332762896954016L;
	HashMap<String, String> cookies = new HashMap<>();
	HashMap<String, String> httpCookies = new HashMap<>();
	HashMap<String, Long> cookieExpires = new HashMap<>();
	long lastSaveTime;

	public CookieUnit(HashMap<String, String> cookies) {
		super();
		this.cookies = cookies;
		lastSaveTime = System.currentTimeMillis();
	}

	/**
	 * Deletes each entry whose expiry is before now from both cookies and cookieExpires, removing
	 * through the iterator so the key set can shrink during the loop. Cookies without an expiry
	 * and all httpCookies are kept.
	 */
	public void removeExpired() {
		Iterator<String> keys = cookieExpires.keySet().iterator();
		long now = System.currentTimeMillis();
		while(keys.hasNext()) {
			String key = keys.next();
			long expire = cookieExpires.get(key);
			if(expire < now) {
				cookies.remove(key);
				keys.remove();
			}
		}
	}
	
	public HashMap<String, String> getHttpCookies() {
		return httpCookies;
	}

	public void addHttpCookies(Map<String,String> extCookies) {
		if(extCookies != null) {
			httpCookies.putAll(extCookies);
		}
	}

	@Override
	public String toString() {
		return "CookieUnit{" +
				"cookieExpires=" + cookieExpires +
				", lastSaveTime=" + lastSaveTime +
				", cookies=" + cookies +
				", httpCookies=" + httpCookies +
				'}';
	}
}
