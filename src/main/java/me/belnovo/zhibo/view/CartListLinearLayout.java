/*
 * Stacks children vertically on a light gray background. Each added child is painted white and
 * given a 10dp bottom margin, so the gray shows as a gap between rows.
 */
package me.belnovo.zhibo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.belnovo.zhibo.utils.AppUtils;

public class CartListLinearLayout extends LinearLayout {
	private int childBackgroundColor = Color.WHITE;
	private int backgroundColor = Color.parseColor("#F5F6F8");
	private int bottomMargin;

	public CartListLinearLayout(Context context) {
		super(context);
		init();
	}

	public CartListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.setBackgroundColor(backgroundColor);
		if (isInEditMode()) {
			AppUtils.init(this.getContext(), false);
		}

		// In the layout editor AppUtils.init runs first, before this conversion.
		this.bottomMargin = AppUtils.dpToPx(10);
	}

	/**
	 * 给每一个child添加一个marginBottom
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every addView overload and XML inflation reach this method, so each child gets the
		// margin, which replaces any bottom margin set in XML.
		if (params instanceof MarginLayoutParams) {
			((MarginLayoutParams) params).bottomMargin = bottomMargin;
		}
		if (null != child) {
			child.setBackgroundColor(childBackgroundColor);
		}
		super.addView(child, index, params);
	}

}
