/*
 * Controls on-demand playback of one program on top of BasePlayController. prepareData fetches the
 * play data once through the host and picks an episode: the requested secId first, then the
 * history episode, then the first one. From that episode it sets the play policy and the channel
 * list, then continues with onPrepareDataResult. parseUrl then reads the last play record for that
 * episode and passes it to playChannel. playEpisodeAt and playNext switch episodes inside the
 * cached data, and finishing a video moves on to the next one. When a source is ready or fails,
 * switch statistics and a playable event are reported, and a ready source's config is saved on a
 * background thread.
 */
package me.belnovo.zhibo.player.control;

import android.util.Log;

import java.util.List;

import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.SwitchSourceStatistics;
import me.belnovo.zhibo.bean.db.ChannelConfigBean;
import me.belnovo.zhibo.bean.statistics.VodPlayable;
import me.belnovo.zhibo.fragment.BasePlayerFragment;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.LastPlayControl;
import me.belnovo.zhibo.model.PlayPolicyControl;
import me.belnovo.zhibo.model.PlayDataModel;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RequestLauncher;
import me.belnovo.zhibo.player.parse.PlayerUrlController;
import me.belnovo.zhibo.utils.BackgroundExecutor;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.utils.ListUtils;
import me.belnovo.zhibo.utils.PlayChannelUtils;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class VodPlayController extends BasePlayController {

    /**
     * Null until the first successful fetch; while it stays null, every prepareData call requests
     * it again.
     */
    private PlayDataModel.PlayData playData;
    private LastPlayControl playRecordModel;
    private TvControl tvControl;
    private BasePlayerFragment.PlayerHost playerHost;

    private String pid;
    private String ptypeid;
    /**
     * Null means no episode was asked for; prepareData treats that as a first load that may resume
     * from history.
     */
    private Integer epiSecId;
    /**
     * Stays null until play data has loaded; getSecId2 and buildChannelConfig dereference it.
     */
    private ChooseNumBean.vodDataList currentEpisode = null;
    private EpisodeListener episodeListener;
    private PlayDataListener playDataListener;
    /**
     * Kept so that release2 can cancel requests that are still in flight.
     */
    private RequestLauncher parseRequest, prepareRequest;

    public VodPlayController(String pid, String ptypeid, Integer epiSecId,
                             PlayControllerView controlView,
                             BasePlayerFragment.PlayerHost playerHost,
                             LifecycleOwner lifecycleCallback) {
        super(controlView, playerHost.getVideoView(), lifecycleCallback);
        this.pid = pid;
        this.ptypeid = ptypeid;
        this.epiSecId = epiSecId;

        playRecordModel = new LastPlayControl(lifecycleCallback, null, null);
        tvControl = new TvControl(lifecycleCallback);
        this.playerHost = playerHost;

        // Each finished video moves to the next episode through playNext; after the last episode
        // nothing further plays.
        getVideoView().setOnCompletionListener(new TVMaoVideoView.CompletionListener() {
            @Override
            public void onPlayComplete() {
                playNext();
            }
        });
    }

    /**
     * result is 1 when a source is ready and 0 when it fails. The log id 101 and index 0 are
     * fixed, and the channel URL fills both address and url. Nothing is sent when there is no
     * current URL.
     */
    private void reportSwitchStatistics(int result) {
        VideoUrlManager.VideoUrl curVU = getCurVideoUrl2();
        if (curVU == null) {
            Log.e("BasePlayController", "getCurVideoUrl() 为Null");
            return;
        }
        ChannelInfo.channelLiveInfos channel = curVU.sourceInfo.channelInfo;
        final SwitchSourceStatistics switchStatistics = new SwitchSourceStatistics();
        switchStatistics.setAddress(channel.getUrl());
        switchStatistics.setLogid(101);
        switchStatistics.setQuality(channel.getQuality());
        switchStatistics.setResult(result);
        switchStatistics.setUrl(channel.getUrl());
        switchStatistics.setVendorid(channel.getVendor());
        switchStatistics.setIndex(0);
        tvControl.reportSwitchSource(switchStatistics);
    }


    /**
     * Returns null when the resolved URL is null, so onSourceReady then saves nothing. cid stays
     * null because on-demand records are keyed by pid and the episode secId, and both type fields
     * hold the DianBo ordinal. Headers are stored as JSON only when present.
     */
    private ChannelConfigBean buildChannelConfig(VideoUrlManager.VideoUrl videoUrl) {
        ChannelConfigBean config = null;
        if (videoUrl.url != null) {
            config = new ChannelConfigBean();

            config.setCid(null);
            config.setQuality(videoUrl.quality);
            config.setReal_vendor(videoUrl.realSourceId);
            config.setSource_url(videoUrl.url);
            config.setSource_index(0);
            config.setVendor(videoUrl.sourceInfo.channelInfo.getVendor());
            config.setPid(pid);
            config.setVideo_type(ChannelProgramPair.Ctype.DianBo.ordinal());
            config.setUrl_order(videoUrl.sourceInfo.channelInfo.getUrl_order());
            config.setVideo_id(videoUrl.sourceInfo.channelInfo.getUrl());

            config.setUrl_type(videoUrl.urlType);
            if (videoUrl.headers != null) {
                config.setHeader_json(JsonUtils.mapToJson(videoUrl.headers));
            }
            config.setType(ChannelProgramPair.Ctype.DianBo.ordinal());
            config.setIs_vip_video(videoUrl.vip);
            config.setSecId(getSecId2());
        }
        return config;
    }

    /**
     * Requires currentEpisode to be set, which means play data must have loaded before parseUrl or
     * buildChannelConfig run.
     */
    private Integer getSecId2() {
        return currentEpisode.getSecId();
    }

    public void playSecId(Integer secId) {
        this.playEpisodeAt(secId, 0);
    }

    /**
     * A null secId just re-executes with the current state and leaves the position untouched. When
     * data is loaded, the episode, policy (VIP when getIsVIP is 1), listener and channel list are
     * all rebuilt. Before data loads, only epiSecId and the position are stored; a later
     * prepareData then sees a non-null secId, treats it as no first load, and keeps this position
     * rather than the history one.
     */
    public void playEpisodeAt(Integer secId, long pos) {
        if (secId == null) {
            execute();
        } else {
            this.epiSecId = secId;
            if (playData != null) {
                currentEpisode = playData.chooseNum.getEpBySecId(secId);
                boolean isVip = currentEpisode.getIsVIP() == 1;
                setPlayPolicy(playData.playPolicy.getPolicy(isVip));
                notifyEpisodeChanged(playData.chooseNum, currentEpisode, false);
                setChannelList(convertVideoList(currentEpisode.getVideoDataList()));
            }
            setPosition(pos);
            execute();
        }
    }


    /**
     * Statistics are reported only when a source URL had been chosen; the event marks this pid as
     * not playable.
     */
    @Override
    public void onPlayError(String message, int what, int extra) {
        super.onPlayError(message, what, extra);
        if (getCurVideoUrl2() != null) {
            reportSwitchStatistics(0);
            StatisticsControl.getInstance().onEvent(new VodPlayable(pid, false));
        }
    }

    public void notifyEpisodeChanged(ChooseNumBean chooseNum, ChooseNumBean.vodDataList episode, boolean isHistory) {
        if (episodeListener != null) {
            episodeListener.onEpisodeChanged(chooseNum, episode, isHistory);
        }
    }


    /**
     * The config is built and saved on BackgroundExecutor so the database write stays off the
     * calling thread.
     */
    @Override
    public void onSourceReady(final VideoUrlManager.VideoUrl videoUrl) {
        super.onSourceReady(videoUrl);
        if (videoUrl != null) {
            reportSwitchStatistics(1);
            StatisticsControl.getInstance().onEvent(new VodPlayable(pid, true));
        }
        if (videoUrl != null) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ChannelConfigBean channelConfigBean = buildChannelConfig(videoUrl);
                    if (channelConfigBean != null) {
                        playRecordModel.saveConfig(channelConfigBean);
                    }
                }
            });
        } else {
            logDebug("null videoUrl");
        }
    }


    public void setPlayDataListener(PlayDataListener listener) {
        this.playDataListener = listener;
    }

    public void setEpisodeListener(EpisodeListener listener) {
        this.episodeListener = listener;
    }

    @Override
    protected void doPlay(PlayerUrlController urlController, List<ChannelInfo.channelLiveInfos> channelList,
                          ChannelConfigBean configBean, PlayerUrlController.UrlCallback urlCb) {
        urlController.parseDianbo(channelList, configBean, urlCb);
    }

    /**
     * Maps each episode video entry to a channelLiveInfos, so the base controller treats on-demand
     * sources in the same way as live ones.
     */
    final protected List<ChannelInfo.channelLiveInfos> convertVideoList(List<ChooseNumBean.vodDataList.videoDataList> list) {
        return ListUtils.map(list, new ListUtils.Converter<ChooseNumBean.vodDataList.videoDataList, ChannelInfo.channelLiveInfos>() {
            @Override
            public ChannelInfo.channelLiveInfos convert(ChooseNumBean.vodDataList.videoDataList source) {
                return PlayChannelUtils.INSTANCE.fromVideoData(source);
            }
        });
    }

    /**
     * With cached data, only the policy-disabled override is applied before continuing. Otherwise
     * the secId is captured for the callback. For example, starting with secId 5 gives firstLoad
     * false: episode 5 is chosen, the position is not taken from history, and the flag sent to the
     * listener is false. Starting with no secId uses the history episode and its position when
     * history exists, and episode one at position 0 when it does not.
     */
    @Override
    public void prepareData() {
        Log.d("BasePlayController", "prepareCloudData");
        costPrinter.reset();
        if (playData != null) {
            if (UserConfig.AppConfig2.isPolicyDisabled()) {
                setPlayPolicy(PlayPolicyControl.PolicyDuration.empty());
            }
            onPrepareDataResult();
        } else {
            getView().showLoading("获取播放列表", false);
            final boolean firstLoad = this.epiSecId == null;
            final Integer secId = epiSecId;
            prepareRequest = playerHost.requestPlayData(pid, ptypeid, firstLoad, new ResponseListener<PlayDataModel.PlayData>() {
                @Override
                public void onSuccess(ApiResult<PlayDataModel.PlayData> response) {
                    logStep("获取播放列表完毕");
                    getView().hideLoading();
                    // When data or chooseNum is null, the loading view is hidden and the chain
                    // stops here, so nothing plays.
                    if (response.data != null && response.data.chooseNum != null) {
                        playData = response.data;
                        ChooseNumBean chooseNumBean = playData.chooseNum;
                        if (secId != null) {
                            currentEpisode = chooseNumBean.getEpBySecId(secId);
                        } else if (response.data.history != null) {
                            currentEpisode = chooseNumBean.getEpBySecId(response.data.history.getEp_id());
                        } else {
                            currentEpisode = chooseNumBean.getFirstEp();
                        }
                        // Covers a secId or history episode that is not in the list.
                        if (currentEpisode == null) {
                            currentEpisode = chooseNumBean.getFirstEp();
                        }

                        if (firstLoad) {
                            long pos = response.data.history == null ? 0 : response.data.history.getPosition();
                            setPosition(pos);
                        }
                        // The flag is true only on a first load that had no history.
                        notifyEpisodeChanged(chooseNumBean, currentEpisode, firstLoad && response.data.history == null);
                        applyEpiList(chooseNumBean);
                        boolean isVip = currentEpisode.getIsVIP() == 1;
                        PlayPolicyControl.PolicyDuration policy = playData.playPolicy.getPolicy(isVip);
                        setPlayPolicy(policy);
                        setChannelList(convertVideoList(currentEpisode.getVideoDataList()));
                        // Applied after the episode policy, so a disabled policy always wins.
                        if (UserConfig.AppConfig2.isPolicyDisabled()) {
                            setPlayPolicy(PlayPolicyControl.PolicyDuration.empty());
                        }
                        onPrepareDataResult();
                    }
                }
            });
        }
    }


    /**
     * The view receives the episode list before the listener receives the whole play data.
     */
    private void applyEpiList(ChooseNumBean chooseNumBean) {
        getView().setEpiList(chooseNumBean);
        if (playDataListener != null) {
            playDataListener.onPlayDataLoaded(playData);
        }
    }


    @Override
    public void parseUrl() {
        Log.d("BasePlayController", "parseUrl");
        logStep("读取播放记录");
        getView().showLoading("读取播放记录", false);
        // Queried for the current episode's secId; the record in the response, which may be
        // absent, is handed on to playChannel together with the prepared channel list.
        parseRequest = playRecordModel.queryPlayRecord(null, pid, ptypeid, getSecId2(), new ResponseListener<LastPlayControl.LastPlayResult>() {
            @Override
            public void onSuccess(ApiResult<LastPlayControl.LastPlayResult> response) {
                logStep("读取播放记录完毕");
                playChannel(getChannelList(), response.data);
            }
        });
    }


    public interface PlayDataListener {
        void onPlayDataLoaded(PlayDataModel.PlayData playData);
    }

    public interface EpisodeListener {
        void onEpisodeChanged(ChooseNumBean chooseNum, ChooseNumBean.vodDataList episode, boolean isSameEpisode);
    }

    /**
     * Does nothing when no episode or list is loaded. The scan has no break, so the last entry
     * with a matching secId decides the position. For example, with secIds [1,2,3] and current 2,
     * currentPos is 1 and episode 3 plays from 0. With current 3, the next index 3 equals the
     * size, so nothing plays; an episode that is not found gives -1 and also does nothing.
     */
    public void playNext() {
        if (currentEpisode == null || playData == null || playData.chooseNum == null) {
            return;
        }
        // position of the current episode in the list, -1 if absent
        int currentPos = -1;
        int size = playData.chooseNum.getVodDataList().size();
        for(int i = 0; i < size; i++) {
            ChooseNumBean.vodDataList ep = playData.chooseNum.getVodDataList().get(i);
            if (currentEpisode.getSecId() == ep.getSecId()) {
                currentPos = i;
            }
        }
        int nextEpPos = currentPos + 1;
        if (currentPos >= 0 && nextEpPos < size) {
            playEpisodeAt(playData.chooseNum.getVodDataList().get(nextEpPos).getSecId(), 0);
        }
    }

    /**
     * Passing a null secId only re-executes, without changing the episode or the position.
     */
    public void playDefault() {
        playEpisodeAt(null, 0);
    }


    /**
     * The ad is cancelled and the base released first, then any pending record or play-data
     * request is cancelled; the references are kept.
     */
    public void release2() {
        cancelAd();
        release();
        if (parseRequest != null) {
            parseRequest.cancel(true);
        }
        if (prepareRequest != null) {
            prepareRequest.cancel(true);
        }
    }
}
