package me.belnovo.zhibo.view.refreshview;

/**
 * 刷新监听器
 */
public interface RefreshListener {

    /**
     * 下拉刷新
     */
    void onRefresh(boolean fromUser);

    /**
     * 加载更多,底部的刷新
     */
    void onLoadMore();
}
