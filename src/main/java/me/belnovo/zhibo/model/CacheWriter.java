/*
 * Buffers request URLs and response bodies in memory and uploads them in batches to a log server
 * as a multipart POST. writeIfNeeded is the entry point: it can record each distinct raw URL, and,
 * when logging is enabled and the URL passes the filters, it appends the signed URL and the
 * response to the shared pending buffer. startWorker starts one background thread that drains that
 * buffer every three seconds under the class lock and posts its contents. stop ends that loop
 * after its current sleep. enabled must already be true when startWorker is called, or no thread
 * starts.
 */
package me.belnovo.zhibo.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.belnovo.zhibo.model.net.request.RequestConfig;
import me.belnovo.zhibo.utils.ListUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PrefsStore;

public class CacheWriter {

    /**
     * Checked by writeIfNeeded on every call, but by startWorker only once at start, so clearing
     * it later does not stop a running worker.
     */
    public static   boolean       enabled      = false;
    /**
     * Default upload target, used only when the "net_log_url" preference holds no other value.
     */
    public static   String        logUrl       = "http://203.0.113.96/log.php";
    /**
     * URL substrings to match; created lazily, and null or empty means every URL is logged.
     */
    private static  List<String>  filters;
    /**
     * Shared between callers and the worker; appendLog writes to it and the worker drains it, both
     * while holding the CacheWriter class lock.
     */
    private static  StringBuilder pending      = new StringBuilder();
    /**
     * Volatile so the worker thread sees a stop() made from another thread.
     */
    private static volatile boolean stopped;
    /**
     * Non-null while a worker thread runs; the thread clears it on exit, which lets startWorker
     * start a fresh one.
     */
    private static  Thread        worker;
    public static   boolean       recordUrls   = false;
    /**
     * Distinct raw URLs in first-seen order, filled only while recordUrls is true.
     */
    public static   List<String>  cachedUrls   = new ArrayList<>();
    
