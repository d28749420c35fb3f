package me.belnovo.zhibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.TouristLoginsActivity;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.UpgradeDialog;
import me.belnovo.zhibo.utils.PrefsStore;

/**
 * Runs the app (README): the server stand-in, then the manifest's launcher under Robolectric, a guest
 * login, the upgrade prompt (put off) and the home screen with its tabs. Each screen is written to target/app-run as a text dump of
 * its views and a PNG picture. Run it with: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private final File out = new File(System.getProperty("appRunDir", "target/app-run"));

    @Test
    public void run() throws Exception {
        out.mkdirs();
        UserSession.INSTANCE.clearUserId(RuntimeEnvironment.getApplication());
        PrefsStore.getInstance().putBoolean("agree_mianze", false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        save("1-launcher", logo);
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        logo.findViewById(R.id.email_login).performClick();
        Intent forGuest = TestApp.nextStarted(logo, TouristLoginsActivity.class);
        TouristLoginsActivity guest = Robolectric.buildActivity(TouristLoginsActivity.class, forGuest).setup().get();
        ((EditText) guest.findViewById(R.id.email_rg_name)).setText("guest");
        save("2-guest-login", guest);
        guest.findViewById(R.id.email_rg_login).performClick();
        TestApp.waitFor(guest::isFinishing);
        shadowOf(logo).receiveResult(forGuest, shadowOf(guest).getResultCode(), shadowOf(guest).getResultIntent());

        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog || logo.isFinishing());
        if (ShadowDialog.getLatestDialog() instanceof UpgradeDialog) {
            Dialog upgrade = ShadowDialog.getLatestDialog();
            saveView("3-upgrade-prompt", upgrade.getWindow().getDecorView());
            upgrade.findViewById(R.id.btn_dialog_cancel).performClick();
        }
        HomeActivity home = TestApp.open(logo, HomeActivity.class);
        int[] tabs = {R.id.rd_menu_vod, R.id.rd_menu_live, R.id.rd_menu_novel, R.id.rd_menu_user};
        String[] names = {"4-home-vod", "5-home-live", "6-home-novel", "7-home-me"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            for (int j = 0; j < 20; j++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            save(names[i], home);
        }
    }

    private void save(String name, Activity screen) throws Exception {
        saveView(name, screen.getWindow().getDecorView());
    }

    private void saveView(String name, View root) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        try (PrintWriter text = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            dump(root, "", text);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private void dump(View view, String indent, PrintWriter text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String words = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        text.println(indent + view.getClass().getSimpleName() + id + words);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", text);
            }
        }
    }
}
