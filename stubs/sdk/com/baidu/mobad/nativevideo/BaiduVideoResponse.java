// Stand-in for Baidu ads' pre-roll ad: the placeholder ad, an image ad with no video (obfuscated names as the callers use them).
package com.baidu.mobad.nativevideo;

import android.view.View;

public class BaiduVideoResponse {
    private final String title;
    private final String imageUrl;

    BaiduVideoResponse(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    /** The title. */
    public String a() {
        return title;
    }

    /** The video URL: the placeholder has no video. */
    public String b() {
        return null;
    }

    /** The image URL. */
    public String c() {
        return imageUrl;
    }

    /** The description. */
    public String d() {
        return title;
    }

    /** The image's name. */
    public String e() {
        return imageUrl == null ? null : imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }

    /** Records the impression in that view: nothing is reported anywhere. */
    public void a(View view) {
    }

    /** Handles a click: the placeholder has no landing page to open. */
    public void b(View view) {
    }
}
