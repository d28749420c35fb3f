/*
 * Wraps one GDT NativeExpressADView as a feed item whose view is the SDK view itself. createView
 * empties the container, adds the view, asks it to render, tags it with this item, and calls
 * impress. release destroys the SDK view; the engine calls it on queued items when results for a
 * new ad code arrive.
 */
package com.ad.paltform.gdt;

import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.item.NativeItem;
import com.qq.e.ads.nativ.NativeExpressADView;

public class GdtFeedItem extends NativeItem<NativeExpressADView> {
    public GdtFeedItem(ADConfig config, NativeExpressADView adData) {
        super(config, adData);
        setEnabled(false);
    }

    @Override
    public View createView(ViewGroup container) {
        // 创建ADView
        container.removeAllViews();
        container.addView(data);
        data.render();
        data.setTag(this);
        impress(container);
        return data;
    }

    @Override
    public void release() {
        if (data != null) {
            data.destroy();
            AdLog.debug("GDTFlowViewADItem", "releaseAD:" + config);
        }
    }
}
