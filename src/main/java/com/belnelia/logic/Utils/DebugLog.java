package com.belnelia.logic.Utils;

import android.util.Log;

public class DebugLog {
    public static boolean ENABLE = false;

    public static void debug(String msg) {
        Log.d("belnelia", msg);
    }
}
