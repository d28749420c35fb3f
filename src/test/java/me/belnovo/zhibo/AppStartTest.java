package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.TouristLoginsActivity;
import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppStartTest {

    @Before
    public void notLoggedIn() {
        UserSession.INSTANCE.clearUserId(RuntimeEnvironment.getApplication());
        PrefsStore.getInstance().putBoolean("agree_mianze", false);
        PrefsStore.getInstance().putStringValue("ignore_version", "2");
    }

    @Test
    public void startUsesTheHostSettingAndAsksForTheServerConfig() throws Exception {
        assertEquals(TestApp.server.getBaseUrl(), AppConfig2.INSTANCE.getCurrentBaseUrl());
        TestApp.waitFor(() -> TestApp.server.getRequests().contains("/m/params"));
    }

    @Test
    public void guestLoginGoesOnToTheHomeScreen() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsStore.getInstance().getBoolean("agree_mianze", false));

        logo.findViewById(R.id.email_login).performClick();
        ShadowActivity.IntentForResult forGuest = shadowOf(logo).getNextStartedActivityForResult();
        assertEquals(TouristLoginsActivity.class.getName(), forGuest.intent.getComponent().getClassName());

        TouristLoginsActivity guest = Robolectric.buildActivity(TouristLoginsActivity.class, forGuest.intent).setup().get();
        ((EditText) guest.findViewById(R.id.email_rg_name)).setText("guest");
        guest.findViewById(R.id.email_rg_login).performClick();
        TestApp.waitFor(guest::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(guest).getResultCode());
        assertNotNull(UserSession.INSTANCE.getUserId());

        shadowOf(logo).receiveResult(forGuest.intent, shadowOf(guest).getResultCode(), shadowOf(guest).getResultIntent());
        TestApp.waitFor(logo::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        TestApp.waitFor(() -> TestApp.server.getRequests().contains("/m/userpos"));
        // the statistics uploader posts the launch to /m/statlog
        TestApp.waitFor(() -> TestApp.server.getStats().stream().anyMatch(e -> "open".equals(e.get("eventkey").getAsString())));
    }

    @Test
    public void loggedInUserGoesStraightOnWithTheServerConfig() throws Exception {
        UserSession.INSTANCE.setUserId("" + TestApp.server.createUser("old friend").userId);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TestApp.waitFor(logo::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        // intervals from /m/params, in seconds there, kept in milliseconds
        assertEquals(7200 * 1000L, TvRefreshControl.INSTANCE.getFullDataInternal());
        assertEquals(TestApp.server.getBaseUrl() + "/files/share.html", me.belnovo.zhibo.config.AppConfig2.INSTANCE.getShareUrl());
    }
}
