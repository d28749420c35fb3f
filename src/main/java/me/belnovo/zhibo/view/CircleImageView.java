package me.belnovo.zhibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片; setTailorFromTop(true) 时从顶部裁剪(保留头像的脸), 否则居中裁剪
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();
	private boolean tailorFromTop;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTailorFromTop(boolean tailorFromTop) {
		this.tailorFromTop = tailorFromTop;
		setScaleType(tailorFromTop ? ScaleType.MATRIX : ScaleType.CENTER_CROP);
		updateMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		updateMatrix();
		return changed;
	}

	private void updateMatrix() {
		Drawable drawable = getDrawable();
		if (!tailorFromTop || drawable == null) {
			return;
		}
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (viewWidth <= 0 || viewHeight <= 0 || width <= 0 || height <= 0) {
			return;
		}
		float scale = Math.max(viewWidth / (float) width, viewHeight / (float) height);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - width * scale) / 2f, 0);
		setImageMatrix(matrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
