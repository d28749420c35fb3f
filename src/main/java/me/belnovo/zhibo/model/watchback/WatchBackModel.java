/*
 * Loads watch-back data for a program at a given time through a Cache. The cache's loader calls
 * the request model of the same simple name in the parent package. Each load builds a WatchBackKey
 * from programId and time and hands it to Cache.get, and the loader defined here fetches the data
 * for a key. Results go to the LoadCallback as onLoaded, or as onError with code 1 or 2. The cache
 * is cleared once, at construction.
 */
package me.belnovo.zhibo.model.watchback;

import me.belnovo.zhibo.bean.WatchBackBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.BaseModel;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.cache.Cache;
import me.belnovo.zhibo.utils.cache.LoadCallback;

public class WatchBackModel extends BaseModel {
    private Cache<WatchBackKey, WatchBackBean> cache;

    /**
     * Fully qualified because this class shares its simple name with the request model it
     * delegates to.
     */
    private me.belnovo.zhibo.model.WatchBackModel service;

    public WatchBackModel(LifecycleOwner owner) {
        super(owner);
        service = new me.belnovo.zhibo.model.WatchBackModel(owner);

        cache = new Cache<>(new Cache.CacheLoader<WatchBackKey, WatchBackBean>() {
            @Override
            public void load(final WatchBackKey key, final LoadCallback<WatchBackKey, WatchBackBean> callback) {
                // Each loader call issues one request for the key's program and time; on success,
                // result.data is passed to onLoaded under the same key.
                service.requestWatchBackByTime(key.programId, key.time, new ResponseListener<WatchBackBean>() {
                    @Override
                    public void onFailure(ApiResult<WatchBackBean> result) {
                        // onFailure reports error code 1 and onResponseError reports code 2, each
                        // after the base listener's own handling has run.
                        super.onFailure(result);
                        callback.onError(1);
                    }

                    @Override
                    public void onResponseError(ApiResult<WatchBackBean> result) {
                        super.onResponseError(result);
                        callback.onError(2);
                    }

                    @Override
                    public void onSuccess(ApiResult<WatchBackBean> result) {
                        callback.onLoaded(key, result.data);
                    }
                });
            }
        });

        cache.clear();
    }

    public void load(String programId, long time, Cache.CacheCallback<WatchBackKey, WatchBackBean> callback) {
        // A new key is built on every call. Because of the equals and hashCode below, keys with
        // equal programId and time are interchangeable.
        cache.get(new WatchBackKey(programId, time), callback);
    }

    public static class WatchBackKey {
        public final String programId;
        public final long time;

        public WatchBackKey(String programId, long time) {
            this.programId = programId;
            this.time = time;
        }

        /**
         * Equality requires the same time and the same programId, and two null programIds count as
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WatchBackKey that = (WatchBackKey) o;

            if (time != that.time) return false;
            return programId != null ? programId.equals(that.programId) : that.programId == null;

        }

        @Override
        public int hashCode() {
            int result = programId != null ? programId.hashCode() : 0;
            // Folds the 64-bit time into an int by XORing its high and low halves. For example,
            // time 1 with a null programId gives 31*0 + 1 = 1.
            result = 31 * result + (int) (time ^ (time >>> 32));
            return result;
        }
    }
}
