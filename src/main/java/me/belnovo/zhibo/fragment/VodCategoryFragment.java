/*
 * Shows a paged list of on-demand programs for one category, using the id and title passed in
 * through newInstance. The first page loads on a pull refresh or when VodFragment selects this
 * page. onLoadMore appends later pages starting at loadedCount, and both paths rebuild the adapter
 * items from the shared programs list through FlowAdFactory.buildPairedList. For categories 1 to
 * 3, the first successful load also builds a row of sub-category tabs.
 */
package me.belnovo.zhibo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.SearchActivity;
import me.belnovo.zhibo.activity.VodSubCategoryDetailActivity;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.adapter.VodItemListAdapter;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.fragment.base.MyListFragment;
import me.belnovo.zhibo.model.VodCategoryControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.ActivityNavigator;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.http.HttpParams;
import com.ad.paltform.util.UIThread;

public class VodCategoryFragment extends MyListFragment {

    /**
     * The id and title go into the fragment arguments, which initView reads back.
     */
    public static Fragment newInstance(Context context, int id, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("title", title);
        return Fragment.instantiate(context, VodCategoryFragment.class.getName(), bundle);
    }

    private VodItemListAdapter categoryAdapter;
    private int categoryId;
    private String title;
    private VodCategoryControl vodRepository;
    /**
     * Offset for the next page request. It is reset to the first page's size and grows with each
     * appended page.
     */
    private int loadedCount = 0;
    /**
     * Filled by the first page. Until then onLoadMore ignores its responses.
     */
    private List<DianboBean.list.programList> programs;
    private LinearLayout subCategoryTabs = null;
    private View searchView;


    private void loadFirstPage() {
        HttpParams params = new HttpParams();
        params.putInt("id", categoryId);
        params.putInt("start", 0);
        vodRepository.loadSubCategoryPrograms(params, new ResponseListener<DianboBean.SubCateWithProgramList>() {
            @Override
            public void onSuccess(ApiResult<DianboBean.SubCateWithProgramList> result) {
                // The adapter is cleared before any check on the response, so a reload drops
                // earlier items even if the new list turns out to be null.
                categoryAdapter.clearAndNotify();
                final DianboBean.SubCateWithProgramList.SubCateogory subCate = result.data.getCategory();
                // Tabs are built only while the tab row is hidden. The row is made visible once
                // tabs are added, so reloads do not add duplicate tabs.
                if (subCate != null && (categoryId == 1 || categoryId == 2 || categoryId == 3) && subCategoryTabs.getVisibility() != View.VISIBLE) {
                    String[] cates = subCate.getCate();
                    if (cates.length > 0) {
                        View.OnClickListener subListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked tab's text is passed as both the second and third
                                // argument.
                                VodSubCategoryDetailActivity.start(categoryId, ((TextView) v).getText().toString(), ((TextView) v).getText().toString(), title, getActivity());
                            }
                        };
                        // At most three sub-categories get tabs, plus one "all" tab, all with
                        // equal width. For example, five categories give three tabs plus "all",
                        // which makes four columns.
                        int realCount = Math.min(cates.length, 3);
                        for (int i = 0; i < realCount; i++) {
                            TextView tv = new TextView(getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            tv.setLayoutParams(params);
                            tv.setText(cates[i]);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            tv.setTextColor(Color.parseColor("#676767"));
                            tv.setGravity(Gravity.CENTER);
                            tv.setOnClickListener(subListener);
                            subCategoryTabs.addView(tv);
                        }
                        TextView tv = new TextView(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        tv.setLayoutParams(params);
                        tv.setText("全部");
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tv.setOnClickListener(subListener);
                        tv.setTextColor(Color.parseColor("#676767"));
                        tv.setGravity(Gravity.CENTER);
                        subCategoryTabs.addView(tv);
                        // The search view shrinks to its content width to make room for the tab
                        // row.
                        searchView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        searchView.setLayoutParams(searchView.getLayoutParams());
                        subCategoryTabs.setVisibility(View.VISIBLE);
                    }
                }
                if (result.data.getList() != null) {
                    programs = result.data.getList();
                    // loadedCount restarts at this page's size. For example, 20 programs make the
                    // next request start at 20.
                    loadedCount = programs.size();
                    categoryAdapter.setItems(FlowAdFactory.buildPairedList(programs));
                    getListView2().onDataLoaded(-1, result.data.getList().size());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_vod_category;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        categoryId = getArguments().getInt("id");
        title = getArguments().getString("title");
        categoryAdapter = new VodItemListAdapter();
        vodRepository = new VodCategoryControl((BaseActivity) getActivity());
        subCategoryTabs = (LinearLayout) findView(R.id.view_sub_category_tab);
        searchView = findView(R.id.view_home_search);
        getListView2().setScrollAdapter(categoryAdapter);
        getListView2().getListView().setDivider(null);
    }

    @Override
    public void onRefresh(boolean fromPullRefresh) {
        if (!fromPullRefresh) {
            getListView2().setState(0);
            LogUtils2.buildTag("no need load data for first onPullDownToRefresh");
            return;
        }
        loadFirstPage();
    }

    @Override
    protected void initViews() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(v.getContext(), SearchActivity.class);
            }
        });
    }

    /**
     * Called by VodFragment when this page becomes selected. The load is posted through UIThread.
     */
    public void loadWhenPagerSelected() {
        LogUtils2.logDebug("VodCategoryFragment__", "loadWhenPagerSelected");
        UIThread.post(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // For example, with 20 programs loaded and 15 more returned, the request uses start 20 and
        // loadedCount becomes 35.
        getListView2().setState(1);
        HttpParams params = new HttpParams();
        params.putInt("id", categoryId);
        params.putInt("start", loadedCount);
        vodRepository.loadSubCategoryPrograms(params, new ResponseListener<DianboBean.SubCateWithProgramList>() {
            @Override
            public void onSuccess(ApiResult<DianboBean.SubCateWithProgramList> result) {
                if (result.data.getList() != null && programs != null) {
                    loadedCount += result.data.getList().size();
                    programs.addAll(result.data.getList());
                    categoryAdapter.setItems(FlowAdFactory.buildPairedList(programs));
                    getListView2().onDataLoaded(-1, result.data.getList().size());
                }

            }
        });
    }
}
