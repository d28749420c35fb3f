/*
 * Static helpers for ad display and clicks: close and skip button views, APK downloads queued on a
 * background executor, and routing of landing URLs. A landing URL goes to another app via an
 * intent, to the in-SDK AdBrowserView, or to HmActivity. It also derives cache file names from
 * URLs and runs small WebView, cookie, JSON and preference checks. Every browser entry point calls
 * handleNotHttpProtocal first and opens an in-app page only when that returns 0 or -1. ajaxState
 * is static, so its value is shared across callers.
 */
package com.belnelia.inner.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.def.Target;
import com.belnelia.inner.logic.service.platform.PlatformMeta;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.inner.widget.AdBrowserView;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.interfaces.ISkipButton;
import com.belnelia.logic.view.HmActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MethodUtils {

    public static View drawCloseButton(Context activity, byte[] imgData, boolean placeRightDown, View paramView) {
        // imgData must be non-null, because its length is read before decoding; bytes that do not
        // decode fall back to a system drawable.
        Bitmap b = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        if (b == null) {
            b = BitmapFactory.decodeResource(activity.getResources(), android.R.drawable.ic_notification_clear_all);
        }
        ImageView iv = new ImageView(activity);
        iv.setImageBitmap(b);

        // The square side is one sixteenth of the screen width plus 15 px; on a 1080 px wide
        // screen that is 1080/16 = 67, so 82 px.
        int w = ScreenUtils.getWidthPixels(activity) / 16;
        int s = w + 15;

        RelativeLayout.LayoutParams btnlp = new RelativeLayout.LayoutParams(s, s);

        // A view with id 0 has no usable id for rules, so the button then pins to the parent's
        // right edge; -1 is RelativeLayout.TRUE.
        if (paramView != null && paramView.getId() != 0) {
            btnlp.addRule(RelativeLayout.ALIGN_TOP, paramView.getId());
            btnlp.addRule(RelativeLayout.ALIGN_RIGHT, paramView.getId());
        } else {
            btnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
        iv.setLayoutParams(btnlp);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return iv;
    }

    /**
     * The text view starts GONE and appears on the first updateTime call, so callers add
     * getContentView to a RelativeLayout before the countdown starts.
     */
    public static class SkipButton implements ISkipButton {

        Context context;
        TextView textView;

        public SkipButton(Context context) {
            this.context = context;
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(20);
            shape.setColor(0x88333333);
            shape.setShape(GradientDrawable.RECTANGLE);
            textView.setBackground(shape);
            textView.setPadding(25, 25, 25, 25);
            // 80 dp converted to pixels, so the pill keeps one width as the digit count changes.
            int minWidth = (int) (ScreenUtils.getDensity(context) * 80);
            textView.setMinWidth(minWidth);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = 25;
            lp.rightMargin = 25;
            textView.setLayoutParams(lp);
            textView.setVisibility(View.GONE);
        }

        @Override
        public View getContentView() {
            return textView;
        }

        @Override
        public void updateTime(long time) {
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            // Milliseconds are truncated to whole seconds, so 4999 shows as "4 | " followed by the
            // skip label.
            textView.setText((time / 1000) + " | " + getSkipLabel());
        }
    }

    private static String getSkipLabel() {
        return "跳过广告";
    }

    public static ISkipButton drawSkipButton(Context activity) {
        return new SkipButton(activity);
    }

    /**
     * The download runs on the RealTimeTrackProcessor executor, not on the caller's thread; the
     * overloads below differ only in which of cid and deeplink they pass as null.
     */
    private static void runDownloadTask(Context ctx, Uri uri, Ad ad, String cid, String deeplink) {
        final ApkDownloadRunnable r = new ApkDownloadRunnable(uri, ad, ctx, deeplink, cid);
        RealTimeTrackProcessor.get().execute(r);
    }

    public static void excuteMethodDownload(Context ctx, final Uri uri, final Ad ad) {
        LogUtils.debug("excuteMethodDownload : " + ad);
        runDownloadTask(ctx, uri, ad, null, null);
    }

    public static void excuteMethodDownload(Context ctx, final Uri uri, final Ad ad, String cid) {
        LogUtils.debug("excuteMethodDownload : " + ad);
        runDownloadTask(ctx, uri, ad, cid, null);
    }

    public static void executeApkDownload(Context ctx, String apkUrl) {
        String filePath = AdManager.getIt().getFloatingImageCacheRoot().getAbsolutePath() + File.separator + getFileNameFromUrl(apkUrl, "apk");
        LogUtils.publicToast(ctx, "开始下载");
        String tmpPath = AdManager.getIt().getFloatingImageCacheRoot().getAbsolutePath() + File.separator + getFileNameFromUrl(apkUrl, "tmp");
        HttpManager.get().downloadApk(apkUrl, tmpPath, new ApkDownloadListener(tmpPath, filePath, ctx));
    }

    /**
     * target must be non-null, since its deeplink is read unguarded.
     */
    public static void excuteMethodDownload(Context ctx, final Uri uri, final Ad ad, final Target target) {
        runDownloadTask(ctx, uri, ad, null, target.deeplink);
    }

    public static String getFileNameFromUrl(String url, String suff) {
        int idx1, idx2;
        url = LangUtil.removeUrlParams(url);
        String n = String.valueOf(url.hashCode());
        if ((idx1 = url.lastIndexOf('.')) > 0) {
            url = url.substring(0, idx1);
        }
        idx2 = url.lastIndexOf('/');
        if (idx1 > 0)
            n = url.substring(idx2 + 1);
        n = n + "." + suff;
        return n;
    }

    // Reuses a cached file name if one exists, else prefixes a timestamp ten days ahead.
    public static String getImageFileNameFromUrl(File floatingImageCacheRoot, String url) {
        int idx1, idx2;
        url = LangUtil.removeUrlParams(url);
        String n = String.valueOf(url.hashCode());
        if ((idx1 = url.lastIndexOf('.')) > 0) {
            url = url.substring(0, idx1);
        }
        idx2 = url.lastIndexOf('/');
        if (idx1 > 0) {
            n = url.substring(idx2 + 1);
        }
        n = n + ".jpg";

        // An existing cache entry ending in "_" plus the name is returned as is, so repeated
        // requests for one URL map to a single file.
        if (floatingImageCacheRoot != null && floatingImageCacheRoot.isDirectory()) {
            String[] names = floatingImageCacheRoot.list();
            if (names != null) {
                for (String nm : names) {
                    if (nm.endsWith("_" + n)) {
                        return nm;
                    }
                }
            }
        }
        // 1000*60*60*24*10 is 864000000 ms, which still fits in an int before it is added to the
        // long timestamp.
        n = String.valueOf(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 10) + "_" + n;
        return n;
    }

    public static boolean isApkUri(Context ctx, String uriPath) {
        if (uriPath == null) {
            return false;
        }
        uriPath = uriPath.toLowerCase();
        // The query is cut only when '?' comes after index 0, and the check runs on the lowercased
        // string, so ".APK" matches too.
        int idx = uriPath.indexOf('?');
        if (idx > 0) {
            uriPath = uriPath.substring(0, idx);
        }
        return uriPath.contains(".apk") || uriPath.startsWith("market:");
    }

    public static void openExternalBrowser(Context activity, String uri) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(uri));
            // NEW_TASK lets this start from a non-Activity context; any failure, such as no app
            // able to view the URI, is printed and swallowed.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces "k1=v1;k2=v2" with no spaces; pair order follows HashMap iteration, an empty map
     * gives "" and a null map gives null.
     */
    public static String cookieMapToString(HashMap<String, String> cookies) {
        if (cookies == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String k : cookies.keySet()) {
                if (!first) {
                    sb.append(";");
                }
                sb.append(k).append("=").append(cookies.get(k));
                first = false;
            }
            return sb.toString();
        }
    }

    public static void reflectMediaPlaybackRequiresUserGesture(WebView webView,
                                                               boolean requireUG) {
        com.tencent.smtt.sdk.WebSettings s = webView.getSettings();
        s.setMediaPlaybackRequiresUserGesture(requireUG);
    }

    /**
     * For http and https URLs, a missing or UNKNOWN_TYPE hit-test result is read as a load not
     * started by a tap on a recognised element; any other scheme returns false. url must be
     * non-null.
     */
    public static boolean is302Redirect(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebView.HitTestResult ht = view.getHitTestResult();
            if (ht == null || ht.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for blank or http/https links (case-insensitive), 1 when an external VIEW intent
     * was started, and -1 when starting it threw, such as when no app handles the scheme.
     */
    public static final int handleNotHttpProtocal(Context ctx, String uriPath) {
        if (!LangUtil.isBlank(uriPath)) {
            String lowerPath = uriPath.toLowerCase();
            if (!lowerPath.startsWith("http://") && !lowerPath.startsWith("https://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(uriPath));
                    ctx.startActivity(intent);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }
        }
        return 0;
    }

    // Maps the ad's custom link schemes to standard Android URI schemes.
    public static String[] parserUri(String linkTarget) {
        String app[] = new String[1];
        if (linkTarget.startsWith("sms://")) {
            app = linkTarget.substring("sms://".length()).replaceAll("%2D", " ").split("/");
            app[0] = "smsto:" + app[0];
        } else if (linkTarget.startsWith("call://")) {
            app = linkTarget.substring("call://".length()).split("/");
            app[0] = "tel:" + app[0];
        } else if (linkTarget.startsWith("gps://")) {
            app = linkTarget.substring("gps://".length()).split("/");
            app[0] = "geo:" + app[0];
        } else if (linkTarget.startsWith("email://")) {
            app = linkTarget.substring("email://".length()).split("/");
            app[0] = "mailto:" + app[0];
        } else {
            app[0] = linkTarget;
        }
        return app;
    }

    public static boolean isWebviewErrorPage(WebView view) {
        String title = view.getTitle();
        // Besides the error-page title, the literal title "null" is also treated as an error page.
        return title != null && (title.equals("找不到网页") || title.equals("null"));
    }

    public static boolean shouldPreventAjax(PlatformMeta p) {
        return false;
    }

    public static boolean shouldPreventAjax(Ad ad) {
        return false;
    }

    static int ajaxState = -1;

    /**
     * Returns 2 once ajaxState is 2. While ajaxState is still negative, its initial -1, each call
     * queues another X5CheckRunnable. Otherwise the answer is 1 on API 21 or later and 0 below,
     * whatever value ajaxState holds.
     */
    public static int canHandleAjax(Context ctx) {
        if (ajaxState == 2) {
            return ajaxState;
        } else if (ajaxState < 0) {
            RealTimeTrackProcessor.get().execute(new X5CheckRunnable(ctx));
        }
        return Build.VERSION.SDK_INT >= 21 ? 1 : 0;
    }

    public static void excuteMethodBrowser(Context activity, String url,
                                           Ad ad, Observable ob, CustomLandingTitle customLandingTitle) {
        // Both 0 (an http/https or blank link) and -1 (an external intent that failed) lead to the
        // in-app browser; BROWSER_OPENED is sent before the view is built.
        if (handleNotHttpProtocal(activity, url) <= 0) {
            ob.notifyObservers(AdLoadState.BROWSER_OPENED);
            AdBrowserView abv = new AdBrowserView(activity, ad);
            abv.bindObservable(ob);
            abv.setCustomLandingTitle(customLandingTitle);
            abv.loadUrl(url);
        }
    }

    public static void excuteMethodBrowser(Context activity, String url,
                                           Ad ad, Observer observer, CustomLandingTitle customLandingTitle) {
        // Same routing as the Observable overload, but the observer is attached to the view and no
        // opened state is sent.
        if (handleNotHttpProtocal(activity, url) <= 0) {
            AdBrowserView abv = new AdBrowserView(activity, ad);
            abv.addObserver(observer);
            abv.setCustomLandingTitle(customLandingTitle);
            abv.loadUrl(url);
        }
    }

    public static void executeMethodBrowserOnActivity(Context act, FloatingAd ad,
                                                      String url, CustomLandingTitle customLandingTitle) {
        // The page opens in HmActivity with the URL and ad as extras; title-bar colours and the
        // close button are added only when a custom title is supplied.
        if (handleNotHttpProtocal(act, url) <= 0) {
            Intent it = new Intent(act, HmActivity.class);
            it.putExtra("url", url);
            it.putExtra("ad", ad);
            if (customLandingTitle != null) {
                it.putExtra("titleBgColor", customLandingTitle.getTitleBarBgColor());
                it.putExtra("titleColor", customLandingTitle.getTitleColor());
                it.putExtra("closeBtn", customLandingTitle.getCloseViewRes());
                it.putExtra("closeBtnPlacement", customLandingTitle.getCloseViewPlacement());
            }
            act.startActivity(it);
        }
    }

    public static void executeMethodBrowserOnActivity(Context act, VideoAd ad,
                                                      String url, CustomLandingTitle customLandingTitle) {
        // Same extras as the FloatingAd overload; only the ad's static type differs, which selects
        // the putExtra overload.
        if (handleNotHttpProtocal(act, url) <= 0) {
            Intent it = new Intent(act, HmActivity.class);
            it.putExtra("url", url);
            it.putExtra("ad", ad);
            if (customLandingTitle != null) {
                it.putExtra("titleBgColor", customLandingTitle.getTitleBarBgColor());
                it.putExtra("titleColor", customLandingTitle.getTitleColor());
                it.putExtra("closeBtn", customLandingTitle.getCloseViewRes());
                it.putExtra("closeBtnPlacement", customLandingTitle.getCloseViewPlacement());
            }
            act.startActivity(it);
        }
    }

    public static boolean isUsingX5(Context ctx) {
        // A non-blank mini browser version from QbSdk counts as the X5 engine being present.
        return !LangUtil.isBlank(QbSdk.getMiniQBVersion(ctx));
    }

    public static Map<String, String> getAllKeyValues(JSONObject obj) {
        // Every value is turned into a string with optString, so nested objects and arrays come
        // back as their JSON text; a null object gives null rather than an empty map.
        if (obj != null) {
            Map<String, String> result = new HashMap<String, String>();
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String field = iterator.next();
                result.put(field, obj.optString(field));
            }
            return result;
        } else {
            return null;
        }
    }

    public static boolean isPlatformEnabled(Context ctx, String pName) {
        // The flags live as one JSON string under key "partner" in the "partner" preferences file.
        String v = ctx.getSharedPreferences("partner", Context.MODE_PRIVATE).getString("partner", null);
        if (v != null) {
            try {
                JSONObject data = new JSONObject(v);

                if (data.has(pName)) {
                    return data.optBoolean(pName);
                }
            } catch (JSONException e) {
                Log.d("CMain", "e:" + e.getLocalizedMessage());
            }
        }
        // A missing preference, a platform absent from the JSON, or unparsable JSON all leave the
        // platform enabled; only a stored false disables it.
        return true;
    }

}
