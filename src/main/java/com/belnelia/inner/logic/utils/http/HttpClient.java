/*
 * Starts an HttpRequestBuilder for a URL: get builds a GET request and post builds a POST request.
 */
package com.belnelia.inner.logic.utils.http;

public class HttpClient {

	public HttpRequestBuilder get(String url) {
		return new HttpRequestBuilder(url, false);
	}

	public HttpRequestBuilder post(String url) {
		return new HttpRequestBuilder(url, true);
	}

}
