package com.belnelia.inner.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnelia.inner.logic.AdResources;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.inner.widget.adview.BaseAdView;
import com.belnelia.inner.widget.adview.CenteredImageAdView;
import com.belnelia.inner.widget.adview.FloatingNativeAdView;
import com.belnelia.inner.widget.adview.H5ContentView;

/**
 * 插屏广告的视图: 按素材类型显示内容, 可带关闭按钮
 */
public class FloatingAdView extends AdBaseView {
    BaseAdView contentView;

    @SuppressWarnings("unchecked")
    public FloatingAdView(Activity activity, FloatingAd ad, AdConfig adConfig) {
        super(activity);
        Resource.Type type = ad.resource.type;
        if (type == Resource.Type.h5) {
            contentView = new H5ContentView(activity);
        } else if (type == Resource.Type.image) {
            contentView = new CenteredImageAdView(activity);
        } else {
            contentView = new FloatingNativeAdView(activity);
        }
        contentView.setAdData(ad);
        contentView.bind(adConfig);
        View content = contentView.getContentView();
        if (content == null) {
            throw new RuntimeException("empty contentView");
        }
        content.setId(View.generateViewId());
        addView(content);
        if (adConfig.isCloseEnabled()) {
            View close = MethodUtils.drawCloseButton(activity, AdResources.closeIcon(), true, content);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentView.close();
                }
            });
            addView(close);
        }
    }

    @Override
    public void destory() {
        contentView.destory();
        removeAllViews();
        super.destory();
    }
}
