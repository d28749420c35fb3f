package me.belnovo.zhibo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static me.belnovo.zhibo.player.activity.PlayerActivityTest.line;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.adapter.ReplayProgramAdapter;
import me.belnovo.zhibo.adapter.ReplayingDaysAdapter;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.activity.PlayerActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VideoInfoReplayingFragmentTest {

    /** The player's catch-up tab, on today once it has picked it. */
    public static ListView openCatchUp(PlayerActivity player) throws Exception {
        player.findViewById(R.id.rb_replaying).performClick();
        // today is picked half a second after the tab shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView programs = player.findViewById(R.id.lv_replaying_programs);
        TestApp.waitFor(() -> programs.getAdapter().getCount() > 0);
        return programs;
    }

    /** Picks the day that many days before today in the day list, once its programmes are listed. */
    public static ReplayProgramAdapter pickDay(PlayerActivity player, int daysBack) throws Exception {
        ListView days = player.findViewById(R.id.lv_replaying_days);
        int position = days.getAdapter().getCount() - 3 - daysBack;
        long day = ((ReplayingDaysAdapter) days.getAdapter()).getBean(position).timestamp;
        days.performItemClick(null, position, position);
        ListView programs = player.findViewById(R.id.lv_replaying_programs);
        ReplayProgramAdapter adapter = (ReplayProgramAdapter) programs.getAdapter();
        TestApp.waitFor(() -> adapter.getCount() > 0 && adapter.getBean(0).startTime >= day
                && adapter.getBean(0).startTime < day + 24 * 3600 * 1000L);
        return adapter;
    }

    /** The channel's first line as the plug-in resolves it for a past programme. */
    public static String catchUp(String cid, ReplayProgramAdapter.ReplayItem item) {
        return line(cid, 1) + "&starttime=" + item.startTime / 1000 + "&endtime=" + item.endTime / 1000;
    }

    @Test
    public void catchUpTabPlaysAPastProgrammeOfTheChannel() throws Exception {
        PlayerActivity player = PlayerActivityTest.play(TestApp.startAtHome("viewer"), "1", "综合");
        ListView programs = openCatchUp(player);
        ReplayProgramAdapter yesterday = pickDay(player, 1);

        View row = programs.getAdapter().getView(0, null, programs);
        TextView button = row.findViewById(R.id.tv_replaying_btn);
        assertEquals("回看", button.getText().toString());
        button.performClick();
        ReplayProgramAdapter.ReplayItem first = yesterday.getBean(0);
        TestApp.waitFor(() -> catchUp("1", first).equals(player.getVideoView().getUri()) && player.getVideoView().isPlaying());
        assertTrue(((TextView) player.findViewById(R.id.tv_video_info_title)).getText().toString().startsWith("正在回看"));
        assertEquals(first, yesterday.getSelected());
    }
}
