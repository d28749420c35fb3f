/*
 * Sends the app's HTTP requests through HttpRequest. initCommonParams fills the inherited common
 * parameter map with app, device and signing values, and installs a codec backed by StreamHelper.
 * postSync adds a user id and a timestamp to a form or multipart post, and returns the response
 * content only when errno is "0". download streams a GET response into a file and reports progress
 * to a listener.
 */
package me.belnovo.zhibo.utils.http;

import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.app.common.net.HttpCodec;
import com.app.common.net.HttpRequest;
import com.app.common.net.SimpleHttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.encrypt.StreamHelper;

public class HttpUtil extends HttpRequest {
    /**
     * Returns the content field as a string when errno equals "0", otherwise null. A
     * FileNotFoundException from an attachment is logged and also yields null.
     */
    public static String postSync(final String url, final Map<String, String> data, final Map<String, File> files) throws InterruptedException {
        String body = null;
        final HttpRequest http = new HttpRequest();
        try {
            http.addParam("userid", UserSession.instance.getUserId());
            // ek carries the current time in milliseconds as a decimal string, so each call sends
            // a different value.
            http.addParam("ek", System.currentTimeMillis() + "");
            http.addParams(data);

            SimpleHttpUtil.FileInfo[] fileAttachments = null;
            if (files != null) {
                // Files go into the array in the map's iteration order, which is insertion order
                // when the map comes from HttpParams. Each map key is passed to fromFile along
                // with its file.
                fileAttachments = new SimpleHttpUtil.FileInfo[files.size()];
                int i = 0;
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    fileAttachments[i] = SimpleHttpUtil.FileInfo.fromFile(entry.getValue(), null, null,
                            entry.getKey());
                    i++;
                }
            }

            // With no files map a plain post is sent. Any non-null files map goes multipart, even
            // an empty one, which yields a zero-length array.
            final Map result = fileAttachments == null ? http.post(
                    url, false) : http.postMultipart(url, fileAttachments);
            // errno is compared with the string "0", so a numeric 0 in the result map would not
            // match.
            if ("0".equals(result.get("errno"))) {
                body = result.get("content").toString();
            }
        } catch (final FileNotFoundException e) {
            Log.e("HttpUtil", "post sync file not found error,", e);
        }
        return body;
    }

    public static String postWithParams(final String url, final HttpParams params) throws InterruptedException {
        // A null params passes null data and no files to postSync.
        return postSync(url, params != null ? params.getParams() : null,
                params != null ? params.getFiles() : null);
    }

    /**
     * Returns true only after the whole body has been written. A status other than 200, or any
     * IOException, calls onFailed and returns false.
     */
    public static boolean download(final String url, final String path, final ProgressListener pl) throws InterruptedException {
        final HttpUtil util = new HttpUtil();
        // Redirects are not followed, and only HTTP 200 proceeds, so a 301 or 302 response counts
        // as a failure.
        util.followRedirects = false;

        FileOutputStream outputStream = null;
        final Map<String, String> respHeaders = new HashMap<>();
        try {
            if (pl != null) {
                pl.onStart();
            }
            final Pair<Integer, InputStream> connect = util.request(SimpleHttpUtil.OP.GET,
                    url, null, null, respHeaders);
            if (connect.first != HttpURLConnection.HTTP_OK) {
                if (pl != null) {
                    pl.onFailed();
                }
            } else {
                // Stays 0 when the header is missing or cannot be parsed. Listeners then receive a
                // max of 0 alongside a growing progress value.
                long contentLength = 0;
                final String contentLengthString = respHeaders
                        .get("Content-Length");
                if (contentLengthString != null) {
                    try {
                        contentLength = Long.parseLong(contentLengthString
                                .trim());
                    } catch (final Exception e) {
                        Log.e("HttpUtil", "conentLength parse error,"
                                + contentLengthString.trim());
                    }
                }
                if (contentLength <= 0) {
                    Log.e("HttpUtil", "failed to get conentLength:"
                            + contentLength);
                }

                long loaded = 0;
                final byte[] buffer = new byte[8192];
                final File file = new File(path);
                file.getParentFile().mkdirs();
                outputStream = new FileOutputStream(file);
                int readCount;
                // read returns -1 at the end of the stream. The loop writes exactly the bytes read
                // each time, so the last partial buffer is not padded.
                while ((readCount = connect.second.read(buffer)) >= 0) {
                    loaded += readCount;
                    outputStream.write(buffer, 0, readCount);
                    if (pl != null) {
                        // Called once per chunk. A 20000-byte body read in full buffers reports
                        // progress 8192, 16384 and then 20000.
                        pl.onProgress(contentLength, loaded);
                    }
                }
                if (pl != null) {
                    pl.onFinished(contentLength, loaded);
                }
                return true;
            }
        } catch (final IOException e) {
            SimpleHttpUtil.toErrorCode(e);
            if (pl != null) {
                pl.onFailed();
            }
        } finally {
            // Runs on every path, including the early return after onFinished, and releases both
            // the connection and the file.
            util.disconnect();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Stores device and app identity values under names supplied by AppConfig2, in the static
     * params map inherited from HttpRequest.
     */
    public static void initCommonParams() {
        params.put(AppConfig2.INSTANCE.getSignParamName(),
                AppConfig2.INSTANCE.getAppId());
        params.put(AppConfig2.INSTANCE.getSdkParamName(), Build.VERSION.SDK_INT
                + "");
        params.put(AppConfig2.INSTANCE.getVersionParamName(),
                DeviceUtil.getVersionCode() + "");
        params.put("version_name", DeviceUtil.getVersionName() + "");
        params.put(AppConfig2.INSTANCE.getSecretParamName(),
                AppConfig2.INSTANCE.getSignKey());
        params.put(AppConfig2.INSTANCE.getPackageParamName(),
                DeviceUtil.getPackageName());
        params.put(AppConfig2.INSTANCE.getPlatformParamName(), AppConfig2.INSTANCE.getOsName());
        params.put(AppConfig2.INSTANCE.getCvParamName(), AppConfig2.INSTANCE.getAppType());
        params.put(AppConfig2.INSTANCE.getChannelParamName(), DeviceUtil.getChannel());
        params.put(AppConfig2.INSTANCE.getModelParamName(), Build.MODEL);
        params.put(AppConfig2.INSTANCE.getManufacturerParamName(),
                Build.MANUFACTURER);
        params.put(AppConfig2.INSTANCE.getSdkVcodeParamName(), "330");
        params.put(AppConfig2.INSTANCE.getImeiParamName(), DeviceUtil.getImei());
        params.put(AppConfig2.INSTANCE.getManfParamName(), "demoapp");

        // HttpCodec.instance is static, so this codec replaces the previous one for every user of
        // HttpCodec in the process.
        HttpCodec.instance = new HttpCodec() {
            @Override
            public String encrypt(final String s) {
                return StreamHelper.enc2ToBase64(s);
            }

            @Override
            public byte[] decrypt(final byte[] data) {
                return StreamHelper.dec(data);
            }

            @Override
            public byte[] decrypt2(final byte[] data) {
                return StreamHelper.dec2(data);
            }
        };
    }

    /**
     * download calls onStart first, then onProgress after each chunk, then exactly one of
     * onFinished or onFailed. The max argument is 0 when the length is unknown.
     */
    public interface ProgressListener {
        public abstract void onStart();

        public abstract void onProgress(long max, long progress);

        public abstract void onFailed();

        public abstract void onFinished(long max, long process);
    }

    /**
     * Ignores every callback, for callers that need a non-null listener.
     */
    public static class NoopProgressListener implements ProgressListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(final long max, final long progress) {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onFinished(final long max, final long progress) {
        }

    }
}
