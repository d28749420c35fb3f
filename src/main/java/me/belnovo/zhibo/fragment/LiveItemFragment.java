/*
 * Shows the program list for one channel category inside a LiveFragment pager page. The category
 * comes from the "LiveData" argument. refreshPrograms finds the category with the same name in
 * TvRefreshControl.instance.getChannelGroups(), passes its channel list through
 * FlowAdFactory.buildPairedList and hands the result to LiveItemAdapter. Refreshes come from
 * creation when "loadWhenCreated" is set, from LiveFragment through requestRefresh when the page
 * is selected, and from a LiveDataEvent with code 1; lastRefreshTime limits all of them to one
 * refresh per 60 seconds.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ad.paltform.util.UIThread;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.adapter.LiveItemAdapter;
import me.belnovo.zhibo.bean.LiveDataEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.utils.LogUtils2;

public class LiveItemFragment extends BaseFragment {


    private ListView itemListView;
    private LiveItemAdapter itemAdapter;
    private ChannelOrProgramCategory category;
    /**
     * Wall-clock time of the last refresh attempt; starting at 0 lets the first call through.
     */
    private long lastRefreshTime = 0;

    private void refreshPrograms() {
        // E.g. after a refresh at t=100000 ms, every call is skipped until t=160000. The timestamp
        // is stored before the null checks, so a call that fails those checks still starts the
        // 60-second window.
        if (System.currentTimeMillis() - lastRefreshTime < 60000) {
            LogUtils2.logDebug("LiveItemFragment", "no need refresh in 60s");
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        if (category == null || itemAdapter == null) {
            LogUtils2.error("showProgramData: mCategory == null or mAdapter == null)");
            return;
        }
        LogUtils2.logDebug("LiveItemFragment", category + ": isVisible: " + isVisible());
        // The adapter's ad cache is cleared only when this page is visible; hidden pages keep
        // theirs.
        if (this.isVisible()) {
            LogUtils2.logDebug("LiveItemFragment", "clearADCache: " + category);
            itemAdapter.clearAdCache();
        }
        CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> newestCategories
                = TvRefreshControl.instance.getChannelGroups();
        Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> tempPair = null;
        // Matching compares the stored category's name exactly and stops at the first match; if
        // none matches, the adapter keeps its current items.
        for (Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>
                categoryListPair : newestCategories) {
            ChannelOrProgramCategory tempCategory = categoryListPair.getFirst();
            if (category.getName().equals(tempCategory.getName())) {
                tempPair = categoryListPair;
                break;
            }
        }
        if (tempPair != null) {
            ChannelOrProgramCategory c = tempPair.getFirst();
            String name = c.getName();
            // Spaces are stripped only for the log tag, in the same way as the tab titles.
            String tempName = name.replace(" ", "");
            LogUtils2.buildTag(tempName + "：更新界面");
            List programs = FlowAdFactory.buildPairedList
                    (tempPair.getSecond());
            itemAdapter.setItems(programs);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_live_item;
    }

    @Override
    protected void initView(View view) {
        itemListView = (ListView) view.findViewById(R.id.live_item_list);
        itemAdapter = new LiveItemAdapter();
        itemListView.setAdapter(itemAdapter);
        View emptyView = findView(R.id.live_list_empty);
        itemListView.setEmptyView(emptyView);

        // Arguments are set by LiveFragment.setupTabs; without them category stays null and every
        // refresh or event returns early.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = (ChannelOrProgramCategory) bundle.getSerializable("LiveData");
            if (category == null) {
                LogUtils2.error("LiveItemFragment: mCategory = null");
            }
        }
    }

    @Override
    protected void initViews() {
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // A fling marks the adapter as scrolling, while touch scroll and idle clear
                    // that flag; only idle calls loadVisibleAds, for the rows shown once the list
                    // settles.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        itemAdapter.setScrolling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        itemAdapter.setScrolling(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        itemAdapter.setScrolling(false);
                        itemAdapter.loadVisibleAds(view);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Defers refreshPrograms through UIThread.post; the 60-second throttle still applies when it
     * runs.
     */
    public void requestRefresh() {
        UIThread.post(new Runnable() {
            @Override
            public void run() {
                refreshPrograms();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the first page gets true, so the other pages wait for selection or an event.
            boolean loadWhenCreated = bundle.getBoolean("loadWhenCreated", false);
            if (loadWhenCreated) {
                requestRefresh();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events still arrive while this page is off
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every registered item fragment receives each LiveDataEvent; code 1 refreshes this fragment's
     * own category, subject to the 60-second throttle.
     */
    public void onEventMainThread(LiveDataEvent event) {
        if (category == null) {
            LogUtils2.error("mCategory = null");
            return;
        }
        final int code = event.getCode();
        final String tab = event.getTab();

        if (code == 1) {
            LogUtils2.buildTag(category.getName() + "：接收到直播数据");
            refreshPrograms();
        }
    }
}
