package me.belnovo.zhibo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.view.MultiStateView;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LiveFragmentTest {

    /** The programme that the server's guide (/m/chepg) has on the channel now. */
    public static String nowPlaying(String cid) throws Exception {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        URL url = new URL(TestApp.server.getBaseUrl() + "/m/chepg?channelId=" + cid + "&day=" + day);
        JsonElement reply = new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        for (JsonElement e : reply.getAsJsonArray().get(2).getAsJsonObject().getAsJsonArray("epgList")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("startTime").getAsLong() <= now && now < p.get("endTime").getAsLong()) {
                return p.get("name").getAsString();
            }
        }
        return null;
    }

    /** "channel/programme" of each entry of the live list, in order (without the programme's episode number). */
    static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            int[][] parts = {{R.id.live_item_one, R.id.live_item_one_proname, R.id.live_item_one_chname},
                    {R.id.live_item_two, R.id.live_item_two_proname, R.id.live_item_two_chname}};
            for (int[] part : parts) {
                if (row.findViewById(part[0]).getVisibility() == View.VISIBLE) {
                    String programme = ((TextView) row.findViewById(part[2])).getText().toString();
                    shown.add(((TextView) row.findViewById(part[1])).getText() + "/" + programme.replaceAll("\\(\\d+\\)$", ""));
                }
            }
        }
        return shown;
    }

    /** The live tab's page of that category. */
    static Fragment pageOf(HomeActivity home, String category) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof LiveFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    ChannelOrProgramCategory c = (ChannelOrProgramCategory) page.getArguments().getSerializable("LiveData");
                    if (c.getName().replace(" ", "").equals(category)) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    public static ListView openLiveTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.rd_menu_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView[] list = new ListView[1];
        TestApp.waitFor(() -> {
            list[0] = home.findViewById(R.id.live_item_list);
            return list[0] != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    @Test
    public void liveTabGroupsTheChannelsByCategoryWithTheProgrammeNowPlaying() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        ListView list = openLiveTab(home);

        TabLayout tabs = home.findViewById(R.id.live_tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("推荐", "电视剧", "体育", "新闻", "少儿"), titles);
        // 推荐 (category 1): the channels of that category, the regional one of the user's region, and the IPTV one
        assertEquals(Arrays.asList("综合/" + nowPlaying("1"), "网络一台/" + nowPlaying("101"),
                "新闻/" + nowPlaying("2"), "都市/" + nowPlaying("6")), rows(list));

        // another tab lists its channels once it is picked
        ((ViewPager) home.findViewById(R.id.live_view_pager)).setCurrentItem(1);
        ListView series = pageOf(home, "电视剧").getView().findViewById(R.id.live_item_list);
        TestApp.waitFor(() -> series.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("综合/" + nowPlaying("1"), "网络电影台/" + nowPlaying("102"),
                "电视剧/" + nowPlaying("4")), rows(series));
    }

    /** In a sandbox of its own, so that no programme data is loaded yet in this process. */
    @Test
    @Config(instrumentedPackages = "me.belnovo.zhibo.fragment")
    public void liveTabWithoutProgrammesShowsTheEmptyViewWhoseRetryLoadsThem() throws Exception {
        // the full load tries 11 times
        TestApp.server.failNext("/m/tvwalllist", 11);
        HomeActivity home = TestApp.startAtHome("viewer");
        home.findViewById(R.id.rd_menu_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MultiStateView page = home.findViewById(R.id.live_page_state);
        // the UI refresh comes round (sooner than its minute) with no programmes
        TvRefreshControl.INSTANCE.setUiRefreshInterval(100);
        TestApp.waitFor(() -> page.getViewState() == MultiStateView.ViewState.EMPTY
                && TestApp.asked("/m/tvwalllist") == 11);
        // a full load is not repeated within 10 s of the last
        Thread.sleep(10500);

        page.getViewForState(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view).performClick();
        TabLayout tabs = home.findViewById(R.id.live_tabLayout);
        TestApp.waitFor(() -> tabs.getTabCount() == 5);
        assertEquals(MultiStateView.ViewState.CONTENT, page.getViewState());
        TvRefreshControl.INSTANCE.setUiRefreshInterval(60000);
    }
}
