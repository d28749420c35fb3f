/*
 * Callback that receives the result of an ad load as one Ad.
 */
package com.belnelia.inner.loader;

import com.belnelia.inner.logic.vo.Ad;

public interface AdResultCallback {
	public void onAdReceived(Ad ad);
}
