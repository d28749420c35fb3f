/*
 * Records WebView cookies for visited hosts into the CookieUnit for cookieKey and saves it, off
 * the caller's thread. It loads the unit, drops expired entries, reduces the URLs to one per host,
 * records cookies that changed, merges the extra http cookies, and writes the file.
 */
package com.belnelia.inner.logic.utils.http;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 保存cookie
 *
 */
class SaveCookiesTask implements Runnable {
	final Context context;
	final String cookieKey;
	final HashSet urlList;
	final Map httpCookies;
	final EnhCookieManager manager;

	SaveCookiesTask(EnhCookieManager manager, Context context, String cookieKey, HashSet urlList,
					Map cookies) {
		this.manager = manager;
		this.context = context;
		this.cookieKey = cookieKey;
		this.urlList = urlList;
		this.httpCookies = cookies;
	}

	@Override
	public void run() {
		// The sync manager is started before WebView cookies are read.
		CookieSyncManager.createInstance(context).startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		String curCookie;
		CookieUnit cookieUnit = manager.loadCookieDirect(cookieKey);
		if(cookieUnit != null) {
			cookieUnit.removeExpired();
		}

		if (urlList != null && urlList.size() > 0) {
			Iterator iterator = manager.domain(urlList).iterator();
			while (iterator.hasNext()) {
				UrlHistory history = (UrlHistory) iterator.next();
				String url = history.getUrl();
				curCookie = cookieManager.getCookie(url);

				String locCookie = cookieUnit.cookies.get(url);
                
				// A cookie is written only when none is stored for the host or the stored value
				// differs. An existing expiry is kept, so changes do not extend a cookie's
				// lifetime. A new host expires at now plus the history's lifetime; for example,
				// 3,600,000 gives one hour from this run.
				if(locCookie == null || !locCookie.equals(curCookie)) {
					long endTime;

					if(cookieUnit.cookieExpires.containsKey(url)) {
						endTime = cookieUnit.cookieExpires.get(url);
					}else{
						endTime =  history.getExpireTime()+ System.currentTimeMillis();
					}
					
					//保存当前的cookie
					cookieUnit.cookies.put(url, curCookie);
					cookieUnit.cookieExpires.put(url, endTime);
					
					//如果含有二级域名，则也保存一份
					if (url.indexOf('.') != url.lastIndexOf('.')) {
						String domainUrl = url.substring(url.indexOf('.'));
						curCookie = cookieManager.getCookie(domainUrl);
						cookieUnit.cookies.put(domainUrl, curCookie);
						cookieUnit.cookieExpires.put(domainUrl, endTime);
					}
				}
			}
		}
		cookieUnit.addHttpCookies(httpCookies);
		manager.saveCookiesToFile(cookieKey, cookieUnit);
	}
}
