/*
 * Shows one Baidu pre-roll response as a timed image ad. BaiduAdEngine builds this item only when
 * c() is non-empty. start hands c() and e() to the timed display from PreRollTimerItem, passes the
 * container to the response, and reports the impression. It then makes every tap on the container
 * go to the response and report a click. Without data it calls onShowFailed and shows nothing.
 */
package com.ad.paltform.baidu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.item.PreRollTimerItem;
import com.ad.paltform.listener.ItemShowCallback;
import com.baidu.mobad.nativevideo.BaiduVideoResponse;

/**
 * 百度图片广告
 */
public class BaiduImagePreRollItem extends PreRollTimerItem<BaiduVideoResponse> {

    public BaiduImagePreRollItem(ADConfig config, BaiduVideoResponse adData) {
        super(config, adData);
    }

    @Override
    public void start(ViewGroup container, ItemShowCallback callback) {
        if (data != null) {
            // Copied into a final local so the click listener below can use it.
            final BaiduVideoResponse response = data;

            show(response.c(), response.e(), container, callback);

            response.a(container);
            AdLog.debug("BDNPreRollADItem__", "BaiduPreRollTimerNativeADItem impressed: " + response.d());
            reportImpress();

            container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    response.b(view);
                    reportClick();
                }
            });
        } else {
            Log.e("BDNPreRollADItem__", "adData not BaiduVideoResponse");
            callback.onShowFailed();
        }
    }
}
