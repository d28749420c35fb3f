/*
 * Checked error thrown by HttpRequestBuilder.execute; only this package can construct it.
 */
package com.belnelia.inner.logic.utils.http;

public class HttpClientException extends Exception {

	private static final long serialVersionUID = 1L;

	HttpClientException(String msg) {
		this(msg, null);
	}

	HttpClientException(String msg, Throwable cause) {
		super(msg);
		initCause(cause);
	}

}
