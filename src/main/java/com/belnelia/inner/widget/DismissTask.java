/*
 * Posted by AdDialog.tryDismiss to call dismissNow on its dialog once the remaining delay has
 * passed.
 */
package com.belnelia.inner.widget;

class DismissTask implements Runnable {
    final AdDialog host;

    DismissTask(AdDialog host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.dismissNow();
    }
}
