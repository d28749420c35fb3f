package me.belnovo.zhibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.model.user.PlayHistoryDao;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.activity.VodPlayerTest;
import me.belnovo.zhibo.player.fragment.VodPlayControlFragment;

/** Watch history: the home screen's continue-watching banner and the me tab's history list (/m/programlist). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MyHistoryPlayActivityTest {

    @Test
    public void lastPlaysAreResumedFromTheBannerAndListedWithTheirThumbnailAndLatestEpisode() throws Exception {
        PlayHistoryDao dao = new PlayHistoryDao(RuntimeEnvironment.getApplication());
        dao.getDao().deleteBuilder().delete();
        Activity somewhere = Robolectric.buildActivity(Activity.class).get();
        PlayerActivity.launchLiveChannel(somewhere, "3", "体育频道");
        TestApp.waitFor(() -> dao.getDao().countOf() == 1);
        Thread.sleep(5);
        HomeActivity before = TestApp.startAtHome("watcher");
        VodPlayerTest.forget(before, "1002");
        PlayerActivity.launchVodPlayer(before, "1002", "1", "城市之光");
        ActivityController<PlayerActivity> player = VodPlayerTest.playing(before);
        // each first play of the episode keeps its title and type, though its history writes run in the background
        VodPlayControlFragment control = (VodPlayControlFragment) player.get().getControlFragment();
        ChooseNumBean episodes = control.getMenuState().chooseNumBean;
        for (int i = 0; i < 20; i++) {
            VodPlayerTest.forget(before, "1002");
            control.onEpisodeChanged(episodes, episodes.getFirstEp(), true);
            TestApp.waitFor(() -> {
                DianBoHistory saved = VodPlayerTest.history(before, "1002");
                return saved != null && saved.getEp_title() != null && saved.getPtypeid() == 1;
            });
        }
        player.pause().stop().destroy();
        TestApp.waitFor(() -> dao.getDao().countOf() == 2 && VodPlayerTest.history(before, "1002") != null);

        HomeActivity home = TestApp.startAtHome("watcher");
        TestApp.waitFor(() -> home.findViewById(R.id.vg_last_play_tips).getVisibility() == View.VISIBLE);
        assertEquals("继续观看：城市之光 第1集", ((TextView) home.findViewById(R.id.tv_resume_last_play)).getText().toString());
        home.findViewById(R.id.vg_last_play_tips).performClick();
        assertEquals("1002", TestApp.nextStarted(home, PlayerActivity.class).getStringExtra("pid"));

        home.findViewById(R.id.rd_menu_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_setting_item_history).performClick();
        MyHistoryPlayActivity history = TestApp.open(home, MyHistoryPlayActivity.class);
        TestApp.waitFor(() -> history.historyAdapter.getCount() == 2 && history.historyAdapter.getBean(0).getImg() != null);
        PlayHistory vod = history.historyAdapter.getBean(0);
        assertEquals("城市之光", vod.getName());
        assertEquals(TestApp.server.getBaseUrl() + "/img/program.png?pid=1002", vod.getImg());
        assertEquals("更新至第10集", vod.getUpdateEp());
        assertEquals("第1集", vod.getEp());
        PlayHistory live = history.historyAdapter.getBean(1);
        assertEquals("体育频道", live.getName());

        history.historyAdapter.getView(1, null, null).performClick();
        Intent play = TestApp.nextStarted(history, PlayerActivity.class);
        assertEquals("3", play.getStringExtra("cid"));
    }
}
