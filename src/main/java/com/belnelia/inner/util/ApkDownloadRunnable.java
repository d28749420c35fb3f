package com.belnelia.inner.util;

import android.content.Context;
import android.net.Uri;

import com.belnelia.inner.logic.vo.Ad;

/**
 * 下载广告的安装包: 应用市场的链接交给市场打开, 其他地址下载后安装
 */
class ApkDownloadRunnable implements Runnable {
    final Uri uri;
    final Ad ad;
    final Context context;
    final String deeplink;
    final String clickId;

    ApkDownloadRunnable(Uri uri, Ad ad, Context context, String deeplink, String clickId) {
        this.uri = uri;
        this.ad = ad;
        this.context = context;
        this.deeplink = deeplink;
        this.clickId = clickId;
    }

    @Override
    public void run() {
        if (ad != null && clickId != null) ad.clickid = clickId;
        if ("market".equals(uri.getScheme())) {
            MethodUtils.openExternalBrowser(context, uri.toString());
        } else {
            MethodUtils.executeApkDownload(context, uri.toString());
        }
    }
}
