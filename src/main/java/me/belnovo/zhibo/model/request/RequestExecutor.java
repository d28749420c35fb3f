/*
 * Performs one BaseRequest and decides, from the ResponseListener's cache flags and the network
 * state, whether the result comes from the network, the cache, or both. doRequest may first hand
 * out cached data through the ResponseCallback. It then picks loadFromNetwork or loadFromCache and
 * reports the final result to onBackgroudRespone. onResponse for that final result is left to the
 * caller, through notifyResponse. The default callback forwards preloaded results to the main
 * thread through one handler shared by every executor.
 */
package me.belnovo.zhibo.model.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import me.belnovo.zhibo.model.net.request.BaseRequest;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.StringUtils;

public class RequestExecutor<T> {

    /**
     * Shared by all instances and built by getHandler; stays null until getHandler is first called
     * on the main thread.
     */
    private static ResponseHandler sharedHandler;
    private BaseRequest<T> cache;
    private ResponseListener<T> listener;
    /**
     * Fixed at construction from the listener, so each doRequest on this executor preloads when it
     * is true.
     */
    boolean preloaded;
    ResponseCallback callback;

    public interface ResponseCallback {
        public void onResult(ApiResult result, ResponseListener responseListener);
    }

    public RequestExecutor(BaseRequest cache, final ResponseListener listener) {
        // The default callback reports a preloaded result to onBackgroudRespone on the current
        // thread and, if the shared handler exists, posts onResponse to it; without a handler,
        // onResponse is skipped for that result.
        this(cache, listener, new ResponseCallback() {
            @Override
            public void onResult(ApiResult result, ResponseListener responseListener) {
                if (listener != null) {
                    listener.onBackgroudRespone(result);
                }

                if (getHandler() != null) {
                    getHandler().postResponse(responseListener, result);
                }
            }
        });
    }

    public RequestExecutor(BaseRequest cache, ResponseListener listener, ResponseCallback callback) {
        this.listener = listener;
        this.cache = cache;
        this.callback = callback;
        preloaded = null != listener && listener.isPreloadFromCache();
    }

    static class MessagePayload {
        final ResponseListener listener;
        final ApiResult result;

        public MessagePayload(ResponseListener listener, ApiResult result) {
            this.listener = listener;
            this.result = result;
        }
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates it, which getHandler limits to the main thread.
     */
    public static class ResponseHandler extends Handler {

        public void postResponse(ResponseListener listener, ApiResult result) {
            Message msg = new Message();
            msg.obj = new MessagePayload(listener, result);
            // handleMessage acts only on what 1.
            msg.what = 1;
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            MessagePayload payload = (MessagePayload) msg.obj;
            switch (msg.what) {
                case 1: {
                    if (payload.listener != null) {
                        payload.listener.onResponse(payload.result);
                    }
                }
                break;
            }
        }
    }


