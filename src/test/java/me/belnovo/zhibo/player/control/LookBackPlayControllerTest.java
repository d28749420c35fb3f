package me.belnovo.zhibo.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static me.belnovo.zhibo.fragment.VideoInfoReplayingFragmentTest.catchUp;
import static me.belnovo.zhibo.fragment.VideoInfoReplayingFragmentTest.pickDay;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.adapter.ReplayProgramAdapter;
import me.belnovo.zhibo.fragment.VideoInfoReplayingFragmentTest;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.activity.PlayerActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LookBackPlayControllerTest {

    private static void playRow(PlayerActivity player, ListView programs, int index) throws Exception {
        programs.getAdapter().getView(index, null, programs).findViewById(R.id.tv_replaying_btn).performClick();
        ReplayProgramAdapter.ReplayItem item = ((ReplayProgramAdapter) programs.getAdapter()).getBean(index);
        TestApp.waitFor(() -> catchUp("2", item).equals(player.getVideoView().getUri()) && player.getVideoView().isPlaying());
    }

    /** The player's clock runs past the end of the (one minute long) catch-up stream. */
    private static void playToTheEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void catchUpGoesOnToTheNextProgrammeWhenOneEndsAndBackToLiveAfterTheLastEndedOne() throws Exception {
        PlayerActivity player = PlayerActivityTest.play(TestApp.startAtHome("viewer"), "2", "新闻");
        ListView programs = VideoInfoReplayingFragmentTest.openCatchUp(player);
        System.setProperty("stub.ijk.duration", "60000");
        try {
            ReplayProgramAdapter yesterday = pickDay(player, 1);
            playRow(player, programs, 0);
            playToTheEnd();
            TestApp.waitFor(() -> catchUp("2", yesterday.getBean(1)).equals(player.getVideoView().getUri())
                    && player.getVideoView().isPlaying());
            assertEquals(yesterday.getBean(1), yesterday.getSelected());

            // today's last programme that has ended is followed by the live channel
            ReplayProgramAdapter today = pickDay(player, 0);
            int last = today.findLiveIndex() - 1;
            Assume.assumeTrue(last >= 0);
            playRow(player, programs, last);
            System.clearProperty("stub.ijk.duration");
            playToTheEnd();
            TestApp.waitFor(() -> !player.getVideoView().getUri().contains("starttime") && player.getVideoView().isPlaying());
            assertTrue(player.getVideoView().getUri().startsWith(TestApp.server.getBaseUrl() + "/media/live.m3u8?cid=2&"));
        } finally {
            System.clearProperty("stub.ijk.duration");
        }
    }
}
