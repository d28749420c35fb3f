/*
 * Read-only view over one response object. The charset falls back to "UTF-8" and the status to 0
 * when nothing is wrapped, but getHeaders has no such check. Each getPayload call returns a new
 * stream over the same bytes.
 */
package com.belnelia.inner.logic.utils.http;

import com.yanzhenjie.nohttp.rest.j;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse {

	j<byte[]> noHttpResponse;

	public HttpResponse(j<byte[]> response) {
		this.noHttpResponse = response;
	}

	public String getContentCharset() {
		if (noHttpResponse != null && noHttpResponse.d() != null) {
			return noHttpResponse.d().g();
		}
		return "UTF-8";
	}

	public Map<String, List<String>> getHeaders() {
		return noHttpResponse.d().c();
	}

	public InputStream getPayload() {
		if (noHttpResponse != null) {
			return new ByteArrayInputStream(noHttpResponse.e());
		}
		return null;
	}

	public int getStatusCode() {
		if (noHttpResponse != null) {
			return noHttpResponse.d().p();
		}
		return 0;
	}

}
