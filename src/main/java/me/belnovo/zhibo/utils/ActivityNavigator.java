package me.belnovo.zhibo.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityNavigator {
    public static void startActivity(Context ctx, Class clz) {
        Intent intent = new Intent(ctx, clz);
        ctx.startActivity(intent);
    }
}
