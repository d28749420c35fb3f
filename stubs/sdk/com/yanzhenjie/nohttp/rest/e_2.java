// Stand-in for NoHttp's Request (obfuscated name rest.e_2): URL, method, parameters, headers and body of a request that NoHttp (o) runs.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.tools.h;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class e_2<T> {

    private final String url;
    private final RequestMethod method;
    private final h<String, Object> params = new h<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private InputStream body;
    private String contentType;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    public e_2(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Makes the result from the answer's body. */
    public abstract T parse(Headers headers, byte[] body);

    /** The method. */
    public RequestMethod b() {
        return method;
    }

    /** Adds parameters. */
    public void a(Map<String, Object> map) {
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) params.add(e.getKey(), e.getValue());
        }
    }

    /** Adds a parameter. */
    public void a(String key, String value) {
        params.add(key, value);
    }

    /** The parameters. */
    public h<String, Object> p() {
        return params;
    }

    /** Sets the body sent as is. */
    public void a(InputStream body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    /** Sets the User-Agent. */
    public void c(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    /** Sets a header. */
    public void b(String key, String value) {
        headers.put(key, value);
    }

    /** Sets the cache mode. */
    public void a(CacheMode mode) {
        cacheMode = mode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }
}
