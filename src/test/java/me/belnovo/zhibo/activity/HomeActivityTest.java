package me.belnovo.zhibo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HomeActivityTest {

    private static boolean shows(HomeActivity home, int index) {
        return home.fragments[index].isAdded() && !home.fragments[index].isHidden();
    }

    @Test
    public void bottomBarSwitchesTheTabsAndLogoutClosesTheHomeScreen() throws Exception {
        HomeActivity home = TestApp.startAtHome("viewer");
        assertTrue(shows(home, 0));

        int[] tabs = {R.id.rd_menu_live, R.id.rd_menu_novel, R.id.rd_menu_user, R.id.rd_menu_vod};
        int[] shown = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shows(home, shown[i]));
            assertFalse(shows(home, (shown[i] + 1) % 4));
        }

        HomeActivity.start(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