    /**
     * Copies the whole stream into memory, closes it and decodes the bytes with the given charset
     * or the platform default when it is null; any exception is printed and null is returned.
     */
    private static String readStream(int bufSize, InputStream is, Charset code) {
        String result = null;
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buf = new byte[bufSize];
            int ch = -1;
            // The loop also stops on a read of 0 bytes, not only at end of stream (-1).
            while ((ch = is.read(buf)) > 0) {
                bytestream.write(buf, 0, ch);
            }
            bytestream.close();
            is.close();
            if (code != null) {
                String temp = new String(bytestream.toByteArray(), code);
                result = temp;
            } else {
                String temp = new String(bytestream.toByteArray());
                result = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends one text part per parameter, then one binary part per file, then the closing boundary,
     * and returns the body decoded as UTF-8 only on HTTP 200, otherwise null.
     */
    private static String postMultipart(String url, Map<String, String> params, Map<String,
           File> files) throws IOException {

        // A random boundary makes a clash with the text of the logged content unlikely.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CHARSET = "UTF-8";

        URL uri = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setReadTimeout(1000 * 5);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);//表单提交(上传文件)

        // 首先组拼文本类型的参数
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are left out of the body.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            sb.append("--").append(BOUNDARY).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END);
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        try {
        // The text parts are encoded with the platform default charset.
        outStream.write(sb.toString().getBytes());
        // 发送文件数据
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                StringBuilder sb1 = new StringBuilder();
                sb1.append(PREFIX);
                sb1.append(BOUNDARY);
                sb1.append(LINE_END);
                // Every file part uses the field name "file"; the map key becomes its filename.
                sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                        + (file.getKey())
                        + "\"" + LINE_END);
                sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                sb1.append(LINE_END);
                outStream.write(sb1.toString().getBytes());
                InputStream is = new FileInputStream(file.getValue());
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                is.close();
                outStream.write(LINE_END.getBytes());
            }
        }

        // The closing delimiter is "--", the boundary, then "--".
        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
        outStream.write(end_data);
        outStream.flush();
        // This call completes the request and waits for the status, bounded by the 5 s read
        // timeout.
        int res = conn.getResponseCode();
        String result = null;
        InputStream in = null;
        in = conn.getInputStream();
        if (res == 200) {
            result = readStream(1024, in, java.nio.charset.Charset.forName("UTF-8"));
        }
        in.close();
        return result;
        } finally {
            outStream.close();
            conn.disconnect();
        }
    }

    public static void stop() {
        stopped = true;
    }
    public static void addFilter(String url) {
        if (filters ==null) filters = new ArrayList<String>();
        // Duplicates are kept; shouldLog only needs one match.
        filters.add(url);
    }

    /**
     * Three forms of the URL are used: the raw URL for cachedUrls, getUrl for filter matching and
     * the signed URL in the log text.
     */
    public static void writeIfNeeded(final RequestConfig conf, String response) {
        if (recordUrls) {
            if (!cachedUrls.contains(conf.getRawUrl()))
                cachedUrls.add(conf.getRawUrl());
        }
        if (isEnabled() && (shouldLog(conf.getUrl()))) {
            appendLog(conf.getSignedUrl() + "\n" + response);
            Logger2.buildTag("writeCacheIfNeed:write");
        } else {
            Logger2.buildTag("writeCacheIfNeed:ignore");
        }
    }
    public static List<String> getFilters() {
        if (filters == null) filters = new ArrayList<String>();
        return filters;
    }

    public static void clearFilters() {
        if (filters != null) filters.clear();
    }

    /**
     * Gives filters one per line, the enabled flag, then whatever the worker has not yet uploaded;
     * it reads pending without taking the lock.
     */
    public static String getLog() {
        StringBuilder result = new StringBuilder();
        if (filters!=null) {
            String filterStr = ListUtils.join(filters, "\n");
            result.append(filterStr);
        }
        result.append("\nislogon:" + isEnabled() + "\n");
        result.append(pending);
        return result.toString();
    }

    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * Substring match: a filter "/m/user" matches a URL containing "/m/userinfo".
     */
    private static boolean shouldLog(String url) {
        if (filters == null || filters.isEmpty()) return true;
        for (String filter : filters) {
            if (url.contains(filter)) return true;
        }
        return false;
    }

    public static void startWorker() {
        if (!isEnabled()) {
            Logger2.buildTag("netlog未启动");
            return;
        }
        if (worker != null) {
            Logger2.buildTag("netlog已启动,无需再次启动");
            return;
        }
        stopped = false;
        worker = new Thread() {
            @Override
            public void run() {
                while (!stopped) {
                    if (pending.length() != 0) {
                        String msg;
                        // appendLog is static synchronized, so it locks this same class object;
                        // copying and clearing under the lock ensures no entry lands between
                        // toString and delete and is lost.
                        synchronized (CacheWriter.class) {
                            msg = pending.toString();
                            pending.delete(0, pending.length());
                        }
                        // Posting happens outside the lock so writers are not blocked during the
                        // network call; if the upload fails, this batch is not put back.
                        postLogSync(msg);
                    }
                    try {
                        // An interrupt is only printed; the loop keeps running until stopped is
                        // set.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                worker = null;
            }
        };
        worker.start();
    }

    /**
     * Entries follow each other with no separator after the response. The limit counts characters:
     * at 102401 chars the whole buffer is cleared, then the new entry is appended.
     */
    private static synchronized void appendLog(String str) {
        // drop the buffered log once it grows past 100 KB
        if (pending.length() > 102400) {
            pending.delete(0, pending.length());
        }
        pending.append(str);
    }

    private static String postLogSync(String msg) {
        Logger2.buildTag("postLogSync:"+msg);
        String result = null;
        // the "net_log_url" preference points the log at another address
        String url = PrefsStore.getInstance().getString("net_log_url", logUrl);
        Map<String, String> params = new HashMap<String, String>();
        params.put("msg", msg);
        try {
            result=postMultipart(url, params, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
