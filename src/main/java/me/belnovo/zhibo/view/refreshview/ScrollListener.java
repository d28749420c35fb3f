/*
 * Marker subtype of AbsListView.OnScrollListener with no added methods.
 */
package me.belnovo.zhibo.view.refreshview;

import android.widget.AbsListView;

public interface ScrollListener extends AbsListView.OnScrollListener {

}
