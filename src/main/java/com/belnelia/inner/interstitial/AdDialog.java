/*
 * Declares the show, dismiss and destory lifecycle shared by interstitial ad holders.
 */
package com.belnelia.inner.interstitial;

public abstract class AdDialog {
    public abstract void destory();
    public abstract void dismiss();
    public abstract void show();
}
