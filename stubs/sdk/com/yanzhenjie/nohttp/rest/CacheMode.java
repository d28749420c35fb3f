// Stand-in for NoHttp's CacheMode: DEFAULT keeps each GET answer in the cache store and falls back to it when the network fails; NONE_CACHE_REQUEST_NETWORK uses the network alone.
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    DEFAULT, NONE_CACHE_REQUEST_NETWORK
}
