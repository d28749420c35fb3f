/*
 * Builds a settings-style row: it inflates a title, a hint, an arrow icon and top and bottom
 * dividers into this RelativeLayout, then styles them from XML attributes or setter calls. Both
 * constructors call initViews first, so the child view fields are assigned before any setter
 * touches them. The XML constructor reads every attribute and recycles the array. It then applies
 * each value only when it is not -1, and otherwise keeps the inflated layout's own setting.
 */
package me.belnovo.zhibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.belnovo.zhibo.R;

public class CardListItemView extends RelativeLayout {
	TextView hintView;
	TextView titleView;
	ImageView arrowView;
	View dividerBottom;
	View dividerTop;

	public CardListItemView(Context context) {
		super(context);
		initViews();
	}

	public CardListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

		// handle attrs
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CardListItemView);
		// Attributes are read by raw position in the styleable array, so each number must match
		// the index the resource build gives that attribute. An absent attribute returns the
		// default passed here, which is -1 for most.
		String title = a
				.getString(12);
		String hint = a.getString(7);
		int titleIcon = a.getResourceId(14, -1);
		int hintIcon = a.getResourceId(9, -1);
		int arrowIcon = a.getResourceId(0, -1);
		int arrowIconSize = a.getDimensionPixelSize(1, -1);
		int dividerFlag = a.getInt(5, -1);
		int dividerResId=a.getResourceId(3, -1);
		// Icon size and the icon-to-text gap fall back to 20dp and 10dp, so they always have a
		// value and need no -1 check below.
		int titleIconWidth = a.getDimensionPixelSize(
				17, dpToPx(20));
		int titleIconHeight = a.getDimensionPixelSize(
				15, dpToPx(20));

		int iconTextPadding = a.getDimensionPixelSize(
				16, dpToPx(10));
		int titleTextSize = a.getDimensionPixelSize(
				20,-1);
		int hintTextSize =a.getDimensionPixelSize(11, -1);
		int titleColor = a.getColor(13,Color.BLACK);
		int hintColor=a.getColor(8, Color.BLACK);
		int titleMarginLeft=a.getDimensionPixelSize(18, -1);
		int hintMarginRight=a.getDimensionPixelSize(10, -1);
		int titlePaddingLeft=a.getDimensionPixelSize(19, -1);
		int arrowPaddingRight=a.getDimensionPixelSize(2, -1);
		int dividerMarginLeft=a.getDimensionPixelSize(4, -1);
		int dividerMarginRight=a.getDimensionPixelSize(6, -1);
		
		// Recycled once every value is read; the array must not be used after this.
		a.recycle();

		this.setTitle(title);
		this.setHint(hint);
		if (-1 != titleIcon) {
			this.setTitleIcon(titleIcon, iconTextPadding, titleIconWidth,
					titleIconHeight);
		}
		
		if (-1 != hintIcon) {
			this.setHintIcon(hintIcon);
		}
		
		if (-1 != arrowIcon) {
			this.setArrowIcon(arrowIcon);
		}
		
		if(-1!=arrowIconSize){
			this.setArrowIconSize(arrowIconSize,arrowIconSize);
		}
		if (-1 != dividerResId) {
			this.dividerBottom.setBackgroundResource(dividerResId);
            this.dividerTop.setBackgroundResource(dividerResId);
		}
		if(-1 != titleTextSize){
			// Sizes come back already in pixels, so they are set with COMPLEX_UNIT_PX to avoid
			// scaling them a second time.
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}
		this.titleView.setTextColor(titleColor);
		if(-1 != hintTextSize){
			this.hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
		}
		this.hintView.setTextColor(hintColor);
		if(-1!=titleMarginLeft){
			// The params are written back so the new margin takes effect. This runs before the
			// divider flags on purpose, because default divider alignment reads the title's left
			// margin.
			MarginLayoutParams titleLayoutParams=(MarginLayoutParams) this.titleView.getLayoutParams();
			titleLayoutParams.leftMargin=titleMarginLeft;
			this.titleView.setLayoutParams(titleLayoutParams);
		}
		if(-1 != hintMarginRight){
			MarginLayoutParams hintLayoutParams=(MarginLayoutParams) this.hintView.getLayoutParams();
			hintLayoutParams.rightMargin=hintMarginRight;
			this.hintView.setLayoutParams(hintLayoutParams);
		}
		
		if(-1!=titlePaddingLeft){
			// Only the left padding changes; the other three sides are copied from the view.
			this.titleView.setPadding(titlePaddingLeft,this.titleView.getPaddingTop(),this.titleView.getPaddingRight(),this.titleView.getPaddingBottom());
		}
		
		if(-1!=arrowPaddingRight){
			this.arrowView.setPadding(this.arrowView.getPaddingLeft(), this.arrowView.getPaddingTop(), arrowPaddingRight, this.arrowView.getPaddingBottom());
		}
		
		// Flag bits: 1 shows the top divider, 2 the bottom one, and 4 aligns both with the
		// content. Example: 6 hides the top, shows the bottom and indents both. Once the flag is
		// set it decides all three settings.
		if (-1 != dividerFlag) {
			if ((dividerFlag & 1) != 0) {
				this.setDividerTopVisible(true);
			} else {
				this.setDividerTopVisible(false);
			}
			if ((dividerFlag & 2) != 0) {
				this.setDividerBottomVisible(true);
			} else {
				this.setDividerBottomVisible(false);
			}
			if ((dividerFlag & 4) != 0) {
				this.setDividerAlignContent(true, dividerMarginLeft, dividerMarginRight);
			} else {
				this.setDividerAlignContent(false, dividerMarginLeft, dividerMarginRight);
			}
		}
	}

	private void initViews() {
		// Resizes only when params already exist with both sides wrap_content, giving a 48dp-tall,
		// full-width row. Null params or any explicit size are left alone.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if (null != params && ViewGroup.LayoutParams.WRAP_CONTENT == params.height
				&& ViewGroup.LayoutParams.WRAP_CONTENT == params.width) {
			params.height = dpToPx(48);
			params.width = LayoutParams.MATCH_PARENT;
			this.setLayoutParams(params);
		}

		// attachToRoot is true, so the row's views become children of this view and findViewById
		// below can reach them.
		LayoutInflater.from(this.getContext()).inflate(
				R.layout.view_list_style_item_stlib, this, true);
		hintView = (TextView) findViewById(R.id.tv_hint);
		titleView = (TextView) findViewById(R.id.tv_title);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		dividerBottom = findViewById(R.id.v_divider_bottom);
		dividerTop = findViewById(R.id.v_divider_top);
	}

	int dpToPx(int dp) {
		// Scales by display density and adds 1 before truncating. Example: density 2.0 and 20dp
		// give 41px; density 1.5 and 48dp give 73px.
		return (int) (getResources().getDisplayMetrics().density * dp + 1);
	}

	/**
	 * 设置顶部分割线是否可见
	 */
	public void setDividerTopVisible(boolean visible) {
		this.dividerTop.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置底部分割线是否可见
	 */
	public void setDividerBottomVisible(boolean visible) {
		this.dividerBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public TextView getHintView() {
		return this.hintView;
	}

	public void setArrowIcon(int resId) {
		this.arrowView.setImageResource(resId);
	}
	
	public void setArrowIconSize(int width ,int height)
	{
		// Here LayoutParams is RelativeLayout.LayoutParams. Existing params are resized in place,
		// which keeps their rules and margins.
		ViewGroup.LayoutParams lp=this.arrowView.getLayoutParams();
		if(null==lp)
		{
			lp=new LayoutParams(width,height);
		}else{
			lp.width=width;
			lp.height=height;
		}
		this.arrowView.setLayoutParams(lp);
	}

	/**
	 * 设置分割线相对于内容是对齐还是通栏
	 * 
	 * @param alignContent
	 *            是否与内容对齐
	 * @param left
	 *            -1表示使用默认marginLeft
	 * @param right
	 *            -1表示使用默认marginRight
	 */
	public void setDividerAlignContent(boolean alignContent, int left, int right) {
		// With alignment on, -1 falls back to this view's padding plus the title's left margin or
		// the arrow's right margin. Example: 16px padding and a 10px title margin put the dividers
		// 26px in. With alignment off, both dividers span the full width and the passed values are
		// ignored.
		if (alignContent) {
			if (-1 == left) {
				MarginLayoutParams titleLayoutParams = (MarginLayoutParams) this.titleView
						.getLayoutParams();
				left = this.getPaddingLeft() + titleLayoutParams.leftMargin;
			}
			if (-1 == right) {
				MarginLayoutParams iconLayoutParams = (MarginLayoutParams) this.arrowView
						.getLayoutParams();
				right = this.getPaddingRight() + iconLayoutParams.rightMargin;
			}
		} else {
			left = 0;
			right = 0;
		}
		RelativeLayout.LayoutParams dividerBottomLP = (android.widget.RelativeLayout.LayoutParams) this.dividerBottom
				.getLayoutParams();
		RelativeLayout.LayoutParams dividerTopLP = (android.widget.RelativeLayout.LayoutParams) this.dividerTop
				.getLayoutParams();
		// Both dividers always get the same left and right margins.
		dividerTopLP.leftMargin = dividerBottomLP.leftMargin = left;
		dividerBottomLP.rightMargin = dividerTopLP.rightMargin = right;
		this.dividerBottom.setLayoutParams(dividerBottomLP);
		this.dividerTop.setLayoutParams(dividerTopLP);
	}

	public void setHint(CharSequence text) {
		this.hintView.setText(text);
	}

	public void setHintIcon(int resId) {
		this.setHintIcon(resId, 0, dpToPx(20), dpToPx(20));
	}

	public void setHintIcon(int resId, int paddingLeft, int iconWidth,
			int iconHeight) {
		this.hintView.setCompoundDrawablePadding(paddingLeft);
		// setCompoundDrawables draws with the drawable's current bounds, so they must be set
		// first. The icon sits left of the text and replaces any other compound drawables on the
		// view.
		Drawable dr = this.getResources().getDrawable(resId);
		dr.setBounds(0, 0, iconWidth, iconHeight);
		this.hintView.setCompoundDrawables(dr, null, null, null);
	}

	public void setTitle(CharSequence text) {
		this.titleView.setText(text);
	}

	public void setTitleIcon(int resId) {
		// Same as the hint version but with a 10dp gap, which matches the XML default.
		this.setTitleIcon(resId, dpToPx(10), dpToPx(20), dpToPx(20));
	}

	public void setTitleIcon(int resId, int paddingLeft, int iconWidth,
			int iconHeight) {
		this.titleView.setCompoundDrawablePadding(paddingLeft);
		Drawable dr = this.getResources().getDrawable(resId);
		dr.setBounds(0, 0, iconWidth, iconHeight);
		this.titleView.setCompoundDrawables(dr, null, null, null);
	}
}
