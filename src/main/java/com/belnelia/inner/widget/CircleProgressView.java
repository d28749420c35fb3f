/*
 * Draws a TextView as a round progress badge. onMeasure makes it a square with extra room around
 * the text. onDraw replaces the normal text drawing with a filled disc, a grey track ring, the
 * centred text and a red arc whose sweep follows progress. setProgress clamps the value and
 * redraws, and a state change redraws only when the state colour actually changes.
 */
package com.belnelia.inner.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleProgressView extends TextView {

    private int trackColor = 0xFFCCCCCC;
    /**
     * Fill for the inner disc. initPaint makes it fully transparent, so by default only the ring,
     * the text and the arc show.
     */
    private ColorStateList colorStates = ColorStateList.valueOf(0);
    private int progressColor = 0xFFFF0000;
    private int strokeWidth = 4;
    private Paint ringPaint = new Paint();
    private int currentColor;
    private RectF arcRect = new RectF();
    /**
     * A percentage from 0 to 100; it starts at 100, so a new view shows a full circle.
     */
    private long progress = 100;
    final Rect bounds = new Rect();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        ringPaint.setAntiAlias(true);
        colorStates = ColorStateList.valueOf(0x00000000);
        currentColor = colorStates.getColorForState(getDrawableState(), 0);
    }

    private void updateColor() {
        final int color = colorStates.getColorForState(getDrawableState(), 0);
        if (currentColor != color) {
            currentColor = color;
            invalidate();
        }
    }

    /**
     * E.g. 150 becomes 100, -5 becomes 0 and 42 stays 42.
     */
    private long clampProgress(long progress) {
        if (progress <= 100) {
            if (progress < 0) {
                progress = 0;
            }
        } else {
            progress = 100;
        }
        return progress;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateColor();
    }

    public void setProgress(long progress) {
        this.progress = clampProgress(progress);
        invalidate();
    }

    /**
     * super.onDraw is not called, so the text appears only through the drawText below. The disc
     * radius is half the smaller side minus the stroke, and the track is centred half a stroke in
     * from the edge: a 72 px square gives radius 36, a disc of 32 and a 4 px track centred at 34.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(bounds);
        int radio = bounds.height() > bounds.width() ? bounds.width() : bounds.height();
        radio = radio / 2;
        int color = colorStates.getColorForState(getDrawableState(), 0);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(color);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radio - strokeWidth, ringPaint);
        ringPaint.setStyle(Paint.Style.STROKE);

        // draw bounds
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(trackColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radio - strokeWidth / 2, ringPaint);

        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moves the baseline by half of ascent plus descent so the glyphs sit vertically centred.
        float y = bounds.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(getText().toString(), bounds.centerX(), y, paint);
        // draw arc
        ringPaint.setColor(progressColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        int shieldCurrent = strokeWidth;
        arcRect.set(bounds.left + shieldCurrent / 2,
                bounds.top + shieldCurrent / 2,
                bounds.right - shieldCurrent / 2,
                bounds.bottom - shieldCurrent / 2);

        // Starts at 3 o'clock and sweeps clockwise. Long integer division truncates, so progress
        // 33 gives 11880 / 100 = 118 degrees.
        canvas.drawArc(arcRect, 0, 360 * progress / 100, false, ringPaint);

    }

    /**
     * Adds strokeWidth × 2 × 4 = 32 px to the larger measured side and uses it for both sides. For
     * example, 40 × 20 becomes 72 × 72, which keeps the arc rect circular.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int extend = strokeWidth << 1;
        extend <<= 2;
        int maxWidth = getMeasuredWidth();
        int maxHeigth = getMeasuredHeight();
        maxWidth = maxWidth > maxHeigth ? maxWidth : maxHeigth;
        maxWidth += extend;
        setMeasuredDimension(maxWidth, maxWidth);
    }
}
