package com.belnelia.inner.widget.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 保存图片数据的 ImageView, 可以从数据重新显示图片
 */
public class CacheImageView extends ImageView {
    byte[] imageData;

    public CacheImageView(Context context) {
        super(context);
    }

    public void setImageData(byte[] data) {
        imageData = data;
    }

    public void refreshImage() {
        if (imageData != null) {
            setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
        }
    }
}
