/*
 * Row whose content slides left to reveal menu items behind it. The last child is the sliding
 * content and is drawn over the other children, which sit right-aligned as the menu. Touch
 * handling tells a horizontal drag from other gestures, and dragBy moves the content, damping it
 * past either end. On release, MenuScroller animates the content to open (-menuWidth) or closed
 * (0). offset is shared by layout, touch handling and the scroller, and onMeasure must run before
 * layout or touch because it picks menuView.
 */
package me.belnovo.zhibo.view.listitem.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ItemMenuView extends ViewGroup {

    private View menuView;
    private MenuScroller scroller;
    private int maxSwipe;
    /**
     * -1 means the press landed on the exposed menu area and the gesture is ignored, 0 is
     * undecided, 1 means the press came while the menu was open or reached onTouchEvent, and 2
     * means a horizontal drag or animation is in progress; values above 0 make
     * onInterceptTouchEvent take the gesture.
     */
    private int touchState = 0;
    private float downX;
    private float downY;
    private int touchSlop;
    private float density;
    private boolean menuOpen = false;
    private MenuFocusListener focusManager;
    /**
     * Sum of the measured widths of all children except the last, recomputed on each layout; the
     * open position is its negation.
     */
    private int menuWidth;
    /**
     * Horizontal shift of menuView in pixels, 0 when closed and -menuWidth when open; kept in step
     * with offsetLeftAndRight and re-applied in onLayout.
     */
    private int offset;

    private void dragBy(int delta) {
        int nexOffset = offset + delta;
        // damp the drag once it goes past either end
        if (nexOffset < -menuWidth && delta < 0) {
            // Past the open end, the step is halved and scaled by the overshoot room left, and
            // capped so offset never passes -menuWidth-maxSwipe; with menuWidth 200, maxSwipe 150,
            // offset -200 and delta -30 this gives max(150*-30/150/2, -150) = -15.
            int multiply = Math.max((menuWidth + maxSwipe + offset) * delta / maxSwipe / 2, -menuWidth - maxSwipe - offset);
            delta = multiply;
        } else if (nexOffset > 0 && delta > 0) {
            // Past the closed end, the step shrinks to a third or less and is capped so offset
            // stops at maxSwipe/3; with maxSwipe 150, offset 0 and delta 30 this gives
            // min(30*2*150/150/6, 50) = 10.
            delta = Math.min(delta * 2 * (maxSwipe - offset) / maxSwipe / 6, maxSwipe / 3 - offset);
        }
        offsetContent(delta);
    }

    /**
     * Moves menuView without a relayout and updates offset so that onLayout restores the same
     * position.
     */
    private void offsetContent(int delta) {
        offset += delta;
        menuView.offsetLeftAndRight(delta);
    }

    /**
     * Turns an absolute target into a delta for offsetContent.
     */
    private void scrollContentTo(int offset) {
        int offsetX = offset - this.offset;
        offsetContent(offsetX);
    }

    public interface MenuFocusListener {
        public void onMenuFocused(ItemMenuView menu);
    }

    /**
     * Runs the open and close animation by posting itself on each animation frame until the
     * Scroller finishes.
     */
    private class MenuScroller implements Runnable {

        private Scroller scroller;

        public MenuScroller() {
            Interpolator sInterpolator = new Interpolator() {
                @Override
                public float getInterpolation(float ratio) {
                    // Quintic ease-out: (t-1)^5+1 starts fast and settles at exactly 1 when t is
                    // 1.
                    ratio -= 1f;
                    return ratio * ratio * ratio * ratio * ratio + 1f;
                }
            };

            this.scroller = new Scroller(ItemMenuView.this.getContext(), sInterpolator);
        }

        private void animateTo(int position) {
            // Aborting first means a new target replaces any animation already running.
            stopScroll();
            int delta = position - offset;
            int distance = Math.abs(delta);
            // The duration is 4 ms per density-independent pixel, capped at 200 ms; at density 3,
            // a 60 px move takes 80 ms and a 300 px move is capped at 200.
            scroller.startScroll(offset, 0, delta, 0, Math.min((int) (4 * distance / density), 200));
            postOnAnimation(this);
        }

        private boolean isScrollFinished() {
            return scroller.isFinished();
        }

        private void stopScroll() {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int position = scroller.getCurrX();
                boolean finish = !scroller.isFinished();
                // While the Scroller is still running, move to its current x and post the next
                // frame; once it has finished, snap to the final x and stop.
                if (finish) {
                    scrollContentTo(position);
                    postOnAnimation(this);
                } else {
                    scrollContentTo(scroller.getFinalX());
                    stopScroll();
                }
            }
        }
    }

    public void openMenu() {
        // menuOpen records the target rather than the current position, so it changes as soon as
        // the animation starts.
        menuOpen = true;
        scroller.animateTo(-menuWidth);
    }

    public void closeMenu() {
        menuOpen = false;
        scroller.animateTo(0);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        scroller = new MenuScroller();

        density = getResources().getDisplayMetrics().density;
        // Scaled by the screen density to get pixels; maxSwipe is 50 dp, the furthest the content
        // may be dragged past the open position.
        touchSlop = (int) (ViewConfiguration.getTouchSlop() * density);
        maxSwipe = (int) (50 * density);

    }

    public ItemMenuView(Context context) {
        super(context);
        initView(null, 0);
    }

    public ItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public ItemMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        float currX;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press is reported first, so the listener can close another row's menu.
                if (focusManager != null) {
                    focusManager.onMenuFocused(this);
                }
                currX = motionEvent.getX();
                // An x beyond the content's right edge means the press is on the exposed menu
                // items; with width 1000 and offset -200, any x above 800 goes to them untouched.
                if (currX > getWidth() + offset) {
                    touchState = -1;
                    return false;
                }
                touchState = menuOpen ? 1 : 0;
                // A press during an animation takes over at once as a drag; otherwise the press
                // point is recorded for the slop test.
                if (!scroller.isScrollFinished()) {
                    touchState = 2;
                } else {
                    scroller.stopScroll();
                    downX = currX;
                    downY = motionEvent.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0) {
                    float offsetX = Math.abs(downX - motionEvent.getX());
                    float offsetY = Math.abs(downY - motionEvent.getY());
                    // Takes the gesture only once horizontal travel beats vertical and reaches
                    // touchSlop, leaving vertical moves to the parent.
                    if (offsetX > offsetY && offsetX >= touchSlop) {
                        touchState = 2;
                    }
                }
                break;
        }
        return touchState > 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int childCount = getChildCount();
        menuWidth = 0;

        int startingLeft = getPaddingLeft();
        int startingTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            startingTop = getPaddingTop();
            // The last child is the content, placed at the left padding plus offset; every other
            // child is stacked leftward from the right edge, so the first child ends up rightmost.
            if (i == childCount - 1) {
                startingLeft = getPaddingLeft() + offset;
                item.layout(startingLeft, startingTop, startingLeft+item.getMeasuredWidth(),
                        startingTop+item.getMeasuredHeight());
            }
            else{
                int width = item.getMeasuredWidth();
                menuWidth += width;
                startingLeft = right - left - getPaddingRight() - menuWidth;
                item.layout(startingLeft, startingTop, startingLeft+width,startingTop+item.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        // The last child becomes menuView, the view that dragBy and the scroller move.
        if(childCount>0){
            menuView = getChildAt(childCount-1);
        }
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            measureChild(item, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, item.getMeasuredHeight());
        }
        // The size is the largest child in each direction, resolved against the parent's
        // constraints.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = true;
        // A press that onInterceptTouchEvent marked as being on the menu area opts out of the
        // whole gesture.
        if (touchState == -1) {
            return false;
        }
        float x = motionEvent.getX();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (x > getWidth() + offset) {
                    touchState = -1;
                    return false;
                }
                scroller.stopScroll();
                downX = x;
                downY = motionEvent.getY();
                // Reached when no child took the press; tracking starts as state 1, so a release
                // without a drag closes the menu.
                touchState = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 2) {
                    int deltaX = (int) (x - downX);
                    // Deltas are taken between consecutive moves, so downX is reset after each
                    // step.
                    dragBy(deltaX);
                    downX = x;
                    downY = motionEvent.getY();
                } else {
                    float offsetX = Math.abs(downX - x);
                    float offsetY = Math.abs(downY - motionEvent.getY());
                    if (offsetX > offsetY && offsetX >= touchSlop) {
                        touchState = 2;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release picks the end position: a plain tap while open closes the menu,
                // otherwise a drag past half the menu opens it; with menuWidth 200, offset -120
                // opens and -80 closes.
                if (touchState == 1) {
                    closeMenu();
                } else if (offset < -menuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                break;
        }

        return result;
    }

    /**
     * MenuListView implements this listener and closes the previously pressed row's menu.
     */
    public void setFocusManager(MenuFocusListener focusManager) {
        this.focusManager = focusManager;
    }
}
