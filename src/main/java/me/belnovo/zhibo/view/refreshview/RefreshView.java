/*
 * Contract for a list container that refreshes by pull and loads further pages, implemented by
 * MyPullToRefreshListView, whose setState defines the integer states.
 */
package me.belnovo.zhibo.view.refreshview;

import android.widget.ListView;

import me.belnovo.zhibo.adapter.base.BeanAdapter;

public interface RefreshView {

    /**
     * 当某些异步接口完成后将此方法设为完成
     */
    void onDataLoaded(int totalPage, int offset);

    /**
     * 重新加载的第一页完成，分页从头开始
     */
    void onFirstPageLoaded(int offset);

    ListView getListView();

    void setOnRefreshListener(RefreshListener listener);

    void setOnScrollListener(ScrollListener listener);

    void setScrollAdapter(BeanAdapter adapter);

    /**
     * 设置加载状态
     */
    void setState(int newState);

}
