/*
 * Starts an activity of the given class through an explicit Intent with no extras or flags; start
 * and launch both just delegate to startActivity.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityNavigator {
    public static void startActivity(Context ctx, Class clz) {
        Intent intent = new Intent(ctx, clz);
        ctx.startActivity(intent);
    }

    public static void start(Context ctx, Class clz) {
        startActivity(ctx, clz);
    }

    public static void launch(Context ctx, Class clz) {
        startActivity(ctx, clz);
    }
}
