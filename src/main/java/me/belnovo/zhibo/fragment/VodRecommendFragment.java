/*
 * Shows the recommended programs for the current program id in a list that supports
 * pull-to-refresh and load-more. Its rows come from FlowAdFactory.buildPairedList over all
 * programs loaded so far. initView finds the RefreshView, wires this fragment and the adapter into
 * it, and starts the first request from offset 0. A refresh with initiative true repeats that
 * request and replaces the data, while onLoadMore asks from offset programCount and appends.
 * programList and programCount are shared by both paths, and each success rebuilds the adapter
 * from the whole list.
 */
package me.belnovo.zhibo.fragment;

import android.view.View;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.adapter.VodItemListAdapter;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.model.RecommendControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.view.refreshview.RefreshListener;
import me.belnovo.zhibo.view.refreshview.RefreshView;

/**
 * List界面
 */
public class VodRecommendFragment extends BasePlayerFragment implements RefreshListener {
    private VodItemListAdapter adapter = new VodItemListAdapter();
    private RecommendControl model = new RecommendControl(null);
    private RefreshView listView = null;

    /**
     * Every program received since the last full load, in arrival order; load-more pages are
     * appended here.
     */
    private List<DianboBean.list.programList> programList;
    /**
     * Offset sent for the next page; after each successful response it equals programList.size().
     */
    private int programCount = 0;

    private void loadChannelInfo() {
        model.loadRecommend(getProgramId(), 0, new ResponseListener<DianboBean.list>() {
            @Override
            public void onSuccess(ApiResult<DianboBean.list> result) {
                // Cleared before the null check, so a response without a program list leaves the
                // list empty.
                adapter.clearAndNotify();
                if (result.data.getProgramList() != null) {
                    programList = result.data.getProgramList();
                    programCount = programList.size();
                    adapter.setItems(FlowAdFactory.buildPairedList(programList));
                    // The second argument is the size of this page only, not of the whole list.
                    listView.onDataLoaded(-1, result.data.getProgramList().size());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vod_category_detail;
    }

    @Override
    protected void initView(View rootView) {
        listView = (RefreshView) findView(R.id.lv);
        listView.getListView().setDivider(null);
        listView.setOnRefreshListener(this);
        listView.setScrollAdapter(adapter);
        // BaseFragment calls initView before initData, so this request is already under way when
        // initData runs onRefresh(false).
        loadChannelInfo();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // False only resets the list state, so the first page is not requested twice.
        onRefresh(false);
    }

    @Override
    public void onLoadMore() {
        listView.setState(1);
        // Example: after a first page of 20 programs this asks from offset 20.
        model.loadRecommend(getProgramId(), programCount, new ResponseListener<DianboBean.list>() {
            @Override
            public void onSuccess(ApiResult<DianboBean.list> result) {
                if (result.data.getProgramList() != null) {
                    if (programList != null) {
                        // Example: 20 plus a page of 10 gives 30 as the next offset.
                        programCount = programCount + result.data.getProgramList().size();
                        programList.addAll(result.data.getProgramList());
                    } else {
                        programList = result.data.getProgramList();
                        programCount = programList.size();
                    }
                    adapter.setItems(FlowAdFactory.buildPairedList(programList));
                    listView.onDataLoaded(-1, result.data.getProgramList().size());
                }
            }
        });
    }

    @Override
    public void onEventMainThread(VideoInfoChangedEvent event) {
        super.onEventMainThread(event);
        Logger2.buildTag("ChangeChannelEvent:\u9009\u96c6\u5207\u6362");
    }

    @Override
    public void onRefresh(boolean initiative) {
        // Only a true value loads data; false just resets the state and logs.
        if (!initiative) {
            listView.setState(0);
            Logger2.buildTag("lin no need load data for first onPullDownToRefresh");
        } else {
            loadChannelInfo();
        }
    }
}
