// Stand-in for NoHttp's MultiValueMap (obfuscated name tools.h): each key keeps its values in order.
package com.yanzhenjie.nohttp.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class h<K, V> {

    private final Map<K, List<V>> map = new LinkedHashMap<>();

    public void add(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) map.put(key, values = new ArrayList<>());
        values.add(value);
    }

    public List<V> getValues(K key) {
        return map.get(key);
    }

    /** Whether it holds no key. */
    public boolean t() {
        return map.isEmpty();
    }

    /** The keys. */
    public Set<K> r() {
        return map.keySet();
    }

    /** The first value of a key, or null. */
    public V c(K key) {
        List<V> values = map.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
