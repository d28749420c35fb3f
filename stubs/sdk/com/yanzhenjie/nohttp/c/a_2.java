// Stand-in for NoHttp's CookieEntity (obfuscated name c.a_2): one stored cookie and the URI that set it.
package com.yanzhenjie.nohttp.c;

import java.net.HttpCookie;
import java.net.URI;

public class a_2 {

    long id = -1;
    String uri;
    String name;
    String value;
    String domain;
    String path;
    long expiry = -1;
    boolean secure;
    int version;

    a_2() {
    }

    public a_2(URI uri, HttpCookie cookie) {
        this.uri = uri == null ? null : uri.toString();
        name = cookie.getName();
        value = cookie.getValue();
        domain = cookie.getDomain() != null ? cookie.getDomain() : uri == null ? null : uri.getHost();
        path = cookie.getPath();
        long maxAge = cookie.getMaxAge();
        expiry = maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000L;
        secure = cookie.getSecure();
        version = cookie.getVersion();
    }

    /** Whether it has expired. */
    public boolean o() {
        return expiry != -1 && expiry < System.currentTimeMillis();
    }

    /** As an HttpCookie. */
    public HttpCookie b() {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath(path);
        cookie.setMaxAge(expiry == -1 ? -1 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000L));
        cookie.setSecure(secure);
        cookie.setVersion(version);
        return cookie;
    }

    /** The URI that set it. */
    public String c() {
        return uri;
    }
}
