/*
 * Loads GDT splash, feed and pre-roll ads through the GDT SDK under one placement id. The splash
 * path inflates a layout with a skip label and a container into the caller's parent, and it needs
 * an Activity. Feed and pre-roll use NativeExpressAD, with sizes and request counts read from the
 * static fields each time a request is built. Feed and pre-roll keep a queue of unused views per
 * ad code, serve same-code calls from it, and release stale items when results for a new code
 * arrive. Impressions and clicks for these formats are reported from the SDK's exposure and click
 * callbacks.
 */
package com.ad.paltform.gdt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.engine.BaseAdEngine;
import com.ad.paltform.item.NativeItem;
import com.ad.paltform.item.PreRollItem;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.listener.AdLoader;
import com.ad.paltform.util.UIThread;
import com.ad.paltform.util.ViewUtil;
import com.ad.platform.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.List;

/**
* 广点通广告引擎
*/

public class GdtAdEngine extends BaseAdEngine {
    /**
     * Public and static, so all engine instances share it and a change affects the next network
     * load; this many feed views are requested at once.
     */
    public static int feedAdCount = 5; // 请求广告数量
    /**
     * Shared like feedAdCount; two pre-roll views are requested per network load unless changed.
     */
    public static int preRollAdCount = 2; // 请求广告数量
    /**
     * Feed views default to full width and wrap-content height; feedAdSize reads these when each
     * request is built.
     */
    public static int feedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int feedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Pre-roll views default to filling the parent in both directions.
     */
    public static int preRollWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int preRollHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Passed to setAppId in the constructor and as the placement argument to every SDK object, so
     * all three formats share it.
     */
    private String placementId = AdConstants.PLACEMENT_ID;

    private final LinkedList<PreRollItem> preRollAds = new LinkedList<>();
    private final LinkedList<NativeItem> feedAds = new LinkedList<>();
    private String preRollAdCode;
    private String feedAdCode;

    public GdtAdEngine(Context context) {
        super(context);
        setAppId(placementId);
    }

    /**
     * A new ADSize is built per request, so edits to the static dimensions apply to later loads.
     */
    private ADSize feedAdSize() {
        return new ADSize(feedWidth, feedHeight);
    }

    private ADSize preRollAdSize() {
        return new ADSize(preRollWidth, preRollHeight);
    }


