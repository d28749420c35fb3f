/*
 * A FrameLayout subclass with no behaviour of its own: both constructors call init, which does
 * nothing.
 */
package me.belnovo.zhibo.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 卡片布局
 */

public class CardLayout extends FrameLayout {

    public CardLayout(Context context) {
        super(context);
        init();
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    }
}
