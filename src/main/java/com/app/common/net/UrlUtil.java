/*
 * Picks the separator to use when appending query parameters to a URL.
 */
package com.app.common.net;

public class UrlUtil {
    /** 如果url中有 ?以后有参数,则后面追加 & */
    public static String getQuerySeparator(String url) {
        String sep = "";
        // Returns "" when the URL already ends in '?' or '&'. Otherwise it returns "&" if the URL
        // contains a '?' (e.g. "a?x=1") and "?" if not. The URL must be non-empty.
        char c = url.charAt(url.length() - 1);
        if (c != '?' && c != '&') {
            if (url.contains("?"))
                sep = "&";
            else
                sep = "?";
        }
        return sep;
    }
}