    @Override
    public boolean loadSplash(@NonNull final ViewGroup parent, @NonNull final ADConfig config,
                              @NonNull final AdLoader.SplashListener listener) {
        // SplashAD is given an Activity. When none is found from parent, the method returns false
        // and no listener callback fires.
        Activity activity = ViewUtil.getActivity(parent);
        if (activity == null) {
            AdLog.info("GDTADEngine", "loadSplashAd: activity = null");
            return false;
        }
        // The layout is attached to parent (third argument true), so skip_view and
        // ad_splash_container can be looked up from parent itself.
        ViewUtil.inflate(R.layout.splash_ad_layout, parent, true);
        final TextView skipView = (TextView) parent.findViewById(R.id.skip_view);
        ViewGroup container = (ViewGroup) parent.findViewById(R.id.ad_splash_container);
        new SplashAD(activity, container, skipView, placementId, config.getAdCode(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.d("GDTADEngine", "loadSplashAd: onADDismissed");
                listener.onDismissed();
            }

            @Override
            public void onADClicked() {
                reportClick(AdConstants.SPLASH, config);
                AdLog.debug("GDTADEngine", "loadSplashAd: onADClicked");
                listener.onClicked();
            }

            @Override
            public void onADPresent() {
                reportImpress(AdConstants.SPLASH, config);
                AdLog.debug("GDTADEngine", "loadSplashAd: onADPresent");
                // The skip label is made visible here, once an ad is present.
                skipView.setVisibility(View.VISIBLE);
                listener.onPresent();
            }

            @Override
            public void onADTick(long l) {
                AdLog.debug("GDTADEngine", "onADTick");
                // l is treated as milliseconds and rounded to whole seconds. For example, 4600
                // gives 4.6, which rounds to 5, so the label reads 跳过5s.
                skipView.setText(String.format("跳过%ds", Math.round(l / 1000f)));
            }

            @Override
            public void onNoAD(AdError adError) {
                AdLog.debug("GDTADEngine", "loadSplashAd: adError getErrorCode" + adError.getErrorCode());
                listener.onFailed();
            }
        }, 0);
        return true;
    }

    @Override
    public boolean loadFeed(@NonNull final ADConfig config, @NonNull final AdLoader.FeedLoadListener listener) {
        // A queued view is reused only if the queue was filled for this ad code; otherwise a new
        // request is made and the old queue waits for its results.
        final NativeItem feedItem = TextUtils.equals(config.getAdCode(), feedAdCode) ? feedAds.pollFirst() : null;
        if (feedItem != null) {
            // Posted so a cache hit calls back after loadFeed returns, as the network path does.
            UIThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(feedItem);
                }
            });
        } else {
            NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), feedAdSize(), placementId,
                    config.getAdCode(), new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADCloseOverlay");
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADClosed");
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADOpenOverlay");
                }

                @Override
                public void onNoAD(AdError adError) {
                    AdLog.debug("GDTADEngine", "loadFlowAds: adError getErrorCode" + adError.getErrorCode());
                    // Every no-ad error ends the load as failed; the error code is only logged.
                    listener.onLoadFailed();
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADClicked");
                    // Feed clicks and exposures are reported here by the engine, once per callback
                    // for each view.
                    reportClick(AdConstants.FEED, config);

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADExposure");
                    reportImpress(AdConstants.FEED, config);

                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    if (list != null && list.size() > 0) {
                        // Results for a new code release every stale item, which destroys its SDK
                        // view, before the queue is cleared and the code adopted.
                        if (!TextUtils.equals(config.getAdCode(), feedAdCode)) {
                            for (NativeItem stale : feedAds) {
                                stale.release();
                            }
                            feedAds.clear();
                            feedAdCode = config.getAdCode();
                        }
                        // Each returned view becomes a GdtFeedItem. For example, if five views
                        // come back, one goes to the listener and four stay queued.
                        for (NativeExpressADView view : list) {
                            feedAds.addLast(new GdtFeedItem(config, view));
                        }
                        AdLog.info("GDTADEngine", "loadFlowAds load success: " + feedAds.size());
                        listener.onLoaded(feedAds.pollFirst());
                    } else {
                        AdLog.info("GDTADEngine", "loadFlowAds " +
                                "reason: onNativeLoad invoked, but no native response");
                        listener.onLoadFailed();
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    // Render outcomes are only logged; they do not change which item was handed
                    // out.
                    AdLog.debug("GDTADEngine", "onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onRenderSuccess");
                }
            });

            // These video options apply to every view from this request; playback is set to be
            // muted.
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());

            // Requests feedAdCount views, read at this moment; later changes affect only later
            // requests.
            nativeExpressAD.loadAD(feedAdCount);
        }
        return true;
    }

    @Override
    public boolean loadPreRoll(@NonNull final ADConfig config, @NonNull final AdLoader.PreRollLoadListener listener) {
        // This uses the same per-code reuse rule as loadFeed, with its own queue and code.
        final PreRollItem preRollItem = TextUtils.equals(config.getAdCode(), preRollAdCode) ? preRollAds.pollFirst() : null;
        if (preRollItem != null) {
            UIThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(preRollItem);
                }
            });
        } else {

            NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), preRollAdSize(), placementId,
                    config.getAdCode(), new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADCloseOverlay");
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADClosed");
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADOpenOverlay");
                }

                @Override
                public void onNoAD(AdError adError) {
                    AdLog.debug("GDTADEngine", "loadFlowAds: adError getErrorCode" + adError.getErrorCode());
                    // Any no-ad error fails the pre-roll load; the error code is only logged.
                    listener.onLoadFailed();
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADClicked");
                    // Pre-roll clicks and exposures are reported under PRE_ROLL instead of FEED;
                    // otherwise this listener mirrors the feed one.
                    reportClick(AdConstants.PRE_ROLL, config);
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onADExposure");
                    reportImpress(AdConstants.PRE_ROLL, config);

                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    if (list != null && list.size() > 0) {
                        // Stale pre-roll items from another code are destroyed through release
                        // before the queue is reused.
                        if (!TextUtils.equals(config.getAdCode(), preRollAdCode)) {
                            for (PreRollItem stale : preRollAds) {
                                stale.release();
                            }
                            preRollAds.clear();
                            preRollAdCode = config.getAdCode();
                        }
                        for (NativeExpressADView view : list) {
                            // For example, if two views come back, one is handed out and one waits
                            // for the next same-code call.
                            preRollAds.addLast(new GdtPreRollItem(config, view));
                        }
                        AdLog.info("GDTADEngine", "loadFlowAds load success: " + preRollAds.size());
                        listener.onLoaded(preRollAds.pollFirst());
                    } else {
                        AdLog.info("GDTADEngine", "loadFlowAds reason: onNativeLoad invoked, but no native response");
                        listener.onLoadFailed();
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    AdLog.debug("GDTADEngine", "onRenderSuccess");
                }
            });

            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());

            // Requests preRollAdCount views, read at call time.
            nativeExpressAD.loadAD(preRollAdCount);
        }
        return true;
    }
}
