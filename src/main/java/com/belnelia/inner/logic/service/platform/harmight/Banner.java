/*
 * Data holder for a banner slot: space id, landing string, an int type, and width and height ints
 * that stay 0 until set. Nothing is checked or derived here.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class Banner {

    int h;
    String landing;
    String spaceid;
    int type;
    int w;


    public int getH() {
        return h;
    }

    public String getLanding() {
        return landing;
    }

    public String getSpaceid() {
        return spaceid;
    }

    public int getType() {
        return type;
    }

    public int getW() {
        return w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setLanding(String landing) {
        this.landing = landing;
    }

    public void setSpaceid(String spaceid) {
        this.spaceid = spaceid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setW(int w) {
        this.w = w;
    }
}
