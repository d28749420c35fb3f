/*
 * Wraps one Baidu NativeResponse as a feed item. checkData copies the title, icon, click and image
 * URLs from the response into the base item. impress reports the impression, passes the container
 * to the response, and replaces the container's click listener with one that reports each click
 * before passing the tapped view to the response.
 */
package com.ad.paltform.baidu;

import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.item.FlowNativeItem;
import com.baidu.mobad.feeds.NativeResponse;

public class BaiduFeedItem extends FlowNativeItem<NativeResponse> {

    public BaiduFeedItem(ADConfig config, NativeResponse adData) {
        super(config, adData);
    }

    @Override
    public void impress(ViewGroup container) {
        super.impress(container);

        reportImpress();

        data.a(container);

        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                reportClick();
                data.b(view);
            }
        });
    }

    @Override
    public void checkData() {
        super.checkData();

        setTitle(data.a());
        setIconUrl(data.b());
        setClickUrl(data.c());
        setImageUrl(data.e());
    }
}
