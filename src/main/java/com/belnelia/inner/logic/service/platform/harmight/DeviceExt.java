/*
 * Holds one pk string for Device.ext, with a getter and setter.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class DeviceExt {
     String pk;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }
}
