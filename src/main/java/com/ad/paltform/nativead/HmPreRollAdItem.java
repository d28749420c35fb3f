/*
 * Plays one SDK native resource as a timed pre-roll: it shows the "ad" image through the
 * PreRollTimerItem base, reports exposure, and forwards touches to the SDK as clicks.
 */
package com.ad.paltform.nativead;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.item.PreRollTimerItem;
import com.ad.paltform.listener.ItemShowCallback;
import com.ad.paltform.log.AdLog;
import com.belnelia.logic.external.NativeResource;

public class HmPreRollAdItem extends PreRollTimerItem<NativeResource> {

    public HmPreRollAdItem(ADConfig config, NativeResource data) {
        super(config, data);
    }

    @Override
    public void start(final ViewGroup container, ItemShowCallback showCallback) {
        // A null adData, which HmAdProvider.loadPreRoll can hand over, ends the show at once
        // through onShowFailed, so the owning group moves on to its next ad.
        if (data != null) {

            final NativeResource adData = this.data;
            String title = adData.getTextForLabel("title");
            NativeResource.Img mkt = adData.getImgForLabel("ad");
            // The image URL goes to the base show() with an empty second argument, and
            // showCallback is handed on to report whether the show worked.
            show(mkt.getUrl(), "", container, showCallback);
            adData.onExposured(container);
            this.reportImpress();
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The touched view is forwarded to the SDK, and a tap (its ACTION_UP) is
                    // reported as one click; returning true consumes it.
                    adData.onTouch(v, event);
                    if (event.getAction() == MotionEvent.ACTION_UP) HmPreRollAdItem.this.reportClick();
                    return true;
                }
            });
        } else {
            AdLog.error("HMPreRollNativeADItem__", "adData not BaiduVideoResponse");
            showCallback.onShowFailed();
            return;
        }
    }

}
