package me.belnovo.zhibo.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.fragment.LiveFragmentTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TvRefreshControlTest {

    @Test
    public void timedRefreshesKeepEachChannelUnderItsCategoriesWithTheProgrammeNowPlaying() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        // the refresh timers start afresh with the live tab, the extra (modified programmes) refresh every 300 ms
        TvRefreshControl.INSTANCE.unregisterReferrer("LiveFragment__");
        TvRefreshControl.INSTANCE.unregisterReferrer("LivePlayControlFragment");
        TvRefreshControl.INSTANCE.setExtraDataInternal(300);
        long before = TestApp.asked("/m/tvwallmodifylist");
        try {
            LiveFragmentTest.openLiveTab(home);
            TestApp.waitFor(() -> TestApp.asked("/m/tvwallmodifylist") >= before + 2);
        } finally {
            // the timers go back to the server's intervals
            TvRefreshControl.INSTANCE.setExtraDataInternal(120000);
            TvRefreshControl.INSTANCE.unregisterReferrer("LiveFragment__");
            TvRefreshControl.INSTANCE.registerReferrer("LiveFragment__");
        }

        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> group
                : TvRefreshControl.INSTANCE.getChannelGroups()) {
            List<String> channels = new ArrayList<>();
            for (ChannelProgramPair pair : group.getSecond()) {
                channels.add(pair.getCid());
                assertEquals(pair.getCid(), LiveFragmentTest.nowPlaying(pair.getCid()), pair.getPname());
            }
            groups.put(group.getFirst().getName().replace(" ", ""), channels);
        }
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put("推荐", java.util.Arrays.asList("1", "101", "2", "6"));
        expected.put("电视剧", java.util.Arrays.asList("1", "102", "4"));
        expected.put("体育", java.util.Arrays.asList("3"));
        expected.put("新闻", java.util.Arrays.asList("2"));
        expected.put("少儿", java.util.Arrays.asList("5"));
        assertEquals(expected, groups);
    }
}
