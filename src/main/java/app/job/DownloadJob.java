package app.job;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.db.DownloadRecord;
import app.db.DownloadRecordStore;
import app.download.DownloadResult;
import app.download.DownloadTask;
import app.log.Logger;
import app.net.ExceptionUtils;
import app.net.HttpClient;
import app.net.IoUtils;
import playurl.PlayUrl;

/**
 * 下载一个任务的文件到 downloadDir/taskId/;每个文件先写入 .tmp,断点续传,失败重试
 */
public abstract class DownloadJob {
    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = 1000;
    private static final long SAVE_INTERVAL = 1000;

    protected final PlayUrl playUrl;
    protected final DownloadTask task;
    protected final Map<String, String> httpHeaders;
    protected final DownloadRecord record;
    protected final File dir;
    private int completedFiles = 0;
    private long lastSave = 0;

    public DownloadJob(PlayUrl playUrl, DownloadTask task, Map<String, String> httpHeaders) {
        this.playUrl = playUrl;
        this.task = task;
        this.httpHeaders = httpHeaders;
        this.record = task.getRecord();
        this.dir = new File(record.getDownloadDir() + "/" + task.getTaskId() + "/");
    }

    public DownloadResult execute() {
        try {
            dir.mkdirs();
            return run();
        } catch (Exception e) {
            Logger.log(ExceptionUtils.stackTraceToString(e), "warn");
            return new DownloadResult(1, "下载失败:" + e);
        } finally {
            saveRecord();
        }
    }

    /** 下载全部文件,完成时返回 code 0 和最终文件路径 */
    protected abstract DownloadResult run() throws Exception;

    /** 任务被暂停、取消、断网或判为卡顿时返回对应的结果,否则 null */
    protected DownloadResult checkStop() {
        if (task.isCancelled())
            return new DownloadResult(3, "下载任务已取消");
        if (task.isPaused())
            return new DownloadResult(2, "下载任务已暂停");
        if (!task.isActive())
            return new DownloadResult(4, "网络不可用");
        if (task.isReset())
            return new DownloadResult(5, "下载卡顿");
        return null;
    }

    /** 下载一个文件,已有则跳过;完成返回 null,否则返回停止的结果 */
    protected DownloadResult fetchFile(String url, File file) {
        if (!file.exists()) {
            Exception error = null;
            for (int i = 0; i < MAX_TRIES; i++) {
                DownloadResult stop = checkStop();
                if (stop != null)
                    return stop;
                try {
                    stop = fetchOnce(url, file);
                    if (stop != null)
                        return stop;
                    error = null;
                    break;
                } catch (Exception e) {
                    error = e;
                    Logger.log("下载" + url + "失败,第" + (i + 1) + "次:" + e, "warn");
                    sleep(RETRY_DELAY);
                }
            }
            if (error != null)
                return new DownloadResult(1, "下载失败:" + url + "," + error);
        }
        record.setDownloadedUrlNum(++completedFiles);
        record.setCurUrlReadLength(0);
        task.setProgress(record.getProgress());
        saveRecord();
        return null;
    }

    private DownloadResult fetchOnce(String url, File file) throws Exception {
        File part = new File(file.getPath() + ".tmp");
        long done = part.length();
        HttpURLConnection conn = open(url, done);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !partial)
                throw new Exception("Return code: " + code);
            if (done > 0) {
                record.setSupportBreak(partial ? (short) 1 : (short) 2);
                if (!partial)
                    done = 0;
            }
            long length = conn.getContentLength();
            record.setCurUrlTotalLength(length < 0 ? 0 : done + length);
            record.setCurUrlReadLength(done);
            in = conn.getInputStream();
            out = new FileOutputStream(part, done > 0);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                task.getDownloadedBytes().addAndGet(n);
                record.setCurUrlReadLength(done);
                task.setProgress(record.getProgress());
                if (System.currentTimeMillis() - lastSave > SAVE_INTERVAL)
                    saveRecord();
                DownloadResult stop = checkStop();
                if (stop != null)
                    return stop;
            }
            if (length >= 0 && done != record.getCurUrlTotalLength())
                throw new Exception("文件不完整:" + done + "/" + record.getCurUrlTotalLength());
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            conn.disconnect();
        }
        if (!part.renameTo(file))
            throw new Exception("重命名失败:" + file);
        return null;
    }

    private HttpURLConnection open(String url, long from) throws Exception {
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (httpHeaders != null) {
                for (Map.Entry<String, String> en : httpHeaders.entrySet()) {
                    conn.setRequestProperty(en.getKey(), en.getValue());
                }
            }
            if (httpHeaders == null || !httpHeaders.containsKey("User-Agent"))
                conn.setRequestProperty("User-Agent", HttpClient.USER_AGENT);
            if (from > 0)
                conn.setRequestProperty("Range", "bytes=" + from + "-");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if ((code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308)
                    && location != null && redirects < 5) {
                conn.disconnect();
                url = new URL(new URL(url), location).toString();
            } else {
                return conn;
            }
        }
    }

    protected void saveRecord() {
        lastSave = System.currentTimeMillis();
        try {
            DownloadRecordStore.getInstance().update(record);
        } catch (Exception e) {
            Logger.log("保存下载记录失败:" + e, "warn");
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
