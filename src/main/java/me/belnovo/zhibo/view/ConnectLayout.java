/*
 * Shows one child at a time as a full-height page. A vertical drag past the edge of the current
 * page's scrollable content pulls in the next or previous page. onInterceptTouchEvent starts a
 * drag, onTouchEvent and shiftViews move two pages by hand, and a Scroller stepped in
 * computeScroll either completes the switch or snaps back. currentIndex changes only when a switch
 * animation finishes, and onLayout hides the other children only in STATE_NONE.
 */
package me.belnovo.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class ConnectLayout extends FrameLayout {
	private SwitchListener switchListener;

	/**
	 * 滑动的触发值
	 */
	private final int triggerDistance = (int) dpToPx(100);

	// 拖动及切换状态
	private final int STATE_PULLUP = 3;
	/**
	 * The pull states are entered from onInterceptTouchEvent. The change and return states name
	 * the animation running in computeScroll, and the value 6 used below is the return after a
	 * pull-down.
	 */
	private final int STATE_PULLDOWN = 4;
	private final int STATE_NONE = 5;
	private final int STATE_NEXTCHANGE = 0;
	private final int STATE_NEXTRETURN = 1;
	private final int STATE_LASTCHANGE = 2;

	// 初始状态为无状态
	private int state = STATE_NONE;

	// 当前选定
	int currentIndex = 0;

	/**
	 * 上拉是否可用
	 */
	private boolean pullUpEnabled = true;
	/**
	 * 下拉是否可用
	 */
	private boolean pullDownEnabled = true;

	// 上拉
	private boolean canPullUp(float triggerDistance) {
		boolean flag = false;
		// Not allowed from the last page. The drag distance is passed on as the tolerance for how
		// near the content's bottom the page must be.
		if (this.pullUpEnabled && currentIndex != this.getChildCount() - 1) {
			View v = getChildAt(currentIndex);
			Log.d("ConnectLayout", "m h:" + v.getMeasuredHeight());
			flag = isAtBottom(v, triggerDistance);
		}

		return flag;
	}

	private void shiftViews(int totalMoved) {
		// totalMoved is the change since the previous move event, not a running sum. Pulling up
		// moves the current page up by it and lays the next page, full height, directly beneath.
		if (totalMoved < 0 && this.getChildCount() > currentIndex + 1) {
			View v1 = getChildAt(currentIndex);
			View v2 = getChildAt(currentIndex + 1);
			v1.layout(v1.getLeft(), v1.getTop() + totalMoved, v1.getRight(),
					v1.getBottom() + totalMoved);
			if (v2.getVisibility() != VISIBLE) {
				v2.setVisibility(View.VISIBLE);
			}
			v2.layout(v2.getLeft(), v1.getBottom(), v2.getRight(),
					v1.getBottom() + this.getMeasuredHeight());

			Log.d("ConnectLayout", -v1.getTop() + "t,t" + triggerDistance);
			// Once the current page's top has risen triggerDistance pixels, the scroller runs its
			// bottom edge to 0 over 500ms. The state change also stops onTouchEvent from sending
			// further moves here.
			if (-v1.getTop() >= triggerDistance) {
				state = STATE_NEXTCHANGE;
				scroller.startScroll(0, v1.getBottom(), 0, -v1.getBottom(), 500);
				invalidate();
			}
		} else if (totalMoved > 0 && currentIndex > 0) {
			View v1 = getChildAt(currentIndex - 1);
			View v2 = getChildAt(currentIndex);
			if (v1.getVisibility() != VISIBLE) {
				v1.setVisibility(View.VISIBLE);
			}
			v1.layout(v1.getLeft(), v1.getTop() + totalMoved, v1.getRight(),
					v1.getBottom() + totalMoved);
			v2.layout(v2.getLeft(), v1.getBottom(), v2.getRight(),
					v1.getBottom() + this.getMeasuredHeight());
			Log.d("ConnectLayout", -v1.getTop() + "t,t" + triggerDistance);
			if (v2.getTop() >= triggerDistance) {
				state = STATE_LASTCHANGE;
				scroller.startScroll(0, v2.getTop(), 0,
						this.getMeasuredHeight() - v2.getTop(), 500);
				invalidate();
			}
		}
	}

	private boolean canPullDown(float triggerDistance) {
		boolean flag = false;
		if (this.pullDownEnabled && currentIndex != 0) {
			View v = getChildAt(currentIndex);
			flag = isAtTop(v, triggerDistance);
		}
		return flag;
	}

	/**
	 * dp 转换成 px
	 */
	int dpToPx(int dp) {
		return (int) (getResources().getDisplayMetrics().density * dp + 1);
	}

	public ConnectLayout(Context context) {
		super(context);
		init();
	}

	public ConnectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	Scroller scroller;

	void init() {
		scroller = new Scroller(this.getContext(),
				new AccelerateDecelerateInterpolator());
	}

	protected boolean isAtTop(View v, float triggerDistance) {
		boolean flag = true;
		// Only ScrollView and WebView are checked; any other child counts as already at the edge,
		// and isAtBottom does the same.
		if (v instanceof ScrollView) {
			ScrollView sv = (ScrollView) v;
			Log.d("ConnectLayout", sv.getScrollY() + "down trigger"
					+ triggerDistance);
			if (!(sv.getScrollY() <= triggerDistance)) {
				flag = false;
			}
		} else if (v instanceof WebView) {
			WebView wv = (WebView) v;
			Log.d("ConnectLayout", wv.getScrollY() + "down trigger"
					+ triggerDistance);
			if (!(wv.getScrollY() <= triggerDistance)) {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public void computeScroll() {

		// computeScrollOffset stays true until the animation ends, and postInvalidate below
		// schedules the next frame, so both pages are laid out again once per frame.
		if (scroller.computeScrollOffset()) {
			Log.d("ConnectLayout", scroller.getCurrY() + ":scroll");

			switch (state) {
			// In the next-page states currY is the current page's bottom edge; in the
			// previous-page states it is the current page's top.
			case STATE_NEXTCHANGE:
				View v1 = getChildAt(currentIndex);
				View v2 = getChildAt(currentIndex + 1);
				v1.layout(v1.getLeft(), scroller.getCurrY()
						- this.getMeasuredHeight(), v1.getRight(),
						scroller.getCurrY());
				v2.layout(v2.getLeft(), v1.getBottom(), v2.getRight(),
						v1.getBottom() + this.getMeasuredHeight());

				// The listener sees the old and new indexes before currentIndex moves. Returning
				// to STATE_NONE lets onLayout hide the other pages again.
				if (scroller.isFinished()) {
					if (this.switchListener != null) {
						this.switchListener.onSwitchEnd(currentIndex,
								currentIndex + 1);
					}
					currentIndex += 1;
					state = STATE_NONE;
				}
				break;
			case STATE_LASTCHANGE:
				v1 = getChildAt(currentIndex - 1);
				v2 = getChildAt(currentIndex);
				v2.layout(v2.getLeft(), scroller.getCurrY(), v2.getRight(),
						scroller.getCurrY() + this.getMeasuredHeight());
				v1.layout(v1.getLeft(), v2.getTop()
						- this.getMeasuredHeight(), v1.getRight(), v2.getTop());
				if (scroller.isFinished()) {
					if (this.switchListener != null) {
						this.switchListener.onSwitchEnd(currentIndex,
								currentIndex - 1);
					}
					currentIndex -= 1;
					state = STATE_NONE;
				}
				break;
			// Return animations only restore positions and leave currentIndex unchanged.
			case STATE_NEXTRETURN:
				v1 = getChildAt(currentIndex);
				v2 = getChildAt(currentIndex + 1);
				v1.layout(v1.getLeft(), scroller.getCurrY()
						- this.getMeasuredHeight(), v1.getRight(),
						scroller.getCurrY());
				v2.layout(v2.getLeft(), v1.getBottom(), v2.getRight(),
						v1.getBottom() + this.getMeasuredHeight());
				if (scroller.isFinished()) {
					state = STATE_NONE;
				}
				break;
			case 6:
				v1 = getChildAt(currentIndex - 1);
				v2 = getChildAt(currentIndex);
				v2.layout(v2.getLeft(), scroller.getCurrY(), v2.getRight(),
						scroller.getCurrY() + this.getMeasuredHeight());
				v1.layout(v1.getLeft(), v2.getTop()
						- this.getMeasuredHeight(), v1.getRight(), v2.getTop());
				if (scroller.isFinished()) {
					state = STATE_NONE;
				}
				break;
			default:
				break;
			}

			this.postInvalidate();
		}

		super.computeScroll();
	}

	float downX, downY, lastX, lastY;

	/**
	 * @return the onSwitchListener
	 */
	public SwitchListener getOnSwitchListener() {
		return switchListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is the origin for judging drag direction on every later move.
			downX = ev.getX();
			downY = ev.getY();

			Log.d("ConnectLayout", "down" + downX + "," + downY);
			intercept = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("ConnectLayout", "move");
			float y = ev.getY() - downY;
			float x = ev.getX() - downX;
			// Only mostly vertical moves qualify. Example: a move of dx 10, dy -40 from the down
			// point, with the page scrolled to its bottom, starts a pull-up.
			if (Math.abs(y) > Math.abs(x)) {
				if (y > 0 && canPullDown(y)) {
					Log.d("ConnectLayout", "pulldown start");
					if (switchListener != null) {
						switchListener
								.onSwitchStart(currentIndex, currentIndex - 1);
					}
					// Leaving intercept true hands the rest of the gesture to onTouchEvent, which
					// measures its deltas from lastY.
					state = STATE_PULLDOWN;
					lastX = ev.getX();
					lastY = ev.getY();
					break;
				} else if (y < 0 && canPullUp(-y)) {
					Log.d("ConnectLayout", "pullup start");
					if (switchListener != null) {
						switchListener.onSwitchStart(currentIndex, currentIndex + 1);
					}
					state = STATE_PULLUP;
					lastX = ev.getX();
					lastY = ev.getY();
					break;
				}
				intercept = false;
				break;
			}
			intercept = false;
			break;
		case MotionEvent.ACTION_UP:
			Log.d("ConnectLayout", "up");
		default:
			intercept = super.onInterceptTouchEvent(ev);
		}

		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		Log.d("ConnectLayout", "curIndex:" + currentIndex + "," + state + ","
				+ pullDownEnabled + "," + this.pullUpEnabled);
		// While dragging or animating, the two pages placed by hand stay visible.
		if (state == STATE_NONE) {
			// 显示当前child，隐藏其他child
			for (int i = 0; i < this.getChildCount(); i++) {
				this.getChildAt(i).setVisibility(
						i == currentIndex ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("ConnectLayout", "touch down");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("ConnectLayout", "touch move");
			switch (state) {
			case STATE_PULLUP:
				Log.d("ConnectLayout", "pullup:" + (event.getY() - lastY));
				int totalMoved = (int) (event.getY() - lastY);
				// Only moves in the drag direction are applied. Moving back the other way is
				// ignored, though lastY still advances.
				if (totalMoved < 0) {
					shiftViews(totalMoved);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case STATE_PULLDOWN:
				Log.d("ConnectLayout", "pulldown:" + (event.getY() - lastY));
				totalMoved = (int) (event.getY() - lastY);
				if (totalMoved > 0) {
					shiftViews(totalMoved);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			default:
				break;
			}
			break;
		// 抬起手指
		case MotionEvent.ACTION_UP:
			Log.d("ConnectLayout", "touch up");
			switch (state) {
			// A release before the threshold animates the current page's bottom back to full
			// height, or, after a pull-down, its top back to 0. A drag that already passed the
			// threshold is in a change state and keeps animating.
			case STATE_PULLUP:
				state = STATE_NEXTRETURN;
				View v = getChildAt(currentIndex);
				scroller.startScroll(0, v.getBottom(), 0,
						this.getMeasuredHeight() - v.getBottom(), 500);
				break;
			case STATE_PULLDOWN:
				state = 6;
				v = getChildAt(currentIndex);
				scroller.startScroll(0, v.getTop(), 0, -v.getTop(), 500);
				break;
			default:
				break;
			}
			this.postInvalidate();

			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置切换监听器
	 * 
	 * @param onSwitchListener
	 *            the onSwitchListener to set
	 */
	public void setOnSwitchListener(SwitchListener onSwitchListener) {
		this.switchListener = onSwitchListener;
	}

	public interface SwitchListener {
		/**
		 * 开始拖动切换页面时回调
		 */
		void onSwitchStart(int fromIndex, int toIndex);

		/**
		 * 页面切换完成时回调
		 */
		void onSwitchEnd(int fromIndex, int toIndex);
	}

	protected boolean isAtBottom(View v, float triggerDistance) {
		boolean flag = true;
		if (v instanceof ScrollView) {
			ScrollView sv = (ScrollView) v;
			Log.d("ConnectLayout", "h :" + ((ScrollView) v).getMeasuredHeight());
			Log.d("ConnectLayout",
					"real height:"
							+ ((ScrollView) v).getChildAt(0)
									.getMeasuredHeight());
			// Example: content 2000px tall in an 800px ScrollView, with a 50px drag, counts as at
			// the bottom once scrollY reaches 1150.
			flag = sv.getScrollY() >= ((ScrollView) v).getChildAt(0)
					.getMeasuredHeight() - v.getMeasuredHeight()
					- triggerDistance;
		} else if (v instanceof WebView) {
			WebView wv = (WebView) v;
			// Content height is multiplied by getScale so it is compared in the view's pixels.
			if (!(wv.getScrollY() >= wv.getContentHeight() * wv.getScale()
					- wv.getMeasuredHeight() - triggerDistance)) {
				flag = false;
			}
		}
		return flag;
	}

}
