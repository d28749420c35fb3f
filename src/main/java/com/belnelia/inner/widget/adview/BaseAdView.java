/*
 * Base class for ad views bound to one Ad subtype. A caller sets the ad data, then bind stores the
 * config's observer and calls the subclass's render, which builds the view returned by
 * getContentView. Subclasses and their touch listeners report load and click states through
 * notifyObserver, and close sends a close request the same way.
 */
package com.belnelia.inner.widget.adview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.widget.AdConfig;

import java.util.Observer;

public abstract class BaseAdView<T extends Ad> {

    /**
     * Zero until markStartTime runs; after that it keeps its first value.
     */
    protected long startTime;
    T adData;
    Observer observer;
    Context context;

    public BaseAdView(Context context) {
        this.context = context;
    }

    protected abstract void render(AdConfig adConfig);

    public abstract void destory();

    public abstract View getContentView();

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /**
     * Only the first call counts: calls at 1000 ms and then 5000 ms leave startTime at 1000.
     */
    public void markStartTime() {
        if (startTime <= 0) startTime = System.currentTimeMillis();
    }

    public void setAdData(T adData) {
        this.adData = adData;
    }

    /**
     * The observer is stored before render so that notices sent during render reach it; setAdData
     * has to come first, since the renderers read adData.
     */
    public void bind(AdConfig adConfig) {
        this.observer = adConfig.getObserver();
        render(adConfig);
    }

    public void notifyObserver(Object arg) {
        if (observer != null) observer.update(null, arg);
    }

    /**
     * 请求关闭广告
     */
    public void close() {
        notifyObserver(AdLoadState.REQUEST_CLOSE);
    }

    public long getStartTime() {
        return startTime;
    }
}
