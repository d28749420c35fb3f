/*
 * Receives the result of a pre-roll item's start call; the items call onShowFailed when they hold
 * no ad data.
 */
package com.ad.paltform.listener;

public interface ItemShowCallback {
    void onShown();

    void onShowFailed();
}
