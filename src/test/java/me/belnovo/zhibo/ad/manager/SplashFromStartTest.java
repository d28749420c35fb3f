package me.belnovo.zhibo.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ad.platform.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import me.belnovo.zhibo.LogoActivity;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.PrefsStore;

/** From the app's start: the server's ad_params name a splash ad, which LogoActivity shows before the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SplashFromStartTest {

    @Before
    public void setUp() {
        // splash slot 1 by GDT (union 2)
        TestApp.server.setAdParams("[{\"slotId\":1,\"adpvs\":[{\"pv\":1,\"groupId\":11,"
                + "\"ads\":[{\"resId\":101,\"unionId\":2,\"duration\":5,\"adCode\":\"gdt-splash\"}]}]}]");
        UserSession.INSTANCE.setUserId("" + TestApp.server.createUser("viewer").userId);
        PrefsStore.getInstance().putStringValue("ignore_version", "2");
    }

    @After
    public void tearDown() {
        TestApp.server.setAdParams("[]");
        AdTestSupport.clearSlots();
    }

    @Test
    public void theSplashAdIsShownCountedAndSkippedToTheHomeScreen() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        AdTestSupport.waitUntil(() -> {
            View skip = logo.findViewById(R.id.skip_view);
            return skip != null && skip.getVisibility() == View.VISIBLE;
        });
        AdTestSupport.waitUntil(() -> AdTestSupport.shownOn(1) != null);
        // a shown ad stays past the 3 s the app waits for one to come
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(logo.isFinishing());
        JsonObject shown = AdTestSupport.shownOn(1);
        assertEquals(2, shown.get("unionId").getAsInt());
        assertEquals(101, shown.get("resId").getAsInt());

        logo.findViewById(R.id.skip_view).performClick();
        AdTestSupport.waitUntil(logo::isFinishing);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