    private ApiResult loadFromNetwork(boolean saveCache, boolean cacheEnabled) throws InterruptedException {
        ApiResult result;
        String httpResult = cache.download();
        if (httpResult == null) {
            // A null download reports SERVER_NOT_REACHABLE, with the message "httpResult:null".
            result = new ApiResult(RetStatus.SERVER_NOT_REACHABLE).setMeta(cache.getConfig()).setMessage("httpResult:" + httpResult);
        } else {
            if (StringUtils.isBlank(httpResult)) {
                result = new ApiResult(RetStatus.NULL_OR_BLANK).setMeta(cache.getConfig());
            } else {
                try {
                    result = cache.parseResponse(httpResult).setMeta(cache.getConfig());
                    // Any reply that parses is marked SUCCESS_FROM_NET even if its code is not 1,
                    // and only such replies are written to the cache.
                    result.status = RetStatus.SUCCESS_FROM_NET;
                    if (saveCache) {
                        cache.saveToCache(httpResult, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new ApiResult(RetStatus.WRONG_DATA_FROMAT).setMeta(cache.getConfig());
                }
            }
        }
        // The second parameter receives the listener's loadFromCacheIfFailed from doRequest; when
        // it is set, a cache hit replaces a failed network result, and a miss keeps the failure
        // status.
        if (cacheEnabled && result.status != RetStatus.SUCCESS_FROM_NET) {
            ApiResult cached = cache.loadFromCache();
            if (cached != null) {
                cached.setMeta(cache.getConfig());
                cached.status = RetStatus.SUCCESS_FROM_CACHE;
                result = cached;
            }
        }
        return result;
    }

    private ApiResult loadFromCache(boolean cacheGoFirst, boolean loadFromCacheIfFailed, boolean cacheOnly) throws InterruptedException {
        ApiResult result;
        // Reached when the network was skipped; with none of the three flags set, that happens
        // only when there is no connection, hence NETWORK_UNAVAILABLE below.
        if (loadFromCacheIfFailed | cacheGoFirst | cacheOnly) {
            result = cache.loadFromCache();
            if (result != null) {
                result.setMeta(cache.getConfig());
                result.status = RetStatus.SUCCESS_FROM_CACHE;
            } else {
                // Example: with cacheGoFirst, an empty cache and a connection, the request goes to
                // the network, saves a good reply to the cache, and does not fall back to the
                // cache again.
                if (!cacheOnly && cacheGoFirst && AppUtils.isNetworkAvailable()) {//requireNet if cache failed
                    //retry from net
                    result = loadFromNetwork(true, false);
                } else {
                    if (loadFromCacheIfFailed) {
                        result = new ApiResult(RetStatus.NETWORK_UNAVAILABLE).setMeta(cache.getConfig());
                    }
                    else {
                        result = new ApiResult(RetStatus.FAILED_FROM_CACHE).setMeta(cache.getConfig());
                    }
                }
            }
        } else {
            result = new ApiResult(RetStatus.NETWORK_UNAVAILABLE).setMeta(cache.getConfig());
        }
        return result;
    }

    // created lazily, and only when first asked for on the main thread
    private static ResponseHandler getHandler() {
        if (sharedHandler == null && Looper.myLooper() == Looper.getMainLooper()) {
            sharedHandler = new ResponseHandler();
        }
        return sharedHandler;
    }

    public ApiResult<T> doRequest(Void... params) throws InterruptedException {
        boolean cacheGoFirst = null != listener && listener.cacheGoFirst();
        boolean cacheEnabled = null != listener && listener.isCacheEnabled();
        boolean loadFromCacheIfFailed = null != listener && listener.loadFromCacheIfFailed();
        boolean cacheOnly = null != listener && listener.isCacheOnly();

        // Preloaded data goes through the callback with SUCCESS_PRELOAD_CACHE; errors thrown there
        // are caught, so the real request still runs.
        if (preloaded) {//hand out the cached data first
            ApiResult<T> tempResult = cache.loadFromCache();
            if (tempResult != null) {
                try {
                    tempResult.setMeta(cache.getConfig());
                    tempResult.status = RetStatus.SUCCESS_PRELOAD_CACHE;
                    if (callback != null) {
                        callback.onResult(tempResult, listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ApiResult result;
        //use the network unless the cache is preferred or required, or there is no connection
        boolean needNetwork = !cacheOnly && !cacheGoFirst && AppUtils.isNetworkAvailable();
        if (needNetwork) {
            result = loadFromNetwork(cacheEnabled, loadFromCacheIfFailed);
        } else {
            result = loadFromCache(cacheGoFirst, loadFromCacheIfFailed, cacheOnly);
        }

        // Only onBackgroudRespone is called here; NetAccessTask and RequestController.execute
        // deliver onResponse through notifyResponse.
        if (listener != null) {
            listener.onBackgroudRespone(result);
        }
        return result;
    }

    /**
     * Called by NetAccessTask before its background work starts and by RequestController.execute.
     */
    protected void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void notifyResponse(ApiResult result) {
        if (listener != null) {
            listener.onResponse(result);
        }
    }
}
