/*
 * Shows the play history in a pull-to-refresh list. loadHistory runs on every onStart and on each
 * pull refresh: it fills the adapter with the saved histories, ends the refresh, then, for entries
 * of type 1, requests program images by pid and copies each returned thumb and title onto the
 * matching history item before redrawing the list.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.adapter.HistoryAdapter;
import me.belnovo.zhibo.bean.ProgramImgBean;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.model.PlayHistoryControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.view.refreshview.MyPullToRefreshListView;
import me.belnovo.zhibo.view.refreshview.RefreshListener;

public class MyHistoryPlayActivity extends BaseActivity {

    HistoryAdapter historyAdapter = new HistoryAdapter();
    final PlayHistoryControl historyRepository = new PlayHistoryControl(this);
    private MyPullToRefreshListView listView;

    /**
     * Two requests in sequence: the second starts only from the first's onSuccess and works on the
     * adapter's items, not on the first result.
     */
    protected void loadHistory() {
        super.loadData();
        historyRepository.loadPlayHistories(
                new ResponseListener<List<PlayHistory>>() {
                    @Override
                    public void onSuccess(ApiResult<List<PlayHistory>> result) {
                        // With null data the adapter keeps its old items and finishRefresh is not
                        // called.
                        if (result.data != null) {
                            historyAdapter.setItems(result.data);
                            listView.finishRefresh();
                            final List<String> pids = new ArrayList<>();

                            // Only type 1 entries carry a pid used for the image lookup; in
                            // HomeActivity, type 0 is launched by channel id instead.
                            for (PlayHistory item : result.data) {
                                if (item.getType() == 1) {
                                    pids.add(item.getPid());
                                }
                            }

                            // No type 1 entries means no image request is made.
                            if (pids.size() > 0) {
                                historyRepository.loadProgramImages
                                        (pids, new ResponseListener<ProgramImgBean>() {
                                            @Override
                                            public void onSuccess(
                                                    ApiResult<ProgramImgBean> result) {
                                                // Compares every list item with every returned
                                                // program, e.g. 4 items and 3 programs make 12
                                                // checks; items with no matching programId keep
                                                // their previous image and episode.
                                                for (PlayHistory history : historyAdapter
                                                        .getItems()) {
                                                    for (ProgramImgBean.list pro : result.data
                                                            .getList()) {
                                                        if (pro.getProgramId()
                                                                .equals(history.getPid())) {
                                                            history.setImg(pro.getThumb());
                                                            // The program title is stored as the item's update
                                                            // episode.
                                                            history.setUpdateEp(pro.getTitle());
                                                        }
                                                    }

                                                }
                                                // The items were changed in place, so the adapter
                                                // must be told to redraw.
                                                historyAdapter.notifyDataSetChanged();
                                            }
                                        });
                            }

                        }
                    }
                }
        );
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        listView = (MyPullToRefreshListView) findViewById(R.id.plv);
        listView.setAdapter(historyAdapter);

        listView.setState(0);
        listView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(boolean fromPullRefresh) {
                loadHistory();
            }

            // Empty because the whole history arrives in one request, so there is nothing further
            // to load.
            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_history);
        setTitle("观看历史");
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadHistory();
    }

}
