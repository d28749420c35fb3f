/*
 * Fluent wrapper around one request object. header, content and expect each return this so calls
 * can chain. execute passes the request to o.a and wraps the result in HttpResponse only if its
 * status code was listed through expect.
 */
package com.belnelia.inner.logic.utils.http;

import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.o;
import com.yanzhenjie.nohttp.rest.j;

import java.io.ByteArrayInputStream;

public class HttpRequestBuilder {

	com.yanzhenjie.nohttp.rest.a_2 stringRequest;
	int[] expectCodes;

	public HttpRequestBuilder(String url, boolean post) {
		stringRequest = new com.yanzhenjie.nohttp.rest.a_2(url, post ? RequestMethod.POST
				: RequestMethod.GET);
	}

	/**
	 * Null or empty content leaves the body unset, but the builder is still returned for chaining.
	 */
	public HttpRequestBuilder content(byte[] content, String mimeType) {
		if(content!= null && content.length > 0) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(content);
			stringRequest.a(inputStream, mimeType);
		}
		return this;
	}

	/**
	 * Throws "failed" when response.b() is false, with response.f() as the cause. If expect was
	 * never called, or was called with no codes, every response throws, even 200. Example: with
	 * expect(200, 302), a 404 throws "response code got unexpected 404".
	 */
	public HttpResponse execute() throws HttpClientException {
		j<byte[]> response = o.a(stringRequest);
		if(!response.b()) {
			throw new HttpClientException("failed", response.f());
		}
		int responseCode = response.d().p();
		if (expectCodes != null) {
			for (int expectCode : expectCodes) {
				if (expectCode == responseCode) {
					HttpResponse hr = new HttpResponse(response);
					return hr;
				}
			}
		}
		throw new HttpClientException("response code got unexpected " + responseCode, response.f());
	}

	/**
	 * Replaces any earlier list of codes instead of adding to it.
	 */
	public HttpRequestBuilder expect(int... codes) {
		this.expectCodes = codes;
		return this;
	}

	public HttpRequestBuilder header(String key, String value) {
		stringRequest.b(key, value);
		return this;
	}

}
