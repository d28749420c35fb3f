/*
 * Holds the ad space id of a native slot, reachable both as a public field and through its getter
 * and setter.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class Native {
    public String getSpaceid() {
        return spaceid;
    }

    public void setSpaceid(String spaceid) {
        this.spaceid = spaceid;
    }

    /**
     * 广告位id
     */
    public String spaceid;
}
