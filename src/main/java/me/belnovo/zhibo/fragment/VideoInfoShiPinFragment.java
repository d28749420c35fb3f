/*
 * Shows the episode picker, filling a GridView through ChooseNumAdapter2 with data from the player
 * host's requestChooseNum. The response's type id picks either a five-column grid or a
 * single-column list. An episode sec id to highlight can come from the switch_epi argument or from
 * a SwitchEpiEvent. It waits in pendingEpisodeId until the next data load applies it, and is then
 * reset to -1. Tapping an episode asks the player host to switch to it, and episode resorting or a
 * video change reloads the data once the grid exists.
 */
package me.belnovo.zhibo.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.ChooseNumAdapter2;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.event.EpResort;
import me.belnovo.zhibo.bean.event.SwitchEpiEvent;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.Logger;

/**
 * 选集
 **/
public class VideoInfoShiPinFragment extends BasePlayerFragment {

    private GridView episodeGrid;
    private ChooseNumAdapter2 episodeAdapter = new ChooseNumAdapter2();
    private ChooseNumBean episodeData;
    /**
     * -1 means no episode is waiting to be highlighted.
     */
    private int pendingEpisodeId = -1;

    /**
     * @param defaultId 传值可为id > 0, 最终位置可为0 -- size-1
     */
    private int selectEpisode(int defaultId) {
        // Linear scan by sec id; with no match, or an empty adapter, the selection becomes -1. For
        // sec ids 101, 102, 103 and defaultId 102 the result is position 1.
        int selectPosition = -1;
        int size = episodeAdapter.getCount();
        for (int i = 0; i < size; i++) {
            ChooseNumBean.vodDataList item = (ChooseNumBean.vodDataList) episodeAdapter.getBean(i);
            if (item.getSecId() == defaultId) {
                selectPosition = i;
                break;
            }
        }
        episodeAdapter.setSelectedPosition(selectPosition);
        return selectPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_shipin;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            pendingEpisodeId = getArguments().getInt("switch_epi", -1);
        }
        episodeGrid = findView(R.id.gv_videoinfo_choose_num);
        episodeGrid.setAdapter(episodeAdapter);
        log("VideoInfoShiPinFragment:" + pendingEpisodeId);


        episodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used both to look up the item and as the selected position.
                ChooseNumBean.vodDataList item = (ChooseNumBean.vodDataList) episodeAdapter.getBean(id);
                // Without a network only items whose download state is 4 may play; any other item
                // only shows a message.
                if (!AppUtils.isNetworkAvailable() && item.getDownloadState() != 4) {
                    Logger.showLong("无网络，只能播放下载的视频");
                } else {
                    episodeAdapter.setSelectedPosition((int) id);
                    //播放回调
                    if (hasProgramId()) {
                        // Both leading arguments are null; only the sec id names the episode.
                        getPlayerHost().playProgram(null, null, item.getSecId());
                    }
                }
            }
        });
        // Runs last, after the grid and its adapter are set, because the response callback writes
        // to both.
        loadChannelInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void log(String message) {
        Log.d("VideoInfoShiPinFragment", message);
    }

    public void loadChannelInfo() {
        // Both a program type id and a program id are needed; if either is missing, no request is
        // made.
        if (getProgramTypeId() == null || !hasProgramId()) {
            Log.d("VideoInfoShiPinFragment", "无效节目id");
            return;
        }

        getPlayerHost().requestChooseNum(getProgramId(), getProgramTypeId(), new ResponseListener<ChooseNumBean>() {
            @Override
            public void onSuccess(ApiResult<ChooseNumBean> responseData) {
                episodeData = responseData.data;
                // A null payload leaves the grid and pendingEpisodeId unchanged.
                if (episodeData == null) {
                    return;
                }
                List<ChooseNumBean.vodDataList> vodDataLists = episodeData.getVodDataList();
                // The grid type id is cut to an int and turned into a decimal string so it can be
                // compared with the response's string typeId.
                if (("" + (int) TvControl.Companion.getGridTypeId()).equals(episodeData.getTypeId())) {
                    episodeGrid.setNumColumns(5);//每行显示5个
                    episodeGrid.setVerticalSpacing(AppUtils.dpToPx(13));//上下间距
                    episodeGrid.setHorizontalSpacing(AppUtils.dpToPx(13));//左右间距
                    episodeAdapter.layoutMode = 0;
                } else {
                    episodeGrid.setNumColumns(1);//每行显示1个
                    episodeGrid.setVerticalSpacing(AppUtils.dpToPx(7));//上下间距
                    episodeGrid.setHorizontalSpacing(0);//左右间距
                    episodeAdapter.layoutMode = 1;
                }
                // Data must be set before selectEpisode, which scans the adapter; because the
                // pending id is then cleared, a later reload passes -1 and leaves no row selected
                // unless an episode has sec id -1.
                episodeAdapter.setItems(vodDataLists);

                selectEpisode(pendingEpisodeId);
                pendingEpisodeId = -1;
            }
        });
    }

    //剧集重新排序
    public void onEventMainThread(EpResort event) {
        if (episodeGrid != null) {
            loadChannelInfo();
        }
    }

    //跳转播放节目
    public void onEventMainThread(SwitchEpiEvent event) {
        // Selects at once if the episode is already in the grid, and keeps the id so the next load
        // selects it again.
        pendingEpisodeId = event.epSecId;
        selectEpisode(event.epSecId);
    }

    @Override
    public void onEventMainThread(VideoInfoChangedEvent event) {
        super.onEventMainThread(event);
        // Reloads only when initView has created the grid; before that, initView itself performs
        // the first load.
        if (episodeGrid != null) {
            loadChannelInfo();
            log("VideoInfoChangedEvent:选集切换 未初始化");
        } else {
            log("VideoInfoChangedEvent:选集切换 初始化");
        }
    }
}
