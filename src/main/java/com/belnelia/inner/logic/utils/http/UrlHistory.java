/*
 * Pairs a URL with a lifetime in milliseconds, which SaveCookiesTask adds to the current time.
 * EnhCookieManager.domain replaces the URL with its bare host.
 */
package com.belnelia.inner.logic.utils.http;

public class UrlHistory {
	long expireTime;//毫秒
	String url;
	public UrlHistory(long expireTime,String url){
		this.expireTime = expireTime;
		this.url = url;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public String getUrl() {
		return url;
	}
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
