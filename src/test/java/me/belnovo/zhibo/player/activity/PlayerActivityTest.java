package me.belnovo.zhibo.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Assume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.fragment.LiveFragmentTest;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.model.user.ChannelConfigDao;
import me.belnovo.zhibo.model.user.PlayHistoryDao;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PlayerActivityTest {

    /** The device's network: Wi-Fi (true) or mobile data (false, Robolectric's own). */
    public static void onWifi(Context context, boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The player on a live channel, opened on Wi-Fi as the channel rows open it, once it plays. */
    public static PlayerActivity play(HomeActivity home, String cid, String name) throws Exception {
        onWifi(home, true);
        TestApp.waitFor(() -> TvRefreshControl.INSTANCE.findProgramByCid(cid) != null);
        PlayerActivity.launchLiveChannel(home, cid, name);
        PlayerActivity player = TestApp.open(home, PlayerActivity.class);
        TestApp.waitFor(() -> player.getVideoView().isPlaying());
        return player;
    }

    public static String line(String cid, int line) {
        return TestApp.server.getBaseUrl() + "/media/live.m3u8?cid=" + cid + "&line=" + line;
    }

    @Test
    public void channelRowPlaysItsFirstSourceThroughThePlugInAndTheNextStartReusesIt() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        ChannelConfigDao configs = new ChannelConfigDao(home);
        configs.getDao().delete(configs.getDao().queryForEq("cid", "1"));
        onWifi(home, false);
        ListView list = LiveFragmentTest.openLiveTab(home);
        long resolved = TestApp.asked("/media/live.m3u8");

        list.getAdapter().getView(0, null, list).findViewById(R.id.live_item_one).performClick();
        PlayerActivity player = TestApp.open(home, PlayerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // on mobile data the player asks first
        View goOn = player.findViewById(R.id.btn_continue_play_with_mobile_net);
        assertTrue(goOn.isShown());
        goOn.performClick();
        TestApp.waitFor(() -> player.getVideoView().isPlaying());
        // the buffering overlay goes once the video plays, and stays gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(player.getVideoView().isPlaying());
        assertFalse(player.findViewById(R.id.ll_loading).isShown());
        assertEquals(line("1", 1), player.getVideoView().getUri());
        assertEquals(resolved + 1, TestApp.asked("/media/live.m3u8"));
        TestApp.waitFor(() -> configs.findByCid("1") != null);
        assertEquals(line("1", 1), configs.findByCid("1").getSource_url());
        PlayHistoryDao histories = new PlayHistoryDao(home);
        TestApp.waitFor(() -> histories.getDao().queryForEq("cid", "1").size() == 1);
        assertEquals("综合", histories.getDao().queryForEq("cid", "1").get(0).getName());
        player.finish();

        // the next start plays the saved source at once, and the source menu marks it
        PlayerActivity again = play(home, "1", "综合");
        assertEquals(line("1", 1), again.getVideoView().getUri());
        assertEquals(resolved + 1, TestApp.asked("/media/live.m3u8"));
        assertEquals(line("1", 1),
                again.getControlFragment().getMenuView().getChooseSourcMenuView().getSelectUrl().sourceInfo.channelInfo.getUrl());
    }

    @Test
    public void copyrightBanStopsTheChannelAtOnceAndALaterOneCountsDownToItsStart() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        onWifi(home, true);
        TestApp.waitFor(() -> TvRefreshControl.INSTANCE.findChannel("5") != null);
        // the channel as the player's start reads it (a refresh of the channel list brings a new one)
        ChannelInfo channel = TvRefreshControl.INSTANCE.findChannel("5");
        List<Integer> weeks = channel.getBanWeeks();
        List<String> times = channel.getBanTimes();
        try {
            // banned all day, every day of the week
            channel.setBanWeeks(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7));
            channel.setBanTimes(new ArrayList<>());
            PlayerActivity.launchLiveChannel(home, "5", "少儿");
            PlayerActivity banned = TestApp.open(home, PlayerActivity.class);
            TestApp.waitFor(() -> banned.findViewById(R.id.ll_can_not_play).isShown());
            assertEquals("该视频因版权问题无法播放",
                    ((TextView) banned.findViewById(R.id.tv_video_error_msg)).getText().toString());
            assertFalse(banned.getVideoView().isPlaying());
            channel.setBanWeeks(weeks);
            channel.setBanTimes(times);

            // a ban from the minute after next: the channel plays until then
            Calendar start = Calendar.getInstance();
            Assume.assumeTrue(start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE) < 23 * 60 + 56);
            start.add(Calendar.MINUTE, 2);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat hhmm = new SimpleDateFormat("HHmm");
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MINUTE, 2);
            channel = TvRefreshControl.INSTANCE.findChannel("5");
            weeks = channel.getBanWeeks();
            times = channel.getBanTimes();
            channel.setBanWeeks(new ArrayList<>());
            channel.setBanTimes(Arrays.asList(hhmm.format(start.getTime()) + "-" + hhmm.format(end.getTime())));
            long before = System.currentTimeMillis();
            PlayerActivity.launchLiveChannel(home, "5", "少儿");
            Intent later = TestApp.nextStarted(home, PlayerActivity.class);
            long limit = later.getLongExtra("limit_play_time", 0);
            // the countdown runs to the ban's start (to the second)
            assertEquals(start.getTimeInMillis() - before, limit, 1000);
            PlayerActivity playing = Robolectric.buildActivity(PlayerActivity.class, later).setup().get();
            TestApp.waitFor(() -> playing.getVideoView().isPlaying());
            assertFalse(playing.findViewById(R.id.ll_can_not_play).isShown());
        } finally {
            channel.setBanWeeks(weeks);
            channel.setBanTimes(times);
        }
    }
}
