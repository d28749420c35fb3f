/*
 * Remembers the latest scroll position from onScroll. When the list comes to rest with its last
 * item visible, it asks the callback for more data unless the callback is already loading or has
 * no more. The adapter handed over is the one under any HeaderViewListAdapter, so the callback
 * sees its own adapter.
 */
package me.belnovo.zhibo.listener;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
    LoadMoreCallback callback;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    public EndlessScrollListener(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_TOUCH_SCROLL:
                // Nothing is requested while the list is moving; only the idle state checks the
                // position.
                break;
            case SCROLL_STATE_IDLE:
                // Example: first visible 10 plus 5 visible equals 15 total, so the last row is on
                // screen. These counts include header and footer rows.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!callback.isLoading()) {
                        if (!callback.hasNoMore()) {
                            // unwrap the adapter when the list has header or footer views
                            ListAdapter listAdapter = view.getAdapter();
                            if (listAdapter instanceof HeaderViewListAdapter) {
                                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
                                listAdapter = headerViewListAdapter.getWrappedAdapter();
                            }
                            // The view must be a ListView, or this cast throws ClassCastException.
                            callback.onLoadMore((ListView) view, listAdapter);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for the next idle check, since onScrollStateChanged receives no position.
        this.firstVisibleItem = firstVisibleItem;
        this.totalItemCount = totalItemCount;
        this.visibleItemCount = visibleItemCount;
    }

    public interface LoadMoreCallback {
        void onLoadMore(ListView listView, ListAdapter listAdapter);

        boolean isLoading();

        boolean hasNoMore();
    }
}
