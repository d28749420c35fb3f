/*
 * Drives live channel playback. setupViews takes the channel id from the arguments and calls
 * loadChannel. loadChannel waits for TvRefreshControl's next channel refresh, then fills in the
 * player info and replaces the ChannelPlayController. While started, the fragment registers as a
 * referrer and observer with TvRefreshControl, so later channel-group updates refresh the title
 * and episode button. onStop undoes both registrations.
 */
package me.belnovo.zhibo.player.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.model.ChannelGroupCallback;
import me.belnovo.zhibo.model.ChannelGroupSource;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.player.control.ChannelPlayController;
import me.belnovo.zhibo.player.control.PlayerProvider;
import me.belnovo.zhibo.player.menu.BasePlayerMenuView;
import me.belnovo.zhibo.utils.events.EventPoster;

public class LivePlayControlFragment extends BasePlayUIFragment {
    /**
     * Last channel id read from the arguments or passed to loadChannel. It is also copied into the
     * channel program pair through setCid.
     */
    private String channelId2;
    private ChannelPlayController liveController;

    public static LivePlayControlFragment newInstance(String channelId2) {
        Bundle bundle = new Bundle();
        // Stored under the "cid" key, which setupViews reads back.
        bundle.putString("cid", channelId2);
        LivePlayControlFragment fragment = new LivePlayControlFragment();
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    protected void setupMenuView(BasePlayerMenuView baseMenuView) {
        // Type 0 marks live; the on-demand fragment uses 1 and look-back uses 2.
        baseMenuView.setChannelType(0);
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        if (getArguments() != null) {
            channelId2 = getArguments().getString("cid");
            getChannelProgramPair().setCid(channelId2);
        }
        loadChannel(getChannelId());

    }

    public void loadChannel(String channelId) {
        // A null id with an existing controller just restarts the current channel without waiting
        // for a refresh. Every other case, including a null id before any controller exists,
        // stores the id and schedules setup for the next refresh.
        if (channelId == null && liveController != null) {
            liveController.restartPlay();
        } else {
            this.channelId2 = channelId;
            getChannelProgramPair().setCid(channelId);
            // 频道数据刷新后再创建播放控制并开始播放
            TvRefreshControl.instance.setPendingCallback(new TvRefreshControl.RefreshListener() {
                @Override
                public void onRefresh(TvRefreshControl thiz, CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> categories) {
                    // Updates the host's channel pair, title, events and episode button before the
                    // controller is rebuilt.
                    loadPlayInfo(getChannelId());

                    if (liveController != null){
                        // The old controller is released before a new one is created, so only one
                        // controller drives the video view.
                        liveController.release();
                    }
                    liveController = new ChannelPlayController(getChannelId(), getChannelProgramPair().getZhiboSourceUrls(), getMenuView(), getPlayerHost().getVideoView(), LivePlayControlFragment.this);
                    liveController.restartPlay();
                }
            });
        }
    }

    private void loadPlayInfo(String channelId2) {
        // With no id there is nothing to look up, so the menu and host are left unchanged.
        if (channelId2 == null) {
            Log.d("LivePlayControlFragment", "cid is null");
            return;
        }
        ChannelProgramPair curPlayInfo = TvRefreshControl.instance.findProgramByCid(channelId2);
        // When the refreshed data has no entry for this id, only a log line is written and the
        // previous title stays.
        if (curPlayInfo == null) {
            Log.d("LivePlayControlFragment", "curPlayInfo is null");
        } else {
            getPlayerHost().setChannelPair(curPlayInfo);
            getMenuView().setTitle("正在直播：" + getChannelProgramPair().getCname(), getChannelProgramPair().getPname());
            EventPoster.postCommentStart(true);
            EventPoster.postVideoInfoChanged(getChannelProgramPair());
            updateEpisodeButton();
        }
    }

    private void updateEpisodeButton() {
        // The episode button is enabled only when a program id exists, on-demand is enabled in
        // UserConfig, and the choose-number response has a non-empty vodDataList. Otherwise both
        // the event and the menu get false.
        if (hasProgramId() && UserConfig.instance.getDianboEnable()) {
            getPlayerHost().requestChooseNum(getProgramId(), getProgramTypeId(), new ResponseListener<ChooseNumBean>() {
                @Override
                public void onSuccess(ApiResult<ChooseNumBean> response) { //判断选集是否有数据
                    ChooseNumBean bean = response.data;
                    boolean enableEpisode = bean != null && bean.getVodDataList() != null && bean.getVodDataList().size() > 0;
                    EventPoster.postVodPlayList(enableEpisode);
                    getMenuView().showSwitchEpiBtn(enableEpisode);
                }
            });
        } else {// 没有点播
            EventPoster.postVodPlayList(false);
            getMenuView().showSwitchEpiBtn(false);
        }
    }

    @Override
    public void stopPlaying() {
        // The controller may still be null if no refresh has arrived yet.
        if (liveController != null) {
            liveController.stopPlay();
        }
    }

    @Override
    public PlayerProvider getPlayController() {
        // Null until the first refresh callback in loadChannel creates a controller.
        return liveController;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister and setObserver(null) calls in onStop.
        TvRefreshControl.instance.registerReferrer("LivePlayControlFragment");
        // Each channel-group update reloads the title, events and episode button for the current
        // channel, but keeps the existing controller playing.
        TvRefreshControl.instance.setObserver(new ChannelGroupCallback() {
            @Override
            public void onChannelGroups(ChannelGroupSource source) {
                loadPlayInfo(getChannelId());
                Log.d("LivePlayControlFragment", "onRefresh");

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        TvRefreshControl.instance.unregisterReferrer("LivePlayControlFragment");
        TvRefreshControl.instance.setObserver(null);
    }
}
