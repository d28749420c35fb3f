package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.TouristLoginsActivity;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.UpgradeDialog;
import me.belnovo.zhibo.utils.PrefsStore;

/** LogoActivity's sign-in by QQ and WeChat (ShareSDK stand-in, then /m/externallogin) and the upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginTest {

    @Before
    public void agreedButNotLoggedIn() {
        UserSession.INSTANCE.clearUserId(RuntimeEnvironment.getApplication());
        PrefsStore.getInstance().putBoolean("agree_mianze", true);
        PrefsStore.getInstance().putStringValue("ignore_version", "2");
    }

    private LogoActivity clickLogin(int button) {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo.findViewById(button).performClick();
        return logo;
    }

    @Test
    public void qqAndWechatLoginsReachTheHomeScreen() throws Exception {
        for (int button : new int[]{R.id.qq, R.id.weixin}) {
            UserSession.INSTANCE.clearUserId(RuntimeEnvironment.getApplication());
            LogoActivity logo = clickLogin(button);
            TestApp.nextStarted(logo, HomeActivity.class);
            assertTrue(UserSession.INSTANCE.isLoggedIn());
        }
        assertTrue(TestApp.server.getRequests().contains("/m/externallogin"));
    }

    @Test
    public void deniedPermissionsCloseTheApp() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        String[] asked = shadowOf(logo).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        logo.onRequestPermissionsResult(1, asked, denied);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void failedExternalLoginOffersTheGuestLogin() throws Exception {
        TestApp.server.failNext("/m/externallogin", 1);
        LogoActivity logo = clickLogin(R.id.qq);
        TestApp.nextStarted(logo, TouristLoginsActivity.class);
        assertTrue(!UserSession.INSTANCE.isLoggedIn());
    }

    @Test
    public void upgradePromptCanIgnoreTheVersionAndGoOn() throws Exception {
        PrefsStore.getInstance().putStringValue("ignore_version", "");
        UserSession.INSTANCE.setUserId("" + TestApp.server.createUser("upgrader").userId);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.cb_dialog).performClick();
        assertEquals("2", PrefsStore.getInstance().getString("ignore_version", null));
        upgrade.findViewById(R.id.btn_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.nextStarted(logo, HomeActivity.class);
    }
}
