// Stand-in for NoHttp's Logger (obfuscated name l): writes to the Android log under the tag "NoHttp".
package com.yanzhenjie.nohttp;

import android.util.Log;

public class l {

    public static void b(String message) {
        Log.d("NoHttp", message);
    }

    public static void b(Throwable e) {
        Log.d("NoHttp", "", e);
    }

    public static void c(String message) {
        Log.i("NoHttp", message);
    }
}
