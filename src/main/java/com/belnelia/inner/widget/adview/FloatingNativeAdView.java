/*
 * Builds a native floating ad as a vertical card on a light gray background: an optional
 * full-width image from the local cache, a title, a description of one to four lines, and an
 * orange "点击查看" button. render reads the ad's native object and does nothing when it is missing.
 * Otherwise it adds the parts in that order, tells the observer the first URL loaded, and attaches
 * a FloatingNativeTouchListener to the card. That listener writes gesture points into downX..upY
 * and reads contentView for the card's size at click time.
 */
package com.belnelia.inner.widget.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.util.ScreenUtils;
import com.belnelia.inner.widget.AdConfig;
import com.belnelia.inner.widget.image.CacheImageView;

public class FloatingNativeAdView extends BaseAdView<FloatingAd> {
    /**
     * Press and release points in the card's own pixel space, written by
     * FloatingNativeTouchListener.
     */
    int downX;
    int downY;
    int upX;
    int upY;
    /**
     * Null until render builds the card; stays null when the ad has no native object.
     */
    View contentView;

    public FloatingNativeAdView(Context context) {
        super(context);
    }

    /**
     * Scales the cached image to the given width while keeping its aspect ratio. When the bytes
     * are not cached or do not decode, it still returns an empty CacheImageView without layout
     * params, and render adds it anyway.
     */
    private ImageView createImage(String url, int width) {

        CacheImageView imageView = new CacheImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        byte[] data = HttpManager.get().getCacheBitmap(url);
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setImageData(data);
                imageView.refreshImage();
                int origin_width = bitmap.getWidth();
                int origin_height = bitmap.getHeight();
                // Multiplying before dividing keeps integer precision: a 600x300 bitmap at width
                // 1080 gives 300*1080/600 = 540.
                int dst_height = origin_height * width / origin_width;
                LogUtils.verbose("image Size( " + width + "," + dst_height + " )");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dst_height);
                params.weight = 1;
                imageView.setLayoutParams(params);
                // Uses the bitmap's top-left pixel color as the background, so any space
                // CENTER_INSIDE leaves around the image takes that color.
                imageView.setBackgroundColor(bitmap.getPixel(0, 0));
            }
        }
        return imageView;
    }


    /**
     * A plain TextView styled as a button, a rounded orange rectangle with white 15dip text; it
     * sets no click listener of its own.
     */
    private TextView createButton() {

        TextView button = new TextView(context);
        button.setText("点击查看");
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setTextColor(Color.WHITE);
        button.setSingleLine(false);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius and padding are raw pixels, not dp, so their size on screen changes
        // with screen density.
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setColor(0xffff8c00);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        button.setBackground(gradientDrawable);
        button.setPadding(25, 25, 25, 25);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private TextView createTitle(String title) {
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setTextColor(0xff101010);
        textView.setSingleLine(true);
        return textView;
    }

    /**
     * The text may wrap; render then limits it to one to four lines, and the end is ellipsized
     * when it is cut.
     */
    private TextView createDescription(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(0xff696969);
        textView.setSingleLine(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @Override
    public void render(AdConfig adConfig) {

        // adData must be set before render; a null nativeObj leaves contentView null and sends no
        // loaded notice.
        Resource.NativeObj resource = adData.resource.nativeObj;
        if (resource == null) return;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(0xfff8f8f8);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentView = linearLayout;
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The image is added only when its URL is not blank, and its width is the full screen
        // width in pixels.
        if (!LangUtil.isBlank(resource.imageUrl))
            linearLayout.addView(createImage(resource.imageUrl, ScreenUtils.getWidthPixels(context)));

        TextView title = createTitle(resource.title);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and natural height, with 20 px
        // side margins and a 10 px gap above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = 20;
        params.rightMargin = 20;
        params.topMargin = 10;
        linearLayout.addView(title, params);


        TextView desText = createDescription(resource.desprition);
        params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = 20;
        params.rightMargin = 20;
        params.topMargin = 10;
        desText.setMinLines(1);
        desText.setMaxLines(4);
        linearLayout.addView(desText, params);

        // Added without layout params, so the vertical LinearLayout's default params apply.
        linearLayout.addView(createButton());

        notifyObserver(AdLoadState.FIRST_URL_LOADED);
        // The touch listener goes on the card container, not on the button, so touches on the card
        // are handled as clicks.
        linearLayout.setOnTouchListener(new FloatingNativeTouchListener(this, adConfig));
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
