/*
 * Stores values from an asynchronous loader under one shared expiry time. get answers from the map
 * while an entry is fresh. Otherwise it calls the loader with a CacheDelivery, which saves the
 * loaded value with the current time and forwards it with a source code. Load errors go straight
 * to the callback and leave the map unchanged.
 */
package me.belnovo.zhibo.utils.cache;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache，通用的内存缓存技术实现
 * <p/>
 * 实现了缓存过期机制，加载时记录时间戳。等到使用的时候，判断当前时间是否已经超过缓存设定时间
 * <p/>
 * 如果没有命中或者已经过期了，则通过加载器获取并更新缓存内容
 */
public class Cache<Key, Value> {
    private CacheLoader<Key, Value> loader;
    // 此时为最大值，默认不设置过期时间
    private long expiryMillis = Long.MAX_VALUE;
    /**
     * A newer successful load for the same key replaces the older entry.
     */
    private Map<Key, CacheEntry<Value>> entries = new HashMap<>();

    public Cache(@NonNull CacheLoader<Key, Value> loader) {
        this.loader = loader;
    }

    /**
     * With the default Long.MAX_VALUE the difference can never exceed the limit, so entries never
     * expire. With an expiry of 60000, an entry loaded 61000 ms ago counts as expired.
     */
    private boolean isExpired(long loadTimestamp) {
        // 当前时间-缓存时间戳>设置过期的时间
        return System.currentTimeMillis() - loadTimestamp > expiryMillis;
    }

    /**
     * 设置缓存过期的时间
     */
    public Cache<Key, Value> setExpiry(long expiryMillis) {
        this.expiryMillis = expiryMillis;
        return this;
    }

    /**
     * Also resets expiry to never, so setExpiry must be called again after clear.
     */
    public void clear() {
        entries.clear();
        this.setExpiry(Long.MAX_VALUE);
    }

    public void get(Key key, @NonNull CacheCallback<Key, Value> callback) {
        CacheEntry<Value> entry = entries.get(key);
        if (entry != null) {
            if (isExpired(entry.timestamp)) {
                // The stale entry stays in the map until a reload succeeds, so after a failed
                // reload the next get tries again.
                loader.load(key, new CacheDelivery(2, callback));
            } else {
                // A fresh hit answers synchronously on the caller's thread. The loader paths
                // answer whenever the loader delivers.
                callback.onResult(key, entry.value, 1);
            }
        } else {
            loader.load(key, new CacheDelivery(0, callback));
        }
    }

    public interface CacheCallback<Key, Value> {
        /**
         * source: 0 首次加载，1 来自缓存，2 过期后重新加载
         */
        void onResult(Key key, Value value, int source);

        void onError(int error);
    }

    public interface CacheLoader<Key, Value> {
        void load(Key key, LoadCallback<Key, Value> callback);
    }

    public static class CacheEntry<Value> {
        public final Value value;  //缓存的数据
        public long timestamp;     //时间戳

        public CacheEntry(long timestamp, Value value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }

    private class CacheDelivery implements LoadCallback<Key, Value> {
        private int source;
        private CacheCallback<Key, Value> callback;

        CacheDelivery(int source, CacheCallback<Key, Value> cb) {
            this.source = source;
            this.callback = cb;
        }

        @Override
        public void onError(int error) {
            callback.onError(error);
        }

        @Override
        public void onLoaded(Key key, Value value) {
            // The timestamp is taken at delivery, not when the load started, so a slow load still
            // gets a full expiry window.
            CacheEntry<Value> entry = new CacheEntry<>(System.currentTimeMillis(),
                                                       value);
            // 记录加载时的时间
            entries.put(key, entry);
            callback.onResult(key, value, source);
        }
    }
}
