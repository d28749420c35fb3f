/*
 * Resolves a request path against the app's current base URL and builds the signed URL that serves
 * as the cache key source and the log text.
 */
package me.belnovo.zhibo.model.net.request;

import com.app.common.net.UrlUtil;

import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.utils.http.HttpParams;

public class RequestConfig {
    private String rawUrl;
    String url;
    private HttpParams params;
    int method;

    public RequestConfig(String rawUrl, HttpParams params, int method) {
        this.rawUrl = rawUrl;
        // Absolute http and https URLs are kept as they are. Relative paths get the current base
        // URL, with a slash added only when missing, so "api/x" and "/api/x" both become base +
        // "/api/x". The base is read once, at construction.
        if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
            this.url = rawUrl;
        } else {
            if (rawUrl.startsWith("/")) {
                this.url = AppConfig2.INSTANCE.getCurrentBaseUrl() + rawUrl;
            } else {
                this.url = AppConfig2.INSTANCE.getCurrentBaseUrl() + "/" + rawUrl;
            }
        }
        this.params = params;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * 获取签名后的url
     */
    public String getSignedUrl() {
        // Without params the signed URL is just the resolved URL. Otherwise UrlUtil picks the
        // separator for the existing URL, and the params are appended as a UTF-8 encoded query
        // string.
        if (params == null) {
            return url;
        }
        String sign = UrlUtil.getQuerySeparator(url);
        return url + sign + params.toQueryString("UTF-8");
    }

    @Override
    public String toString() {
        // Method code 1 prints as POST, 2 as GET, and any other value as UNKNOW.
        switch (method) {
            case 1:
                return "POST:" + getSignedUrl();
            case 2:
                return "GET:" + getSignedUrl();
        }
        return "UNKNOW:" + getSignedUrl();
    }
}
