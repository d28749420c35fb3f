/*
 * Loads Baidu splash, feed and pre-roll ads under the BaseAdEngine contract and turns SDK
 * responses into item objects. Splash ads are built straight into the prepared container, and
 * their events are relayed to the SplashListener after impressions and clicks are reported. Feed
 * and pre-roll requests share one pattern. Each keeps a queue of unused items, tagged with the ad
 * code that produced them, so a later call with the same code is served from the queue without a
 * new request. A successful load under a different code releases and drops the old queue before
 * refilling it, and the first new item goes to the listener.
 */
package com.ad.paltform.baidu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.engine.BaseAdEngine;
import com.ad.paltform.item.FlowNativeItem;
import com.ad.paltform.item.PreRollItem;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.listener.AdLoader;
import com.ad.paltform.util.UIThread;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.nativevideo.BaiduVideoResponse;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

import java.util.LinkedList;
import java.util.List;

public class BaiduAdEngine extends BaseAdEngine {

    /**
     * Pre-roll items left over from the last successful load, served first-in first-out; every
     * entry came from a request for preRollAdCode.
     */
    private final LinkedList<PreRollItem> preRollAds = new LinkedList<>();
    /**
     * Unused feed items, served first-in first-out; every entry belongs to feedAdCode.
     */
    private final LinkedList<FlowNativeItem> feedAds = new LinkedList<>();
    /**
     * Ad code whose results fill preRollAds. It stays null until the first non-empty load, so the
     * first call finds nothing to reuse and always makes a request.
     */
    private String preRollAdCode;
    private String feedAdCode;

    public BaiduAdEngine(Context context) {
        super(context);
    }


    @Override
    public boolean loadSplash(@NonNull ViewGroup parent,
                              @NonNull final ADConfig config,
                              @NonNull final AdLoader.SplashListener listener) {
        prepareContainer(parent);
        SplashAdListener listener1 = new SplashAdListener() {
            @Override
            public void onAdDismissed() {

                AdLog.debug("BaiduADEngine__", "onAdDismissed");
                listener.onDismissed();
            }

            @Override
            public void onAdFailed(String reason) {

                AdLog.debug("BaiduADEngine__", "onAdFailed");
                listener.onFailed();
            }

            @Override
            public void onAdPresent() {
                // The impression is reported to the platform before the caller hears that the
                // splash is showing; clicks follow the same order below.
                reportImpress(AdConstants.SPLASH, config);
                AdLog.debug("BaiduADEngine__", "onAdPresent");
                listener.onPresent();
            }

            @Override
            public void onAdClick() {
                reportClick(AdConstants.SPLASH, config);
                AdLog.debug("BaiduADEngine__", "onAdClick");
                listener.onClicked();
            }
        };
        String adPlaceId = config.getAdCode();
        // Nothing else is called on the SplashAd after construction and true is returned at once,
        // so success or failure reaches the caller only through listener1.
        new SplashAd(getContext(), parent, listener1,
                adPlaceId, true);
        return true;
    }

