// Stand-in for Tencent X5 CookieManager: hands on to the system android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    private final android.webkit.CookieManager manager;

    private CookieManager(android.webkit.CookieManager manager) {
        this.manager = manager;
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager(android.webkit.CookieManager.getInstance());
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        manager.setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        manager.setCookie(url, value);
    }

    public String getCookie(String url) {
        return manager.getCookie(url);
    }

    public void removeAllCookie() {
        manager.removeAllCookies(null);
    }

    void flush() {
        manager.flush();
    }
}
