/*
 * Loads an image URL into an ImageView with Glide, showing a loading placeholder. It only runs
 * when the view's Activity is found and not finishing; otherwise the call does nothing.
 */
package com.ad.paltform.util;

import android.app.Activity;
import android.widget.ImageView;

import com.ad.paltform.log.AdLog;
import com.ad.platform.R;
import com.bumptech.glide.Glide;

public class ImageUtil {
    public static void loadImage(ImageView imageView, String imgUrl) {
        Activity activity = ViewUtil.getActivity(imageView);
        if (activity != null && !activity.isFinishing()) {
            AdLog.info("ImageUtil__", "display url : " + imgUrl);
            Glide.with(imageView.getContext()).load(imgUrl).placeholder(R.drawable.loading_image).into(imageView);
        }
    }
}
