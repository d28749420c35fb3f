package me.belnovo.zhibo.player.control;

import static me.belnovo.zhibo.fragment.VodFragmentTest.startWithVod;
import static me.belnovo.zhibo.player.activity.VodPlayerTest.episode;
import static me.belnovo.zhibo.player.activity.VodPlayerTest.forget;
import static me.belnovo.zhibo.player.activity.VodPlayerTest.history;
import static me.belnovo.zhibo.player.activity.VodPlayerTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
import me.belnovo.zhibo.activity.PayActivity;
import me.belnovo.zhibo.ad.manager.AdTestSupport;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.activity.PlayerActivityTest;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

/**
 * The VOD play rules: the play policy's trial value (0 plays, -1 asks for VIP, more is a trial in seconds) for a user
 * who isn't VIP, and which episode plays (the one asked for, else the saved one, else the first; the next at an end).
 * Programme 1003 has 8 episodes, VIP from the 7th; 1002 has 10, all free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VodPlayControllerTest {

    @After
    public void reset() throws Exception {
        TestApp.server.setPolicy(null);
        TestApp.server.setAdParams("[]");
        AdTestSupport.clearSlots();
        System.clearProperty("stub.ijk.duration");
    }

    @Test
    public void aUserWhoIsNotVipIsStoppedWhereThePolicySays() throws Exception {
        HomeActivity home = startWithVod("freeloader");

        // a VIP episode: 360 s of trial, then the video pauses on the VIP page, and stays paused when started again
        PlayerActivity.launchVodWithEpisode(home, "1003", "1", "迷雾追踪", 7);
        ActivityController<PlayerActivity> trial = playing(home);
        TVMaoVideoView video = trial.get().getVideoView();
        View trialEnd = trial.get().findViewById(R.id.ll_mobile_net_tips);
        assertEquals(episode("1003", 7), video.getUri());
        assertFalse(trialEnd.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(361));
        TestApp.waitFor(() -> !video.isPlaying());
        long stoppedAt = video.getPlayPosition();
        assertTrue(stoppedAt >= 360000);
        assertTrue(trialEnd.isShown());
        trialEnd.performClick();
        TestApp.nextStarted(trial.get(), PayActivity.class);
        video.start();
        assertTrue(video.isPlaying());
        TestApp.waitFor(() -> !video.isPlaying());
        assertTrue(video.getPlayPosition() < stoppedAt + 3000);
        trial.pause().stop().destroy();

        // -1: the VIP page instead of the video; tapping it opens the purchase screen, and nothing plays
        TestApp.server.setPolicy("{\"vipUser\": [], \"otherUser\": [{\"typeid\": -1, \"list\": [{\"key\": 2, \"value\": \"-1\"}]}]}");
        PlayerActivityTest.onWifi(home, true);
        PlayerActivity.launchVodWithEpisode(home, "1003", "1", "迷雾追踪", 7);
        ActivityController<PlayerActivity> gate = Robolectric.buildActivity(PlayerActivity.class,
                TestApp.nextStarted(home, PlayerActivity.class)).setup();
        View vipPage = gate.get().findViewById(R.id.ll_mobile_net_tips);
        TestApp.waitFor(() -> vipPage.isShown());
        vipPage.performClick();
        TestApp.nextStarted(gate.get(), PayActivity.class);
        gate.pause().resume();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(gate.get().getVideoView().getUri());
        assertFalse(gate.get().getVideoView().isPlaying());
        gate.pause().stop().destroy();
    }

    @Test
    public void aVipUserWatchesVipEpisodesWithoutLimitOrPreRoll() throws Exception {
        // pre-roll slot 3 (GDT ads of 2 s, 15 s a play): a VIP user's policy gives no ad (-1), so the episode starts at once
        TestApp.server.setAdParams("[{\"slotId\":3,\"adpvs\":[{\"pv\":1,\"duration\":15,\"groupId\":31,"
                + "\"ads\":[{\"resId\":301,\"unionId\":2,\"duration\":2,\"adCode\":\"gdt-preroll\"}]}]}]");
        HomeActivity home = startWithVod("member");
        // paid up, as the payment service's notice would leave the account (the tests' doing alone)
        TestApp.server.getUser(Integer.parseInt(UserSession.INSTANCE.getUserId())).vipExpireDate =
                System.currentTimeMillis() + 86400000L;
        PlayerActivity.launchVodWithEpisode(home, "1003", "1", "迷雾追踪", 8);
        ActivityController<PlayerActivity> player = playing(home);
        assertEquals(episode("1003", 8), player.get().getVideoView().getUri());
        assertEquals(-1, player.get().getVideoView().getPlayLimitTime());
        player.pause().stop().destroy();
    }

    @Test
    public void theAskedEpisodeComesBeforeTheSavedOneAndTheLastOneEndsThePlay() throws Exception {
        System.setProperty("stub.ijk.duration", "5000");
        HomeActivity home = startWithVod("picker");
        forget(home, "1002");
        PlayerActivity.launchVodWithEpisode(home, "1002", "1", "城市之光", 3);
        ActivityController<PlayerActivity> first = playing(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        first.pause().stop().destroy();
        TestApp.waitFor(() -> history(home, "1002") != null && history(home, "1002").getPosition() >= 2000);

        // asked for: the last episode, from its start, not the saved one
        PlayerActivity.launchVodWithEpisode(home, "1002", "1", "城市之光", 10);
        ActivityController<PlayerActivity> last = playing(home);
        TVMaoVideoView video = last.get().getVideoView();
        assertEquals(episode("1002", 10), video.getUri());
        assertEquals(0, video.getSeekPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        TestApp.waitFor(() -> !video.isPlaying());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(episode("1002", 10), video.getUri());
        assertEquals(TVMaoVideoView.State.Completed, video.getState());
        last.pause().stop().destroy();

        // an episode the programme doesn't have: the first
        PlayerActivity.launchVodWithEpisode(home, "1002", "1", "城市之光", 99);
        ActivityController<PlayerActivity> unknown = playing(home);
        assertEquals(episode("1002", 1), unknown.get().getVideoView().getUri());
        unknown.pause().stop().destroy();
    }
}
