/*
 * Declares callbacks for URL overriding, result reporting, page-ready and failure events.
 */
package com.belnelia.inner.widget;

public interface LoadStateListener {
    boolean shouldOverride(String url);

    void reportResult(int pos, String url, String title);

    void onPageReady(String pageUrl);

    void onFailed(String url);
}
