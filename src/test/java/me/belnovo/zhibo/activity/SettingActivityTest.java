package me.belnovo.zhibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.belnovo.zhibo.LogoActivity;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.DownloadDialog;
import me.belnovo.zhibo.popup.UpgradeDialog;
import me.belnovo.zhibo.utils.PrefsStore;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

/** The me tab's settings: decoder, mobile-data switch, disclaimer, about, logout, and the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SettingActivityTest {

    @After
    public void defaults() {
        TVMaoVideoView.VideoConfig.setDecodeType(TVMaoVideoView.DecodeType.Auto);
        UserConfig.INSTANCE.setAllowPlayVideoWithMobileNet(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity home;

    private SettingActivity openSettings(String user) throws Exception {
        home = TestApp.startAtHome(user);
        home.findViewById(R.id.rd_menu_user).performClick();
        idle();
        home.findViewById(R.id.me_setting_item).performClick();
        return TestApp.open(home, SettingActivity.class);
    }

    @Test
    public void settingsChangeTheDecoderAndMobileDataShowTheDisclaimerAndAboutAndLogOut() throws Exception {
        SettingActivity settings = openSettings("settler");

        settings.findViewById(R.id.setting_decode).performClick();
        idle();
        ListView decoders = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        decoders.performItemClick(null, 2, decoders.getItemIdAtPosition(2));
        idle();
        assertEquals(TVMaoVideoView.DecodeType.Hardward, TVMaoVideoView.VideoConfig.getDecodeType());
        assertEquals("硬解", ((TextView) settings.findViewById(R.id.tv_current_decode_type)).getText().toString());

        ((Switch) settings.findViewById(R.id.setting_play_with_mobile_net)).performClick();
        assertTrue(UserConfig.INSTANCE.getAllowPlayVideoWithMobileNet());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.setting_play_with_mobile_net)).isChecked());
        assertEquals("硬解", ((TextView) again.findViewById(R.id.tv_current_decode_type)).getText().toString());

        settings.findViewById(R.id.setting_mianze).performClick();
        idle();
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = shadowOf(disclaimer).getMessage().toString();
        assertTrue(text.contains(settings.getString(R.string.app_name)) && !text.contains("%s"));
        disclaimer.dismiss();

        settings.findViewById(R.id.setting_about_us).performClick();
        AboutActivity about = TestApp.open(settings, AboutActivity.class);
        TextView info = about.findViewById(R.id.tv_info);
        assertEquals(settings.getString(R.string.app_name) + "1.0", info.getText().toString());
        about.findViewById(R.id.iv_app_icon).performLongClick();
        assertTrue(info.getText().toString().startsWith(settings.getString(R.string.app_name) + "1.0_buildtime"));

        settings.findViewById(R.id.setting_exit).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        idle();
        TestApp.nextStarted(settings, LogoActivity.class);
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateCheckOffersTheNewVersionForDownloadUnlessItIsIgnored() throws Exception {
        SettingActivity settings = openSettings("updater");

        PrefsStore.getInstance().putStringValue("ignore_version", "");
        settings.findViewById(R.id.setting_app_version).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) upgrade.findViewById(R.id.tv_version_name)).getText().toString());
        upgrade.findViewById(R.id.btn_dialog_confirm).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        TestApp.waitFor(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the version the start-up prompt was told to ignore is not offered again
        PrefsStore.getInstance().putStringValue("ignore_version", "2");
        settings.findViewById(R.id.setting_app_version).performClick();
        TestApp.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }
}
