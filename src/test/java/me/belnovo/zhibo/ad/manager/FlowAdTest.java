package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.paltform.baidu.BaiduFeedItem;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.gdt.GdtFeedItem;
import com.ad.paltform.item.BaseFlowItem;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import me.belnovo.zhibo.ad.flow.FlowADLRUViewCache;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.bean.ProgramTwoViewItem;
import me.belnovo.zhibo.bean.ProgramViewItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowAdTest {
    /** flow slot 2: pv 1 by GDT (union 2), pv 2 by Baidu (union 1) */
    static final String FLOW = "[{'slotId':2,'adpvs':["
            + "{'pv':1,'groupId':21,'ads':[{'resId':201,'unionId':2,'adCode':'gdt-feed'}]},"
            + "{'pv':2,'groupId':22,'ads':[{'resId':202,'unionId':1,'adCode':'bd-feed'}]}]}]";

    Activity activity;
    BaseFlowItem ad;

    @After
    public void tearDown() {
        AdTestSupport.clearSlots();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.init(activity, FLOW);
    }

    @Test
    public void listsGetAnAdPlaceAfterEverySixPrograms() {
        assertTrue(AdManager2.getInstance().shouldShowAd(AdConstants.PV_FLOW));
        assertFalse(AdManager2.getInstance().shouldShowAd(AdConstants.PRE_ROLL));

        List<ProgramTwoViewItem<String>> rows =
                FlowAdFactory.buildPairedList(Arrays.asList("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7"));
        assertEquals(5, rows.size());
        assertEquals("p5", rows.get(2).getProgramViewItems()[1].getProgram());
        assertNotNull(rows.get(3).getProgramViewItems()[0].getAdItem());
        assertEquals("p6", rows.get(3).getProgramViewItems()[1].getProgram());
        assertEquals("p7", rows.get(4).getProgramViewItems()[0].getProgram());
        assertNull(rows.get(4).getProgramViewItems()[1]);

        // the next page goes on from the 9 places already listed: the next ad is the 14th place
        List<ProgramViewItem<String>> more =
                AdManager2.mergeAd(9, Arrays.asList("p8", "p9", "p10", "p11", "p12"));
        assertEquals(6, more.size());
        assertEquals("p11", more.get(3).getProgram());
        assertNotNull(more.get(4).getAdItem());

        AdTestSupport.init(activity, "[]");
        assertEquals(3, AdManager2.mergeAd(0, Arrays.asList("p0", "p1", "p2")).size());
    }

    @Test
    public void loadedAdsAreDrawnInTheirPlacesAndKeptForScrollingBack() {
        AdManager2.getInstance().startServices(activity);
        try {
            FrameLayout first = new FrameLayout(activity);
            FrameLayout second = new FrameLayout(activity);
            View gdt = AdManager2.getInstance().renderVodFlowAd(first, nextAd(GdtFeedItem.class));
            View baidu = AdManager2.getInstance().renderLiveFlowAd(second, nextAd(BaiduFeedItem.class));

            assertTrue(gdt instanceof NativeExpressADView);
            assertSame(first, gdt.getParent());
            assertSame(second, baidu.getParent());
            assertEquals("Baidu placeholder ad", ((TextView) ((ViewGroup) baidu).getChildAt(1)).getText().toString());
            assertNull(AdManager2.getInstance().renderVodFlowAd(first, null));

            FlowADLRUViewCache cache = new FlowADLRUViewCache();
            cache.putView(7, gdt);
            FrameLayout recycled = new FrameLayout(activity);
            assertTrue(cache.renderCacheView(7, recycled));
            assertSame(recycled, gdt.getParent());
            assertFalse(cache.renderCacheView(8, recycled));
        } finally {
            AdManager2.getInstance().stopServices(activity);
        }
    }

    /** The next loaded ad of that kind (other tests' ads may still be queued). */
    private BaseFlowItem nextAd(Class<?> kind) {
        AdTestSupport.waitUntil(() -> kind.isInstance(ad = AdManager2.getInstance().getFlowAd()));
        return ad;
    }
}
