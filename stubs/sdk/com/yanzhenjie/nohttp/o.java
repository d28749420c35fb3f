// Stand-in for NoHttp (obfuscated name o): runs requests and downloads over java.net.HttpURLConnection, with the configured cookie and cache stores.
package com.yanzhenjie.nohttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.b.b_2;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.d_2;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.a_2;
import com.yanzhenjie.nohttp.rest.e_2;
import com.yanzhenjie.nohttp.rest.j;
import com.yanzhenjie.nohttp.tools.h;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class o {

    static final int READ_TIMEOUT = 10000;
    static k config;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp");
        t.setDaemon(true);
        return t;
    });
    static RequestQueue requestQueue;
    static DownloadQueue downloadQueue;

    /** Initializes with a config. */
    public static void a(k initConfig) {
        config = initConfig;
    }

    /** The application context. */
    public static Context a() {
        return config.getContext();
    }

    /** The config. */
    public static k b() {
        return config;
    }

    public static e_2<String> a(String url) {
        return a(url, RequestMethod.GET);
    }

    /** A request whose result is the body as text. */
    public static e_2<String> a(String url, RequestMethod method) {
        return new e_2<String>(url, method) {
            @Override
            public String parse(Headers headers, byte[] body) {
                try {
                    return new String(body, headers.g());
                } catch (UnsupportedEncodingException e) {
                    return new String(body);
                }
            }
        };
    }

    public static e_2<byte[]> b(String url) {
        return b(url, RequestMethod.GET);
    }

    /** A request whose result is the body's bytes. */
    public static e_2<byte[]> b(String url, RequestMethod method) {
        return new a_2(url, method);
    }

    /** A download of url into folder/fileName. */
    public static d_2 a(String url, RequestMethod method, String folder, String fileName, boolean range, boolean deleteOld) {
        return new d_2(url, method, folder, fileName, range, deleteOld);
    }

    public static synchronized RequestQueue e() {
        if (requestQueue == null) requestQueue = new RequestQueue();
        return requestQueue;
    }

    public static synchronized DownloadQueue f() {
        if (downloadQueue == null) downloadQueue = new DownloadQueue();
        return downloadQueue;
    }

    /** Runs a request on this thread. */
    public static <T> j<T> a(e_2<T> request) {
        long start = System.currentTimeMillis();
        RequestMethod method = request.b();
        String url = request.getUrl();
        String query = encode(request.p());
        String contentType = request.getContentType();
        byte[] body = null;
        Exception failure = null;
        try {
            if (request.getBody() != null) {
                body = readAll(request.getBody());
                url = appendQuery(url, query);
            } else if (method == RequestMethod.POST || method == RequestMethod.PUT || method == RequestMethod.PATCH) {
                body = query.getBytes("UTF-8");
                contentType = "application/x-www-form-urlencoded";
            } else {
                url = appendQuery(url, query);
            }
        } catch (IOException e) {
            return new j<>(request, false, null, null, 0, e);
        }
        boolean useCache = request.getCacheMode() == CacheMode.DEFAULT && method == RequestMethod.GET && config != null;
        int tries = 1 + (config == null ? 0 : config.getRetry());
        for (int i = 0; i < tries; i++) {
            try {
                HttpURLConnection c = open(url, method, request.getHeaders());
                if (body != null && body.length > 0) {
                    c.setDoOutput(true);
                    if (contentType != null) c.setRequestProperty("Content-Type", contentType);
                    OutputStream out = c.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = c.getResponseCode();
                Map<String, List<String>> fields = c.getHeaderFields();
                saveCookies(url, fields);
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                byte[] data = method == RequestMethod.HEAD || in == null ? new byte[0] : readAll(in);
                c.disconnect();
                Headers headers = new Headers(code, fields);
                if (useCache && code < 400) config.k().replace(url, new b_2(code, headers.c(), data));
                return new j<>(request, false, headers, request.parse(headers, data), System.currentTimeMillis() - start, null);
            } catch (IOException e) {
                failure = e;
            }
        }
        b_2 cached = useCache ? config.k().c(url) : null;
        if (cached != null) {
            Headers headers = new Headers(cached.getCode(), cached.getHeaders());
            return new j<>(request, true, headers, request.parse(headers, cached.e()), System.currentTimeMillis() - start, null);
        }
        return new j<>(request, false, null, null, System.currentTimeMillis() - start, failure);
    }

    static HttpURLConnection open(String url, RequestMethod method, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c instanceof HttpsURLConnection) {
            ((HttpsURLConnection) c).setSSLSocketFactory(com.yanzhenjie.nohttp.d.c_2.createSocketFactory());
            ((HttpsURLConnection) c).setHostnameVerifier(com.yanzhenjie.nohttp.d.c_2.getHostnameVerifier());
        }
        c.setRequestMethod(method.name());
        c.setConnectTimeout(config == null ? 10000 : config.getConnectTimeout());
        c.setReadTimeout(READ_TIMEOUT);
        for (Map.Entry<String, String> e : headers.entrySet()) c.setRequestProperty(e.getKey(), e.getValue());
        if (config != null) {
            try {
                Map<String, List<String>> cookies = config.j().get(URI.create(url), Collections.<String, List<String>>emptyMap());
                for (Map.Entry<String, List<String>> e : cookies.entrySet()) {
                    if (!e.getValue().isEmpty()) c.setRequestProperty(e.getKey(), join(e.getValue(), "; "));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return c;
    }

    static void saveCookies(String url, Map<String, List<String>> fields) {
        if (config != null) {
            try {
                config.j().put(URI.create(url), fields);
            } catch (Exception ignored) {
            }
        }
    }

    static String encode(h<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : params.r()) {
                for (Object v : params.getValues(key)) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(key, "UTF-8")).append('=');
                    if (v != null) sb.append(URLEncoder.encode(v.toString(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }

    static String appendQuery(String url, String query) {
        if (query.isEmpty()) return url;
        return url + (url.indexOf('?') < 0 ? "?" : url.endsWith("&") || url.endsWith("?") ? "" : "&") + query;
    }

    static String join(List<String> values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(v);
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Runs requests in the background and tells their listener on the main thread. */
    public static class RequestQueue {
        /** Queues a request. */
        public <T> void a(final int what, final e_2<T> request, final com.yanzhenjie.nohttp.rest.d_2<T> listener) {
            EXECUTOR.execute(() -> {
                final j<T> response = o.a(request);
                if (listener != null) MAIN.post(() -> listener.onFinish(what, response));
            });
        }
    }

    /** Runs downloads in the background and tells their listener on the main thread. */
    public static class DownloadQueue {
        final Set<d_2> running = new CopyOnWriteArraySet<>();

        /** Queues a download. */
        public void a(final int what, final d_2 request, final DownloadListener listener) {
            request.setWhat(what);
            running.add(request);
            EXECUTOR.execute(() -> {
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    MAIN.post(() -> listener.onDownloadError(what, e));
                } finally {
                    running.remove(request);
                }
            });
        }

        /** Cancels every queued download. */
        public void c() {
            for (d_2 request : running) request.cancel();
        }

        void download(final int what, d_2 request, final DownloadListener listener) throws IOException {
            File dir = new File(request.getFolder());
            dir.mkdirs();
            final File target = new File(dir, request.getFileName());
            if (target.exists() && !request.isDeleteOld()) {
                MAIN.post(() -> listener.onFinish(what, target.getAbsolutePath()));
                return;
            }
            target.delete();
            File tmp = new File(dir, request.getFileName() + ".nohttp");
            if (!request.isRange()) tmp.delete();
            long have = tmp.length();
            Map<String, String> headers = new HashMap<>();
            if (have > 0) headers.put("Range", "bytes=" + have + "-");
            HttpURLConnection c = open(request.getUrl(), request.getMethod(), headers);
            int code = c.getResponseCode();
            Map<String, List<String>> fields = c.getHeaderFields();
            saveCookies(request.getUrl(), fields);
            if (code >= 400) throw new IOException("HTTP " + code + " for " + request.getUrl());
            final boolean resume = code == 206 && have > 0;
            final long rangeSize = resume ? have : 0;
            String length = c.getHeaderField("Content-Length");
            final long all = (length == null ? 0 : Long.parseLong(length)) + rangeSize;
            final Headers responseHeaders = new Headers(code, fields);
            MAIN.post(() -> listener.onStart(what, resume, rangeSize, responseHeaders, all));
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(tmp, resume);
            byte[] buf = new byte[8192];
            long count = rangeSize, start = System.currentTimeMillis(), last = 0;
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    if (request.isCanceled()) {
                        MAIN.post(() -> listener.onCancel(what));
                        return;
                    }
                    out.write(buf, 0, n);
                    count += n;
                    long now = System.currentTimeMillis();
                    if (now - last > 500 && all > 0) {
                        last = now;
                        final int progress = (int) (count * 100 / all);
                        final long fileCount = count, speed = (count - rangeSize) * 1000 / Math.max(1, now - start);
                        MAIN.post(() -> listener.onProgress(what, progress, fileCount, speed));
                    }
                }
            } finally {
                out.close();
                in.close();
                c.disconnect();
            }
            if (!tmp.renameTo(target)) throw new IOException("can't move " + tmp + " to " + target);
            MAIN.post(() -> listener.onFinish(what, target.getAbsolutePath()));
        }
    }
}
