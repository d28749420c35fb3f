/*
 * Sends GET, POST and HEAD requests and multipart uploads over HttpURLConnection, and returns the
 * status code paired with the response body stream. request turns the parameters into a query
 * string or a form body through buildRequestParts; doRequest then opens the connection with
 * openConnection2, writes any body, reads the status and follows 301/302 by recursing on the
 * Location target. doPostMultipart takes the same path with a hand-built multipart body. Every
 * step shares the single connection field, so one instance handles one request at a time, and the
 * caller reads the returned stream and then calls disconnect.
 */
package com.app.common.net;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.app.common.io.StreamUtils;
import com.app.common.log.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class SimpleHttpUtil {
    public enum OP {GET, POST, HEAD}

    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    protected int timeout = 10000;
    /**
     * Holds the last Location followed during a request; request and postMultipart reset it to
     * null.
     */
    protected String redirectUrl = null;
    protected boolean followRedirects = true; // 重定向
    protected boolean acceptGzip = true; // Accept-Encoding

    /**
     * The open connection of the current request; openConnection2 sets it and disconnect clears
     * it.
     */
    protected HttpURLConnection connection;

    public SimpleHttpUtil() {
    }

    /**
     * Maps a request failure to a negative code. SocketTimeoutException extends
     * InterruptedIOException, so it is tested first and gives -1; any other InterruptedIOException
     * is rethrown as InterruptedException. ConnectException gives -2, any other IOException (a
     * malformed URL included) gives -3, and everything else gives -99.
     */
    public static int toErrorCode(Exception e) throws InterruptedException {
        int code;
        if (e instanceof SocketTimeoutException) {
            code = -1;
        } else if (e instanceof InterruptedIOException) {
            throw new InterruptedException("io interrupted");
        } else if (e instanceof ConnectException) {
            code = -2;
        } else if (e instanceof IOException) {
            code = -3;
        } else {
            code = -99;
        }
        return code;
    }

    /**
     * 执行请求
     *
     * @param url             GET 类型时,URL中最好不要有参数,参数可通过 params 传递
     * @param params          GET 类型时, 这里配置的参数,会被附加到 url 后面; POST 类型时,这里配置的参数示放在正文中
     * @param requestHeaders  请求头
     * @param responseHeaders 响应头
     */
    public Pair<Integer, InputStream> request(final OP method, final String url,
                                              final Map<String, String> params, Map<String, String> requestHeaders,
                                              Map<String, String> responseHeaders) throws InterruptedException {
        // It is cleared here and not in doRequest, so after a chain of redirects it keeps the
        // final location that was followed.
        redirectUrl = null;
        Pair<String, String> pair = buildRequestParts(method, url, params);
        return doRequest(method, pair.first, pair.second, requestHeaders, responseHeaders);
    }

    protected Pair<Integer, InputStream> doRequest(final OP method, final String realUrl,
                                                   final String params, Map<String, String> requestHeaders,
                                                   Map<String, String> responseHeaders) throws InterruptedException {
        try {
            openConnection2(method, realUrl, requestHeaders);
            switch (method) {
                case POST:
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    // The body comes from encodeParams, which URL-encodes it, so every char is
                    // ASCII and writeBytes, which keeps only the low byte of each char, loses
                    // nothing.
                    if (params != null) { // 参数
                        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                        dos.writeBytes(params);
                        dos.flush();
                        dos.close();
                    }
                    break;
                case GET:
                    connection.setRequestMethod("GET");
                    break;
                case HEAD:
                    connection.setRequestMethod("HEAD");
                    break;
                default:
                    break;
            }
            int code = connection.getResponseCode();
            // 301,302
            if ((code == 302 || code == 301) && followRedirects) {
                String location = connection.getHeaderField("Location");
                if (location != null) { // 再次建立连接
                    location = new URL(connection.getURL(), location).toString();
                    redirectUrl = location;
                    disconnect();
                    return doRequest(method, location, params, requestHeaders, responseHeaders);
                }
            }
            // The connection stays open so the caller can read the stream; on failure the catch
            // below disconnects and returns a null stream.
            InputStream inputStream = getResponseStream();
            readResponseHeaders(responseHeaders);
            return Pair.create(code, inputStream);
        } catch (Exception e) {
            Logger.errorWithCause("SimpleHttpUtil", "request data error,", e);
            disconnect();
            // toErrorCode may throw InterruptedException, which then leaves this method in place
            // of a result.
            return Pair.create(toErrorCode(e), null);
        }
    }

    protected Pair<String, String> buildRequestParts(final OP method, final String url,
                                                     final Map<String, String> params) {
        String realUrl = url;
        String param = null;
        if (method != OP.POST) {
            if (params != null && params.size() > 0) {
                if (url.contains("?"))
                    realUrl = url + "&" + encodeParams(params);
                else
                    realUrl = url + "?" + encodeParams(params);
            }
        } else {
            if (params != null && params.size() > 0) {
                CharSequence chars = encodeParams(params);
                param = chars.toString();
            }
        }
        // The second element stays null when there are no params, and doRequest then writes no
        // body.
        return Pair.create(realUrl, param);
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's iteration order, e.g.
     * {q:"a b", n:"1"} gives "q=a+b&n=1". Cutting off the last '&' needs a non-empty map, and
     * buildRequestParts calls this only with one.
     */
    protected CharSequence encodeParams(Map<String, String> params) {
        StringBuilder paramsBuffer = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramsBuffer.append(urlEncode(entry.getKey())).append('=')
                    .append(urlEncode(entry.getValue())).append('&');
        }
        paramsBuffer.setLength(paramsBuffer.length() - 1);
        return paramsBuffer;
    }

    /**
     * UTF-8 is a charset that every Java platform must support, so the empty-string fallback is
     * not reached in practice.
     */
    protected String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 结束连接,释放socket */
    public void disconnect() {
        if (connection != null) {
            // Clearing the field makes repeated calls harmless and lets each redirect open a fresh
            // connection.
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * 是否允许服务器用 gzip或deflate
     *
     * @param enabled 默认允许 true
     */
    public void setAcceptGzip(boolean enabled) {
        acceptGzip = enabled;
    }

    /**
     * POST 方式二进制传输
     */
    public Pair<Integer, InputStream> postMultipart(final String url, final Collection<FileInfo> fileInfos,
                                                    Map<String, String> textParams, Map<String, String> requestHeaders,
                                                    Map<String, String> responseHeaders) throws InterruptedException {
        // Cleared before the upload so that it reflects only the redirects of this call.
        redirectUrl = null;
        return doPostMultipart(url, fileInfos, textParams, requestHeaders, responseHeaders);
    }

    /**
     * This fixed boundary is written both in the Content-Type header and between the parts, so no
     * part's content may contain it.
     */
    protected final String boundary = "---------------------------7db1c523809b2";
    protected final String boundaryPrefix = "--";
    protected final String lineEnd = "\r\n";

    /**
     * POST 二进制传输
     */
    protected Pair<Integer, InputStream> doPostMultipart(final String url, final Collection<FileInfo> fileInfos,
                                                         final Map<String, String> textParams,
                                                         Map<String, String> requestHeaders,
                                                         Map<String, String> responseHeaders) throws InterruptedException {
        // The text parts are built before connecting. Each part is "--" plus the boundary, a
        // Content-Disposition line with the URL-encoded key, a blank line and then the raw value,
        // each line ended by CRLF.
        StringBuilder sb = new StringBuilder();
        if (textParams != null) {
            Set<Map.Entry<String, String>> entries;
            entries = textParams.entrySet(); // 文本参数
            for (Map.Entry<String, String> entry : entries) {
                sb.append(boundaryPrefix).append(boundary).append(lineEnd);
                sb.append("Content-Disposition: form-data; name=\"").append(urlEncode(entry.getKey())).append("\"")
                        .append(lineEnd);
                sb.append(lineEnd);
                sb.append(entry.getValue()).append(lineEnd);
            }
        }
        try {
            openConnection2(OP.POST, url, requestHeaders);
            connection.setRequestMethod("POST");
            // Set after openConnection2 has applied the caller's headers, so it replaces any
            // Content-Type the caller supplied.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            OutputStream out = connection.getOutputStream();
            out.write(sb.toString().getBytes("UTF-8"));// 文本参数

            if (fileInfos != null) {
                for (FileInfo fileInfo : fileInfos) { // 文件
                    InputStream in = null;
                    try {
                        // A file is opened here and closed in the finally block. A supplied stream
                        // is only reset, and only when it supports marks, so that a redirected
                        // upload can send it again from its mark; it is left open for the caller.
                        if (fileInfo.file != null) {
                            in = new FileInputStream(fileInfo.file);
                        } else {
                            in = fileInfo.stream;
                            if (in.markSupported()) {
                                in.reset();
                            }
                        }
                        // 构造 文件索引
                        sb.setLength(0);
                        // Each file part's header names the form field, the file name and the mime
                        // type, and a blank line comes before the raw bytes, which are copied in
                        // 4096-byte chunks.
                        sb.append(boundaryPrefix).append(boundary).append(lineEnd);
                        sb.append("Content-Disposition: form-data; name=\"").append(fileInfo.formName).append(
                                "\"; filename=\"").append(fileInfo.fileName).append("\"").append(lineEnd);
                        sb.append("Content-Type: ").append(fileInfo.mimeType).append(lineEnd);
                        sb.append(lineEnd);
                        out.write(sb.toString().getBytes("UTF-8"));
                        StreamUtils.copy(in, out, 4096);
                        out.write(lineEnd.getBytes("UTF-8"));
                    } finally {
                        if (fileInfo.file != null) {
                            StreamUtils.closeQuietly(in);
                        }
                    }
                }
            } else {
                Logger.warn("SimpleHttpUtil", "post file fileInfo is null");
            }
            sb.setLength(0);
            // The closing delimiter is the boundary with "--" on both sides.
            sb.append(boundaryPrefix).append(boundary).append(boundaryPrefix).append(lineEnd);
            out.write(sb.toString().getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            // 301,302 重定向处理
            if ((code == 302 || code == 301) && followRedirects) {
                String location = connection.getHeaderField("Location");
                if (location != null) { // 再次建立连接
                    location = new URL(connection.getURL(), location).toString();
                    redirectUrl = location;
                    disconnect();
                    return doPostMultipart(location, fileInfos, textParams, requestHeaders, responseHeaders);
                }
            }
            InputStream inputStream = getResponseStream();
            readResponseHeaders(responseHeaders);
            return Pair.create(code, inputStream);
        } catch (Exception e) {
            Logger.errorWithCause("SimpleHttpUtil", "post file error,", e);
            disconnect();
            return Pair.create(toErrorCode(e), null);
        }
    }

    /** 获取响应正文的流, 如果头部有 gzip,则解码 */
    protected InputStream getResponseStream() throws IOException {
        InputStream input = null;
        // Statuses of 400 and above carry their body on the error stream, which can be null when
        // the server sent none; this method then returns null as well.
        InputStream raw = connection.getResponseCode() >= 400
                ? connection.getErrorStream() : connection.getInputStream();
        if (raw == null) {
            return null;
        }
        String encoding = connection.getContentEncoding();
        // Only gzip is unwrapped here. The GZIPInputStream constructor reads the gzip header, so a
        // malformed body fails with an IOException at this point.
        if (encoding != null && encoding.contains("gzip")) {
            input = new GZIPInputStream(raw);
        } else {
            input = raw;
        }
        return input;
    }

    protected void openConnection2(OP method, String url, Map<String, String> requestHeaders)
            throws IOException {
        // Each call replaces the connection field, so any earlier connection should be
        // disconnected first, as the redirect paths do.
        URL urlObj = new URL(url);
        connection = (HttpURLConnection) urlObj.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // POST never lets HttpURLConnection follow redirects, so the code sees the 301/302 and can
        // send the body again itself.
        if (method == OP.POST) {
            connection.setInstanceFollowRedirects(false); // POST不支持重定向
        } else {
            connection.setInstanceFollowRedirects(followRedirects);
        }
        connection.setDoInput(true);
        if (!acceptGzip) { // 禁止gzip
            connection.setRequestProperty("Accept-Encoding", "identity");
        }
        // Caller headers are applied last, so a caller header can override the Accept-Encoding
        // value set above.
        if (requestHeaders != null) {
            Set<Map.Entry<String, String>> entries = requestHeaders.entrySet();
            for (Map.Entry<String, String> headerEntry : entries) {
                connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }
    }

    /**
     * Copies every response header into the caller's map as one string per name. A single value is
     * stored as it is, several values are joined with CRLF (e.g. Set-Cookie values "a=1" and "b=2"
     * give "a=1\r\nb=2"), and an empty list gives "". The status line, which HttpURLConnection
     * reports under a null key, is copied too.
     */
    protected void readResponseHeaders(Map<String, String> responseHeaders) throws IOException {
        if (responseHeaders != null) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
            for (Map.Entry<String, List<String>> entry : entries) {
                String key = entry.getKey();
                List<String> values = entry.getValue();
                if (values.size() == 1) {
                    responseHeaders.put(key, values.get(0));
                } else if (values.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String v : values) {
                        sb.append(v).append("\r\n");
                    }
                    responseHeaders.put(key, sb.substring(0, sb.length() - "\r\n".length()));
                } else {
                    responseHeaders.put(key, "");
                }
            }
        }
    }

    /** 文件参数 */
    public static class FileInfo {
        public String formName; // 表单字段名
        public String fileName; // 显示用的文件名
        /**
         * When set, it is used before stream and is opened and closed anew on each upload attempt.
         */
        public File file;
        /**
         * Used when file is null; the caller owns it and closes it.
         */
        public InputStream stream;
        public String mimeType;

        /**
         * Builds a file-backed part; the form name defaults to "file" and the display name
         * defaults to the file's own name.
         */
        public static FileInfo fromFile(File file, String fileName, String mimeType, String formName)
                throws FileNotFoundException {
            FileInfo fileInfo = new FileInfo();
            fileInfo.formName = TextUtils.isEmpty(formName) ? "file" : formName;
            fileInfo.fileName = TextUtils.isEmpty(fileName) ? file.getName() : fileName;
            if (TextUtils.isEmpty(mimeType)) {
                // 获取 mimeType
                String filename = file.getName();
                // Takes the text after the last '.', e.g. "report.pdf" gives "pdf"; for a name
                // with no dot, lastIndexOf returns -1 and the whole name is used.
                String fileExt = filename.substring(filename.lastIndexOf('.') + 1);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                // When the extension gives no known type, a generic binary type is used.
                if (mimeType == null) {
                    mimeType = "application/octet-stream";
                }
            }
            fileInfo.mimeType = mimeType;
            fileInfo.file = file;
            return fileInfo;
        }
    }
}
