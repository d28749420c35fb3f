/*
 * Delegates host name checks unchanged, so verify returns exactly the platform default verifier's
 * answer.
 */
package com.yanzhenjie.nohttp.d;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name with the platform's default verifier, taken when this class loads.
 */
final class d_2 implements HostnameVerifier {
    /**
     * Read only once, so a default set later through setDefaultHostnameVerifier is not seen here.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }

}
