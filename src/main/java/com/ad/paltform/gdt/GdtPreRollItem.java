/*
 * Shows one GDT NativeExpressADView as a timed pre-roll. start hands the view to showTimed from
 * PreRollTimerItem and then calls render, or calls onShowFailed when there is no data. release
 * destroys the SDK view; the engine does this for stale queued items when results for a different
 * ad code arrive.
 */
package com.ad.paltform.gdt;

import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.item.PreRollTimerItem;
import com.ad.paltform.listener.ItemShowCallback;
import com.qq.e.ads.nativ.NativeExpressADView;

public class GdtPreRollItem  extends PreRollTimerItem<NativeExpressADView> {

    public GdtPreRollItem(ADConfig config, NativeExpressADView ad) {
        super(config, ad);
        setEnabled(false);
    }

    @Override
    public void start(ViewGroup container, ItemShowCallback callback) {
        if(data != null) {
            showTimed(data, container, callback);
            data.render();
        } else {
            AdLog.info("GDTPreRollViewADItem", "adData not BaiduVideoResponse");
            callback.onShowFailed();
        }
    }

    @Override
    public void release() {
        if (data != null) {
            data.destroy();
            AdLog.debug("GDTPreRollViewADItem", "releaseAD:" + config);
        }
    }
}
