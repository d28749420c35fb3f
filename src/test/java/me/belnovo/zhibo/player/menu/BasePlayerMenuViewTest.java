package me.belnovo.zhibo.player.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.belnovo.zhibo.player.activity.PlayerActivityTest.line;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.activity.PlayerActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BasePlayerMenuViewTest {

    /** The player on the channel, kept by its controller so that the device can be turned, once it plays. */
    private static ActivityController<PlayerActivity> player(HomeActivity home, String cid, String name) throws Exception {
        PlayerActivityTest.onWifi(home, true);
        TestApp.waitFor(() -> TvRefreshControl.INSTANCE.findProgramByCid(cid) != null);
        PlayerActivity.launchLiveChannel(home, cid, name);
        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, TestApp.nextStarted(home, PlayerActivity.class)).setup();
        TestApp.waitFor(() -> controller.get().getVideoView().isPlaying());
        return controller;
    }

    private static void turn(ActivityController<PlayerActivity> controller, boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BasePlayerMenuView menu(PlayerActivity player) {
        return (BasePlayerMenuView) player.getControlFragment().getMenuView();
    }

    @Test
    public void sourceMenuFeedbackFullscreenAndLock() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        ActivityController<PlayerActivity> controller = player(home, "3", "体育");
        PlayerActivity player = controller.get();
        assertEquals(line("3", 1), player.getVideoView().getUri());

        // the source menu lists the channel's lines; the second one plays
        player.findViewById(R.id.tv_switch_source_btn).performClick();
        ListView lines = player.findViewById(R.id.lv_live_source);
        assertTrue(lines.isShown());
        assertEquals(2, lines.getAdapter().getCount());
        lines.performItemClick(null, 1, 1);
        TestApp.waitFor(() -> line("3", 2).equals(player.getVideoView().getUri()) && player.getVideoView().isPlaying());

        // feedback: "lag" goes out as the user's report on this channel
        ShadowLog.clear();
        player.findViewById(R.id.tv_feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((RadioButton) feedback.findViewById(R.id.cb_lag)).setChecked(true);
        feedback.findViewById(R.id.btn_post).performClick();
        assertFalse(feedback.isShowing());
        assertTrue(ShadowLog.getLogsForTag("StatisticsControl").stream().anyMatch(log ->
                log.msg.contains("\"logid\":108") && log.msg.contains("\"type\":2") && log.msg.contains("\"cid\":\"3\"")));

        // fullscreen asks for landscape; there, the lock turns the gestures off until unlocked
        player.findViewById(R.id.iv_enter_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        turn(controller, true);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View lock = player.findViewById(R.id.iv_unlock_screen);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertTrue(player.isFullscreen());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ll_right_buttons).getVisibility());
        assertNull(shadowOf(menu(player).getView()).getOnTouchListener());
        lock.performClick();
        assertFalse(player.isFullscreen());
        assertEquals(menu(player).getOnPlayerDragSeekListener(), shadowOf(menu(player).getView()).getOnTouchListener());
        turn(controller, false);
    }

    /** A drag over the menu through the points (x, y, ...), as the touch screen reports it. */
    private static void drag(BasePlayerMenuView menu, float... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            menu.getOnPlayerDragSeekListener().onTouch(menu.getView(), MotionEvent.obtain(t, t, action, points[i], points[i + 1], 0));
        }
        menu.getOnPlayerDragSeekListener().onTouch(menu.getView(), MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragsInLandscapeSetBrightnessVolumeAndPositionAndTheBrightnessIsKeptForLandscape() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // a stream one hour long, so that it can be sought in
        System.setProperty("stub.ijk.duration", "3600000");
        ActivityController<PlayerActivity> controller;
        try {
            controller = player(home, "4", "电视剧");
        } finally {
            System.clearProperty("stub.ijk.duration");
        }
        PlayerActivity player = controller.get();
        turn(controller, true);
        int width = player.getResources().getDisplayMetrics().widthPixels;

        // upwards on the left half: brighter; on the right half: louder; to the right: 30 s on (1 s a pixel)
        drag(menu(player), 10, 400, 10, 380, 10, 340);
        float set = player.getWindow().getAttributes().screenBrightness;
        assertTrue(set > 0);
        drag(menu(player), width - 10, 400, width - 10, 380, width - 10, 340);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        long at = player.getVideoView().getMediaplayer().getCurrentPosition();
        drag(menu(player), 100, 200, 120, 200, 150, 200);
        assertEquals(at + 30000, player.getVideoView().getMediaplayer().getCurrentPosition(), 1000);
        // a drag that the system cancels seeks nowhere, nor does the tap after it
        long before = player.getVideoView().getMediaplayer().getCurrentPosition();
        BasePlayerMenuView menu = menu(player);
        long t = SystemClock.uptimeMillis();
        float[][] touches = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_CANCEL, 150}, {MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_UP, 150}};
        for (float[] touch : touches) {
            menu.getOnPlayerDragSeekListener().onTouch(menu.getView(), MotionEvent.obtain(t, t, (int) touch[0], touch[1], 200, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, player.getVideoView().getMediaplayer().getCurrentPosition(), 1000);

        turn(controller, false);
        assertEquals(-1f, player.getWindow().getAttributes().screenBrightness, 0f);
        turn(controller, true);
        assertEquals(set, player.getWindow().getAttributes().screenBrightness, 0f);
        turn(controller, false);
    }
}
