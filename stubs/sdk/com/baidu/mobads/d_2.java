// Stand-in for Baidu ads' content-feed (CPU) page loader (obfuscated name as the callers use it): gives a page on the machine that "stub.ad.base" names.
package com.baidu.mobads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class d_2 {

    /** Hears the content page's URL. */
    public interface a_2 {
        void a(String url);
    }

    /**
     * Answers on the main looper with the content page at "stub.ad.base" for that app and channel;
     * with the setting unset there is no page, and no answer.
     */
    public static void a(Context context, final String appId, final int channel, final a_2 listener) {
        final String base = System.getProperty("stub.ad.base", "");
        if (base.length() == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(Uri.parse(base).buildUpon().appendEncodedPath("ad/cpu")
                        .appendQueryParameter("appid", appId == null ? "" : appId)
                        .appendQueryParameter("channel", String.valueOf(channel)).build().toString());
            }
        });
    }
}
