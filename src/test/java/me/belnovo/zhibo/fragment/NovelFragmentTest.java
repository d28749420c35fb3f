package me.belnovo.zhibo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;

/** The novel tab: the page that /m/params names (story_url), its refresh and back buttons, the back key, alipays: links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NovelFragmentTest {
    private HomeActivity home;
    private WebView page;

    private WebView openNovelTab() throws Exception {
        home = TestApp.startAtHome("reader");
        home.findViewById(R.id.rd_menu_novel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = home.findViewById(R.id.wv);
        return page;
    }

    /** What the web engine does once a page has loaded: history, then the client's onPageFinished. */
    private void engineLoaded(String url) {
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheConfiguredPageWithRefreshAndBack() throws Exception {
        openNovelTab();
        ShadowWebView engine = shadowOf(page);
        String novelUrl = TestApp.server.getBaseUrl() + "/files/novel.html";
        assertEquals(novelUrl, engine.getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.tv_wv_loading));
        assertEquals(View.INVISIBLE, page.getVisibility());

        engineLoaded(novelUrl);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.INVISIBLE, visibility(R.id.tv_wv_loading));
        assertEquals(View.GONE, visibility(R.id.iv_wv_go_back));

        engineLoaded(TestApp.server.getBaseUrl() + "/files/share.html");
        assertEquals(View.VISIBLE, visibility(R.id.iv_wv_go_back));
        home.findViewById(R.id.iv_wv_go_back).performClick();
        assertEquals(1, engine.getGoBackInvocations());

        home.findViewById(R.id.tv_refresh).performClick();
        assertEquals(1, engine.getReloadInvocations());
        assertEquals(View.VISIBLE, visibility(R.id.tv_wv_loading));
    }

    @Test
    public void backStepsThroughThePageThenLeavesAndAlipayLinksGoOut() throws Exception {
        openNovelTab();
        engineLoaded(TestApp.server.getBaseUrl() + "/files/novel.html");
        home.findViewById(R.id.iv_wv_go_back).performClick();
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());

        String alipay = "alipays://platformapi/startapp?appId=20000067";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, alipay));
        Intent out = shadowOf(home).getNextStartedActivity();
        assertEquals("alipays", out.getScheme());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));

        engineLoaded(TestApp.server.getBaseUrl() + "/files/share.html");
        home.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
