package me.belnovo.zhibo.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.SearchActivity;
import me.belnovo.zhibo.activity.VodSubCategoryDetailActivity;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.ProgramTwoViewItem;
import me.belnovo.zhibo.bean.ProgramViewItem;
import me.belnovo.zhibo.view.MultiStateView;

/** The VOD tab from the app's start: category tabs, a category's grid with its paging, sub-categories and search box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VodFragmentTest {

    /** The app's start for a signed-in user with VOD on (the app's default; other tests may turn it off). */
    public static HomeActivity startWithVod(String userName) throws Exception {
        UserConfig.instance.setDianboEnable(true);
        return TestApp.startAtHome(userName);
    }

    /** The names of the programmes a VOD grid shows, in order. */
    public static List<String> programs(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof ProgramTwoViewItem) {
                for (ProgramViewItem<?> item : ((ProgramTwoViewItem<?>) row).getProgramViewItems()) {
                    if (item != null && item.getProgram() != null) {
                        names.add(((DianboBean.list.programList) item.getProgram()).getName());
                    }
                }
            }
        }
        return names;
    }

    /** Scrolls the list to its end and lets it rest, as a finger would. */
    public static void scrollToEnd(ListView list) throws Exception {
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down to refresh it. */
    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    /** The hint under a paged list ("全部加载完毕" once the last page is in). */
    public static String footerHint(ListView list) {
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.getChildAt(1)).getText().toString();
    }

    @Test
    public void theVodTabPagesACategoryGridAndOpensItsSubCategoriesAndSearch() throws Exception {
        HomeActivity home = startWithVod("vodfan");
        TabLayout tabs = home.findViewById(R.id.vod_tabLayout);
        TestApp.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("电视剧", tabs.getTabAt(0).getText());
        assertEquals("少儿", tabs.getTabAt(3).getText());

        ViewPager pager = home.findViewById(R.id.vod_view_pager);
        ListView grid = TestApp.waitForView(home, R.id.lv_inner);
        TestApp.waitFor(() -> programs(grid).size() == 6);
        List<String> firstPage = Arrays.asList("山河故人", "迷雾追踪", "城市之光", "夜航", "南方有雨", "长街");
        assertEquals(firstPage, programs(grid));

        scrollToEnd(grid);
        TestApp.waitFor(() -> programs(grid).size() == 7);
        assertEquals("回声", programs(grid).get(6));
        // the next page is empty: the grid is complete and asks no more
        scrollToEnd(grid);
        TestApp.waitFor(() -> footerHint(grid).equals("全部加载完毕"));
        long pages = TestApp.asked("/m/objcate");
        scrollToEnd(grid);
        assertEquals(pages, TestApp.asked("/m/objcate"));

        pullDown(pager.findViewById(R.id.srl));
        TestApp.waitFor(() -> programs(grid).size() == 6);
        assertEquals(firstPage, programs(grid));

        LinearLayout subCategories = pager.findViewById(R.id.view_sub_category_tab);
        assertEquals(View.VISIBLE, subCategories.getVisibility());
        assertEquals(4, subCategories.getChildCount());
        assertEquals("全部", ((TextView) subCategories.getChildAt(3)).getText());
        subCategories.getChildAt(1).performClick();
        Intent subCategory = TestApp.nextStarted(home, VodSubCategoryDetailActivity.class);
        assertEquals(1, subCategory.getIntExtra("cate", 0));
        assertEquals("都市", subCategory.getStringExtra("subCate"));

        pager.findViewById(R.id.view_home_search).performClick();
        TestApp.nextStarted(home, SearchActivity.class);

        pager.setCurrentItem(3);
        TestApp.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (programs(pager.getChildAt(i).findViewById(R.id.lv_inner)).equals(Arrays.asList("小熊探险"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aFailedCategoryLoadOffersARetry() throws Exception {
        TestApp.server.failNext("/m/vodhomepagetab", 1);
        HomeActivity home = startWithVod("unlucky");
        MultiStateView page = home.findViewById(R.id.vod_page_state);
        TestApp.waitFor(() -> page.getViewState() == MultiStateView.ViewState.EMPTY);
        TabLayout tabs = home.findViewById(R.id.vod_tabLayout);
        home.findViewById(R.id.empty_view).performClick();
        TestApp.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals(MultiStateView.ViewState.CONTENT, page.getViewState());
    }
}
