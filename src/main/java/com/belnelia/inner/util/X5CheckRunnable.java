package com.belnelia.inner.util;

import android.content.Context;
import android.os.Build;

/**
 * 检查网页的能力: 2 有 X5 内核, 1 系统 WebView 支持, 0 不支持
 */
class X5CheckRunnable implements Runnable {
    final Context context;

    X5CheckRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MethodUtils.ajaxState = MethodUtils.isUsingX5(context) ? 2 : Build.VERSION.SDK_INT >= 21 ? 1 : 0;
    }
}
