package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.bean.ProgramTwoViewItem;
import me.belnovo.zhibo.fragment.VodCategoryFragment;

/** From the app's start: the VOD category list gets a feed ad in the place after six programs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FlowAdFromStartTest {
    VodCategoryFragment category;

    @After
    public void tearDown() {
        TestApp.server.setAdParams("[]");
        AdTestSupport.clearSlots();
    }

    @Test
    public void theVodListShowsAFeedAdInItsPlace() throws Exception {
        // flow slot 2 by GDT (union 2)
        TestApp.server.setAdParams("[{\"slotId\":2,\"adpvs\":[{\"pv\":1,\"groupId\":21,"
                + "\"ads\":[{\"resId\":201,\"unionId\":2,\"adCode\":\"gdt-feed\"}]}]}]");
        HomeActivity home = TestApp.startAtHome("viewer");
        AdTestSupport.waitUntil(() -> (category = firstCategory(home)) != null && rows() == 3);
        // the first page has 6 programs; the next one brings the 7th, after the ad's place
        category.onLoadMore();
        AdTestSupport.waitUntil(() -> rows() == 4);
        ProgramTwoViewItem<?> row = (ProgramTwoViewItem<?>) adapter().getItem(3);
        assertNotNull(row.getProgramViewItems()[0].getAdItem());
        assertNotNull(row.getProgramViewItems()[1].getProgram());

        // drawn once the ad layer has loaded an ad, as when the row is shown again
        AdTestSupport.waitUntil(() -> {
            View shown = adapter().getView(3, null, list());
            ViewGroup place = shown.findViewById(R.id.vod_item_one_ad);
            return place.getChildAt(0) instanceof NativeExpressADView;
        });
        AdTestSupport.waitUntil(() -> AdTestSupport.shownOn(2) != null);
        assertEquals(201, AdTestSupport.shownOn(2).get("resId").getAsInt());
        assertTrue(adapter().getView(2, null, list()).findViewById(R.id.vod_item_one_ad).getVisibility() != View.VISIBLE);
    }

    private static VodCategoryFragment firstCategory(HomeActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab.isAdded()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof VodCategoryFragment && page.getView() != null) {
                        return (VodCategoryFragment) page;
                    }
                }
            }
        }
        return null;
    }

    private ListView list() {
        return category.getListView2().getListView();
    }

    private ListAdapter adapter() {
        ListAdapter a = list().getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private int rows() {
        return adapter() == null ? -1 : adapter().getCount();
    }
}
