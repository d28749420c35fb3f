package me.belnovo.zhibo.player.activity;

import static me.belnovo.zhibo.fragment.VodFragmentTest.startWithVod;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.j256.ormlite.stmt.DeleteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.download2.EpiDownloadTaskDao;
import me.belnovo.zhibo.model.user.DianBoHistoryDao;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

/** The VOD player from the app's start: a programme of the VOD grid plays its episodes in turn and resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VodPlayerTest {

    public static String episode(String pid, int ep) {
        return TestApp.server.getBaseUrl() + "/media/vod/index.m3u8?pid=" + pid + "&ep=" + ep;
    }

    public static DianBoHistory history(Context context, String pid) {
        return new DianBoHistoryDao(context).findByProgramId(pid);
    }

    /** Forgets what the device holds of a programme (of type 1): its watch history and downloaded episodes. */
    public static void forget(Context context, String pid) throws Exception {
        DeleteBuilder<DianBoHistory, ?> delete = new DianBoHistoryDao(context).getDao().deleteBuilder();
        delete.where().eq("programId", pid);
        delete.delete();
        EpiDownloadTaskDao downloads = new EpiDownloadTaskDao(context);
        for (EpiDownloadTaskDBBean download : downloads.getProgramDownloads(pid, "1")) {
            downloads.delete(download);
        }
    }

    /** The player the home screen started last, on Wi-Fi, once its video plays. */
    public static ActivityController<PlayerActivity> playing(HomeActivity home) throws Exception {
        PlayerActivityTest.onWifi(home, true);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                TestApp.nextStarted(home, PlayerActivity.class)).setup();
        TestApp.waitFor(() -> player.get().getVideoView().isPlaying());
        return player;
    }

    @After
    public void endlessVideos() {
        System.clearProperty("stub.ijk.duration");
    }

    @Test
    public void aProgrammeOfTheGridPlaysItsEpisodesInTurnAndTheNextStartResumes() throws Exception {
        System.setProperty("stub.ijk.duration", "5000");
        HomeActivity home = startWithVod("bingewatcher");
        forget(home, "1001");
        ListView grid = TestApp.waitForView(home, R.id.lv_inner);
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.vod_item_one).performClick();
        ActivityController<PlayerActivity> player = playing(home);
        TVMaoVideoView video = player.get().getVideoView();
        assertEquals(episode("1001", 1), video.getUri());
        assertEquals(-1, video.getPlayLimitTime());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        TestApp.waitFor(() -> episode("1001", 2).equals(video.getUri()) && video.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TestApp.waitFor(() -> video.getPlayPosition() >= 2000);
        player.pause().stop().destroy();
        TestApp.waitFor(() -> history(home, "1001").getPosition() >= 2000);
        DianBoHistory saved = history(home, "1001");
        assertEquals(2, saved.getEp_id());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.vod_item_one).performClick();
        ActivityController<PlayerActivity> again = playing(home);
        assertEquals(episode("1001", 2), again.get().getVideoView().getUri());
        assertEquals(saved.getPosition(), again.get().getVideoView().getSeekPosition());
        assertTrue(again.get().getVideoView().getPlayPosition() >= saved.getPosition());
        again.pause().stop().destroy();
    }
}
