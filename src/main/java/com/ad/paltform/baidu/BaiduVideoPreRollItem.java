/*
 * Shows one Baidu pre-roll response as a video ad through PreRollVideoItem. BaiduAdEngine builds
 * it only when c() is empty and b() is non-empty. start passes b() and e() to show, hands the
 * container to the response, and reports the impression right away. It also installs a click
 * listener that passes the tapped view to the response and reports a click. With no data it calls
 * onShowFailed instead.
 */
package com.ad.paltform.baidu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.item.PreRollVideoItem;
import com.ad.paltform.listener.ItemShowCallback;
import com.baidu.mobad.nativevideo.BaiduVideoResponse;

public class BaiduVideoPreRollItem extends PreRollVideoItem<BaiduVideoResponse> {

    public BaiduVideoPreRollItem(ADConfig config, BaiduVideoResponse adData) {
        super(config,adData);
    }

    @Override
    public void start(ViewGroup container, ItemShowCallback callback) {
        if(data != null) {
            // Copied into a final local so the click listener can reach it.
            final BaiduVideoResponse response = data;

            show(response.b(), response.e(), container, callback);

            AdLog.debug("BDNPreRollADItem__", "BD: Play " + response.b());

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
