/*
 * Holds a single space id string with a getter and setter.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class Browser {
    String spaceid;

    public String getSpaceid() {
        return spaceid;
    }

    public void setSpaceid(String spaceid) {
        this.spaceid = spaceid;
    }
}
