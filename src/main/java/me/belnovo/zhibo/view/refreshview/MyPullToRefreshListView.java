/*
 * Wraps a ListView in a SwipeRefreshLayout with an empty-state view and tracks paging in a
 * PageCounter. A pull, or a tap on the empty hint, can reset paging and then calls
 * RefreshListener.onRefresh(true). Scrolling near the end goes through EndlessScrollListener,
 * which shows the loading footer and calls onLoadMore. The caller reports results with
 * onDataLoaded, onFirstPageLoaded or finishRefresh, which stop the spinner, advance the counter
 * and pick a state from the adapter's item count. setScrollAdapter must run before the footer and
 * scroll forwarding exist.
 */
package me.belnovo.zhibo.view.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.BeanAdapter;
import me.belnovo.zhibo.adapter.paging.PageCounter;
import me.belnovo.zhibo.listener.EndlessScrollListener;

public class MyPullToRefreshListView extends FrameLayout implements
        RefreshView {

    private ListView listView;
    private LoadingFooterView footerView;

    private View emptyView;
    private TextView emptyHintView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RefreshListener refreshListener;

    private AbsListView.OnScrollListener scrollListener;
    private int state;

    /**
     * Prevents adding the footer twice; cleared when the footer is removed for an empty list.
     */
    private boolean footerAdded;

    /**
     * True until the first onDataLoaded, where it selects state 3 over 4.
     */
    private boolean firstLoad = true;
    private boolean showNoDataEnable = true;
    private boolean resetPagerInfoWhenPull = true;// 下拉刷新时是否自动重置pagerinfo

    private PageCounter pageInfo = new PageCounter();


    /**
     * The endless-scroll helper calls onLoadMore to start the next page; whether it may do so
     * depends on what the other two methods return.
     */
    private EndlessScrollListener scrollHelper = new EndlessScrollListener(
            new EndlessScrollListener.LoadMoreCallback() {
                @Override
                public void onLoadMore(ListView parent, ListAdapter adapter) {
                    // The footer is added on the first load-more and shows the spinner before the
                    // listener is asked for data.
                    addFooterOnce();
                    footerView.showLoading();
                    if (refreshListener != null) {
                        refreshListener.onLoadMore();
                    }
                }

                @Override
                public boolean isLoading() {
                    return pageInfo.isFinished();
                }

                @Override
                public boolean hasNoMore() {
                    return footerView.isLoading();
                }
            });

    public MyPullToRefreshListView(Context context) {
        super(context);
        initView();
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View content = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_my_pullrefresh_view_stlib, this, true);
        listView = (ListView) content.findViewById(R.id.lv_inner);
        emptyView = content.findViewById(R.id.view_empty_view);
        emptyHintView = (TextView) content
                .findViewById(R.id.tv_empty_view_hint);
        emptyHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetPagerInfoWhenPull) {
                    // 点击时先清掉pagerInfo
                    pageInfo.reset();
                }
                // Shows the loading text in the empty view before asking the listener to reload.
                setState(0);

                if (refreshListener != null) {
                    refreshListener.onRefresh(true);
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) content
                .findViewById(R.id.srl);
        // The empty view starts hidden until setState shows it.
        emptyView.setVisibility(GONE);
        listView.setSelector(R.drawable.selector_btn_back_tran_grey_stlib);
    }

    /**
     * Does nothing until setScrollAdapter has created footerView.
     */
    private void addFooterOnce() {
        if (footerView != null && !footerAdded) {
            addFooter(footerView);
            footerAdded = true;
        }
    }

    /**
     * Counts only the caller's items: once a footer is added, ListView wraps the adapter in a
     * HeaderViewListAdapter, whose count includes the footer. An adapter must already be set.
     */
    private int getRawAdpaterCount() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    public final void finishRefresh() {
        // -1 leaves the page total unchanged and is passed to the counter as the offset.
        onDataLoaded(-1, -1);
    }

    @Override
    public final void onDataLoaded(int totalPage, int offset) {
        swipeRefreshLayout.setRefreshing(false);
        // -1 keeps the current page total.
        if (-1 != totalPage) {
            pageInfo.setMaxCount(totalPage);
        }
        pageInfo.nextPage(offset);

        // For an empty list, show the tap-to-refresh empty view; when that is disabled, show the
        // bare list without a footer, and clear footerAdded so addFooterOnce can add it again
        // later.
        if (getRawAdpaterCount() == 0) {
            if (showNoDataEnable) {
                setState(2);
            } else {
                setState(3);
                removeFooter(footerView);
                footerAdded = false;
            }
        } else if (firstLoad) {
            setState(3);
        } else {
            setState(4);
        }
        firstLoad = false;
    }

    @Override
    public final void onFirstPageLoaded(int offset) {
        // Paging is reset before the shared path, so the counter restarts from the first page.
        pageInfo.reset();
        onDataLoaded(-1, offset);
    }

    public void addFooter(View footer) {
        listView.addFooterView(footer);
    }

    public void removeFooter(View footer) {
        listView.removeFooterView(footer);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * Read from the PageCounter, which changes with onDataLoaded and resets.
     */
    public int getNextPageIndex() {
        return pageInfo.getPage();
    }

    public int getPageStart() {
        return pageInfo.getOffset();
    }

    /**
     * Installs no scroll listener, so endless loading works only after setScrollAdapter.
     */
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void setOnRefreshListener(final RefreshListener listener) {
        // The stored field serves load-more calls from scrollHelper, while the captured listener
        // serves pull refreshes.
        refreshListener = listener;
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (resetPagerInfoWhenPull) {
                            // 下拉刷新时先清掉pagerinfo
                            pageInfo.reset();
                        }
                        if (listener != null) {
                            listener.onRefresh(true);
                        }
                    }
                });
    }

    @Override
    public void setOnScrollListener(ScrollListener listener) {
        // Called back only through the listener that setScrollAdapter installs.
        scrollListener = listener;
    }

    public void setPageSize(int pageSize) {
        pageInfo.setPageSize(pageSize);
    }

    public void setPullEnable(int mode, boolean updownEnable) {
        // Nothing
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    public void setResetPagerInfoWhenPull(boolean b) {
        this.resetPagerInfoWhenPull = b;
    }

    @Override
    public void setScrollAdapter(BeanAdapter adapter) {
        // Creates the footer but does not attach it; addFooterOnce does that later.
        footerView = new LoadingFooterView(getContext());
        // Passes each scroll event to the endless-scroll helper first, then to the listener from
        // setOnScrollListener, which is read at event time so it may be set later.
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollHelper.onScrollStateChanged(view, scrollState);
                if (MyPullToRefreshListView.this.scrollListener != null) {
                    MyPullToRefreshListView.this.scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollHelper.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
                if (MyPullToRefreshListView.this.scrollListener != null) {
                    MyPullToRefreshListView.this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }
            }
        };
        listView.setOnScrollListener(scrollListener);
        setAdapter(adapter);
    }

    public void setShowNoDataEnable(boolean showNoDataEnable) {
        this.showNoDataEnable = showNoDataEnable;
    }

    @Override
    public void setState(int newState) {
        switch (newState) {
            case 0: // loading
                // States 0 and 2 hide the whole list area and use the empty view's text as the
                // status.
                emptyView.setVisibility(VISIBLE);
                swipeRefreshLayout.setVisibility(GONE);
                emptyHintView.setText("加载中...");
                break;
            case 2: // empty
                emptyView.setVisibility(VISIBLE);
                swipeRefreshLayout.setVisibility(GONE);
                emptyHintView.setText("无数据，点击刷新");
                break;
            case 1: // loading more
                emptyView.setVisibility(GONE);
                swipeRefreshLayout.setVisibility(VISIBLE);
                // Shows the list with the footer spinner running.
                addFooterOnce();
                footerView.showLoading();
                break;
            case 4:
            case 3: // list shown
                emptyView.setVisibility(GONE);
                swipeRefreshLayout.setVisibility(VISIBLE);
                // The footer text depends on whether the counter reports paging as finished.
                if (footerView != null) {
                    addFooterOnce();
                    footerView.showMessage(pageInfo.isFinished() ? "全部加载完毕"
                            : "继续向上拉加载");
                }
                break;
            default:
                break;
        }
        state = newState;
    }

    /**
     * Sets the page total without advancing the page, unlike onDataLoaded.
     */
    public void setTotalPage(int totalPage) {
        pageInfo.setMaxCount(totalPage);
    }
}
