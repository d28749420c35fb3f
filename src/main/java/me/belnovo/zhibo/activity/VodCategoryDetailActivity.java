/*
 * Lists on-demand programs of one category, chosen by the id1 and id2 intent extras, with ads
 * mixed in and a search entry in the menu. Pages come from VodCategoryControl by offset.
 * loadFirstPage starts at zero and replaces everything, and onLoadMore requests from nextOffset
 * and appends. programItems holds every loaded item with ads merged in. After each change the
 * whole list is regrouped by FlowAdFactory.pairIntoRows and handed to listAdapter.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.MyListActivity;
import me.belnovo.zhibo.adapter.VodItemListAdapter;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.ad.manager.AdManager2;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.ProgramViewItem;
import me.belnovo.zhibo.bean.VodCategoryDetail;
import me.belnovo.zhibo.model.VodCategoryControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.ActivityNavigator;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.view.refreshview.ScrollListener;

public class VodCategoryDetailActivity extends MyListActivity {
    /**
     * All loaded items plus merged ads, in display order; null until the first page arrives.
     */
    private List<ProgramViewItem<DianboBean.list.programList>> programItems;
    VodItemListAdapter listAdapter = new VodItemListAdapter();
    int firstId;
    int secondId;
    String title;
    /**
     * Offset of the next page; it grows by the page size the server reports. Example: with a page
     * size of 20, requests use offsets 0, 20 and 40.
     */
    int nextOffset = 0;

    private void loadFirstPage() {
        VodCategoryControl vodCategoryControl = new VodCategoryControl(this);
        vodCategoryControl.loadVodMoreProgram(firstId, secondId, 0, new ResponseListener<VodCategoryDetail>() {
            @Override
            public void onSuccess(ApiResult<VodCategoryDetail> response) {
                nextOffset = response.data.getPageSize();
                listAdapter.clearAndNotify();
                // Start index 0 places ads as for a fresh list; load more passes the current size
                // instead.
                programItems = AdManager2.mergeAd(0, response.data.getList());
                listAdapter.setItems(FlowAdFactory.pairIntoRows(programItems));
                // Reports how many programs this page returned, counted before ads are merged.
                getListView().onDataLoaded(-1, response.data.getList().size());
            }
        });
    }

    @Override
    public void onRefresh(boolean bottom) {
        if (!bottom) {
            getListView().setState(0);
            Logger2.log("gao no need load data for first onPullDownToRefresh");
        } else
            loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        VodCategoryControl vodCategoryControl = new VodCategoryControl(this);
        getListView().setState(1);
        vodCategoryControl.loadVodMoreProgram(firstId, secondId, nextOffset, new ResponseListener<VodCategoryDetail>() {
            @Override
            public void onSuccess(ApiResult<VodCategoryDetail> response) {
                // Advances on every successful page. The items are appended only once the first
                // page has created programItems.
                nextOffset += response.data.getPageSize();
                if (programItems != null) {
                    // Passing the current size lets the ad merge continue positions from where the
                    // list ends.
                    programItems.addAll(AdManager2.mergeAd(programItems.size(), response.data.getList()));
                    listAdapter.setItems(FlowAdFactory.pairIntoRows(programItems));
                }
                getListView().onDataLoaded(-1, response.data.getList().size());

            }

        });
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        getListView().getListView().setDivider(null);
        getListView().setScrollAdapter(listAdapter);
        getListView().setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is marked as scrolling only during a fling, and visible ads are
                // loaded once scrolling stops.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        listAdapter.setScrolling(false);
                        listAdapter.loadVisibleAds(view);
                        Logger2.logDebug("baseactivity", "SCROLL_STATE_IDLE");
                        break;
                    // 当正在滚动的时候
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        listAdapter.setScrolling(false);
                        Logger2.logDebug("baseactivity", "SCROLL_STATE_TOUCH_SCROLL");

                        break;
                    // 滚动后，抬开手指
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        listAdapter.setScrolling(true);
                        Logger2.logDebug("baseactivity", "SCROLL_STATE_FLING");

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
        // Ids default to 0 when the extras are missing. They must be read before loadFirstPage
        // below uses them.
        firstId = getIntent().getIntExtra("id1", 0);
        secondId = getIntent().getIntExtra("id2", 0);
        title = getIntent().getStringExtra("title");

        loadFirstPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_category_detail);
        // title is assigned only in initViews, so this shows it only if initViews has already run.
        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add("");
        searchItem.setIcon(R.drawable.detail_serach);
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ActivityNavigator.startActivity(VodCategoryDetailActivity.this, SearchActivity.class);
                // Returning false does not consume the click; the search screen is started either
                // way.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
