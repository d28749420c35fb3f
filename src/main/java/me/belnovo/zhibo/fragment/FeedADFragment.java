/*
 * Hosts a tab strip and ViewPager of FeedADPageFragment pages, one per entry in a fixed list of
 * titles paired with integer channel numbers. initView fills the list and wires the pager to the
 * tab layout, and initData then creates one page per entry. It listens on the default EventBus
 * while its view exists and starts an ApkDownloadTask for events with key 1.
 */
package me.belnovo.zhibo.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.ad.AdMessageEvent;
import me.belnovo.zhibo.ad.ApkDownloadTask;
import me.belnovo.zhibo.adapter.choice.FragmentTabAdapter;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.view.MultiStateView;

public class FeedADFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MultiStateView stateView;

    private FeedTabPagerAdapter pagerAdapter;
    //频道列表
    private ArrayList<Pair<String, Integer>> tabs = new ArrayList<>();

    /**
     * Needs tabLayout and pagerAdapter, which initView creates. Entry i becomes tab i and page i,
     * and each page gets its channel through setChannel before being added.
     */
    private void addTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            Pair<String, Integer> pair = tabs.get(i);
            tabLayout.addTab(tabLayout.newTab().setText(pair.first));

            FeedADPageFragment pageContent = (FeedADPageFragment) Fragment.instantiate(getActivity(), FeedADPageFragment.class.getName());
            //设置频道
            pageContent.setChannel(pair.second.intValue());

            pagerAdapter.addFragment(pageContent);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_ad;
    }

    @Override
    protected void initView(View view) {
        //注册eventBus接受消息，接受下载的消息
        EventBus.getDefault().register(this);

        // Cleared first so that building the view again does not add the list a second time.
        tabs.clear();
        tabs.add(new Pair<>("推荐", 1022));
        tabs.add(new Pair<>("热点", 1021));
        tabs.add(new Pair<>("女人", 1034));
        tabs.add(new Pair<>("视频", 1033));
        tabs.add(new Pair<>("娱乐", 1001));
        tabs.add(new Pair<>("本地", 1080));
        tabs.add(new Pair<>("时尚", 1009));
        tabs.add(new Pair<>("体育", 1002));
        tabs.add(new Pair<>("游戏", 1040));
        tabs.add(new Pair<>("动漫", 1055));
        tabs.add(new Pair<>("图片", 1003));
        tabs.add(new Pair<>("生活", 1035));

        stateView = (MultiStateView) view.findViewById(R.id.feed_ad_page_state);
        // The tabs and pager live inside the CONTENT state view, so they are looked up there and
        // not on the root view.
        View contentView = stateView.getViewForState(MultiStateView.ViewState.CONTENT);
        tabLayout = (TabLayout) contentView.findViewById(R.id.feed_ad_tabLayout);
        viewPager = (ViewPager) contentView.findViewById(R.id.feed_ad_view_pager);
        pagerAdapter = new FeedTabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void initData() {
        addTabs();
    }

    public void onEventMainThread(AdMessageEvent adMessageEvent){
        Logger2.logDebug("FeedADFragment","adMessageEvent.toString()"+adMessageEvent.toString());
        //APP 广告下载
        if (adMessageEvent.getKey() == 1) {
            if (!TextUtils.isEmpty(adMessageEvent.getMessage())) {
                new ApkDownloadTask(getActivity(), adMessageEvent.getMessage()).startDownload();
            }else {
                Logger2.logError("FeedADFragment","adMessageEvent.getMsg() = null");
            }
        }
    }

    /**
     * Titles come from tabs, so a page added without a matching entry would have no title at that
     * position.
     */
    private class FeedTabPagerAdapter extends FragmentTabAdapter {

        public FeedTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).first;
        }
    }

}
