package me.belnovo.zhibo.activity;

import static me.belnovo.zhibo.fragment.VodFragmentTest.footerHint;
import static me.belnovo.zhibo.fragment.VodFragmentTest.programs;
import static me.belnovo.zhibo.fragment.VodFragmentTest.scrollToEnd;
import static me.belnovo.zhibo.fragment.VodFragmentTest.startWithVod;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;

/** The VOD category browsers: the sub-category screen the VOD tab opens, with its filter rows, and the "more" list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VodCategoryScreensTest {

    private static ViewGroup filterRow(VodSubCategoryDetailActivity screen, int row) {
        LinearLayout rows = screen.findViewById(R.id.view_sub_category_list);
        return rows.getChildAt(row).findViewById(R.id.view_sub_category_detail);
    }

    private static String text(ViewGroup row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            b.append(i > 0 ? " " : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return b.toString();
    }

    @Test
    public void aSubCategoryOfTheVodTabFiltersByItsRowsAndPages() throws Exception {
        HomeActivity home = startWithVod("browser");
        LinearLayout subCategories = TestApp.waitForView(home, R.id.view_sub_category_tab);
        TestApp.waitFor(() -> subCategories.getChildCount() == 4);
        subCategories.getChildAt(0).performClick();
        VodSubCategoryDetailActivity screen = TestApp.open(home, VodSubCategoryDetailActivity.class);
        ListView list = screen.findViewById(R.id.lv_inner);
        TestApp.waitFor(() -> programs(list).size() == 2);
        assertEquals("电视剧", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText());
        assertEquals(Arrays.asList("山河故人", "南方有雨"), programs(list));
        assertEquals("最热 最新", text(filterRow(screen, 0)));
        assertEquals("全部 内地 香港", text(filterRow(screen, 1)));
        assertEquals("全部 古装 都市 悬疑", text(filterRow(screen, 2)));
        assertEquals("全部 2024 2023 2022", text(filterRow(screen, 3)));

        filterRow(screen, 1).getChildAt(2).performClick();
        TestApp.waitFor(() -> programs(list).equals(Arrays.asList("南方有雨")));
        filterRow(screen, 2).getChildAt(0).performClick();
        TestApp.waitFor(() -> programs(list).equals(Arrays.asList("迷雾追踪", "南方有雨")));
        filterRow(screen, 1).getChildAt(0).performClick();
        TestApp.waitFor(() -> programs(list).size() == 6);
        scrollToEnd(list);
        TestApp.waitFor(() -> programs(list).size() == 7);
        scrollToEnd(list);
        TestApp.waitFor(() -> footerHint(list).equals("全部加载完毕"));
        // newest first: 2024, then 2023, then 2022, each by popularity; paged again from its first page
        filterRow(screen, 0).getChildAt(1).performClick();
        TestApp.waitFor(() -> programs(list).size() == 6 && programs(list).get(2).equals("回声"));
        scrollToEnd(list);
        TestApp.waitFor(() -> programs(list).size() == 7);
        assertEquals(Arrays.asList("山河故人", "迷雾追踪", "回声", "城市之光", "夜航", "南方有雨", "长街"), programs(list));
    }

    @Test
    public void theMoreListPagesACategoryUntilItsEnd() throws Exception {
        HomeActivity home = startWithVod("browser");
        // nothing in the app opens this list: it is started as a caller would, category 1, all of it
        Intent more = new Intent(home, VodCategoryDetailActivity.class).putExtra("id1", 1).putExtra("id2", 0)
                .putExtra("title", "电视剧");
        VodCategoryDetailActivity screen = Robolectric.buildActivity(VodCategoryDetailActivity.class, more).setup().get();
        ListView list = screen.findViewById(R.id.lv_inner);
        TestApp.waitFor(() -> programs(list).size() == 6);
        assertEquals("电视剧", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText());
        assertEquals(View.VISIBLE, list.getVisibility());

        scrollToEnd(list);
        TestApp.waitFor(() -> programs(list).size() == 7);
        assertEquals("回声", programs(list).get(6));
        scrollToEnd(list);
        TestApp.waitFor(() -> footerHint(list).equals("全部加载完毕"));
        assertEquals(7, programs(list).size());
    }
}