    @Override
    public boolean loadFeed(@NonNull final ADConfig config,
                            @NonNull final AdLoader.FeedLoadListener listener) {
        // A queued item is reused only when the queue was filled for this same ad code. A code
        // change skips the queue but leaves it intact until a successful load for the new code
        // replaces it.
        final FlowNativeItem feedItem = TextUtils.equals(config.getAdCode(), feedAdCode) ? feedAds.pollFirst() : null;
        if (feedItem != null) {
            // Posted rather than called directly, so a cache hit also calls back after loadFeed
            // has returned, as a network load does.
            UIThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(feedItem);
                }
            });
        } else {
            BaiduNative.BaiduNativeNetworkListener nativeAdListener = new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeLoad(List<NativeResponse> nrList) {

                    // A null or empty list is treated as a failed load.
                    if (nrList != null && nrList.size() > 0) {
                        // These are the first results for a new code. Every stale item is released
                        // before the clear so its SDK resources are freed, and then the new code
                        // is adopted.
                        if (!TextUtils.equals(config.getAdCode(), feedAdCode)) {
                            for (FlowNativeItem stale : feedAds) {
                                stale.release();
                            }
                            feedAds.clear();
                            feedAdCode = config.getAdCode();
                        }
                        // Every response becomes an item, so a non-empty list always yields a
                        // non-null first item. For example, 3 responses hand out one item and
                        // leave 2 queued for later same-code calls.
                        for (NativeResponse nr : nrList) {
                            feedAds.addLast(new BaiduFeedItem(config, nr));
                        }
                        AdLog.info("BaiduADEngine__", "load success: " + feedAds.size());
                        listener.onLoaded(feedAds.pollFirst());
                    } else {
                        AdLog.info("BaiduADEngine__", "onNativeFail reason: onNativeLoad invoked, " + "but no native response");
                        listener.onLoadFailed();

                    }


                }

                @Override
                public void onNativeFail(NativeErrorCode code) {

                    AdLog.info("BaiduADEngine__", "onNativeFail reason:" +
                            code.name());
                    listener.onLoadFailed();
                }
            };
            BaiduNative nad = new BaiduNative(getContext(), config.getAdCode(), nativeAdListener);
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .c(1)
                    .a();
            nad.makeRequest(requestParameters);
        }
        return true;
    }


    @Override
    public boolean loadPreRoll(@NonNull final ADConfig config,
                                 @NonNull final AdLoader.PreRollLoadListener listener) {
        // This uses the same reuse rule as loadFeed: the queue is polled only when it was filled
        // for this ad code.
        final PreRollItem preRollItem = TextUtils.equals(config.getAdCode(), preRollAdCode) ? preRollAds.pollFirst() : null;
        if (preRollItem != null) {
            UIThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(preRollItem);
                }
            });
        } else {
            com.baidu.mobad.nativevideo.a_2.a_3 nativeAdListener = new
                    com.baidu.mobad.nativevideo.a_2.a_3() {
                @Override
                public void a(List<BaiduVideoResponse> responses) {
                    if (responses != null && responses.size() > 0) {
                        // New-code results release and drop every stale pre-roll item before the
                        // queue is refilled; same-code results land in an already empty queue.
                        if (!TextUtils.equals(config.getAdCode(), preRollAdCode)) {
                            for (PreRollItem stale : preRollAds) {
                                stale.release();
                            }
                            preRollAds.clear();
                            preRollAdCode = config.getAdCode();
                        }
                        // A non-empty c() makes an image item and takes precedence. Otherwise, a
                        // non-empty b() makes a video item. Responses with neither are logged and
                        // dropped.
                        for (BaiduVideoResponse nrvr : responses) {
                            if (!TextUtils.isEmpty(nrvr.c())) {
                                preRollAds.addLast(new BaiduImagePreRollItem(config, nrvr));
                                AdLog.debug("BaiduADEngine__", "image preroll ad got " + nrvr.c());
                            } else if (!TextUtils.isEmpty(nrvr.b())) {
                                preRollAds.addLast(new BaiduVideoPreRollItem(config, nrvr));
                                AdLog.debug("BaiduADEngine__", "video preroll ad got " + nrvr.b());
                            } else {
                                AdLog.info("BaiduADEngine__", "ad invalid ad " + nrvr.a());
                            }
                        }
                        AdLog.info("BaiduADEngine__", "preRollAdList load success: " + preRollAds.size());
                        // Dropped responses mean the queue can still be empty here. For example,
                        // two responses with neither value leave nothing to poll, so the load is
                        // reported as failed even though the list was non-empty.
                        PreRollItem loadedItem = preRollAds.pollFirst();
                        if (loadedItem != null) {
                            listener.onLoaded(loadedItem);
                        } else {
                            listener.onLoadFailed();
                        }
                    } else {
                        AdLog.info("BaiduADEngine__", "onNativeFail reason: onNativeLoad invoked, " + "but no native response");
                        listener.onLoadFailed();

                    }
                }

                @Override
                public void a(NativeErrorCode code) {
                    AdLog.info("BaiduADEngine__", "没有收到广告，请检查");
                    // Any SDK error code ends the load as failed; unlike the feed path, the code
                    // is not logged.
                    listener.onLoadFailed();
                }
            };
            com.baidu.mobad.nativevideo.a_2 nad = new com.baidu.mobad.nativevideo.a_2(getContext(),
                    config.getAdCode(), nativeAdListener);
            // The request carries the screen width in pixels and 250 dp converted to pixels; on a
            // display density of 3.0 that second value is 750.
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .a(getContext().getResources().getDisplayMetrics().widthPixels)
                    .b((int) (250 * getContext().getResources().getDisplayMetrics().density))
                    .c(1)
                    .a();
            nad.a(requestParameters);
        }
        return true;
    }

}
