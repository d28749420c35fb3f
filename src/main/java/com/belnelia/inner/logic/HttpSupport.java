/*
 * Base for classes that fetch over HTTP. Its request methods open no connections themselves; they
 * forward synchronously to the HttpManager singleton and return the response body as a string, so
 * they block the calling thread. downloadImage hands fetched image bytes to HttpManager's bitmap
 * store, keyed by URL. canAccessNetwork and getCookies are overridable hooks that here return true
 * and null.
 */
package com.belnelia.inner.logic;

import android.content.Context;

import com.yanzhenjie.nohttp.l;
import com.yanzhenjie.nohttp.o;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.j;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.http.HttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class HttpSupport {
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static void addStrictUrl(String url){
        HttpManager.get().addStrictUrl(url);
    }

    protected boolean canAccessNetwork() {
        return true;
    }

    public String downloadImage(String url, File file) {
        return downloadImage(url, file, null);
    }

    /**
     * Returns url only on the branch that saves the fetched bytes through HttpManager. A blank
     * url, or the other branch after logging, gives null.
     */
    public String downloadImage(String url, File file, String s) {
        if (!LangUtil.isBlank(url)) {
            com.yanzhenjie.nohttp.rest.e_2 request = o.b(url);
            request.a(CacheMode.DEFAULT);
            j response = o.a(request);
            if (response.b()) {
                l.b("下载图片，是否来自缓存: "+ response.c()+"，耗时："+response.g());
                HttpManager.get().saveBitmapReference(url, ((byte[]) response.e()));
                return url;
            }
            l.b("downloadImage: "+response.a());
        }
        return null;
    }

    public final String get(String url) {
        return request(url, null, null, null, null, HTTP_GET, true);
    }

    public Map<String, String> getCookies() {
        return null;
    }

    public static HttpClient getHttpClient(Context context) {
        return new HttpClient();
    }

    /**
     * Encodes params with HttpManager.toUrlParams and sends the UTF-8 bytes as the body. When that
     * yields null, the POST goes out without a body; an encoding failure leaves the result null.
     */
    public final String post(String url, Map<String, String> params) {
        String urlParams = HttpManager.toUrlParams(params);
        String response = null;
        if(urlParams != null) {
            l.b("buildRequestParam setContent: "+urlParams);

            try {
                byte[] data = urlParams.getBytes("UTF-8");
                response = HttpManager.get().syncRequestString(url,null,null,data,"UTF-8","POST");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            response = HttpManager.get().syncRequestString(url,null,null,null,null,"POST");
        }
        return response;
    }

    public final String post(String url, Map<String, String> headers, byte[] body, String contentType, boolean encrypt) {
        return HttpManager.get().syncRequestString(url,null,headers,body,contentType,"POST");
    }

    /**
     * method is upper-cased, so callers may pass "get" or "post", but it must not be null.
     */
    public final String request(String url, Map<String, String> headers, Map<String, String> urlParams, byte[] body, String contentType, String method, boolean encrypt) {
        return HttpManager.get().syncRequestString(url,urlParams,headers,body,contentType,method.toUpperCase());
    }

}
