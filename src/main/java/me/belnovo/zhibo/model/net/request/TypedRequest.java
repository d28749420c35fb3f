/*
 * A CachingRequest that must be given its target type, as either a TypeToken or a Class; the
 * untyped constructor is not offered.
 */
package me.belnovo.zhibo.model.net.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 可指定结果类型的缓存请求
 */
public class TypedRequest<T> extends CachingRequest<T> {

    public TypedRequest(String url, HttpParams params, TypeToken<T> typeToken) {
        super(url, params, typeToken);
    }

    public TypedRequest(String rawUrl, HttpParams params, Class<T> cls) {
        super(rawUrl, params, cls);
    }
}
