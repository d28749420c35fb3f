/*
 * Shows a banner or floating ad as one image from the local cache, stretched to fill its
 * RelativeLayout parent. render finds the ad's resource and loads and decodes the cached bytes for
 * its content URL. Only when both succeed does it set FIT_XY scaling and full-size params, tell
 * the observer the first URL loaded, and attach an ImageAdTouchListener, which writes gesture
 * points into downX..upY. A missing or undecodable image leaves getContentView null and sends no
 * notice.
 */
package com.belnelia.inner.widget.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.widget.AdConfig;
import com.belnelia.inner.widget.image.CacheImageView;

public class ImageAdView extends BaseAdView {
    /**
     * Null before render and after a failed one.
     */
    CacheImageView imageView;
    int downX;
    int downY;
    int upX;
    int upY;

    public ImageAdView(Context context) {
        super(context);
    }

    /**
     * Throws a RuntimeException for any ad that is neither a BannerAd nor a FloatingAd.
     */
    private Resource getResource() {
        Resource resource;
        if (adData instanceof BannerAd) {
            resource = ((BannerAd) adData).resource;
        } else if (adData instanceof FloatingAd) {
            resource = ((FloatingAd) adData).resource;
        } else {
            throw new RuntimeException("wrong ad type");
        }
        return resource;
    }

    @Override
    public void render(AdConfig adConfig) {
        // With no ad data there is no view and no loaded notice.
        if (adData == null) return;
        Resource resource = getResource();
        String url = resource.content;
        imageView = new CacheImageView(context);
        byte[] data = HttpManager.get().getCacheBitmap(url);
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setImageData(data);
                imageView.refreshImage();
            } else {
                // A decode failure ends the same way as an uncached image: null view and no
                // notice.
                imageView = null;
                return;
            }
        } else {
            // 图片未缓存
            imageView = null;
            return;
        }
        // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio; e.g.
        // a 640x100 image in a 1080x200 view is scaled about 1.69 across and 2 down.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        notifyObserver(AdLoadState.FIRST_URL_LOADED);
        imageView.setOnTouchListener(new ImageAdTouchListener(this, adConfig));
    }

    @Override
    public void destory() {

    }

    @Override
    public View getContentView() {
        return imageView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
