/*
 * Gives static access to an SSL socket factory and a host name verifier; each factory call builds
 * a new object, while one verifier is shared by every caller.
 */
package com.yanzhenjie.nohttp.d;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>SSL helpers.</p>
 */
public class c_2 {
    /**
     * Built once when the class loads and returned to every caller.
     */
    private static final HostnameVerifier HOSTNAME_VERIFIER = new d_2();

    /**
     * Create factory.
     *
     * @return ssl socket factory.
     */
    public static SSLSocketFactory createSocketFactory() {
        return new a_2();
    }

    /**
     * 获取校验器
     */
    public static HostnameVerifier getHostnameVerifier() {
        return HOSTNAME_VERIFIER;
    }

}
