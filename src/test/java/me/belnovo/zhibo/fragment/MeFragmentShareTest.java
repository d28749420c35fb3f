package me.belnovo.zhibo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.popup.ShareDialog;

/** The me tab's share entry: ShareDialog, then ShareHelper to ShareSDK for WeChat, Moments and QQ. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MeFragmentShareTest {

    private static Dialog openShareDialog() throws Exception {
        HomeActivity home = TestApp.startAtHome("sharer");
        home.findViewById(R.id.rd_menu_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_share_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        return dialog;
    }

    @Test
    public void eachTargetSharesAndClosesThePanel() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        for (int target : new int[]{R.id.share_type_wechat, R.id.share_type_wechatcomments, R.id.share_type_qq}) {
            Dialog dialog = openShareDialog();
            ShadowToast.reset();
            dialog.findViewById(target).performClick();
            TestApp.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void withoutWechatOnlyQqShares() throws Exception {
        Dialog dialog = openShareDialog();
        for (int target : new int[]{R.id.share_type_wechat, R.id.share_type_wechatcomments}) {
            ShadowToast.reset();
            dialog.findViewById(target).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        dialog.findViewById(R.id.share_type_qq).performClick();
        TestApp.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }
}
