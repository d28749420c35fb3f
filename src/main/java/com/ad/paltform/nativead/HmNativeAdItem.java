/*
 * Wraps an SDK NativeResource as a feed item: checkData copies labelled text and the "ad" image
 * URL into the item, and impress registers exposure and click tracking on the host view.
 */
package com.ad.paltform.nativead;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.item.FlowNativeItem;
import com.belnelia.logic.external.NativeResource;

public class HmNativeAdItem extends FlowNativeItem<NativeResource> {

    public HmNativeAdItem(ADConfig config, NativeResource data) {
        super(config, data);
    }

    @Override
    public void checkData() {
        super.checkData();

        NativeResource adData = this.data;

        // Values are looked up by the SDK labels "title", "description" and "ad"; the "ad" image's
        // URL becomes the image URL.
        String title = adData.getTextForLabel("title");
        String desc = adData.getTextForLabel("description");

        NativeResource.Img mkt = adData.getImgForLabel("ad");

        setTitle(title);
        setIconUrl(desc);
        setImageUrl(mkt.getUrl());
    }

    @Override
    public void impress(final ViewGroup container) {
        super.impress(container);
        // The SDK is told of the exposure first, then the platform's own exposure report is sent.
        data.onExposured(container);
        this.reportImpress();
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch; a tap (its ACTION_UP) is one click.
                data.onTouch(container, event);
                if (event.getAction() == MotionEvent.ACTION_UP) HmNativeAdItem.this.reportClick();
                return true;
            }
        });


    }
}
