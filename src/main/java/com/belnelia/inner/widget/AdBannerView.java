/*
 * Builds a banner ad view. The constructor uses the ad's shouldThrow result to decide whether the
 * ad starts hidden, and setupViews picks a content view by resource type. It stacks that content
 * view with a close button, an optional logo and an ad label. A tap on the close button and a back
 * key press are passed to the content view. Focus draws an orange outline only for ads that have a
 * target. The first observer update with a positive delay schedules a ShowRunnable or the hide
 * task on the handler, and destory cancels those tasks before releasing the content view.
 */
package com.belnelia.inner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelia.inner.logic.AdResources;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.inner.util.ScreenUtils;
import com.belnelia.inner.widget.adview.H5ContentView;
import com.belnelia.inner.widget.adview.ImageAdView;
import com.belnelia.inner.widget.adview.NativeBannerAdView;

import java.util.Locale;
import java.util.Observable;

public class AdBannerView extends AdBaseView {
    BannerAd ad;
    Context context;
    com.belnelia.inner.widget.adview.BaseAdView contentView;
    private View adLabel;
    AdConfig adConfig;
    private View logoView;
    View closeButton;
    /**
     * Bound to the looper of the thread that builds the view; it holds the delayed show or hide
     * task that destory cancels.
     */
    Handler handler = new Handler();
    /**
     * True when the ad starts hidden; update then schedules a ShowRunnable instead of the hide
     * task.
     */
    boolean skipAd = false;
    /**
     * Set only by onFocusChanged, and only for ads with a target; drawBorder draws nothing while
     * it is false.
     */
    private boolean focused;
    /**
     * Makes update schedule the delay timer at most once per view.
     */
    private boolean timerStarted;
    private long timestamp;
    /**
     * Raw screen coordinates of the last down and up events on the close button, compared to tell
     * a tap from a drag.
     */
    int downX, upX, downY, upY;


    public AdBannerView(Context context, BannerAd ad, AdConfig adConfig) {
        super(context);
        setVisibility(VISIBLE);
        this.ad = ad;
        this.context = context;
        this.adConfig = adConfig;
        // Unless skipping is disabled, shouldThrow decides whether the view starts hidden;
        // otherwise it stays VISIBLE as set above.
        if (!adConfig.skipDisabled) {
            skipAd = this.ad.shouldThrow();
            setAdVisibility(skipAd ? GONE : VISIBLE);
        }
        // Registers the config's observer through the base class; notifications then reach update
        // below, which starts the delay timer.
        super.addObserver(adConfig.observer);
        // All child views are built here, before the view gets its own layout params.
        init();
        // Full width and the configured height, centred in a RelativeLayout parent.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, adConfig.height);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(relativeLayoutParams);

    }

    /**
     * Adds the children in draw order: content, close button, optional logo, then label, so the
     * label is drawn on top. Returns true on every path that does not throw.
     */
    private boolean setupViews() {

        String content = ad.resource.content;
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);


        adLabel = createAdLabel(context, null);

        logoView = createLogoView(context, null, ad.getAdLogoPath());

        // A type not listed here leaves contentView null, and the exception below then aborts
        // construction.
        Resource.Type type = ad.resource.type;
        if ( type == Resource.Type.h5) {
            contentView = new H5ContentView(context);
        } else if (type== Resource.Type.image) {
            contentView = new ImageAdView(context);
        } else if (type == Resource.Type.imageAndText || type == Resource.Type.text) {
            contentView = new NativeBannerAdView(context);
        }

        if (contentView == null) {
            throw new RuntimeException("empty contentView");
        }
        contentView.setAdData(ad);
        contentView.bind(adConfig);

