/*
 * Builds a native banner row on a light gray RelativeLayout that fills its parent. On the left is
 * a square cached image sized to the config's content height; to its right is a column with a
 * one-line title over a one-line description. render reads the ad's native object and does nothing
 * without it. Otherwise it builds the parts, tells the observer the first URL loaded, and attaches
 * a NativeBannerTouchListener to the whole banner, which records gesture points into downX..upY.
 */
package com.belnelia.inner.widget.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.widget.AdConfig;
import com.belnelia.inner.widget.image.CacheImageView;

public class NativeBannerAdView extends BaseAdView<BannerAd> {

    /**
     * A fixed id for the image, so the text column can be placed RIGHT_OF it inside the
     * RelativeLayout.
     */
    public static final int IMAGE_VIEW_ID = 101;
    int downX;
    int downY;
    int upX;
    int upY;
    /**
     * Null until render builds the banner.
     */
    View contentView;

    public NativeBannerAdView(Context context) {
        super(context);
    }

    private TextView createTitle(String title) {
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(0xff101010);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Returns null only for a blank URL. When the bytes are uncached or fail to decode, it returns
     * an empty view without layout params, and render still adds it. The side of the square is the
     * given size in pixels, e.g. a content height of 150 gives a 150x150 image.
     */
    private CacheImageView createImage(String url, int size) {
        if (LangUtil.isBlank(url)) return null;
        CacheImageView imageView = new CacheImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        byte[] data = HttpManager.get().getCacheBitmap(url);
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setImageData(data);
                imageView.refreshImage();
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
        }
        return imageView;
    }

    /**
     * One line at 12dip in gray, ellipsized at the end when it is too long.
     */
    private TextView createDescription(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(0xff737373);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @Override
    public void render(AdConfig adConfig) {
        // adData must be set before render; a null nativeObj leaves contentView null and sends no
        // notice.
        Resource.NativeObj resource = adData.resource.nativeObj;
        if (resource == null) return;
        // A RelativeLayout, so the text column can be positioned relative to the image by id; -1,
        // -1 is MATCH_PARENT on both axes.
        RelativeLayout linearLayout = new RelativeLayout(context);
        linearLayout.setBackgroundColor(0xffe0e0e0);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        contentView = linearLayout;

        ImageView imageView = createImage(resource.imageUrl, adConfig.getContentHeight());
        if (imageView != null) {
            imageView.setId(IMAGE_VIEW_ID);
            linearLayout.addView(imageView);
        }

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // When no image was added, no child has IMAGE_VIEW_ID and RelativeLayout ignores the rule,
        // so the column starts at the left edge.
        layoutParams.addRule(RelativeLayout.RIGHT_OF,IMAGE_VIEW_ID);
        // Raw pixels: 10 on the left as a gap after the image, and 10 at the bottom.
        contentLayout.setPadding(10, 0, 0, 10);
        linearLayout.addView(contentLayout, layoutParams);


        TextView title = createTitle(resource.title);
        // Both text rows take weight 1, so they split the column's height evenly, and each
        // TextView's own CENTER_VERTICAL gravity centers its text within its half.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        contentLayout.addView(title, params);


        TextView desText = createDescription(resource.desprition);
        params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        contentLayout.addView(desText, params);

        notifyObserver(AdLoadState.FIRST_URL_LOADED);
        // The listener goes on the outer banner, the same view whose size the listener reports.
        linearLayout.setOnTouchListener(new NativeBannerTouchListener(this, adConfig));
    }

    @Override
    public void destory() {

    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
