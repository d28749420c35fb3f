/*
 * Audio ad resource carrying a container id and a URL; onStart and onEnd pass this object to
 * Bridge.trackStart and Bridge.trackEnd, so whatever id is set at that moment goes with it.
 */
package com.belnelia.logic.external;

public class AudioResource {
    private String containerId ;

    public String url;

    public String getContainerId() {
        return containerId;
    }

    public String getUrl() {
        return url;
    }

    public void onEnd(){
        com.belnelia.logic.core.Bridge.trackEnd(this);
    }

    public void onStart(){
        com.belnelia.logic.core.Bridge.trackStart(this);
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

}
