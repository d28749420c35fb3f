package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.db.DownloadRecord;
import app.db.DownloadRecordStore;
import me.belnovo.zhibo.bean.db.DownloadTaskDBOrmBean;
import me.belnovo.zhibo.download2.OrmTableRegistrar;
import me.belnovo.zhibo.utils.AppUtils;
import stubserver.ApiServer;

/** The download engine (DownloadManager2, DownloadTask, the app.job jobs) against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineTest {
    ApiServer server;
    Application app;
    String dir;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, true);
        dir = app.getExternalFilesDir("xbdownloads").toString();
        restart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a new process does: the store on the app's database, the manager from the stored records. */
    void restart() throws Exception {
        DownloadRecordStore.init(new OrmTableRegistrar(app, DownloadTaskDBOrmBean.class));
        DownloadManager2.instance = null;
    }

    DownloadTask add(String taskId, String path) throws Exception {
        return DownloadManager2.getInstance().addTask(taskId, server.getBaseUrl() + path, dir, null);
    }

    byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/server/data" + path).toPath());
    }

    byte[] local(String taskId, String name) throws Exception {
        return Files.readAllBytes(new File(dir + "/" + taskId + "/" + name).toPath());
    }

    DownloadRecord stored(String taskId) throws Exception {
        for (DownloadRecord r : DownloadRecordStore.getInstance().loadAll()) {
            if (r.getTaskId().equals(taskId)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void downloadsAnM3u8PlaylistWithItsSegments() throws Exception {
        DownloadResult result = add("m3u8", "/media/vod/index.m3u8").download(null);

        assertEquals(result.toString(), 0, result.code);
        assertEquals(new File(dir, "m3u8/index.m3u8").getAbsolutePath(), result.message);
        String playlist = new String(local("m3u8", "index.m3u8"), "UTF-8");
        assertTrue(playlist, playlist.contains("\n1.ts\n") && playlist.contains("\n3.ts\n"));
        assertArrayEquals(served("/media/vod/seg0.ts"), local("m3u8", "1.ts"));
        assertArrayEquals(served("/media/vod/seg2.ts"), local("m3u8", "3.ts"));
        assertEquals(1.0, DownloadManager2.getInstance().getTask("m3u8").getProgress(), 1e-9);
        DownloadRecord record = stored("m3u8");
        assertEquals(3, record.getDownloadedUrlNum());
        assertEquals(result.message, record.getFinalFilePath());
    }

    @Test
    public void downloadsASingleFile() throws Exception {
        DownloadTask task = add("mp4", "/media/video.mp4");
        DownloadResult result = task.download(null);

        assertEquals(result.toString(), 0, result.code);
        assertArrayEquals(served("/media/video.mp4"), Files.readAllBytes(new File(result.message).toPath()));
        assertEquals(20000, stored("mp4").getFileSize());
        assertEquals(20000, task.calculateTotalSize());
    }

    @Test
    public void downloadsASegmentedVideo() throws Exception {
        File concat = new File(app.getCacheDir(), "video.ffconcat");
        String part = server.getBaseUrl() + "/media/video.mp4";
        Files.write(concat.toPath(), ("ffconcat version 1.0\nfile " + part + "\nduration 10\nfile " + part + "\nduration 10\n").getBytes("UTF-8"));
        DownloadTask task = DownloadManager2.getInstance().addTask("segments", concat.getPath(), dir, null);
        DownloadResult result = task.download(null);

        assertEquals(result.toString(), 0, result.code);
        assertEquals("ffconcat version 1.0\nfile 1.mp4\nfile 2.mp4\n", new String(local("segments", "index.ffconcat"), "UTF-8"));
        assertArrayEquals(served("/media/video.mp4"), local("segments", "2.mp4"));
        assertEquals(2, stored("segments").getDownloadedUrlNum());
    }

    @Test
    public void retriesAFailedSegment() throws Exception {
        server.failNext("/media/vod/seg1.ts", 2);

        DownloadResult result = add("retry", "/media/vod/index.m3u8").download(null);

        assertEquals(result.toString(), 0, result.code);
        assertArrayEquals(served("/media/vod/seg1.ts"), local("retry", "2.ts"));
    }

    @Test
    public void resumesAnInterruptedDownloadAfterARestart() throws Exception {
        server.failNext("/media/vod/seg2.ts", 3);
        DownloadResult first = add("resume", "/media/vod/index.m3u8").download(null);
        assertEquals(first.toString(), 1, first.code);
        assertEquals(2, stored("resume").getDownloadedUrlNum());

        restart();
        // the segments already fetched must not be asked for again
        server.failNext("/media/vod/seg0.ts", 100);
        server.failNext("/media/vod/seg1.ts", 100);
        DownloadTask task = DownloadManager2.getInstance().getTask("resume");
        assertEquals(2.0 / 3, task.getProgress(), 1e-9);
        DownloadResult result = task.download(null);

        assertEquals(result.toString(), 0, result.code);
        assertArrayEquals(served("/media/vod/seg2.ts"), local("resume", "3.ts"));
    }

    @Test
    public void survivesABadStoredRecord() throws Exception {
        add("good", "/media/video.mp4");
        DownloadRecord bad = new DownloadRecord();
        bad.setTaskId("bad");
        bad.setUrl(server.getBaseUrl() + "/media/video.mp4");
        bad.setDownloadDir(dir);
        bad.setPlayUrlJson("{not json");
        DownloadRecordStore.getInstance().insert(bad);

        restart();
        DownloadManager2 manager = DownloadManager2.getInstance();

        assertNotNull(manager.getTask("good"));
        assertNull(manager.getTask("bad"));
        // the app adds the task again under its id, over the bad record
        DownloadResult result = manager.addTask("bad", server.getBaseUrl() + "/media/video.mp4", dir, null).download(null);
        assertEquals(result.toString(), 0, result.code);
        assertFalse(stored("bad").getPlayUrlJson().startsWith("{not"));
    }
}
