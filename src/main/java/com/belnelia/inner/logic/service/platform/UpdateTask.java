/*
 * Runnable that PlatformManager.onUpdate queues to call onUpdate on each enabled platform
 * implementing AdLifecycle, off the caller's thread.
 */
package com.belnelia.inner.logic.service.platform;

import com.belnelia.inner.logic.AdLifecycle;

class UpdateTask implements Runnable{

	final PlatformManager manager;
	
	UpdateTask(PlatformManager m){
		this.manager = m;
	}
	
	@Override
	public void run() {
		// Reads manager.platforms when it runs, so it sees whichever list createPlatforms last
		// set.
		for (Platform2 p : manager.platforms) {
			if (p instanceof AdLifecycle && p.getMeta().enable) {
				((AdLifecycle) p).onUpdate();
			}
		}
	}
}
