/*
 * Lifecycle contract: start and stop with a Context, plus keyed message handling.
 */
package com.belnelia.logic.interfaces;

import android.content.Context;

public interface Activator {
    public boolean start(Context context, Object params);
    public void stop(Context context, Object params);
    public Object onMessage(String key, Object msg);
}
