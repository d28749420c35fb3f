package me.belnovo.zhibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.adapter.SearchHistoryAdapter;
import me.belnovo.zhibo.bean.SearchHistory;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.utils.PrefsStore;

/** The search screen: /m/search on each edit, results that open the player, the history kept in preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SearchActivityTest {

    @Before
    public void noHistory() {
        PrefsStore.getInstance().putString("search_history", "");
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
    }

    private static int resultPage(SearchActivity search) {
        return ((ViewFlipper) search.findViewById(R.id.search_reslist_view)).getDisplayedChild();
    }

    private static int results(SearchActivity search) {
        return ((ListView) search.findViewById(R.id.search_result_list)).getAdapter().getCount();
    }

    private static List<String> history(SearchActivity search) {
        List<String> keys = new ArrayList<>();
        for (SearchHistory h : ((SearchHistoryAdapter) ((GridView) search.findViewById(R.id.search_grid)).getAdapter()).getItems()) {
            keys.add(h.getKey());
        }
        return keys;
    }

    private static void pressEnter(SearchActivity search) {
        EditText edit = search.findViewById(R.id.search_edit);
        shadowOf(search).setCurrentFocus(edit);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void vodSearchBoxFindsAProgrammeThatOpensThePlayerAndIsRemembered() throws Exception {
        HomeActivity home = TestApp.startAtHome("searcher");
        TestApp.waitForView(home, R.id.view_home_search).performClick();
        SearchActivity search = TestApp.open(home, SearchActivity.class);
        type(search, "夜");
        TestApp.waitFor(() -> results(search) == 2);
        ListView list = search.findViewById(R.id.search_result_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.search_result_view).performClick();

        Intent play = TestApp.nextStarted(search, PlayerActivity.class);
        assertEquals("1006", play.getStringExtra("pid"));
        assertEquals("夜航", play.getStringExtra("title"));
        assertEquals("[夜航]", history(search).toString());
    }

    @Test
    public void historyKeepsTheTenNewestKeysOnceEachAndClears() throws Exception {
        StringBuilder saved = new StringBuilder("[");
        for (int i = 9; i >= 0; i--) {
            saved.append("{\"key\":\"k").append(i).append("\",\"time\":").append(i).append(i > 0 ? "}," : "}]");
        }
        PrefsStore.getInstance().putString("search_history", saved.toString());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("[k9, k8, k7, k6, k5, k4, k3, k2, k1, k0]", history(search).toString());

        // Enter after an answer records the server's key once (key down and up), the oldest goes
        type(search, "夜");
        TestApp.waitFor(() -> resultPage(search) == 1);
        pressEnter(search);
        assertEquals("[夜, k9, k8, k7, k6, k5, k4, k3, k2, k1]", history(search).toString());

        // a key searched again moves to the front instead of standing twice, also when nothing matched
        ((GridView) search.findViewById(R.id.search_grid)).getAdapter().getView(5, null, null)
                .findViewById(R.id.search_his_text).performClick();
        assertEquals("k5", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        TestApp.waitFor(() -> resultPage(search) == 2);
        pressEnter(search);
        assertEquals("[k5, 夜, k9, k8, k7, k6, k4, k3, k2, k1]", history(search).toString());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(history(search), history(again));
        again.findViewById(R.id.search_clear_his).performClick();
        assertTrue(history(again).isEmpty());
        assertTrue(history(Robolectric.buildActivity(SearchActivity.class).setup().get()).isEmpty());
    }

    @Test
    public void failedAndEmptySearchesShowTheEmptyPageAndCancelStepsBack() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestApp.server.failNext("/m/search", 1);
        type(search, "频道");
        TestApp.waitFor(() -> resultPage(search) == 2);
        assertEquals(0, results(search));

        type(search, "频道 ");
        TestApp.waitFor(() -> resultPage(search) == 1);
        assertTrue(results(search) > 0);
        type(search, "频道x");
        TestApp.waitFor(() -> resultPage(search) == 2);
        assertEquals(0, results(search));

        search.findViewById(R.id.search_cancle).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(0, ((ViewFlipper) search.findViewById(R.id.search_flipper)).getDisplayedChild());
        assertTrue(!search.isFinishing());
        search.findViewById(R.id.search_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
    }
}
