/*
 * Drives one playback attempt as a gated pipeline. execute clears three readiness flags, and an
 * optional mobile-network prompt gates prepareData. The pre-roll ad and the paywall check then
 * start back to back, and the paywall step hands off to the subclass's parseUrl. Addresses are
 * resolved through a PlayerUrlController whose listener passes each resolved address to the video
 * view. The view's prepare-success, error and completion callbacks then set parseReady, move to
 * the next source or call subclass hooks. The video starts only in tryStartPlay, and the owner's
 * lifecycle pauses, resumes or cancels the ad and releases the URL controller on destroy.
 */
package me.belnovo.zhibo.player.control;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.PayActivity;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.db.ChannelConfigBean;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.listener.DelegatingLifecycleListener;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.listener.State;
import me.belnovo.zhibo.ad.manager.AdManager2;
import me.belnovo.zhibo.ad.preroll.PreRollListener;
import me.belnovo.zhibo.model.LastPlayControl;
import me.belnovo.zhibo.model.PlayPolicyControl;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.player.parse.PlayerUrlController;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.CostPrinter;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.PlayChannelUtils;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

import com.ad.paltform.manager.PreRollAdManager;
import com.app.common.log.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 主要流程：
 * 1.准备执行数据
 * {@link #execute()}、{@link #prepareData()}
 * <p>
 * 2.加载广告，如果配置了广告
 * {@link #loadAd()}
 * <p>
 * 3.处理付费逻辑
 * {@link #processVip()}
 * <p>
 * 4.解析视频播放地址
 * {@link #parseUrl()} 由子类重写实现
 * 解析结果回调{@link #onParseResult(boolean)}，自身调用{@link #tryStartPlay()}
 * <p>
 * 5.开始播放
 * 即{@link #videoView}调用{@link TVMaoVideoView#start()}方法。注意需要同时满足下列3个条件才可以开始播放
 * {@link #adReady}、{@link #vipReady}、{@link #parseReady}
 */

public abstract class BasePlayController implements PlayerProvider {

    /**
     * Request code handed to PayActivity.start when the user taps the VIP button in the paywall
     * layout.
     */
    private static final int REQUEST_PAY = 1;

    //生命周期回调
    private DelegatingLifecycleListener lifecycle = new DelegatingLifecycleListener();

    /**
     * Held weakly so the controller does not keep the owner alive; once the reference is cleared,
     * getPlayerListener returns null and tryStartPlay no longer starts playback.
     */
    private WeakReference<LifecycleOwner> ownerRef;

    private Context context;
    //视频控制
    private PlayerUrlController playerManager;
    //播放控制视图
    private PlayControllerView view;

    private TVMaoVideoView videoView;

    //播放进度
    private long position;

    /**
     * Non-null only while a pre-roll ad is loading or showing; both ad callbacks clear it, and the
     * lifecycle callbacks and cancelAd act on it only when it is set.
     */
    private PreRollAdManager.PreRollAdItem adManager;
    private PlayPolicyControl.PolicyDuration playPolicy;
    /**
     * The three start gates checked together in tryStartPlay. execute resets all of them, and
     * loadAd sets adReady on every branch. processVip sets vipReady unless it is waiting on the
     * paywall layout, and parseReady is set only when the video view reports a successful prepare.
     */
    private boolean adReady;
    private boolean vipReady;
    private boolean parseReady;
    private List<ChannelInfo.channelLiveInfos> channelList;

    //播放完毕回调
    private TVMaoVideoView.CompletionListener completionListener;

    protected CostPrinter costPrinter = new CostPrinter("BasePlayControllerCostPrinter");

    /**
     * Runs this class's onCompletion hook before the completionListener field, if one is set, so
     * subclasses react to the end of playback first.
     */
    private class CustomCompletionCallback implements TVMaoVideoView.CompletionListener {

        @Override
        public void onPlayComplete() {
            onCompletion();
            if (completionListener != null) {
                completionListener.onPlayComplete();
            }
        }
    }

    /**
     * Receives results from playerManager.playNext: a resolved address is pushed to the UI and
     * played, and a failure ends the attempt with a can't-play message.
     */
    PlayerUrlController.PlayListener parseListener = new PlayerUrlController.EmptyPlayListener() {

        @Override
        public void onParseBegin(ChannelInfo.channelLiveInfos videoSource) {

        }

        @Override
        public void onUrlReady(VideoUrlManager.VideoUrl videoUrl, VideoUrlManager parseManager) {
            //通知UI更新播放源，开始播放
            if (playerManager != null) {
                // The whole source map and list go to the UI together with the chosen address, and
                // playback begins at the stored position with the vendor id narrowed to short.
                getView().notifySourceUpdate(playerManager.getUrlMap(), playerManager.getUrlList(), videoUrl);
                videoView.play(videoUrl.url,
                        videoUrl.headers, getPosition(), videoUrl.urlType, (short) videoUrl.sourceInfo.channelInfo.getVendor());
            } else {
                // playerManager is null after release, so a result arriving later is only logged
                // and not played.
                logDebug("null parseManager");

            }

        }

        @Override
        public void onFailed(int vendor, int sourceIndex) {
            //解析失败
            logStep("解析失败");
            // A failed parse goes through onParseResult(false), which cancels the pre-roll ad and
            // also counts toward parseResultCount.
            onParseResult(false);
            getView().hideLoading();
            getView().showCanNotPlay(getContext().getString(R.string.can_not_play));
        }

        @Override
        public void onSourceEmpty(int index) {
        }

        @Override
        public void onCancel() {
            //主动取消
        }
    };

    /**
     * Wires the video view's prepare, error and completion callbacks to this controller and
     * registers the lifecycle listener with the owner, so construction alone starts tracking the
     * owner's lifecycle.
     */
    public BasePlayController(PlayControllerView playControllerView,
                              TVMaoVideoView videoView, LifecycleOwner owner) {
        this.view = playControllerView;
        this.videoView = videoView;

        this.context = videoView.getContext();

        this.ownerRef = new WeakReference<LifecycleOwner>(owner);

        this.playerManager = new PlayerUrlController(context, playControllerView.getWebViewFrame());

        videoView.setOnPrepareSuccessListener(new TVMaoVideoView.PrepareSuccessListener() {

            @Override
            public void onPrepareSuccess(IMediaPlayer mp) {
                logStep("开始播放");

                logDebug("播放成功");
                // This is the only place parseReady becomes true, so playback can start only after
                // the view has prepared a source.
                parseReady = true;
                onParseResult(true);

                getView().hideLoading();
                // Reports the current address back to the URL controller with a true mark, then
                // hands it to the onSourceReady hook for subclasses.
                playerManager.markUrl(playerManager.getCurrentUrl(), true);
                onSourceReady(playerManager.getCurrentUrl());
            }
        });
        videoView.setOnErrorListener(new TVMaoVideoView.PlayErrorListener() {

            @Override
            public void onPlayError(String source, int vendor, int videoIndex) {
                //播放失败了
                //更新解析队列
                logDebug("播放失败");
                // On a playback error the next source is requested with the same parseListener
                // before the subclass hook runs.
                playerManager.playNext(parseListener);
                BasePlayController.this.onPlayError(source, vendor, videoIndex);
            }
        });
        videoView.setOnCompletionListener(new CustomCompletionCallback());
        // Ad pause and resume follow the owner; on destroy the URL controller is released first
        // and any pending ad is cancelled afterwards.
        lifecycle.setCallbacks(new DelegatingLifecycleListener.LifecycleCallbacks() {

            @Override
            public void onDestroy(LifecycleOwner lifecycleOwner) {

                release();
                if (adManager != null) {
                    adManager.cancel();
                    Logger.verbose("BasePlayController", "mPreMovieAdManager.cancel()");
                }
            }

            @Override
            public void onResume(LifecycleOwner lifecycleOwner) {
                Log.d("BasePlayController", "onResume:");
                if (adManager != null) {
                    adManager.resume();
                    Logger.verbose("BasePlayController", "mPreMovieAdManager.resume()");
                }
            }

            @Override
            public void onPause(LifecycleOwner lifecycleOwner) {
                Log.d("BasePlayController", "onPause:");
                if (adManager != null) {
                    adManager.pause();
                    Logger.verbose("BasePlayController", "mPreMovieAdManager.pause()");
                }

            }
        });
        // release later marks this listener removable.
        owner.addListener(lifecycle);

    }

    /**
     * Every play path goes through here, so a controller emptied by release() gets a fresh
     * PlayerUrlController before the subclass's doPlay fills it.
     */
    private void prepareAndPlay(List<ChannelInfo.channelLiveInfos> infos, ChannelConfigBean config,
                                PlayerUrlController.UrlCallback callback) {
        // 释放后重新使用时需要重建
        if (playerManager == null) {
            playerManager = new PlayerUrlController(context, view.getWebViewFrame());
        }
        doPlay(playerManager, infos, config, callback);
    }


    public static void logDebug(String msg) {
        Log.d("BasePlayController", msg);
    }

    public TVMaoVideoView getVideoView() {
        return videoView;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void logStep(String msg) {
        costPrinter.mark(msg);
    }


    public void onPlayError(String source, int vendor, int videoIndex) {

    }

    public final void setChannelList(List<ChannelInfo.channelLiveInfos> channelList) {
        this.channelList = channelList;
    }


    /**
     * Plays a channel by one of three paths: a downloaded file, a cached address from the last
     * play record, or a fresh parse of the source list. Each path calls prepareAndPlay first, so
     * playerManager holds the source list before the UI is notified.
     */
    public final void playChannel(List<ChannelInfo.channelLiveInfos> videoModelList, LastPlayControl.LastPlayResult currentRecord) {
        getView().showLoading(context.getResources().getString(R.string.player_tips_parsing), false);
        logStep("开始解析");
        // The offline path is taken only when the record has a download task with a file path; the
        // record's config still seeds the source list.
        if (currentRecord != null && currentRecord.getDownloadTask() != null
                && currentRecord.getDownloadTask().getFilePath() != null) {
            //本地离线播放
            //添加离线资源
            List<ChannelInfo.channelLiveInfos> list = new ArrayList<>(videoModelList);
            EpiDownloadTaskDBBean task = currentRecord.getDownloadTask();
            // The local file is appended to a copy, so the caller's list is left unchanged.
            list.add(PlayChannelUtils.INSTANCE.createLocalChannel(task.getFilePath(), task.getQuality()));
            prepareAndPlay(list, currentRecord.getConfig(), null);
            //播放本地资源，传入的header为空
            getView().notifySourceUpdate(playerManager.getUrlMap(), playerManager.getUrlList(), null);

            logDebug("播放离线");
            // A local file is played with no headers, url type 0 and vendor 0.
            videoView.play(currentRecord.getDownloadTask().getFilePath(), null, getPosition(),
                    0, (short) 0);
        } else {

            // With no record the config is null, so the cached-address branch below is skipped.
            ChannelConfigBean config = currentRecord == null ? null : currentRecord.getConfig();
            //先初始化播放列表
            prepareAndPlay(videoModelList, config, null);

            if (config != null && config.getSource_url() != null) {
                logDebug("播放缓存");
                //已经缓存过了，通知UI
                VideoUrlManager.VideoUrl videoUrl = playerManager.findUrl(config.getVendor(), config.getVideo_id());
                logDebug("缓存url对应videoUrl:" + (videoUrl == null ? "null" : videoUrl.toString()));
                getView().notifySourceUpdate(playerManager.getUrlMap(), playerManager.getUrlList(), videoUrl);
                // Headers stored as JSON in the config are turned back into a map for the player.
                Map<String, String> headers = PlayChannelUtils.INSTANCE.parsePlayHeaders(config.getHeader_json(), null);
                videoView.play(config.getSource_url(), headers, getPosition(),
                        config.getUrl_type(), (short) config.getVendor());
            } else {
                logDebug("开始解析");
                getView().notifySourceUpdate(playerManager.getUrlMap(), playerManager.getUrlList(), null);
                // With no cache, parsing starts here and parseListener.onUrlReady begins playback.
                playerManager.playNext(parseListener);
            }
        }
    }


    public final void setPlayPolicy(PlayPolicyControl.PolicyDuration playPolicy) {
        this.playPolicy = playPolicy;
    }

    protected abstract void doPlay(PlayerUrlController manager,
                                   List<ChannelInfo.channelLiveInfos> infos, ChannelConfigBean config,
                                   PlayerUrlController.UrlCallback callback);

    public void onSourceReady(VideoUrlManager.VideoUrl currentUrl) {

    }

    /**
     * Called with true from the prepare-success callback and with false on parse failure; success
     * retries the start gate and failure cancels the ad.
     */
    public void onParseResult(boolean success) {
        Log.d("BasePlayController", "onParseResult:" + success);
        if (success) {
            tryStartPlay();
            // execute never resets parseResultCount, and failures also raise it. If the first
            // result is a failure and a success follows, the count is already 1 and the menu is
            // not shown here. Restarts never show it again either.
            if (parseResultCount == 0) {
                getView().showMenu(true);
            }
        } else {
            cancelAd();
        }
        parseResultCount++;
    }

    private int parseResultCount;

    /**
     * 整体流程，作为子类主入口
     */
    protected final void execute() {
        // Each new attempt waits for the ad, the paywall and the prepare again, even after an
        // earlier attempt passed them.
        vipReady = false;
        adReady = false;
        parseReady = false;
        Log.d("BasePlayController", "execInner:" + parseResultCount);
        showMobileNetConfirm();
    }

    public final void showMobileNetConfirm() {

        Log.d("BasePlayController", "showMoibleNetConfrimView");
        // On mobile data the flow stops until the user confirms in the prompt; without
        // confirmation prepareData is never reached.
        if (DeviceUtil.isMobileNetwork()) {
            //如果是处在移动网络下
            getView().showMobNetLayout(new PlayControllerView.MobNetListener() {
                @Override
                public void onConfirm() {
                    prepareData();
                }
            });
            Log.d("BasePlayController", "showMoibleNetConfrimView 展示手机网络提示");
        } else {
            prepareData();
        }
    }

    /**
     * The base version just forwards; subclasses override it to set the policy and the channel
     * list before continuing.
     */
    public void prepareData() {
        Log.d("BasePlayController", "prepareCloudData");
        onPrepareDataResult();
    }


    public final void loadAd() {
        // The ad layout is shown first, and onAdFinished hides it on every branch.
        getView().showAdLayout(true);
        final long startTime = System.currentTimeMillis();
        Log.d("BasePlayController", "loadAd");
        final PlayPolicyControl.PolicyDuration playPolicy = getPlayPolicy();
        // No policy and an unavailable ad both open the ad gate at once.
        if (playPolicy == null) {
            Log.d("BasePlayController", "loadAd 无策略");
            adReady = true;
            onAdFinished();
        } else if (playPolicy.isAdAvailable()) {
            Log.d("BasePlayController", "loadAd 播放广告" + playPolicy.adDuration);

            // The policy's ad duration is cast to int and the ad is drawn in the display view;
            // finishing and failing are handled alike, both opening the ad gate.
            adManager = AdManager2.getInstance().loadPreRollAd(getView().getDisplayView(), (int) playPolicy.adDuration, new PreRollListener() {
                @Override
                public void onFinished() {
                    adReady = true;
                    onAdFinished();
                    Log.d("BasePlayController", "完毕，广告耗时:" + (System.currentTimeMillis() - startTime) + "ms,策略：" + playPolicy.adDuration + "s");
                    // Cleared after the callback so later cancel, pause or resume calls no longer
                    // reach a finished ad.
                    adManager = null;
                }

                @Override
                public void onFailed() {
                    adReady = true;
                    onAdFinished();
                    Log.d("BasePlayController", "取消，广告耗时:" + (System.currentTimeMillis() - startTime) + "ms,策略：" + playPolicy.adDuration + "s");
                    adManager = null;
                }
            });
        } else {
            Log.d("BasePlayController", "loadAd 不播放广告");
            adReady = true;
            onAdFinished();
        }
    }

    public final void processVip() {
        // Sets the try-play limit on the video view and decides whether to hold the flow behind
        // the paywall layout before parsing starts.
        Log.d("BasePlayController", "processVip");
        final PlayPolicyControl.PolicyDuration policyDuration = getPlayPolicy();
        // Confirming in the paywall layout opens the vip gate and moves on to parseUrl; tapping
        // VIP opens the pay screen.
        final PlayControllerView.VipLayoutListener vipLayoutListener = new PlayControllerView.VipLayoutListener() {
            @Override
            public void onConfirm() {
                vipReady = true;
                onVipFinished();
            }

            @Override
            public void onVipClick() {
                PayActivity.start(AppUtils.findActivity(getContext()), REQUEST_PAY);
            }
        };
        // 试看时长(秒)由播放器按进度限制，到时显示VIP页
        videoView.setPlayLimitTime(policyDuration != null && policyDuration.tryPlayDuration > 0 ? policyDuration.tryPlayDuration * 1000 : -1);
        // The limit set above works like this: a tryPlayDuration of 30 becomes 30000, and zero or
        // no policy gives -1. Passing the limit shows the paywall layout with the same listener.
        videoView.setOnOverLimitTimeListener(new TVMaoVideoView.OverLimitTimeListener() {
            @Override
            public void onOverLimitTime(long i) {
                getView().showVipLayout(vipLayoutListener);
            }
        });

        // No policy means no paywall, so parsing begins at once.
        if (policyDuration == null) {
            Log.d("BasePlayController", "processVip 无策略");
            vipReady = true;
            onVipFinished();
        } else {
            Log.d("BasePlayController", "processVip ");
            // An unlimited try-play policy shows the paywall up front and waits for onConfirm;
            // blocked and all other policies go straight on to parsing.
            if (policyDuration.isTryPlayUnlimited()) {
                getView().showVipLayout(vipLayoutListener);
            } else if (policyDuration.isTryPlayBlocked()) {
                vipReady = true;
                onVipFinished();
            } else {
                vipReady = true;
                onVipFinished();
            }
        }
    }

    /**
     * 解析视频地址，由子类重写
     */
    public void parseUrl() {
        // The base version only logs. A subclass that does not override it never resolves an
        // address, so parseReady never becomes true.
        Log.d("BasePlayController", "parseUrl");
    }

    /**
     * 检查当前3个状态，满足播放条件，开始播放
     */
    public final void tryStartPlay() {
        Log.d("BasePlayController", "play:isAdReady" + adReady
                + ",isVipReady:" + vipReady + ",isParseReady:" + parseReady);

        // Reached from onAdFinished and from a successful parse, in either order, and only the
        // call that finds all three gates open starts the video. For example, if the ad finishes
        // first, parseReady is still false and nothing happens; the later prepare success then
        // starts playback. A missing owner, or one in Paused or a later state, keeps the video
        // stopped.
        if (adReady
                && vipReady
                && parseReady
                && getPlayerListener() != null && getPlayerListener().getState().isBefore(State.Paused)) {
            videoView.start();
        }


    }


    public void onPrepareDataResult() {
        Log.d("BasePlayController", "onPCDResult");
        onPrepareDataResultInner();
    }

    /**
     * The ad load is asynchronous, so processVip and parsing can run while the ad is still
     * showing.
     */
    private void onPrepareDataResultInner() {
        loadAd();
        processVip();
    }

    public final void onAdFinished() {
        Log.d("BasePlayController", "onAdFinished");
        getView().showAdLayout(false);
        tryStartPlay();
    }

    /**
     * Parsing starts only after the paywall step, through the subclass's parseUrl.
     */
    public void onVipFinished() {
        Log.d("BasePlayController", "onVipFinished");
        parseUrl();
    }

    /**
     * Hides the ad layout and cancels any ad in progress without touching adReady.
     */
    public final void cancelAd() {
        getView().showAdLayout(false);
        if (adManager != null) {
            adManager.cancel();
        }
    }

    public final PlayPolicyControl.PolicyDuration getPlayPolicy() {
        return playPolicy;
    }

    public final List<ChannelInfo.channelLiveInfos> getChannelList() {
        return channelList;
    }

    public long getPosition() {
        return position;
    }

    /**
     * 整个销毁逻辑
     */
    public void release() {
        // Marks the lifecycle listener removable and drops the URL controller. getPlayerManager
        // returns null until prepareAndPlay rebuilds it on the next play.
        Log.d("BasePlayController", "release");
        lifecycle.setRemovable(true);
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    /**
     * The current resolved address, or null once the URL controller has been released.
     */
    public VideoUrlManager.VideoUrl getCurVideoUrl2() {
        return getPlayerManager() != null ? getPlayerManager().getCurrentUrl() : null;
    }


    @Override
    public final PlayerUrlController getPlayerManager() {
        return playerManager;
    }

    /**
     * The owner from the weak reference, or null once it has been garbage-collected.
     */
    public LifecycleOwner getPlayerListener() {
        return ownerRef.get();
    }

    public void onCompletion() {
    }

    public Context getContext() {
        return context;
    }

    public final PlayControllerView getView() {
        return view;
    }

}
