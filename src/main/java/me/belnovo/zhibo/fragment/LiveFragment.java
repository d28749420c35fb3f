/*
 * Hosts the live TV wall: a TabLayout and ViewPager with one LiveItemFragment per channel
 * category, inside a MultiStateView that is switched to CONTENT once data arrives. While started,
 * it registers an observer on TvRefreshControl.instance and sets the UI refresh interval to 60000
 * ms, restoring the previous interval in onStop. The first non-empty set of channel groups builds
 * the tabs through setupTabs and sets isReady; later deliveries instead post a LiveChannelEvent
 * and a LiveDataEvent with code 1 on EventBus, which LiveChannelFragment and LiveItemFragment
 * handle to reload their lists. Selecting a page asks that page's LiveItemFragment to refresh.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.SearchActivity;
import me.belnovo.zhibo.adapter.choice.FragmentTabAdapter;
import me.belnovo.zhibo.bean.LiveChannelEvent;
import me.belnovo.zhibo.bean.LiveDataEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.ChannelGroupCallback;
import me.belnovo.zhibo.model.ChannelGroupSource;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.utils.ActivityNavigator;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.view.MultiStateView;

public class LiveFragment extends BaseFragment {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MultiStateView multiStateView;
    private View emptyView;
    private TabPagerAdapter pagerAdapter;
    private View searchView;

    /**
     * Tab titles in the same order as the pager's fragments; getPageTitle and the observer both
     * index it by tab position.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Set once the tabs have been built and never cleared in this class, so tabs are built at most
     * once per fragment instance.
     */
    boolean isReady = false;
    /**
     * Interval that was in effect before onStart changed it, kept so onStop can put it back.
     */
    long refreshInterval = 0;

    private void loadPageAt(int position) {
        // Rejects positions outside 0..getCount()-1; while the adapter is still empty getCount()
        // is 0, so every position is rejected.
        if (position < 0 || position > pagerAdapter.getCount() - 1) {
            LogUtils2.logError("LiveFragment__", "invalid position " + position);
            return;
        }
        Fragment fragment = pagerAdapter.getFragment(position);
        // Pages of any other type are only logged. requestRefresh defers the work, and the item
        // fragment skips it if it refreshed within the last 60 seconds.
        if (fragment instanceof LiveItemFragment) {
            LiveItemFragment liveItemFragment = (LiveItemFragment) fragment;
            liveItemFragment.requestRefresh();
        } else {
            LogUtils2.logDebug("LiveFragment__", position + " position can not loadWhenPagerSelected");
        }
    }


    private void setupTabs(CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> newestCategories) {
        // A null or empty group list builds nothing and leaves isReady false, so the next delivery
        // tries again.
        if (null == newestCategories || newestCategories.isEmpty()) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            return;
        }
        // 初始化 adapter
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < newestCategories.size(); i++) {
            final Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> pair = newestCategories.get(i);
            ChannelOrProgramCategory category = pair.getFirst();
            // Spaces are stripped from the title; the same stripped name is what the observer
            // later sends in LiveDataEvent.
            String tabTitle = category.getName().replace(" ", "");
            tabTitles.add(tabTitle);
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
            Bundle bundle = new Bundle();
            // Each page receives its category in its arguments under "LiveData", which
            // LiveItemFragment reads back in initView.
            bundle.putSerializable("LiveData", category);
            // Only the first page loads on creation, since the ViewPager starts at position 0
            // without firing onPageSelected; other pages load when selected through loadPageAt.
            if (i == 0) {
                bundle.putBoolean("loadWhenCreated", true);
            }
            list.add(Fragment.instantiate(getActivity(), LiveItemFragment.class.getName(), bundle));
        }
        // Fragments are added in one batch after the loop, in the same order as tabTitles.
        pagerAdapter.addFragments(list);
        isReady = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initView(View view) {
        multiStateView = (MultiStateView) view.findViewById(R.id.live_page_state);
        tabLayout = (TabLayout) multiStateView.getViewForState(MultiStateView.ViewState.CONTENT).findViewById(R.id.live_tabLayout);
        viewPager = (ViewPager) multiStateView.getViewForState(MultiStateView.ViewState.CONTENT).findViewById(R.id.live_view_pager);
        emptyView = multiStateView.getViewForState(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view);
        // Each view is looked up inside its own MultiStateView state layout rather than the
        // fragment root.
        searchView = multiStateView.getViewForState(MultiStateView.ViewState.CONTENT).findViewById(R.id.view_home_search);
        // 初始化适配器
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // tablayout 与 viewpager 关联，需要在viewpager 已设置adapter后进行
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViews() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(getActivity(), SearchActivity.class);
            }
        });

        // Page selection is what drives loading for every tab after the first.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                loadPageAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // 重试: 重新获取全量数据, 到达后由 onStart 中的观察者建立分类
        TvRefreshControl.instance.preloadFullData();
    }

    /**
     * 监听节目变更
     */

    @Override
    public void onStart() {
        super.onStart();
        LogUtils2.buildTag("开启直播电视墙的更新");
        // The current interval is saved before being overwritten, so onStop can restore it.
        refreshInterval = TvRefreshControl.instance.getUiRefreshInterval();
        TvRefreshControl.instance.setUiRefreshInterval(60000L);
        TvRefreshControl.instance.noOp();
        TvRefreshControl.instance.registerReferrer("LiveFragment__");
        // On every delivery the page is switched to CONTENT (an empty one before the tabs exist to
        // EMPTY, through setupTabs); the first time, tabs are built, and afterwards the child
        // fragments are notified through EventBus.
        TvRefreshControl.instance.setObserver(new ChannelGroupCallback() {
            @Override
            public void onChannelGroups(ChannelGroupSource channelGroupSource) {
                LogUtils2.buildTag("isReady：" + isReady);
                if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> newestCategories
                        = channelGroupSource.getChannelGroups();
                if (!isReady) {
                    setupTabs(newestCategories);
                } else {
                    LogUtils2.buildTag("节目变更变化，更新UI");
                    if (newestCategories == null || newestCategories.isEmpty()) {
                        return;
                    }
                    // The selected tab's title is sent with the LiveDataEvent; it is looked up by
                    // the TabLayout's selected position in tabTitles.
                    String tab = tabTitles.get(tabLayout.getSelectedTabPosition());
                    // LiveChannelFragment acts on this event only when its code is 1.
                    EventBus.getDefault().post(new LiveChannelEvent(1));
                    EventBus.getDefault().post(new LiveDataEvent(1, tab));
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.buildTag("停止直播电视墙的更新");
        // Restores the interval saved in onStart, then unregisters the referrer and drops the
        // observer set in onStart.
        TvRefreshControl.instance.setUiRefreshInterval(refreshInterval);
        TvRefreshControl.instance.unregisterReferrer("LiveFragment__");
        TvRefreshControl.instance.setObserver(null);
    }

    /**
     * Pager adapter whose titles come from the enclosing fragment's tabTitles, so the two must
     * stay the same length and order.
     */
    private class TabPagerAdapter extends FragmentTabAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

    }
}
