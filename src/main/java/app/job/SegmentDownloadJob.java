package app.job;

import java.io.File;
import java.util.Map;

import app.download.DownloadResult;
import app.download.DownloadTask;
import app.net.IoUtils;
import playurl.PlayUrl;
import playurl.SectionPlayUrl;

/**
 * 分段视频: 各段保存为 N.mp4,最后写按顺序播放它们的 index.ffconcat
 */
public class SegmentDownloadJob extends DownloadJob {

    public SegmentDownloadJob(PlayUrl playUrl, DownloadTask task, Map<String, String> httpHeaders) {
        super(playUrl, task, httpHeaders);
    }

    @Override
    protected DownloadResult run() throws Exception {
        StringBuilder concat = new StringBuilder("ffconcat version 1.0\n");
        int index = 0;
        for (PlayUrl url : ((SectionPlayUrl) playUrl).getList()) {
            String name = (++index) + ".mp4";
            DownloadResult stop = fetchFile(url.url, new File(dir, name));
            if (stop != null)
                return stop;
            concat.append("file ").append(name).append("\n");
        }
        File file = new File(dir, "index.ffconcat");
        IoUtils.writeString(file.getPath(), concat.toString(), false);
        return new DownloadResult(0, file.getAbsolutePath());
    }
}
