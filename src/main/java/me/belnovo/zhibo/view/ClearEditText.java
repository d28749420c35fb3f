/*
 * Adds a clear button to EditText, drawn as the right compound drawable. The button shows only
 * while the field has focus and holds text, and a tap released over it empties the field. Focus
 * and text-change callbacks keep its visibility in step.
 */
package me.belnovo.zhibo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import me.belnovo.zhibo.R;

/**
 * 输入框，带清楚按钮功能。
 */
public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {

	private Drawable clearIcon;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 创建晃动的动画
	 * 
	 * @param counts
	 *            晃动的次数
	 */
	public static Animation createShakeAnimation(int counts) {
		// Swings up to 10px either side of its place. CycleInterpolator repeats the swing counts
		// times within the fixed 1000ms, so more counts means a faster shake.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0,
				0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	private void init() {
		// Index 2 is the right drawable; one set in XML is kept as the icon.
		clearIcon = getCompoundDrawables()[2];
		// 获取右侧的Drawable，为null时使用默认的清除按钮图片
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.et_backspace_stlib);
		}

		// Bounds are required because setCompoundDrawables draws with the drawable's existing
		// bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// 初始化时隐藏清楚按钮
		setClearIconVisible(false);

		// 监听焦点变化事件
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for programmatic changes too, so setText can show the icon on an unfocused field,
		// and clearing the text hides it.
		setClearIconVisible(s.length() > 0);
	}

	/**
	 * 响应按钮
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right slot is non-null only while the button shows, so taps on a hidden button do
		// nothing. Only the horizontal position is checked. Example: with width 300, right padding
		// 10 and a 40px icon, an ACTION_UP with x between 250 and 290 clears the text.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() > getWidth() - getPaddingRight()
						- clearIcon.getIntrinsicWidth()
						&& event.getX() < getWidth() - getPaddingRight()) {
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置清楚按钮是否可见
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable rightDrawable = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	/**
	 * 晃动
	 */
	public void setShakeAnimation() {
		this.setAnimation(createShakeAnimation(5));
	}
}
