package me.belnovo.zhibo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.download.DownloadManager2;
import app.download.DownloadTask;
import me.belnovo.zhibo.LogoActivity;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.activity.DownloadListActivity;
import me.belnovo.zhibo.activity.EpiDownloadActivity;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.popup.CellularWarningDialog;
import me.belnovo.zhibo.popup.StorageLowDialog;
import me.belnovo.zhibo.popup.UpgradeDialog;
import me.belnovo.zhibo.receiver.NetStatusReceiver;
import me.belnovo.zhibo.service.DownloadService;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.JarBeanLoader;
import me.belnovo.zhibo.utils.PrefsStore;
import me.belnovo.zhibo.utils.http.HttpUtil;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

/** The download screens from the app's start, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DownloadScreensTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
        freeSpaceMb(4096);
        // the VOD source plug-in that MyApplication asks /m/params for
        TestApp.waitFor(() -> JarBeanLoader.isSupported((short) 1, 1));
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    void freeSpaceMb(long mb) {
        ShadowStatFs.registerStats(AppUtils.getDownloadDir(), 8 * 1024 * 256, (int) (mb * 256), (int) (mb * 256));
    }

    /** From the app's start: home, the programme in the player, its "download episodes" button. */
    static EpiDownloadActivity episodeScreen(String pid) throws Exception {
        HomeActivity home = TestApp.startAtHome("downloader");
        PlayerActivity.launchVodPlayer(home, pid, "1", "programme " + pid);
        PlayerActivity player = TestApp.open(home, PlayerActivity.class);
        TestApp.waitFor(() -> player.findViewById(R.id.btn_epi_download) != null);
        player.findViewById(R.id.btn_epi_download).performClick();
        return TestApp.open(player, EpiDownloadActivity.class);
    }

    @Test
    public void choosesQualityAndDownloadsAnEpisodeOnlyWithWifiOrLeaveAndRoom() throws Exception {
        EpiDownloadActivity screen = episodeScreen("1001");
        GridView grid = screen.findViewById(R.id.epi_download_gv_videoinfo_choose_num);
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);

        screen.findViewById(R.id.epi_video_type_container).performClick();
        PopupWindow qualities = shadowOf(app).getLatestPopupWindow();
        ListView list = qualities.getContentView().findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        assertEquals("高清", ((TextView) screen.findViewById(R.id.epi_video_type)).getText().toString());

        network(ConnectivityManager.TYPE_MOBILE);
        UserConfig.INSTANCE.setAllowPlayVideoWithMobileNet(false);
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CellularWarningDialog);
        network(ConnectivityManager.TYPE_WIFI);
        freeSpaceMb(300);
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof StorageLowDialog);
        assertNull(task("1001", 1));

        freeSpaceMb(4096);
        grid.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> status("1001", 1) == 4);
        EpiDownloadTaskDBBean task = task("1001", 1);
        assertTrue(task.getFilePath(), task.getFilePath().contains("/xbdownloads/" + task.getTask_id() + "/"));
        assertTrue(new File(task.getFilePath()).isFile());
        assertTrue(task.getFile_size() > 0);
    }

    // each test its own programme: the download singletons live on from test to test, as in one process
    static EpiDownloadTaskDBBean task(String pid, int secId) {
        return EpiDownloadTaskDataSource.getInstance().findTask(secId, pid, "1");
    }

    static int status(String pid, int secId) {
        EpiDownloadTaskDBBean task = task(pid, secId);
        return task == null ? -1 : task.getDownload_status();
    }

    /** The row of an episode of programme 1004 in the download list, or -1. */
    static int row(ListView items, int secId) {
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            EpiDownloadTaskDBBean bean = (EpiDownloadTaskDBBean) items.getAdapter().getItem(i);
            if ("1004".equals(bean.getProgramId()) && bean.getSecId() == secId) {
                return i;
            }
        }
        return -1;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theDownloadListPausesResumesPlaysAndDeletes() throws Exception {
        EpiDownloadActivity screen = episodeScreen("1004");
        GridView grid = screen.findViewById(R.id.epi_download_gv_videoinfo_choose_num);
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // episode 1's first source fails (retried, then the next source), so episode 2 still waits its turn
        TestApp.server.failNext("/media/vod/seg0.ts", 6);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);

        screen.findViewById(R.id.epi_download_btn_my_downloads).performClick();
        Intent toList = shadowOf(screen).getNextStartedActivity();
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class, toList).setup().get();
        ListView items = list.findViewById(R.id.dl_listview);
        TestApp.waitFor(() -> row(items, 1) >= 0 && row(items, 2) >= 0);
        idle(100);
        assertEquals("programme 1004 第2集",
                ((TextView) items.getChildAt(row(items, 2)).findViewById(R.id.dl_item_tv_title)).getText().toString());
        items.performItemClick(items.getChildAt(row(items, 2)), row(items, 2), 0);
        assertEquals(6, status("1004", 2));
        idle(1000);
        assertEquals("已暂停", ((TextView) items.getChildAt(row(items, 2)).findViewById(R.id.dl_item_tv_speed)).getText().toString());

        TestApp.waitFor(() -> status("1004", 1) == 4);
        assertEquals(6, status("1004", 2));
        items.performItemClick(items.getChildAt(row(items, 2)), row(items, 2), 0);
        TestApp.waitFor(() -> status("1004", 2) == 4);

        items.performItemClick(items.getChildAt(row(items, 1)), row(items, 1), 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1004", play.getStringExtra("pid"));
        assertEquals(1, play.getIntExtra("dianbo_epi_secid", 0));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        TVMaoVideoView video = player.findViewById(R.id.tvmao_video_view);
        TestApp.waitFor(() -> task("1004", 1).getFilePath().equals(video.getUri()));

        String taskId = task("1004", 2).getTask_id();
        items.getOnItemLongClickListener().onItemLongClick(items, items.getChildAt(row(items, 2)), row(items, 2), 0);
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals("删除", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> task("1004", 2) == null && DownloadManager2.getInstance().getTask(taskId) == null);
        assertFalse(new File(EpiDownloadTaskManager.savePath, taskId).exists());
    }

    @Test
    public void aResumedDownloadThatLosesTheNetworkWaitsForIt() throws Exception {
        EpiDownloadActivity screen = episodeScreen("1006");
        GridView grid = screen.findViewById(R.id.epi_download_gv_videoinfo_choose_num);
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // a failed first segment is retried a second later: the download is paused, then resumed, in that second
        TestApp.server.failNext("/media/vod/seg0.ts", 1);
        long segments = TestApp.asked("/media/vod/seg0.ts");
        grid.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> TestApp.asked("/media/vod/seg0.ts") > segments);
        EpiDownloadTaskManager.getInstance().pauseTask(task("1006", 1));
        DownloadTask running = DownloadManager2.getInstance().getTask(task("1006", 1).getTask_id());
        TestApp.waitFor(() -> status("1006", 1) == 6 && running.getState() == DownloadManager2.stateIdle);

        TestApp.server.failNext("/media/vod/seg0.ts", 1);
        long again = TestApp.asked("/media/vod/seg0.ts");
        EpiDownloadTaskManager.getInstance().resumeTask(task("1006", 1));
        TestApp.waitFor(() -> TestApp.asked("/media/vod/seg0.ts") > again);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // as the system calls the receiver, which registers once a process
        new NetStatusReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.waitFor(() -> status("1006", 1) == 7);
        EpiDownloadTaskManager.getInstance().cancelAndDeleteTask(task("1006", 1));
    }

    @Test
    public void theAppStartResumesAnUnfinishedDownloadThroughTheService() throws Exception {
        // an episode left downloading when the process ended
        JSONObject episodes = new JSONArray(HttpUtil.postSync(TestApp.server.getBaseUrl() + "/m/objectvodv3?typeId=1&programId=1005",
                null, null)).getJSONObject(2);
        EpiDownloadTaskDBBean left = new EpiDownloadTaskDBBean();
        left.setProgramName("山河故人");
        left.setEpiTitle("3");
        left.setSecId(3);
        left.setProgramId("1005");
        left.setTypeId("1");
        left.setInsert_time(System.currentTimeMillis());
        left.setVodDatasBean(episodes.getJSONArray("vodDataList").getJSONObject(2).toString());
        left.setTask_id("left-by-the-last-run");
        left.setDownload_status(3);
        EpiDownloadTaskDataSource.getInstance().saveOrUpdate(left);

        PrefsStore.getInstance().putStringValue("ignore_version", "2");
        UserSession.INSTANCE.setUserId("" + TestApp.server.createUser("downloader").userId);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TestApp.waitFor(logo::isFinishing);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        TestApp.waitFor(() -> status("1005", 3) == 4);
        assertTrue(new File(task("1005", 3).getFilePath()).isFile());
    }

    @Test
    public void theUpgradeAtStartDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        PrefsStore.getInstance().putStringValue("ignore_version", "");
        UserSession.INSTANCE.setUserId("" + TestApp.server.createUser("upgrader").userId);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();

        TestApp.waitFor(() -> shadowOf(logo).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(logo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("me.belnovo.zhibo.fileprovider", install.getData().getAuthority());
        File apk = new File(AppUtils.getDownloadDir(), "upgrade.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/upgrade.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }
}
