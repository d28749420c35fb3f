package com.belnelia.inner.widget;

import com.belnelia.logic.external.CustomLandingTitle;

import java.util.Observer;

/**
 * 广告视图的配置
 */
public class AdConfig {
    public int width;
    public int height;
    public Observer observer;
    public boolean mediaAutoPlay;
    public boolean hasCloseBtn = true;
    /** 为 true 时不按广告的要求隐藏 */
    public boolean skipDisabled;
    /** 显示多久后隐藏 (毫秒), 0 一直显示 */
    public int delay;
    CustomLandingTitle customLandingTitle;

    public void setAdWidth(int width) {
        this.width = width;
    }

    public void setAdHeight(int height) {
        this.height = height;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public Observer getObserver() {
        return observer;
    }

    public void setMediaAutoPlay(boolean mediaAutoPlay) {
        this.mediaAutoPlay = mediaAutoPlay;
    }

    public void setCustomLandingTitle(CustomLandingTitle customLandingTitle) {
        this.customLandingTitle = customLandingTitle;
    }

    public CustomLandingTitle getCustomLandingTitle() {
        return customLandingTitle;
    }

    public void setHasCloseBtn(boolean hasCloseBtn) {
        this.hasCloseBtn = hasCloseBtn;
    }

    public boolean isCloseEnabled() {
        return hasCloseBtn;
    }

    public int getDelay() {
        return delay;
    }

    public int getContentHeight() {
        return height;
    }
}
