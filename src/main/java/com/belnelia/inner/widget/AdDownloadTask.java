/*
 * Resolves the click URL of a download-type splash ad. It puts the touch points saved on the
 * SplashAdController into four placeholders in the URL, does a blocking HTTP GET, and reads a
 * "data" object holding a destination link and a click id. A nonempty click id makes it copy the
 * points and size onto the ad and report a click. In either case the download method is then
 * started with the destination link. Any parse or call error is caught and printed, so nothing is
 * thrown from run.
 */
package com.belnelia.inner.widget;

import android.net.Uri;

import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.util.MethodUtils;

import org.json.JSONObject;

class AdDownloadTask implements Runnable {
    final SplashAdController adView;
    final String url;

    AdDownloadTask(SplashAdController adView, String url) {
        this.adView = adView;
        this.url = url;
    }

    @Override
    public void run() {
        // 替换链接中的点击坐标宏
        String url = this.url.replace("__ADOWN_X__", adView.dx + "");
        // replace changes every occurrence and leaves the URL as it is when a placeholder is
        // absent; e.g. with dy = 312, "__ADOWN_Y__" becomes "312".
        url = url.replace("__ADOWN_Y__", adView.dy + "");
        url = url.replace("__AUP_X__", adView.ux + "");
        url = url.replace("__AUP_Y__", adView.uy + "");
        String jsonString = HttpManager.get().syncGet(url);
        LogUtils.debug("广点通下载类数据：" + jsonString);
        // A null body skips parsing, the click report and the download.
        if (jsonString != null) {
            try {
                JSONObject content = new JSONObject(jsonString);
                content = content.optJSONObject("data");
                String dstlink = content.optString("dstlink");
                String clickId = content.optString("clickid");
                // optString gives an empty string for a missing key, so this empty check is what
                // decides whether a click is reported.
                if (clickId != null && !clickId.equals("")) {
                    adView.ad.dx = adView.dx;
                    adView.ad.dy = adView.dy;
                    adView.ad.ux = adView.ux;
                    adView.ad.uy = adView.uy;
                    adView.ad.w = adView.width;
                    adView.ad.h = adView.height;
                    adView.ad.clickid = clickId;
                    adView.ad.click(null);
                }
                // Runs whether or not a click id came back, so clickId may be empty here.
                MethodUtils.excuteMethodDownload(adView.activity, Uri.parse(dstlink), adView.ad, clickId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
