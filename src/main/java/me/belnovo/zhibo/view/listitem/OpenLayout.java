/*
 * A FrameLayout that takes over a touch gesture from its children once it becomes a mostly
 * leftward horizontal swipe, and lets vertical and rightward moves through. onInterceptTouchEvent
 * records the position on ACTION_DOWN and measures each move against it. Once it returns true, the
 * following events go to onTouchEvent, which logs them and leaves handling to FrameLayout.
 */
package me.belnovo.zhibo.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import me.belnovo.zhibo.utils.LayoutUtils;
import me.belnovo.zhibo.utils.Logger2;

public class OpenLayout extends FrameLayout {

    public OpenLayout(Context context) {
        super(context);
        init();
    }

    public OpenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    }

    /**
     * The reference point is updated on down and on other non-move actions, never on a move, so
     * each move is compared with where the gesture began.
     */
    float lastX = -1;
    float lastY = -1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 如果点击事件是左滑动，则拦截所有子view到OnTouchEvent
        Logger2.buildTag("onInterceptTouchEvent:" + ev.getX() + "," + ev.getY() + "," + LayoutUtils.getFieldNameByValue(MotionEvent.class, ev.getAction()));
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercept = false;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果是纵向滑动则将滑动事件传递下去
                // 横向滑动时，才应该拦截
                if (ev.getX() < lastX && Math.abs(ev.getX() - lastX) > Math.abs(ev.getY() - lastY)) {// 向左滑
                    intercept = true;
                } else {
                    intercept = false;
                }
                break;
            default:
                // Other actions, such as up and cancel, defer to FrameLayout and reset the
                // reference point.
                intercept = super.onInterceptTouchEvent(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.buildTag("onTouchEvent:" + event.getX() + "," + event.getY());
        return super.onTouchEvent(event);
    }

}
