// Stand-in for NoHttp's InitializationConfig (obfuscated name k): timeouts, retries, cache store and cookie store.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.b.e_2;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

public class k {

    private final Context context;
    private final int connectTimeout;
    private final int retry;
    private final e_2 cacheStore;
    private final CookieStore cookieStore;
    private final CookieManager cookieManager;

    private k(Builder b) {
        context = b.context;
        connectTimeout = b.connectTimeout;
        retry = b.retry;
        cacheStore = b.cacheStore != null ? b.cacheStore : new e_2(context);
        cookieManager = new CookieManager(b.cookieStore, CookiePolicy.ACCEPT_ALL);
        cookieStore = cookieManager.getCookieStore();
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    /** The cookie store. */
    public CookieStore i() {
        return cookieStore;
    }

    /** The cookie manager over the cookie store. */
    public CookieManager j() {
        return cookieManager;
    }

    /** The cache store. */
    public e_2 k() {
        return cacheStore;
    }

    public Context getContext() {
        return context;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetry() {
        return retry;
    }

    public static class Builder {
        final Context context;
        int connectTimeout = 10000;
        int retry;
        e_2 cacheStore;
        CookieStore cookieStore;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Connect timeout in milliseconds. */
        public Builder a(int millis) {
            connectTimeout = millis;
            return this;
        }

        /** How many times a failed connection is tried again. */
        public Builder b(int count) {
            retry = count;
            return this;
        }

        public Builder a(e_2 store) {
            cacheStore = store;
            return this;
        }

        public Builder a(CookieStore store) {
            cookieStore = store;
            return this;
        }

        public k a() {
            return new k(this);
        }
    }
}
