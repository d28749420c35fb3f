// Stand-in for Baidu ads' native (app-drawn) ad: the placeholder ad's title and image URL (obfuscated names as the callers use them).
package com.baidu.mobad.feeds;

import android.view.View;

public class NativeResponse {
    private final String title;
    private final String imageUrl;

    NativeResponse(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    /** The title. */
    public String a() {
        return title;
    }

    /** The icon URL: the placeholder has none. */
    public String b() {
        return null;
    }

    /** The click-through URL: the placeholder has none. */
    public String c() {
        return null;
    }

    /** The image URL, or null when "stub.ad.base" is unset. */
    public String e() {
        return imageUrl;
    }

    /** Records the impression in that view: nothing is reported anywhere. */
    public void a(View view) {
    }

    /** Handles a click: the placeholder has no landing page to open. */
    public void b(View view) {
    }
}
