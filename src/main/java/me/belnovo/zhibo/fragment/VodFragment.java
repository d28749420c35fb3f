/*
 * Builds the on-demand home screen as one tab and one pager page per category from
 * loadVodHomeTabs, with a VodCategoryFragment in each page. A MultiStateView switches between
 * loading, content and empty. Tapping the empty view retries. Selecting a page tells that page's
 * fragment to load, and after the tabs are rebuilt the first page is loaded explicitly. pageTitles
 * is shared with the pager adapter and must keep the same order as its fragments.
 */
package me.belnovo.zhibo.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.choice.FragmentTabAdapter;
import me.belnovo.zhibo.bean.VodCategory;
import me.belnovo.zhibo.bean.VodDataEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.VodCategoryControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.ThreadUtils;
import me.belnovo.zhibo.view.MultiStateView;

public class VodFragment extends BaseFragment {

    VodCategoryControl vodRepository = new VodCategoryControl(null);
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MultiStateView pageState;
    private View emptyView;
    private VodPagerAdapter pagerAdapter;
    /**
     * Filled in the same loop as the fragments, so the title at a position matches the page at
     * that position.
     */
    private ArrayList<String> pageTitles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vod;
    }

    @Override
    protected void initView(View view) {
        pageState = (MultiStateView) view.findViewById(R.id.vod_page_state);
        // The tab layout and pager are inside the content state's view, and the retry view is
        // inside the empty state's view, so both are found through getViewForState.
        tabLayout = (TabLayout) pageState.getViewForState(MultiStateView.ViewState.CONTENT).findViewById(R.id.vod_tabLayout);
        viewPager = (ViewPager) pageState.getViewForState(MultiStateView.ViewState.CONTENT).findViewById(R.id.vod_view_pager);
        emptyView = pageState.getViewForState(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view);
        pagerAdapter = new VodPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViews() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state before retrying, so the empty view is replaced while the
                // request runs.
                pageState.setViewState(MultiStateView.ViewState.LOADING);
                initData();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                loadCategoryAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        loadCategories(false);
    }

    private void loadCategoryAt(int position) {
        // With no categories the count is 0, so position 0 is greater than -1 and is logged and
        // rejected.
        if (position < 0 || position > pagerAdapter.getCount() - 1) {
            LogUtils2.logError("VodFragment", "invalid position " + position);
            return;
        }
        Fragment fragment = pagerAdapter.getFragment(position);
        if (fragment instanceof VodCategoryFragment) {
            ((VodCategoryFragment) fragment).loadWhenPagerSelected();
        } else {
            LogUtils2.logDebug("VodFragment", position + " position can not loadWhenPagerSelected Vod ");
        }
    }

    /**
     * initData passes false. On failure, a retry path posts VodDataEvent(null) on the EventBus
     * instead of switching to the empty state.
     */
    private void loadCategories(final boolean isFromRetryEvent) {
        vodRepository.loadVodHomeTabs(new ResponseListener<VodCategory>() {
            @Override
            public void onSuccess(ApiResult<VodCategory> result) {
                if (pageState.getViewState() != MultiStateView.ViewState.CONTENT) {
                    pageState.setViewState(MultiStateView.ViewState.CONTENT);
                }
                List<Fragment> fragments = new ArrayList<>();
                pageTitles.clear();
                for (int i = 0; i < result.data.getList().size(); i++) {
                    VodCategory.list category = result.data.getList().get(i);
                    fragments.add(VodCategoryFragment.newInstance(getContext(), category.getId(), category.getName()));
                    pageTitles.add(category.getName());
                }
                // The fragment list is replaced and then announced, so stale pages are removed
                // before the pager rebuilds.
                pagerAdapter.clearFragments();
                pagerAdapter.addFragments(fragments);
                pagerAdapter.notifyDataSetChanged();
                // Posted so the first page loads after the pager has processed the change.
                // loadCategoryAt rejects position 0 if no categories came back.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCategoryAt(0);
                    }
                });

            }

            @Override
            public void onFailure(ApiResult<VodCategory> result) {
                super.onFailure(result);
                if (isFromRetryEvent) {
                    EventBus.getDefault().post(new VodDataEvent(null));
                } else {
                    pageState.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onResponseError(ApiResult<VodCategory> result) {
                super.onResponseError(result);
                if (isFromRetryEvent) {
                    EventBus.getDefault().post(new VodDataEvent(null));
                } else {
                    pageState.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class VodPagerAdapter extends FragmentTabAdapter {
        public VodPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes pageTitles directly, which depends on it having one entry per fragment.
            return pageTitles.get(position);
        }
    }
}
