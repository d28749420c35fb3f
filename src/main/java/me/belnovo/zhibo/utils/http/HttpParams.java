/*
 * Collects request parameters as strings in insertion order, plus optional named files. They are
 * used by HttpUtil.postWithParams or encoded as a query string. putObject, putString and putFile
 * ignore a null name or value; putInt takes a primitive value and stores any name.
 */
package me.belnovo.zhibo.utils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private Map<String, String> params = new LinkedHashMap<>();
    /**
     * Stays null until putFile is first called, so getFiles can return null.
     */
    private Map<String, File> files;

    /**
     * Keys are appended as they are, and values are URL-encoded with the named charset. For
     * example, {a:"x y", b:"1"} with "UTF-8" gives "a=x+y&b=1".
     */
    public String toQueryString(String withEncoding) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            try {
                builder.append(param.getKey() + "=" + URLEncoder.encode(
                        param.getValue().toString(), withEncoding));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.append("&");
        }
        // Drops the trailing "&"; an empty map yields an empty string.
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public HttpParams putInt(String name, int value) {
        params.put(name, value + "");
        return this;
    }

    public HttpParams putFile(String name, File fileRef) {
        if (files == null) {
            files = new LinkedHashMap<>();
        }
        if (fileRef != null && name != null) {
            files.put(name, fileRef);
        }
        return this;
    }

    public HttpParams putObject(String name, Object value) {
        if (value != null && name != null) {
            params.put(name, value.toString());
        }
        return this;
    }

    public HttpParams putString(String name, String value) {
        if (name != null && value != null) {
            params.put(name, value);
        }
        return this;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return "HttpParams{" +
                "paramsMap=" + params +
                ", filesMap=" + files +
                '}';
    }

}
