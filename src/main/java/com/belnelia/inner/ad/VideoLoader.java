/*
 * Video ad loader that makes a VideoAd ready to play and then plays it in HmActivity. onResult
 * keeps the VideoAd and runs loadVideo, which rejects a missing or empty video URL. For prefetch
 * ads, loadVideo either reuses a cached file or downloads it through VideoDownloadListener before
 * reporting onAdLoaded. showVideo registers VideoResultReceiver for player events and starts
 * HmActivity with the ad as an extra; the receiver forwards those events to the listener and
 * unregisters itself on close.
 */
package com.belnelia.inner.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.interfaces.AdVideoListener;
import com.belnelia.logic.view.HmActivity;

import java.io.File;

public class VideoLoader extends AdLoader<AdVideoListener> {

    public VideoLoader(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    VideoAd videoAd;
    Activity activity;
    CustomLandingTitle landingTitle;
    /**
     * One receiver instance per loader: registered in showVideo and unregistered by
     * VideoResultReceiver on onClose.
     */
    BroadcastReceiver receiver = new VideoResultReceiver(this);

    protected Class getAdClass() {
        return VideoAd.class;
    }

    protected String getType() {
        return "_video";
    }

    public void onResult(Ad ad, ErrCode errCode) {
        if (ad == null) {
            if (errCode.code == 0) {
                listener.onAdFailToLoad(ErrCode.UNKNOW.code);
            } else {
                listener.onAdFailToLoad(errCode.code);
            }
        } else {
            // This is an exact class match, so a subclass of VideoAd is not loaded and no listener
            // callback is made.
            if (ad.getClass() == VideoAd.class) {
                videoAd = (VideoAd) ad;
                LogUtils.error("预加载？：" + videoAd.resource.videoAd.prefetch);
                loadVideo();
            }
        }
    }

    @Override
    public Object method(String method, Object param) {
        if (method != null) {
            switch (method) {
                case "showVideo":
                    showVideo();
                    break;
                case "setLandingTitleStyle":
                    landingTitle = (CustomLandingTitle) ((SdkParam) param).getParams();
                    break;
            }
        }
        return null;
    }

    private void showVideo() {
        // After destory no video is shown, and REG_ERROR is reported instead.
        if (destroyed) {
            listener.onAdFailToLoad(ErrCode.REG_ERROR.code);
            return;
        }
        // isReady is set by loadVideo or by the download listener, so calling showVideo before
        // loading finishes reports WRONG_AD_FORMAT.
        if (videoAd != null && videoAd.resource.isReady) {
            IntentFilter filter = new IntentFilter("hm.video.listener.action");// 广播过滤器
            // From API 33 a runtime receiver must declare whether it is exported; earlier versions
            // register with an app-scoped permission, so only broadcasters holding it can reach
            // the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);// 注册广播
            } else {
                activity.registerReceiver(receiver, filter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);// 注册广播
            }
            Intent intent = new Intent(activity, HmActivity.class);
            intent.putExtra("videoAd", videoAd);
            activity.startActivity(intent);
        } else {
            listener.onAdFailToLoad(ErrCode.WRONG_AD_FORMAT.code);
        }
    }

    private void loadVideo() {
        if (videoAd == null) {
            listener.onAdFailToLoad(ErrCode.WRONG_AD_FORMAT.code);
        } else {
            if (videoAd.resource.videoAd == null) {
                listener.onAdFailToLoad(ErrCode.WRONG_AD_FORMAT.code);
                return;
            }
            String video_url = videoAd.resource.videoAd.url;
            // An ad with no video URL hits each error tracking URL, with [CODE] set to -1300,
            // before failing.
            if (video_url == null || video_url.equals("")) {
                String errUrl[] = LangUtil.splitUrlArray(videoAd.resource.videoAd.error);
                if (errUrl != null) {
                    for (String url : errUrl) {
                        String trackUrl = url.replace("[CODE]", "-1300");
                        videoAd.doRealTimeTrack(trackUrl, null);
                    }
                }
                listener.onAdFailToLoad(ErrCode.WRONG_AD_FORMAT.code);
            } else {
                // Only prefetch 1 downloads the file; any other value marks the ad ready without a
                // local file.
                if (videoAd.resource.videoAd.prefetch == 1) { // 是否预加载
                    String separator = File.separator;
                    // The cache file name is the MD5 of the URL plus its extension, inside the
                    // video data directory. The same URL therefore maps to the same file across
                    // loads, and an existing file skips the download.
                    String localUrl = AdManager.getIt().getVideoDataDir().concat(separator)
                            + LangUtil.md5(video_url) + LangUtil.getExtensionName(video_url);
                    LogUtils.debug(localUrl);
                    if (new File(localUrl).exists()) {
                        videoAd.resource.localUrl = localUrl;
                        videoAd.resource.isReady = true;
                        listener.onAdLoaded();
                    } else {
                        // HttpManager is initialised with the activity before each download.
                        HttpManager.init(activity);
                        HttpManager.get().downloadVideo(video_url, localUrl, new VideoDownloadListener(this, localUrl));
                    }
                } else {
                    videoAd.resource.isReady = true;
                    listener.onAdLoaded();
                }
            }
        }
    }
}