        addView(contentView.getContentView());
        // Whether the ad has a target is passed to drawCloseButton along with the icon and the
        // content view.
        closeButton = MethodUtils.drawCloseButton(context, AdResources.closeIcon(), hasTarget(), contentView.getContentView());
        closeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getRawX();
                        upY = (int) event.getRawY();
                        // treat as a tap only if the finger barely moved
                        if (Math.abs(downX - upX) < 3 && Math.abs(downY - upY) < 3) {
                            // For example, a down at (100, 50) and an up at (102, 52) differ by 2
                            // on each axis, so this closes the content; a 3-pixel move on either
                            // axis does not.
                            contentView.close();
                        }
                        break;
                }
                // Every event is consumed, so touches on the button never reach the views beneath
                // it.
                return true;
            }
        });
        // The config sets the starting visibility; showClose and hideClose can change it later.
        closeButton.setVisibility(adConfig.isCloseEnabled() ? VISIBLE : GONE);
        // 20 dp in pixels, e.g. 40 px at density 2.0. The button is a square of that size pinned
        // to the right edge, and -1 is RelativeLayout's TRUE value.
        float dense = 20 * ScreenUtils.getDensity(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) dense, (int) dense);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        addView(closeButton, lp);

        if (logoView != null) {
            addView(logoView);
        }
        addView(adLabel);
        return true;
    }

    /**
     * Decides whether focus changes are tracked and is also passed to drawCloseButton.
     */
    private boolean hasTarget() {
        return ad.target != null;
    }


    /**
     * Chinese text is used only when the language ends with "zh" and the country is CN in any
     * case, so zh-TW gets "AD". With no parent, or a parent whose id is 0, the label pins to the
     * container's bottom-right. Otherwise it aligns by id to that parent's bottom and right edges,
     * which works only for a sibling in the same RelativeLayout.
     */
    public static View createAdLabel(Context context, View parent) {
        TextView adLabel = new TextView(context);
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.getLanguage().endsWith("zh") && locale.getCountry().equalsIgnoreCase("CN")) {
            adLabel.setText("广告");
        } else {
            adLabel.setText("AD");
        }
        // Padding and margins are raw pixels, while the text size is in dp.
        adLabel.setPadding(8, 3, 8, 3);
        adLabel.setBackgroundColor(0x18000000);
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        adLabel.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams alLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (parent == null || parent.getId() == 0) {
            alLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            alLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            alLp.addRule(RelativeLayout.ALIGN_BOTTOM, parent.getId());
            alLp.addRule(RelativeLayout.ALIGN_RIGHT, parent.getId());
        }

        alLp.leftMargin = 2;
        alLp.topMargin = 2;
        adLabel.setLayoutParams(alLp);
        return adLabel;
    }

    /**
     * Returns null for a blank logo path. Otherwise the image comes only from HttpManager's cached
     * bytes. With no cached bytes the ImageView is returned empty but positioned; if the bytes do
     * not decode, it is returned with no layout params set.
     */
    public static View createLogoView(Context context, View parent, String logo) {
        View view = null;
        if (!LangUtil.isBlank(logo)) {
            ImageView logoView = new ImageView(context);
            byte[] logoBytes = HttpManager.get().getCacheBitmap(logo);
            if (logoBytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                if (bitmap == null) {
                    return logoView;
                }
                logoView.setImageBitmap(bitmap);
            }
            RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (parent == null) {
                logoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                logoLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                // With a parent the logo still sits at the container's bottom-right, but it is
                // raised by the status bar height.
                logoLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                logoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                logoLp.bottomMargin = ScreenUtils.getStatusBarHeight(context);
            }
            logoView.setLayoutParams(logoLp);
            view = logoView;
        }
        return view;
    }


    public void onAdShow() {

    }

    /**
     * A single instance, so the task that update schedules is among the callbacks destory removes.
     */
    private Runnable hideTask = new HideRunnable(this);

    /**
     * Uses an orange hairline (stroke width 0) with a corner radius of 1. The path is built and
     * then reset when unfocused, so drawPath runs on every frame but draws something only while
     * focused.
     */
    private void drawBorder(Canvas canvas, Rect rect) {
        Paint borderPaint = new Paint();
        Path borderPath = new Path();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFFEE7F27);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);

        borderPaint.setPathEffect(new CornerPathEffect(1));
        borderPath.addRoundRect(new RectF(rect), 1f, 1f, Path.Direction.CW);
        if (!focused) {
            borderPath.reset();
        }
        canvas.drawPath(borderPath, borderPaint);
    }


    private void init() {
        if (ad == null) {
            ad = new BannerAd();
        }
        setFocusable(true);
        setupViews();
    }


    public void showClose() {
        closeButton.setVisibility(VISIBLE);
    }

    public void hideClose() {
        closeButton.setVisibility(GONE);
    }


    /**
     * Pending show or hide tasks are removed first so none runs during teardown; the content view
     * is then released before the children are removed and the base class is told.
     */
    @Override
    public void destory() {
        handler.removeCallbacksAndMessages(null);
        contentView.destory();
        removeAllViews();
        super.destory();
    }

    /**
     * Drawn after the children, so the focus outline sits on top of them, inside the padding.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Rect bounds = new Rect(getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        drawBorder(canvas, bounds);
    }


    /**
     * Only back presses are forwarded, and only on ACTION_DOWN, so each press reaches the content
     * view once; every key, back included, still goes through the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    contentView.dispatchKeyEvent(event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The superclass always gets the change, but the border flag follows focus only for ads with a
     * target, so other ads never show the outline.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (hasTarget()) {
            focused = gainFocus;
        }
    }

    /**
     * The timer starts on the first notification with a positive delay; later ones reach only the
     * superclass. A skipped ad gets a ShowRunnable after the delay. A shown ad gets the hide task
     * only if it is visible right now.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (!timerStarted && adConfig.getDelay() > 0) {
            timerStarted = true;
            if (skipAd) {
                handler.postDelayed(new ShowRunnable(this), adConfig.getDelay());
            } else {
                if (getVisibility() == VISIBLE) {
                    handler.postDelayed(hideTask, adConfig.getDelay());
                }

            }

        }
    }
}
