/*
 * A shared HTTP helper: init creates the single instance once, get() returns it, and close() drops
 * it and calls o.f().c(). Request methods build a request with o, let applyRequestOptions add the
 * app id, the hashed user id and, for URLs registered through addStrictUrl, a checksum over sorted
 * parameters plus SDK fields, then either hand it on with a callback or return its body, or null.
 * It also keeps a soft-reference cache of image bytes and a URL-keyed map of download tasks, so a
 * repeated APK or video URL returns the first task's id instead of starting again.
 */
package com.belnelia.inner.logic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.tencent.smtt.sdk.CookieManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.k;
import com.yanzhenjie.nohttp.l;
import com.yanzhenjie.nohttp.o;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.e_2;
import com.yanzhenjie.nohttp.rest.j;
import com.yanzhenjie.nohttp.tools.h;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.Env;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.logic.download.Downloader;
import com.belnelia.logic.core.FrameEnv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {
    /**
     * Null before init and again after close.
     */
    static HttpManager instance;
    Context context;
    /**
     * Keyed by URL and filled by downloadApk and downloadVideo; a present key means a task was
     * created for that URL.
     */
    HashMap<String, com.yanzhenjie.nohttp.download.d_2> downloadTasks = new HashMap<>();
    /**
     * Soft references let the garbage collector reclaim image bytes under memory pressure;
     * getCacheBitmap then drops the emptied entry.
     */
    HashMap<String, SoftReference<byte[]>> bitmapCache = new HashMap<>();
    Downloader apkDownloader;

    private HttpManager(Context context) {
        this.context = context;
        apkDownloader = new Downloader();
    }

    private Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Only a call made while instance is null has any effect, so later calls keep the first
     * Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new HttpManager(context);
            k config = k.a(context).a(5000).b(2).a(new com.yanzhenjie.nohttp.b.e_2(context))
                    .a(new com.yanzhenjie.nohttp.c.d_2(context)).a();
            o.a(config);
        }
    }

    public static HttpManager get() {
        return instance;
    }

    /**
     * After this, get() returns null until init runs again.
     */
    public static void close() {
        instance = null;
        o.f().c();
    }

    /**
     * Matching ignores case and falls back to GET for null or unknown names, for example "post"
     * gives POST and "CONNECT" gives GET.
     */
    public static RequestMethod mapping(String method) {
        if (method == null) {
            return RequestMethod.GET;
        }
        switch (method.toUpperCase()) {
            case "GET":
                return RequestMethod.GET;
            case "POST":
                return RequestMethod.POST;
            case "HEAD":
                return RequestMethod.HEAD;
            case "PUT":
                return RequestMethod.PUT;
            case "DELETE":
                return RequestMethod.DELETE;
            case "PATCH":
                return RequestMethod.PATCH;
            case "OPTIONS":
                return RequestMethod.OPTIONS;
            case "TRACE":
                return RequestMethod.TRACE;
            default:
                return RequestMethod.GET;
        }
    }

    public static final String X_REQUESTED_WITH = "X-Requested-With";

    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final String HTTP_HEAD = "HEAD";

    public static String appendUrlParams(String url, String paramsString) {
        if (LangUtil.isBlank(url)) return null;
        if (LangUtil.isBlank(paramsString)) return url;

        String[] urlWithTraces = url.split(";");
        String finalUrl = urlWithTraces[0];

        if (finalUrl.indexOf('?') == -1) {
            finalUrl += "?" + paramsString;
        } else {
            // A URL already ending in '&' gets no second separator.
            finalUrl += (finalUrl.endsWith("&") ? (paramsString) : ("&" + paramsString));
        }
        urlWithTraces[0] = finalUrl;

        url = LangUtil.join(LangUtil.array2List(urlWithTraces), ";");
        return url;
    }

    /**
     * The caller's params map is changed in place: h and hid are put into it.
     */
    private void applyRequestOptions(String url, e_2 request, Map<String, String> params, Map<String, String> headers, byte[] content, String contentType) {
        boolean useStrictUrl = isStrictUrl(url);
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("h", FrameEnv.get().getAppid());
        params.put("hid", AdManager.getIt().getSystemInfo().md5UserId);

        if (useStrictUrl) {
            // For strict URLs the checksum is taken after all params (GET) or only hid (other
            // methods) are added, and before sv, mb, cv, ck and h are added, so those five are not
            // part of it.
            if (request.b() == RequestMethod.GET) {
                request.a((Map<String, Object>) (Map) params);
            } else {
                request.a("hid",AdManager.getIt().getSystemInfo().md5UserId);
            }
            String cs = buildChecksum(request.p());
            Env.load();
            request.a("sv", Env.sdkVer);
            request.a("mb", String.valueOf(MethodUtils.canHandleAjax(context)));
            request.a("cv", String.valueOf(AdManager.getIt().getSettings().version));
            request.a("ck", cs);
            request.a("h", Env.load().appid);
        } else if (content != null) {
            // A body is attached here only for non-strict URLs.
            request.a(new ByteArrayInputStream(content), contentType);
        }
        // Non-strict URLs get the whole params map, including h and hid.
        if (!useStrictUrl) {
            request.a((Map<String, Object>) (Map) params);
        }

        if (headers != null) {
            if (!headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    // User-Agent goes through c() with null or blank turned into "", every other
                    // header goes through b(key, value).
                    if (key.equalsIgnoreCase("User-Agent")) {
                        if (value == null || LangUtil.isBlank(value)) {
                            value = "";
                        }
                        request.c(value);
                    } else {
                        request.b(key, value);
                    }
                }
            }
        }
    }

    /**
     * Always returns null; the response reaches only the callback.
     */
    public final String requestString(String url, Map<String, String> params, Map<String, String> headers, String method, com.yanzhenjie.nohttp.rest.d_2<String> callback) {

        e_2 request = o.a(url, mapping(method));


        applyRequestOptions(url, request, params, headers, null, null);


        o.e().a(1, request, callback);
        return null;
    }

    /**
     * Returns e() of the result when b() is true, otherwise null.
     */
    public final String syncRequestString(String url, Map<String, String> params, Map<String, String> headers, byte[] content, String contentType, String method) {
        e_2<String> request = o.a(url, mapping(method));

        applyRequestOptions(url, request, params, headers, content, contentType);

        if (content != null && content.length > 0) {
            request.a(new ByteArrayInputStream(content), contentType);
        }

        j<String> responseString = o.a(request);
        if (responseString.b()) {
            return responseString.e();
        } else {
            return null;
        }
    }

    /**
     * content is not passed to applyRequestOptions; it is attached afterwards, and only when it is
     * non-empty.
     */
    public byte[] syncRequestByteArray(String url, Map<String, String> params, Map<String, String> headers, byte[] content, String contentType, String method) {
        e_2 baseRequest = o.b(url, mapping(method));

        applyRequestOptions(url, baseRequest, params, headers, null, null);

        if (content != null && content.length > 0) {
            baseRequest.a(new ByteArrayInputStream(content), contentType);
        }

        j<byte[]> data = o.a(baseRequest);
        if (data.b()) {
            return data.e();
        } else {
            return null;
        }
    }

    /**
     * Skips applyRequestOptions, so no h, hid or checksum parameters are added.
     */
    public String syncGet(String url) {
        e_2 request = o.a(url);
        j<String> response = o.a(request);
        if (response.b()) {
            return response.e();
        }
        return null;
    }

    public static String getHeaderFromResponse(j response) {
        return response.d().c("cv");
    }

    /**
     * Only domain, name and value are copied, as "name=value"; path and expiry are not.
     */
    public static void syncCookieToWebview(j response) {
        List<HttpCookie> cookies = response.d().d();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
            }
        }
    }

    public static void clearCookie() {
        o.b().j().getCookieStore().removeAll();
    }

    /**
     * Entries with blank keys are skipped and values are not URL-encoded, so {a="1", ""="x"} gives
     * "a=1"; order follows the map's iteration order, and a null map gives null.
     */
    public static String toUrlParams(Map<String, String> map) {

        if (map == null) return null;

        List<String> paramsString = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!LangUtil.isBlank(entry.getKey())) {
                paramsString.add(entry.getKey() + "=" + LangUtil.replaceNull(entry.getValue()));
            }
        }
        return LangUtil.join(paramsString, "&");
    }

    /**
     * Builds "k1=v1&k2=v2|secret" from keys in sorted order with URL-encoded values and returns
     * its MD5. Example: a="x y", b="2" hashes "a=x+y&b=2|" plus appsecret. A null map, t() being
     * true or an encoding failure gives "".
     */
    final String buildChecksum(h<String, Object> map) {
        if (map == null || map.t()) {
            return "";
        }
        String temp = "";
        try {
            String[] keys = map.r().toArray(new String[0]);
            // Sorting makes the checksum independent of insertion order.
            Arrays.sort(keys);
            temp = keys[0] + "=";
            String value = map.c(keys[0]).toString();
            if (value != null) {
                temp += java.net.URLEncoder.encode(value, "UTF-8");
            }
            for (int i = 1; i < keys.length; i++) {
                temp += "&";
                temp += keys[i];
                temp += "=";
                String v = (String) map.c(keys[i]);
                if (v != null) {
                    temp += java.net.URLEncoder.encode(v, "UTF-8");
                }
            }
            temp += "|";
            temp += Env.load().appsecret;
            String md5 = LangUtil.md5(temp);
            LogUtils.info("加密：" + md5);
            return md5;
        } catch (UnsupportedEncodingException e) {
            LogUtils.warn("生成checksum失败。", e);
        }
        return "";
    }

    /**
     * Download id counter; it starts at 0, so the first new task gets 1.
     */
    int what;
    /**
     * Used as a set of exact URL strings; the stored value is never read, and a URL differing only
     * in its query is not strict.
     */
    HashMap<String, Integer> strictUrls = new HashMap<>();

    public void addStrictUrl(String url) {
        l.c("addStrictUrl : " + url);
        strictUrls.put(url, 1);
    }

    public boolean isStrictUrl(String url) {
        return !LangUtil.isBlank(url) && strictUrls.containsKey(url);
    }

    /**
     * Checks the soft cache first, removing an entry whose bytes were reclaimed, then falls back
     * to a lookup by url through o.b().k(), returning e() of the entry it finds, or null.
     */
    public byte[] getCacheBitmap(String url) {
        if (bitmapCache.containsKey(url)) {
            SoftReference<byte[]> ref = bitmapCache.get(url);
            byte[] bytes = ref.get();
            if (bytes != null) {
                return bytes;
            }
            bitmapCache.remove(url);
        }
        com.yanzhenjie.nohttp.b.b_2 cacheData = (com.yanzhenjie.nohttp.b.b_2) o.b().k().c(url);
        if (cacheData == null) return null;

        return cacheData.e();
    }

    public void saveBitmapReference(String url, byte[] picData) {
        if (picData != null) {
            SoftReference<byte[]> ref = new SoftReference<>(picData);
            bitmapCache.put(url, ref);
        }
    }

    /**
     * Returns the url itself, not the bytes; a non-null result means the bytes were already cached
     * or were just fetched and stored.
     */
    public String downloadImage(String url, int w, int h, ImageView.ScaleType scaleType) {
        if (LangUtil.isBlank(url)) {
            return null;
        }
        byte[] picData = get().getCacheBitmap(url);
        if (picData == null) {
            e_2 request = o.b(url, RequestMethod.GET);
            request.a(CacheMode.NONE_CACHE_REQUEST_NETWORK);
            j<byte[]> bytes = o.a(request);
            if (bytes.b()) {
                get().saveBitmapReference(url, bytes.e());
            } else {
                return null;
            }
        }
        return url;
    }


    /**
     * Same as the three-argument form with no listener.
     */
    public int downloadApk(String url, String path) {
        return downloadApk(url, path, null);
    }

    /**
     * Returns -1 when settings block APK ads, the existing task's s() for a URL seen before, and
     * otherwise the new value of what. The transfer is handed to apkDownloader with an
     * ApkDownloadCallback; the task built by o.a is only stored in downloadTasks.
     */
    public int downloadApk(String url, String path, DLListener listener) {
        if (AdManager.getIt().getSettings().preventApkAd) {
            LogUtils.toast(context, "apk下载被阻止");
            return -1;
        }
        if (downloadTasks.containsKey(url)) {
            // 任务已经存在，返回任务id
            return downloadTasks.get(url).s();
        } else {
            // 创建一个新任务，返回任务ID
            what++;
            LogUtils.publicToast(context, "apk开始下载");
            File file = new File(path);
            com.yanzhenjie.nohttp.download.d_2 task = o.a(url, RequestMethod.GET, file.getParent(), file.getName(), true, false);

            // Stored before the transfer starts, so a repeat call for this URL returns the
            // existing task's id.
            downloadTasks.put(url, task);

            apkDownloader.download(Uri.parse(url), Uri.fromFile(file), new ApkDownloadCallback(this,url,listener,path));

            return what;
        }
    }


    /**
     * Unlike downloadApk there is no preventApkAd check, and the task is passed to o.f() together
     * with what and a VideoDownloadCallback.
     */
    public int downloadVideo(String url, String path, DLListener listener) {
        if (downloadTasks.containsKey(url)) {
            // 任务已经存在，返回任务id
            return downloadTasks.get(url).s();
        } else {
            // 创建一个新任务，返回任务ID
            what++;
            LogUtils.publicToast(context, "video开始下载");
            File file = new File(path);
            com.yanzhenjie.nohttp.download.d_2 task = o.a(url, RequestMethod.GET, file.getParent(), file.getName(), true, false);

            downloadTasks.put(url, task);

            o.f().a(what, task, new VideoDownloadCallback(this,listener,url));
            return what;
        }
    }

    /**
     * True once any APK or video task was created for the URL, whether or not it has finished.
     */
    public boolean isApkDownloaded(String url) {
        return downloadTasks.containsKey(url);
    }

    /**
     * Each callback receives the id that downloadApk or downloadVideo returned for the task.
     */
    public interface DLListener {
        void onCancel(int what);

        void onProgress(int what, int progress, long downCount, long allCount);

        void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

        void onFinish(int what, String filePath);

        void onDownloadError(int what, Exception exception);
    }
}
