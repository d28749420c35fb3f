package me.belnovo.zhibo.player.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.belnovo.zhibo.player.activity.PlayerActivityTest.line;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

    @Test
    public void brightnessSetByTheGestureInLandscapeComesBackInLandscapeAndPortraitUsesTheSystemOne() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        ActivityController<PlayerActivity> controller = player(home, "4", "电视剧");
        PlayerActivity player = controller.get();
        turn(controller, true);

        // an upward drag on the left half
        View surface = menu(player).getView();
        long t = SystemClock.uptimeMillis();
        float[][] path = {{10, 400}, {10, 380}, {10, 340}};
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            menu(player).getOnPlayerDragSeekListener().onTouch(surface, MotionEvent.obtain(t, t, action, path[i][0], path[i][1], 0));
        }
        menu(player).getOnPlayerDragSeekListener().onTouch(surface, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 340, 0));
        float set = player.getWindow().getAttributes().screenBrightness;
        assertTrue(set > 0);

        turn(controller, false);
        assertEquals(-1f, player.getWindow().getAttributes().screenBrightness, 0f);
        turn(controller, true);
        assertEquals(set, player.getWindow().getAttributes().screenBrightness, 0f);
        turn(controller, false);
    }
}
