package com.belnelia.inner.logic.def;

/**
 * 广告视图通知给观察者的状态
 */
public enum AdLoadState {
    FIRST_URL_LOADED, REQUEST_CLOSE, URL_CHANGED, LEFT_APPLICATION, CLICKED, BROWSER_OPENED, BROWSER_CLOSED, START_DOWNLOAD
}
