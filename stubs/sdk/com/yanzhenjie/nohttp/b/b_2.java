// Stand-in for NoHttp's CacheEntity (obfuscated name b.b_2): one stored answer of the cache store.
package com.yanzhenjie.nohttp.b;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class b_2 implements Serializable {

    private final int code;
    private final Map<String, List<String>> headers;
    private final byte[] data;

    public b_2(int code, Map<String, List<String>> headers, byte[] data) {
        this.code = code;
        this.headers = headers;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** The stored body. */
    public byte[] e() {
        return data;
    }
}
