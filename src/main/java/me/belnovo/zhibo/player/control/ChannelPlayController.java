/*
 * Plays a live channel identified by cid. prepareData installs a fixed play policy and the list
 * given to the constructor, and parseUrl fetches the channel's last play record before calling
 * playChannel, so a cached address can be reused. When cid is numeric, each source that prepares
 * or fails is reported as a switch-source statistic. A prepared source is saved as the channel's
 * config on a background thread, and a finished live stream is replayed.
 */
package me.belnovo.zhibo.player.control;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.SwitchSourceStatistics;
import me.belnovo.zhibo.bean.db.ChannelConfigBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.LastPlayControl;
import me.belnovo.zhibo.model.PlayPolicyControl;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RequestLauncher;
import me.belnovo.zhibo.player.parse.PlayerUrlController;
import me.belnovo.zhibo.utils.BackgroundExecutor;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class ChannelPlayController extends BasePlayController {

    /**
     * Built with null arguments; used here only to save configs and query the play record.
     */
    private LastPlayControl channelModel = new LastPlayControl(null, null, null);
    private String cid;
    private List<ChannelInfo.channelLiveInfos> channelList2;
    private TvControl tvControl;

    private RequestLauncher playRequest;

    /**
     * The list is kept in channelList2 because the base channel list is set only in prepareData.
     */
    public ChannelPlayController(String cid, List<ChannelInfo.channelLiveInfos> list,
                                 PlayControllerView playControllerView, TVMaoVideoView videoView, LifecycleOwner owner) {
        super(playControllerView, videoView, owner);
        this.cid = cid;
        this.channelList2 = list;
        tvControl = new TvControl(owner);


        // A report of normal playback clears the net-lag flag on the URL controller.
        videoView.setOnReportVideoPlayStateListener(new TVMaoVideoView.ReportPlayStateListener() {
            @Override
            public void onReportNormalPlay() {
                // 将弱网状态置为false
                getPlayerManager().setNetLag(false);
            }
        });

        // Lag events are received but ignored.
        videoView.setOnVideoLagListener(new TVMaoVideoView.VideoLagListener() {

            @Override
            public void onVideoLag() {
            }
        });

    }

    @Override
    public void onPlayError(String source, int vendor, int videoIndex) {
        super.onPlayError(source, vendor, videoIndex);
        // A failing source is reported with result 0 only when cid is numeric and an address is
        // current.
        if (isCidValid()) {
            if (getCurVideoUrl2() != null) {
                reportSwitch(0);
            }
        }
    }

    @Override
    public void onSourceReady(final VideoUrlManager.VideoUrl currentUrl) {
        super.onSourceReady(currentUrl);
        if (isCidValid()) {
            if (currentUrl != null) {
                reportSwitch(1);
            }
        }
        // Saving runs on the background executor; buildConfig returns null for an address without
        // a url, and then nothing is saved.
        if (currentUrl != null) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ChannelConfigBean bean = buildConfig(currentUrl);
                    if (bean != null) {
                        channelModel.saveConfig(bean);
                    }
                }
            });
        } else {
            logDebug("null videoUrl");
        }
    }

    private void reportSwitch(int result) {
        if (!TextUtils.isDigitsOnly(cid)) {
            Log.e("BasePlayController", "cid 不是整形");
            return;
        }
        VideoUrlManager.VideoUrl resultUrl = getCurVideoUrl2();
        if (resultUrl == null) {
            Log.e("BasePlayController", "getCurVideoUrl() 为Null");
            return;
        }
        // Fields come from the channel entry behind the current address; its url fills both
        // address and url, and index is always 0.
        ChannelInfo.channelLiveInfos vs = resultUrl.sourceInfo.channelInfo;
        SwitchSourceStatistics target = new SwitchSourceStatistics();
        target.setCid(Integer.parseInt(cid));
        target.setAddress(vs.getUrl());
        target.setLogid(100);
        target.setQuality(vs.getQuality());
        target.setResult(result);
        target.setUrl(vs.getUrl());
        target.setVendorid(vs.getVendor());
        target.setIndex(0);

        tvControl.reportSwitchSource(target);
    }

    /**
     * Snapshots the address so the next playChannel can take the cached branch, using source_url,
     * vendor, headers as JSON and video_id, which findUrl looks up. Returns null when the url is
     * null.
     */
    private ChannelConfigBean buildConfig(VideoUrlManager.VideoUrl currentUrl) {
        ChannelConfigBean bean = null;
        if (currentUrl.url != null) {
            bean = new ChannelConfigBean();
            bean.setCid(cid);
            bean.setQuality(currentUrl.quality);
            bean.setReal_vendor(currentUrl.realSourceId);
            bean.setSource_url(currentUrl.url);
            bean.setSource_index(0);
            bean.setVendor(currentUrl.sourceInfo.channelInfo.getVendor());
            bean.setVideo_type(ChannelProgramPair.Ctype.ZhiBo.ordinal());
            bean.setUrl_order(currentUrl.sourceInfo.channelInfo.getUrl_order());
            bean.setVideo_id(currentUrl.sourceInfo.channelInfo.getUrl());
            bean.setUrl_type(currentUrl.urlType);
            if (currentUrl.headers != null) {
                bean.setHeader_json(JsonUtils.mapToJson(currentUrl.headers));
            }

            bean.setType(ChannelProgramPair.Ctype.ZhiBo.ordinal());
            bean.setIs_vip_video(currentUrl.vip);

        }
        return bean;
    }

    /**
     * isDigitsOnly returns true for an empty string, which is why emptiness is checked first.
     */
    private boolean isCidValid() {
        return !TextUtils.isEmpty(cid) && TextUtils.isDigitsOnly(cid);
    }

    @Override
    protected void doPlay(PlayerUrlController playerUrlController,
                          List<ChannelInfo.channelLiveInfos> infos,
                          ChannelConfigBean configBean, PlayerUrlController.UrlCallback callback) {
        playerUrlController.parseLive(infos, configBean, callback);
    }

    @Override
    public void prepareData() {
        Log.d("BasePlayController", "prepareCloudData");
        // Every play of this controller uses the same fixed policy, so ad and paywall decisions
        // never vary between plays.
        setPlayPolicy(new PlayPolicyControl.PolicyDuration(5L, 0L));
        setChannelList(channelList2);
        onPrepareDataResult();
    }

    @Override
    public void parseUrl() {
        Log.d("BasePlayController", "parseUrl");

        getView().showLoading("读取播放记录", false);
        // The request is kept so stopPlay can cancel it. Only success is handled, and a null
        // result.data reaches playChannel as no record.
        playRequest = channelModel.queryPlayRecord(cid, null, null, 0,
                new ResponseListener<LastPlayControl.LastPlayResult>() {

                    @Override
                    public void onSuccess(ApiResult<LastPlayControl.LastPlayResult> result) {
                        LastPlayControl.LastPlayResult lastPlay = result.data;
                        playChannel(getChannelList(), lastPlay);
                    }
                });
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        Log.d("BasePlayController", "直播源回调了onCompletion，执行replay");
        // A live stream that reaches its end is replayed rather than stopped.
        getVideoView().replay();
    }

    public void stopPlay() {
        // Cancels the ad, releases the URL controller and cancels a pending record query; the flow
        // can run again later because prepareAndPlay rebuilds the controller.
        cancelAd();
        release();
        if (playRequest != null) {
            playRequest.cancel(true);
        }
    }

    public final void restartPlay() {
        // Clears the gates and reruns the mobile check, ad, paywall and parse.
        execute();
    }
}
