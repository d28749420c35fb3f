package app.job;

import java.io.File;
import java.net.URL;
import java.util.Map;

import app.download.DownloadResult;
import app.download.DownloadTask;
import playurl.PlayUrl;

/**
 * 单个文件,保存为 video.<扩展名>
 */
public class SingleFileDownloadJob extends DownloadJob {

    public SingleFileDownloadJob(PlayUrl playUrl, DownloadTask task, Map<String, String> httpHeaders) {
        super(playUrl, task, httpHeaders);
    }

    @Override
    protected DownloadResult run() throws Exception {
        String name = new URL(playUrl.url).getPath();
        int dot = name.lastIndexOf('.');
        String ext = dot > name.lastIndexOf('/') ? name.substring(dot) : ".mp4";
        File file = new File(dir, "video" + ext);
        DownloadResult stop = fetchFile(playUrl.url, file);
        return stop != null ? stop : new DownloadResult(0, file.getAbsolutePath());
    }
}
