// Stand-in for Baidu ads' native ad loader: a plain ad stand-in that answers with one placeholder ad, no network.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import stub.ads.PlaceholderAd;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(java.util.List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode code);
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper. */
    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeLoad(Collections.singletonList(
                        new NativeResponse("Baidu placeholder ad", PlaceholderAd.imageUrl())));
            }
        });
    }
}
