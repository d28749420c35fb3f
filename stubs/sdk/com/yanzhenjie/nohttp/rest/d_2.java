// Stand-in for NoHttp's OnResponseListener (obfuscated name rest.d_2): told on the main thread when a queued request ends.
package com.yanzhenjie.nohttp.rest;

public interface d_2<T> {
    void onFinish(int what, j<T> response);
}
