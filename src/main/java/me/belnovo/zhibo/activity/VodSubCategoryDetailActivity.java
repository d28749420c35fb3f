/*
 * Lists the programs of one on-demand subcategory, with filter rows and paged loading. initViews
 * reads the category id, subcategory and title from the intent and calls loadFirstPage, whose
 * first success builds the filter rows and adds them as a list header. Tapping a filter changes
 * one of four filter fields, resets pageOffset and bumps filterVersion, then reloadList replaces
 * the list. onLoadMore appends the next page starting at pageOffset, and drops the response if
 * filterVersion changed while it was in flight. pageOffset, filterVersion and programs are the
 * state shared by these callbacks.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.MyListActivity;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.adapter.VodItemListAdapter;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.model.VodCategoryControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.ActivityNavigator;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.LayoutUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.http.HttpParams;
import me.belnovo.zhibo.view.refreshview.ScrollListener;

public class VodSubCategoryDetailActivity extends MyListActivity {

    /**
     * Category id from the "cate" extra, sent as the "id" parameter of every query.
     */
    private int category;
    private String subCategory;

    private String subCategoryValue;

    private VodCategoryControl dataLoader = new VodCategoryControl(this);

    private VodItemListAdapter listAdapter = new VodItemListAdapter();

    /**
     * Holds the filter rows and becomes the list header; once it is visible, later first-page
     * loads do not build the rows again.
     */
    private LinearLayout filterLayout = null;

    /**
     * Each filter is null when its "全部" option is chosen, and a null filter is left out of the
     * query.
     */
    private String yearFilter;
    private String regionFilter;
    private String cateFilter;
    private String sortFilter;

    /**
     * Every program loaded for the current filters; first-page loads and reloads replace it,
     * load-more appends to it.
     */
    private List<DianboBean.list.programList> programs;
    private String pageTitle;

    /**
     * Count of programs loaded so far, used as the "start" of the next request; e.g. a first page
     * of 20 sets it to 20, and a further page of 20 moves it to 40.
     */
    private int pageOffset = 0;
    /**
     * Bumped on each filter change so onLoadMore can tell that a response belongs to an older
     * filter set.
     */
    private int filterVersion = 0;

    /**
     * Once the first visible position reaches 5, the title turns into a prompt to go back to the
     * top, which the title click listener does.
     */
    private void updateTitle(int pos) {
        if (pos >= 5) {
            setTitle("点击回到顶部");
        } else {
            setTitle(pageTitle);
        }
    }

    /**
     * filterType 0 to 3 maps to sort, region, cate and year, matching the rows built in
     * loadFirstPage. Resetting pageOffset makes the next query start from the first item, and the
     * version bump voids any load-more still running.
     */
    private void selectFilter(int filterType, TextView tv) {
        String f = tv.getText().toString();
        f = TextUtils.equals(f, "全部") ? null : f;
        switch (filterType) {
            case 0:
                sortFilter = f;
                break;
            case 1:
                regionFilter = f;
                break;
            case 2:
                cateFilter = f;
                break;
            case 3:
                yearFilter = f;
                break;
            default:
                break;
        }
        pageOffset = 0;
        filterVersion++;
    }

    /**
     * Puts the four extras that initViews reads back.
     */
    public static void start(int cateId, String subCate, String subCateVal, String subCateTitle, Context context) {
        context.startActivity(new Intent(context, VodSubCategoryDetailActivity.class).putExtra("cate", cateId).putExtra("subCate", subCate).putExtra("subCateVal", subCateVal).putExtra("title", subCateTitle));
    }

    /**
     * Adds one row with a TextView per option; a null or empty array adds no row. A click resets
     * every option in that row to the normal style, highlights the tapped one, stores the filter
     * and reloads the list.
     */
    private void addFilterRow(String[] data, ViewGroup parent, final int filterType) {
        if (data == null || data.length <= 0) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View viewRow = inflater.inflate(R.layout.view_vod_category_detail, parent, false);
        LinearLayout itemDetail = (LinearLayout) viewRow.findViewById(R.id.view_sub_category_detail);
        final List<TextView> filters = new ArrayList<>();
        for (String s : data) {
            TextView tv = new TextView(this);
            tv.setText(s);
            tv.setTextColor(getResources().getColor(R.color.live_channel_type_normal));
            tv.setBackgroundColor(0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView filter : filters) {
                        filter.setTextColor(getResources().getColor(R.color.live_channel_type_normal));
                        filter.setBackgroundColor(0);
                    }
                    ((TextView) v).setTextColor(getResources().getColor(R.color.main_color));
                    ((TextView) v).setBackgroundResource(R.color.live_channel_type_list_bg);
                    selectFilter(filterType, (TextView) v);
                    reloadList();
                }
            });
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv.setPadding(AppUtils.dpToPx(15), AppUtils.dpToPx(8), AppUtils.dpToPx(15), AppUtils.dpToPx(8));
            itemDetail.addView(tv);
            filters.add(tv);
            // In the cate row, when cateFilter was preset from the intent, only the matching
            // option is highlighted, and none if no option matches; every other row highlights its
            // first option.
            if (filterType == 2 && cateFilter != null) {
                if (cateFilter.equals(s)) {
                    tv.setTextColor(getResources().getColor(R.color.main_color));
                    tv.setBackgroundResource(R.color.live_channel_type_list_bg);
                }
            } else {
                if (s == data[0]) {
                    tv.setTextColor(getResources().getColor(R.color.main_color));
                    tv.setBackgroundResource(R.color.live_channel_type_list_bg);
                }
            }
        }
        parent.addView(viewRow);
    }

    /**
     * Puts "全部" in front, so {"a","b"} becomes {"全部","a","b"}; null or empty input comes back
     * unchanged, and addFilterRow then skips it.
     */
    private String[] withAllOption(String[] option) {
        if (option == null || option.length <= 0) {
            return option;
        }
        String[] ret = new String[option.length + 1];
        ret[0] = "全部";
        for (int i = 0, len = option.length; i < len; i++) {
            ret[i + 1] = option[i];
        }
        return ret;
    }

    private void loadFirstPage() {
        HttpParams httpParams = buildQueryParams();
        // buildQueryParams has already put pageOffset as "start"; this puts 0 for the first page.
        httpParams.putInt("start", 0);
        dataLoader.loadSubCategoryPrograms(httpParams, new ResponseListener<DianboBean.SubCateWithProgramList>() {
            @Override
            public void onSuccess(ApiResult<DianboBean.SubCateWithProgramList> result) {
                // The adapter is cleared before the new data is set, so a refresh replaces the
                // list instead of adding to it.
                listAdapter.clearItems();
                DianboBean.SubCateWithProgramList subCateWithProgramList = result.data;

                DianboBean.SubCateWithProgramList.SubCateogory category = subCateWithProgramList.getCategory();
                // The sort options get no "全部" entry, so the sort row starts with the first sort
                // value from the server.
                if (category != null && filterLayout.getVisibility() != View.VISIBLE) {
                    String[] sort = category.getSort();
                    String[] regions = withAllOption(category.getRegion());
                    String[] cate = withAllOption(category.getCate());
                    String[] years = withAllOption(category.getYear());
                    addFilterRow(sort, filterLayout, 0);
                    addFilterRow(regions, filterLayout, 1);
                    addFilterRow(cate, filterLayout, 2);
                    addFilterRow(years, filterLayout, 3);
                    filterLayout.setVisibility(View.VISIBLE);
                }

                // Without a list, the adapter stays cleared and programs and pageOffset keep their
                // old values.
                if (result.data.getList() != null) {
                    programs = subCateWithProgramList.getList();
                    pageOffset = programs.size();
                    // The adapter gets the list produced by FlowAdFactory.buildPairedList rather
                    // than the raw programs.
                    listAdapter.setItems(FlowAdFactory.buildPairedList(programs));
                    getListView().onDataLoaded(-1, programs.size());
                }

                // Adds the filter layout as a header only while the list has none, so repeated
                // loads do not stack it.
                if (getListView().getListView().getHeaderViewsCount() == 0) {
                    LayoutUtils.addHeader(getListView().getListView(), filterLayout);
                }
            }
        });
    }

    /**
     * Posting setSelection(0) runs the jump from the list's message queue rather than at once.
     */
    private void scrollToTop() {
        Random random = new Random();
        getListView().getListView().post(new Runnable() {
            @Override
            public void run() {
                getListView().getListView().setSelection(0);
            }
        });
    }

    /**
     * "id" and "start" are always sent, each filter only when set; e.g. with only region chosen,
     * the query holds id, start and region.
     */
    private HttpParams buildQueryParams() {
        HttpParams httpParams = new HttpParams();
        httpParams.putInt("id", category);
        httpParams.putInt("start", pageOffset);
        if (sortFilter != null) {
            httpParams.putString("sort", sortFilter);
        }
        if (regionFilter != null) {
            httpParams.putString("region", regionFilter);
        }
        if (cateFilter != null) {
            httpParams.putString("cate", cateFilter);
        }
        if (yearFilter != null) {
            httpParams.putString("year", yearFilter);
        }
        Log.i("筛选条件", httpParams.toString());

        return httpParams;
    }

    /**
     * 筛选之后刷新数据
     */
    private void reloadList() {
        // pageOffset was reset to 0 by selectFilter, so this fetches the first page for the new
        // filters.
        HttpParams httpParams = buildQueryParams();
        dataLoader.loadSubCategoryPrograms(httpParams, new ResponseListener<DianboBean.SubCateWithProgramList>() {
            @Override
            public void onSuccess(ApiResult<DianboBean.SubCateWithProgramList> result) {
                listAdapter.clearItems();
                DianboBean.SubCateWithProgramList subCateWithProgramList = result.data;
                // A null list leaves programs null, which stops onLoadMore from appending until a
                // load brings a list.
                programs = subCateWithProgramList.getList();
                if (programs != null) {
                    pageOffset = programs.size();
                    listAdapter.setItems(FlowAdFactory.buildPairedList(programs));
                    getListView().onFirstPageLoaded(programs.size());
                }
            }

            @Override
            public void onFailure(ApiResult<DianboBean.SubCateWithProgramList> result) {
                super.onFailure(result);
            }
        });
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // A pull-down reloads the first page; any other refresh only sets the list state to 0.
        if (isPullDown) {
            loadFirstPage();
        } else {
            getListView().setState(0);
            Logger2.buildTag("gao no need load data for first onPullDownToRefresh");
        }
    }


    @Override
    public void onLoadMore() {
        // The request starts at pageOffset, the count already loaded.
        getListView().setState(1);
        HttpParams httpParams = buildQueryParams();
        // Captured so the callback can see whether the filters changed after this request was
        // sent.
        final int version = filterVersion;
        dataLoader.loadSubCategoryPrograms(httpParams, new ResponseListener<DianboBean.SubCateWithProgramList>() {
            @Override
            public void onSuccess(ApiResult<DianboBean.SubCateWithProgramList> result) {
                // The page is applied only if the filters are the same as when it was requested,
                // the response has a list, and programs exists to append to.
                if (version == filterVersion && result.data.getList() != null && programs != null) {
                    pageOffset = pageOffset + result.data.getList().size();
                    programs.addAll(result.data.getList());
                    // The whole accumulated list is handed to the adapter again, not just the new
                    // page.
                    listAdapter.setItems(FlowAdFactory.buildPairedList(programs));
                    getListView().onDataLoaded(-1, result.data.getList().size());
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // The scroll listener below drives both the title switch and ad loading.
        getListView().getListView().setDivider(null);
        getListView().setScrollAdapter(listAdapter);
        getListView().setOnScrollListener(new ScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateTitle(firstVisibleItem);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Idle clears the scrolling flag and loads ads for the rows on screen; touch
                    // scrolling also clears it, while a fling sets it.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        listAdapter.setScrolling(false);
                        listAdapter.loadVisibleAds(view);
                        Logger2.logDebug("baseactivity", "SCROLL_STATE_IDLE");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        listAdapter.setScrolling(false);
                        Logger2.logDebug("baseactivity", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        listAdapter.setScrolling(true);
                        Logger2.logDebug("baseactivity", "SCROLL_STATE_FLING");
                        break;
                }
            }
        });

        category = getIntent().getIntExtra("cate", 0);
        subCategory = getIntent().getStringExtra("subCate");
        // Seeds the cate filter from the subcategory, so the first request is already filtered and
        // addFilterRow highlights that option; "全部" means no filter.
        cateFilter = TextUtils.equals(subCategory, "全部") ? null : subCategory;
        subCategoryValue = getIntent().getStringExtra("subCateVal");
        pageTitle = getIntent().getStringExtra("title");
        // Must be looked up before loadFirstPage, because its success callback builds rows into it
        // and adds it as the header.
        filterLayout = (LinearLayout) findViewById(R.id.view_sub_category_list);
        loadFirstPage();
        setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_category_detail);
        setTitle(pageTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds an untitled menu item that always shows as a search icon and opens SearchActivity.
        MenuItem menuItem = menu.add("");
        menuItem.setIcon(R.drawable.detail_serach);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ActivityNavigator.launch(VodSubCategoryDetailActivity.this, SearchActivity.class);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
