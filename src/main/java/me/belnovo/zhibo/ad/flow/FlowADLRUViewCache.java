package me.belnovo.zhibo.ad.flow;

import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

/**
 * 已展示的信息流广告 view, 按列表位置缓存, 滑回来时不再取新广告
 */
public class FlowADLRUViewCache {
    private static final int MAX_SIZE = 20;

    private final LruCache<Integer, View> cache = new LruCache<>(MAX_SIZE);

    /**
     * @return true 表示缓存里有这个位置的广告, 已放进 container
     */
    public boolean renderCacheView(int key, ViewGroup container) {
        View view = cache.get(key);
        if (view == null) {
            return false;
        }
        if (view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.removeAllViews();
            container.addView(view);
        }
        return true;
    }

    public void putView(int key, View view) {
        cache.put(key, view);
    }

    public int size() {
        return cache.size();
    }

    public void clear() {
        cache.evictAll();
    }
}
