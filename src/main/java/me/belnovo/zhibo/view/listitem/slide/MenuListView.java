/*
 * ListView that keeps at most one row's ItemMenuView open and hands horizontal swipes to the rows
 * instead of scrolling. onMenuFocused tracks the last pressed row and closes the one before it,
 * and a press outside that row's vertical bounds closes it too. After each press, the first move
 * past touchSlop locks the gesture to horizontal or vertical. Rows report to it only if
 * setFocusManager was given this list.
 */
package me.belnovo.zhibo.view.listitem.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class MenuListView extends ListView implements ItemMenuView.MenuFocusListener {

    private ItemMenuView activeMenu;
    private float downX;
    private float downY;
    private int touchSlop = 0;
    /**
     * 0 means undecided, 1 vertical (normal ListView interception) and -1 horizontal (no
     * interception until the next press).
     */
    private int scrollLock = 0;

    public MenuListView(Context context) {
        super(context);
        initTouchSlop();
    }

    private void initTouchSlop() {
        float density = getResources().getDisplayMetrics().density;
        touchSlop = (int) (ViewConfiguration.getTouchSlop() * density);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    @Override
    public void onMenuFocused(ItemMenuView menu) {
        // Pressing the same row again keeps its menu; pressing a different row closes the old one.
        if (activeMenu != null && activeMenu != menu) {
            activeMenu.closeMenu();
        }
        activeMenu = menu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            scrollLock = 0;
            if (activeMenu != null) {
                // Compares the press against the row's top and bottom in list coordinates, so a
                // press on any other row closes the open menu.
                if (downY < activeMenu.getTop() || downY > activeMenu.getBottom()) {
                    activeMenu.closeMenu();
                    activeMenu = null;
                }
            }
            intercept = super.onInterceptTouchEvent(event);
        } else {
            if (scrollLock != -1) {
                if (scrollLock == 1) {
                    intercept = super.onInterceptTouchEvent(event);
                } else {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float x = event.getX();
                        float y = event.getY();
                        float offsetX = Math.abs(x - downX);
                        float offsetY = Math.abs(y - downY);
                        // The direction is chosen once either axis passes the slop; with a slop of
                        // 24, a move of 30 px across and 10 down locks horizontal.
                        if (offsetX > touchSlop || offsetY > touchSlop) {
                            if (offsetX > offsetY) {
                                scrollLock = -1;
                                return intercept;
                            } else {
                                scrollLock = 1;
                            }
                        }
                    }
                    intercept = super.onInterceptTouchEvent(event);
                }
            }
        }
        return intercept;
    }
}
