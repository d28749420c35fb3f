package me.belnovo.zhibo.fragment;

import static me.belnovo.zhibo.player.activity.VodPlayerTest.episode;
import static me.belnovo.zhibo.player.activity.VodPlayerTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.adapter.CommentListAdapter;
import me.belnovo.zhibo.bean.db.ActorsLikeBean;
import me.belnovo.zhibo.model.user.ActorsLikeDao;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.activity.VodPlayerTest;
import me.belnovo.zhibo.popup.CommentInputDialog;

/** The video info panel under the VOD player: comments, description and cast with likes, episodes, recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VideoInfoFragmentTest {

    /** The comments the comment tab lists, top to bottom. */
    private static List<String> comments(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CommentListAdapter.CommentItem item = (CommentListAdapter.CommentItem) list.getAdapter().getItem(i);
            if (item.comment != null) {
                shown.add(item.comment.getContent());
            }
        }
        return shown;
    }

    private static List<String> stored(String pid) {
        List<String> contents = new ArrayList<>();
        TestApp.server.getComments(pid).forEach(c -> contents.add(c.get("content").getAsString()));
        return contents;
    }

    private static void post(PlayerActivity player, String pid, String text) throws Exception {
        player.findViewById(R.id.tv_input_comments).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentInputDialog);
        ((TextView) dialog.findViewById(R.id.et_input_comments)).setText(text);
        dialog.findViewById(R.id.btn_post_comment).performClick();
        TestApp.waitFor(() -> stored(pid).contains(text) && !dialog.isShowing());
    }

    private static ListView castTab(PlayerActivity player) throws Exception {
        player.findViewById(R.id.rb_jianjie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cast = player.findViewById(R.id.fragment_video_info_ziliao_listView);
        TestApp.waitFor(() -> cast.getAdapter() != null && cast.getAdapter().getCount() > 2);
        return cast;
    }

    @Test
    public void theInfoPanelShowsCommentsDescriptionCastEpisodesAndRecommendations() throws Exception {
        HomeActivity home = VodFragmentTest.startWithVod("panelist");
        VodPlayerTest.forget(home, "1001");
        PlayerActivity.launchVodPlayer(home, "1001", "1", "山河故人");
        ActivityController<PlayerActivity> controller = playing(home);
        PlayerActivity player = controller.get();
        assertEquals("山河故人", ((TextView) player.findViewById(R.id.tv_program_title)).getText());

        ListView commentList = player.findViewById(R.id.lv_comments);
        TestApp.waitFor(() -> comments(commentList).size() == stored("1001").size());
        assertEquals(stored("1001"), comments(commentList));
        post(player, "1001", "好看");
        assertEquals("好看", stored("1001").get(stored("1001").size() - 1));
        assertEquals(stored("1001"), comments(commentList));

        ListView cast = castTab(player);
        assertEquals("第1集：一个家族三代人的故事。",
                ((TextView) player.findViewById(R.id.fragment_video_info_ziliao_textView)).getText().toString());
        View actor = cast.getAdapter().getView(2, null, cast);
        assertEquals("林远", ((TextView) actor.findViewById(R.id.video_info_ziliao_listview_rolename_textView)).getText());
        assertEquals("李明 饰", ((TextView) actor.findViewById(R.id.video_info_ziliao_listview_realname_textView)).getText());

        player.findViewById(R.id.rb_shipin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView episodes = player.findViewById(R.id.gv_videoinfo_choose_num);
        TestApp.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 12);
        assertEquals(5, episodes.getNumColumns());
        episodes.performItemClick(null, 3, 3);
        TestApp.waitFor(() -> episode("1001", 4).equals(player.getVideoView().getUri()) && player.getVideoView().isPlaying());

        player.findViewById(R.id.rb_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView recommended = player.findViewById(R.id.fl_child_fragment_container).findViewById(R.id.lv_inner);
        TestApp.waitFor(() -> VodFragmentTest.programs(recommended).size() == 6);
        assertEquals("迷雾追踪", VodFragmentTest.programs(recommended).get(0));
        recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.vod_item_one).performClick();
        Intent next = TestApp.nextStarted(player, PlayerActivity.class);
        assertEquals("1003", next.getStringExtra("pid"));
        controller.pause().stop().destroy();
    }

    @Test
    public void commentsPageBackwardsAndTheOwnOneComesOnce() throws Exception {
        HomeActivity home = VodFragmentTest.startWithVod("reader");
        PlayerActivity.launchVodPlayer(home, "1003", "1", "迷雾追踪");
        ActivityController<PlayerActivity> controller = playing(home);
        PlayerActivity player = controller.get();
        ListView commentList = player.findViewById(R.id.lv_comments);
        List<String> all = stored("1003");
        assertTrue(all.size() > 10);
        TestApp.waitFor(() -> comments(commentList).size() == 10);
        assertEquals(all.subList(all.size() - 10, all.size()), comments(commentList));

        // swiping down brings the older ones in above, once
        VodFragmentTest.pullDown(player.findViewById(R.id.swipe_refresh_layout));
        TestApp.waitFor(() -> comments(commentList).size() == all.size());
        assertEquals(all, comments(commentList));
        long pages = TestApp.asked("/m/commentlist");
        VodFragmentTest.pullDown(player.findViewById(R.id.swipe_refresh_layout));
        TestApp.waitFor(() -> TestApp.asked("/m/commentlist") > pages);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, comments(commentList));

        // the periodic load of new comments brings the own comment back: it stays once
        post(player, "1003", "第一次评论");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TestApp.waitFor(() -> TestApp.asked("/m/commentlist") > pages + 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored("1003"), comments(commentList));

        // a failed request for older ones ends the refresh too
        SwipeRefreshLayout refresh = player.findViewById(R.id.swipe_refresh_layout);
        TestApp.server.failNext("/m/commentlist", 1);
        refresh.setRefreshing(true);
        VodFragmentTest.pullDown(refresh);
        TestApp.waitFor(() -> !refresh.isRefreshing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLikeIsSentAndStoredOnceAndShownOnTheNextVisit() throws Exception {
        HomeActivity home = VodFragmentTest.startWithVod("fan");
        ActorsLikeDao likes = new ActorsLikeDao(home);
        likes.getDao().delete(likes.getDao().queryForEq("programId", "1002"));
        PlayerActivity.launchVodPlayer(home, "1002", "1", "城市之光");
        ActivityController<PlayerActivity> first = playing(home);
        ListView cast = castTab(first.get());
        View actor = cast.getAdapter().getView(2, null, cast);
        assertEquals("64 人", ((TextView) actor.findViewById(R.id.video_info_ziliao_listview_like_num_textView)).getText());
        int sent = TestApp.server.getFavourites().size();
        actor.findViewById(R.id.video_info_ziliao_listview_like_button1).performClick();
        TestApp.waitFor(() -> likes.findByProgramId("1002") != null);
        View liked = cast.getAdapter().getView(2, null, cast);
        assertFalse(liked.findViewById(R.id.video_info_ziliao_listview_like_button1).isEnabled());
        assertEquals("65 人", ((TextView) liked.findViewById(R.id.video_info_ziliao_listview_like_num_textView)).getText());
        first.pause().stop().destroy();

        PlayerActivity.launchVodPlayer(home, "1002", "1", "城市之光");
        ActivityController<PlayerActivity> again = playing(home);
        ListView castAgain = castTab(again.get());
        TestApp.waitFor(() -> !castAgain.getAdapter().getView(2, null, castAgain)
                .findViewById(R.id.video_info_ziliao_listview_like_button1).isEnabled());
        View stillLiked = castAgain.getAdapter().getView(2, null, castAgain);
        assertEquals("65 人", ((TextView) stillLiked.findViewById(R.id.video_info_ziliao_listview_like_num_textView)).getText());
        List<ActorsLikeBean> stored = likes.findByProgramId("1002");
        assertEquals(1, stored.size());
        assertEquals(203, stored.get(0).getStarId());
        assertEquals(sent + 1, TestApp.server.getFavourites().size());
        again.pause().stop().destroy();
    }
}
