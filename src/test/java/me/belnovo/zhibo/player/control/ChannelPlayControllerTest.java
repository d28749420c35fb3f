package me.belnovo.zhibo.player.control;

import static org.junit.Assert.assertEquals;
import static me.belnovo.zhibo.player.activity.PlayerActivityTest.line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.model.user.ChannelConfigDao;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.activity.PlayerActivityTest;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChannelPlayControllerTest {

    @Test
    public void failsOverToTheNextSourceWhenOneCannotBeResolvedOrStaysBuffering() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        ChannelConfigDao configs = new ChannelConfigDao(home);
        configs.getDao().delete(configs.getDao().queryForEq("cid", "2"));
        // the plug-in can't resolve the first source (line 1): the second one plays
        TestApp.server.failNext("/media/live.m3u8", 1);
        PlayerActivity player = PlayerActivityTest.play(home, "2", "新闻");
        assertEquals(line("2", 2), player.getVideoView().getUri());

        // the stream stalls: after 10 s of buffering the first source is tried again, and now resolves
        TVMaoVideoView video = player.getVideoView();
        video.onInfo(video.getMediaplayer(), IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        TestApp.waitFor(() -> line("2", 1).equals(video.getUri()) && video.isPlaying());
    }
}
