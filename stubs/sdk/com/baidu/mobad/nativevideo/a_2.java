// Stand-in for Baidu ads' pre-roll ad loader (obfuscated name as the callers use it): a plain ad stand-in, no network.
package com.baidu.mobad.nativevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.RequestParameters;

import java.util.Collections;
import java.util.List;

import stub.ads.PlaceholderAd;

public class a_2 {

    /** The load listener. */
    public interface a_3 {
        void a(List<BaiduVideoResponse> responses);

        void a(NativeErrorCode code);
    }

    private final a_3 listener;

    public a_2(Context context, String adPlaceId, a_3 listener) {
        this.listener = listener;
    }

    /**
     * Loads on the main looper: one placeholder image ad, or NO_AD when "stub.ad.base" is unset, as a
     * pre-roll needs an image or a video and the placeholder has no video.
     */
    public void a(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String image = PlaceholderAd.imageUrl();
                if (image == null) {
                    listener.a(NativeErrorCode.NO_AD);
                } else {
                    listener.a(Collections.singletonList(new BaiduVideoResponse("Baidu placeholder ad", image)));
                }
            }
        });
    }
}
