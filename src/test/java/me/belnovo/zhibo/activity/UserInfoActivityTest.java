package me.belnovo.zhibo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import me.belnovo.zhibo.LogoActivity;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.model.user.UserSession;
import stubserver.ApiServer;

/** The me tab's user entry: the profile screen's avatar upload, nickname edit and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UserInfoActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity home;

    /** The user as a sign-in leaves it (name and icon kept), on the profile screen. */
    private UserInfoActivity openProfile(String name) throws Exception {
        home = TestApp.startAtHome(name);
        UserSession.INSTANCE.setUserName(name);
        UserSession.INSTANCE.setUserIcon("");
        home.findViewById(R.id.rd_menu_user).performClick();
        idle();
        home.findViewById(R.id.me_user_item).performClick();
        return TestApp.open(home, UserInfoActivity.class);
    }

    /** Picks the action sheet's row (0 take a photo, 1 from the gallery); returns the request it starts. */
    private static Intent pickAvatar(UserInfoActivity info, int row) {
        info.findViewById(R.id.user_icon_view).performClick();
        idle();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = sheet.getContentView().findViewById(R.id.lv);
        rows.getAdapter().getView(row, null, rows).performClick();
        idle();
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    private static void writePicture(String path) throws Exception {
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(path));
    }

    /** The crop screen's answer: the picture written where it was asked to go. */
    private static void crop(UserInfoActivity info) throws Exception {
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePicture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void editName(UserInfoActivity info, String name) throws Exception {
        info.findViewById(R.id.user_name_view).performClick();
        Intent edit = TestApp.nextStarted(info, AlertUserNameActivity.class);
        AlertUserNameActivity screen = Robolectric.buildActivity(AlertUserNameActivity.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_sign)).setText(name);
        screen.findViewById(R.id.btn_actionbar_right_0).performClick();
        TestApp.waitFor(() -> "名字修改成功".equals(ShadowToast.getTextOfLatestToast()) || "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        if (screen.isFinishing()) {
            shadowOf(info).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            idle();
        }
    }

    @Test
    public void profileUploadsAGalleryAvatarRenamesTheUserAndLogsOut() throws Exception {
        UserInfoActivity info = openProfile("profile");
        ApiServer.User user = TestApp.server.getUser(Integer.parseInt(UserSession.INSTANCE.getUserId()));
        assertEquals("profile", ((TextView) info.findViewById(R.id.user_name_text)).getText().toString());

        Intent gallery = pickAvatar(info, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePicture(picked.getPath());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(info);
        TestApp.waitFor(() -> user.thumb != null && user.thumb.equals(UserSession.INSTANCE.getUserIcon()));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(readUrl(user.thumb), 4));

        editName(info, "新名字");
        assertEquals("新名字", user.name);
        assertEquals("新名字", ((TextView) info.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("新名字", ((TextView) home.findViewById(R.id.me_user_name)).getText().toString());

        info.findViewById(R.id.setting_exit).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        idle();
        TestApp.nextStarted(info, LogoActivity.class);
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        assertTrue(home.isFinishing());
    }

    private static byte[] readUrl(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void refusedAvatarAndBlankNameLeaveTheProfileAsItWas() throws Exception {
        UserInfoActivity info = openProfile("keeper");
        String icon = UserSession.INSTANCE.getUserIcon();

        // a photo taken with the camera, then cropped, whose upload the server refuses
        Intent camera = pickAvatar(info, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        TestApp.server.failNext("/m/updateuseravatar", 1);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        crop(info);
        TestApp.waitFor(() -> "头像更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(icon, UserSession.INSTANCE.getUserIcon());

        editName(info, "   ");
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertEquals("keeper", UserSession.INSTANCE.getUserName());
        assertEquals("keeper", ((TextView) info.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("keeper", TestApp.server.getUser(Integer.parseInt(UserSession.INSTANCE.getUserId())).name);
    }
}
