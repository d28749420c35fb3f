// Stand-in for NoHttp's Headers: the status code and header fields of one HTTP response.
package com.yanzhenjie.nohttp;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {

    private final int code;
    private final Map<String, List<String>> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(int code, Map<String, List<String>> headerFields) {
        this.code = code;
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> e : headerFields.entrySet()) {
                if (e.getKey() != null) fields.put(e.getKey(), e.getValue());
            }
        }
    }

    /** First value of a header, or null. */
    public String c(String key) {
        List<String> values = fields.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The cookies the response sets. */
    public List<HttpCookie> d() {
        List<HttpCookie> cookies = new ArrayList<>();
        List<String> values = fields.get("Set-Cookie");
        if (values != null) {
            for (String v : values) {
                try {
                    cookies.addAll(HttpCookie.parse(v));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return cookies;
    }

    /** The response code. */
    public int p() {
        return code;
    }

    /** All header fields. */
    public Map<String, List<String>> c() {
        return Collections.unmodifiableMap(fields);
    }

    /** The charset named by Content-Type, UTF-8 when none is named. */
    public String g() {
        String type = c("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) return part.substring(8).replace("\"", "");
            }
        }
        return "UTF-8";
    }
}
