/*
 * Holds a request's URL, parameters and HTTP method, plus an optional target type, and turns a
 * response string into an ApiResult. Subclasses supply download and may override the cache hooks,
 * which do nothing here. onParsed runs after each parse that yields data.
 */
package me.belnovo.zhibo.model.net.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.http.HttpParams;

public abstract class BaseRequest<T> {

    protected RequestConfig config;
    private Class<T> beanClass;
    private TypeToken<T> typeToken;

    public BaseRequest(String url, HttpParams params,
                       int method) {
        this(url, params, null, null, method);
    }

    public BaseRequest(String url, HttpParams params, TypeToken<T> typeToken,
                       int method) {
        this(url, params, null, typeToken, method);
    }

    public BaseRequest(String url, HttpParams params, Class<T> cls,
                       int method) {
        this(url, params, cls, null, method);
    }

    /**
     * The public constructors set exactly one of cls and typeToken, or neither. The URL is
     * resolved once, here, into a RequestConfig.
     */
    private BaseRequest(String url, HttpParams params, Class<T> cls, TypeToken<T> typeToken,
                        int method) {
        this.config = new RequestConfig(url, params, method);
        this.beanClass = cls;
        this.typeToken = typeToken;
    }

    public abstract String download() throws InterruptedException;

    /**
     * Chooses a parser from what was configured: a Class uses parseWithClass and a TypeToken uses
     * parseWithType. With neither set, or when those return null, it falls back to parseHttp.
     */
    public ApiResult<T> parseResponse(String result) throws Exception {
        ApiResult<T> bean = null;
        if (beanClass != null) {
            bean = ApiResult.parseWithClass(result, beanClass);
        }
        if (typeToken != null) {
            bean = ApiResult.parseWithType(result, typeToken);
        }
        if (bean == null) {
            bean = ApiResult.parseHttp(result);
        }

        // onParsed is skipped when data is null, so subclasses only ever see non-null payloads.
        if (bean.data != null) {
            onParsed(bean.data);
        }

        return bean;
    }

    /**
     * Hook for subclasses, called from parseResponse for both freshly downloaded and cached text.
     */
    public void onParsed(T data) {
    }

    public void saveToCache(String result, ApiResult<T> bean) {
    }

    /**
     * Returns null here, meaning no cached result is available.
     */
    public ApiResult<T> loadFromCache() {
        return null;
    }

    public RequestConfig getConfig() {
        return config;
    }
}
