/*
 * Flow item that holds the title, icon, image and click URLs of a native ad through setters and
 * logs an impression when handed a non-null container.
 */
package com.ad.paltform.item;

import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;

public abstract class FlowNativeItem<T> extends BaseFlowItem<T> {
    private String title;
    private String iconUrl;
    private String imageUrl;

    private String clickUrl;

    public FlowNativeItem(ADConfig config, T data) {
        super(config,data);
        // Runs the config and data checks during construction; isValid logs whichever of the two
        // is null.
        checkData();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only logs the title; the container is not changed, and a null target is logged by
     * checkTarget.
     */
    public void impress(ViewGroup target){
        if (checkTarget(target)) {
            AdLog.debug("NativeADItem__", "FlowNativeADItem impressed: " + title);
        }
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void checkData() {
        if (!isValid()) {
        }
    }

}
