package me.belnovo.zhibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import me.belnovo.zhibo.R;

/**
 * 多状态布局: xml里的子view是内容, 加载中/空页面的布局由 msv_loadingView/msv_emptyView 指定
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY
	}

	private int loadingLayout;
	private int emptyLayout;
	private View contentView;
	private View loadingView;
	private View emptyView;
	private ViewState viewState = ViewState.CONTENT;

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
		loadingLayout = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0);
		emptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (loadingLayout != 0) {
			loadingView = inflater.inflate(loadingLayout, this, false);
			addView(loadingView);
		}
		if (emptyLayout != 0) {
			emptyView = inflater.inflate(emptyLayout, this, false);
			addView(emptyView);
		}
		showState();
	}

	public View getViewForState(ViewState state) {
		switch (state) {
			case LOADING:
				return loadingView;
			case EMPTY:
				return emptyView;
			default:
				return contentView;
		}
	}

	public ViewState getViewState() {
		return viewState;
	}

	public void setViewState(ViewState state) {
		if (state != viewState) {
			viewState = state;
			showState();
		}
	}

	private void showState() {
		for (ViewState state : ViewState.values()) {
			View view = getViewForState(state);
			if (view != null) {
				view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
			}
		}
	}
}
