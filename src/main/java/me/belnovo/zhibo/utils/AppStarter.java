/*
 * Declares an init entry point that takes an application context; its body is empty.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;

public class AppStarter {

    public static void init(Context appCtx) {
    }
}
