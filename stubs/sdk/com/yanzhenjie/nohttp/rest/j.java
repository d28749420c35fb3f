// Stand-in for NoHttp's Response (obfuscated name rest.j): the outcome of one request.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class j<T> {

    private final e_2<T> request;
    private final boolean fromCache;
    private final Headers headers;
    private final T result;
    private final long millis;
    private final Exception exception;

    public j(e_2<T> request, boolean fromCache, Headers headers, T result, long millis, Exception exception) {
        this.request = request;
        this.fromCache = fromCache;
        this.headers = headers;
        this.result = result;
        this.millis = millis;
        this.exception = exception;
    }

    /** The request. */
    public e_2<T> a() {
        return request;
    }

    /** Succeeded: an answer came with a code below 400. */
    public boolean b() {
        return exception == null && headers != null && headers.p() < 400;
    }

    /** Whether the answer came from the cache store. */
    public boolean c() {
        return fromCache;
    }

    /** The response headers (null when no answer came). */
    public Headers d() {
        return headers;
    }

    /** The parsed body. */
    public T e() {
        return result;
    }

    /** The failure, or null. */
    public Exception f() {
        return exception;
    }

    /** Milliseconds the network took. */
    public long g() {
        return millis;
    }

    @Override
    public String toString() {
        return "Response{" + request.getUrl() + ", code=" + (headers == null ? -1 : headers.p()) + ", exception=" + exception + "}";
    }
}
