package app.job;

import java.io.File;
import java.util.Map;

import app.download.DownloadResult;
import app.download.DownloadTask;
import app.net.IoUtils;
import playurl.M3U8SectionUrl;
import playurl.M3U8SingleKeyUrl;
import playurl.PlayUrl;

/**
 * m3u8: 按 M3u8Parser 改写的名字保存 N.key, N.ts 和嵌套的 N.m3u8,最后写 index.m3u8
 */
public class M3u8DownloadJob extends DownloadJob {
    private int tsIndex, keyIndex, m3u8Index;

    public M3u8DownloadJob(PlayUrl playUrl, DownloadTask task, Map<String, String> httpHeaders) {
        super(playUrl, task, httpHeaders);
    }

    @Override
    protected DownloadResult run() throws Exception {
        DownloadResult stop = fetchSection((M3U8SectionUrl) playUrl);
        if (stop != null)
            return stop;
        File index = new File(dir, "index.m3u8");
        IoUtils.writeString(index.getPath(), ((M3U8SectionUrl) playUrl).m3u8Data, false);
        return new DownloadResult(0, index.getAbsolutePath());
    }

    private DownloadResult fetchSection(M3U8SectionUrl section) throws Exception {
        for (PlayUrl url : section.getList()) {
            DownloadResult stop;
            if (url instanceof M3U8SectionUrl) {
                stop = fetchSection((M3U8SectionUrl) url);
                if (stop == null)
                    IoUtils.writeString(new File(dir, (++m3u8Index) + ".m3u8").getPath(), ((M3U8SectionUrl) url).m3u8Data, false);
            } else if (url instanceof M3U8SingleKeyUrl) {
                stop = fetchFile(url.url, new File(dir, (++keyIndex) + ".key"));
            } else {
                stop = fetchFile(url.url, new File(dir, (++tsIndex) + ".ts"));
            }
            if (stop != null)
                return stop;
        }
        return null;
    }
}
