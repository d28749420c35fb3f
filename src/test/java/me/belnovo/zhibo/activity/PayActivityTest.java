package me.belnovo.zhibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.bean.event.VipEvent;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.popup.VipSuccessDialog;
import stubserver.ApiServer;

/** Buying VIP from the me tab: packages from m/price, the order from /m/createorder, Alipay's answer, then /m/userinfo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PayActivityTest {
    private HomeActivity home;
    private final List<VipEvent> vipEvents = new ArrayList<>();

    public void onEvent(VipEvent event) {
        vipEvents.add(event);
    }

    @After
    public void unpaidAndVipEntriesOff() {
        PayTask.testPaid = false;
        EventBus.getDefault().unregister(this);
        UserConfig.INSTANCE.setDisableVip(true);
    }

    /** The debug console's payon (me tab, settings, about, five taps on the icon), then the app's start again. */
    private PayActivity openPayFromTheMeTab(String user) throws Exception {
        home = TestApp.startAtHome(user);
        home.findViewById(R.id.rd_menu_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_setting_item).performClick();
        SettingActivity settings = TestApp.open(home, SettingActivity.class);
        settings.findViewById(R.id.setting_about_us).performClick();
        AboutActivity about = TestApp.open(settings, AboutActivity.class);
        View icon = about.findViewById(R.id.iv_app_icon);
        for (int i = 0; i < 5; i++) {
            icon.performClick();
        }
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputCommandDialog);
        ListView commands = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        for (int i = 0; i < commands.getCount(); i++) {
            if ("payon".equals(((InputCommandDialog.CommandKey) commands.getItemAtPosition(i)).getDisplayName())) {
                commands.performItemClick(null, i, commands.getItemIdAtPosition(i));
            }
        }

        home = TestApp.startAtHome(user);
        home.findViewById(R.id.rd_menu_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_setting_item_vip).performClick();
        PayActivity pay = TestApp.open(home, PayActivity.class);
        ListView packages = pay.findViewById(R.id.lv_vips_list);
        TestApp.waitFor(() -> "月度会员".equals(((TextView) packages.getChildAt(0).findViewById(R.id.tv_vip_name)).getText()));
        EventBus.getDefault().register(this);
        return pay;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<ApiServer.Order> ordersOf(String userId) {
        List<ApiServer.Order> found = new ArrayList<>();
        for (ApiServer.Order order : TestApp.server.getOrders()) {
            if (("" + order.userId).equals(userId)) {
                found.add(order);
            }
        }
        return found;
    }

    @Test
    public void anUnpaidOrderLeavesTheUserWithoutVip() throws Exception {
        PayActivity pay = openPayFromTheMeTab("buyer");
        String userId = UserSession.INSTANCE.getUserId();
        ListView packages = pay.findViewById(R.id.lv_vips_list);
        assertEquals(3, packages.getCount());
        packages.getChildAt(1).performClick();
        assertEquals("￥40.00", text(pay, R.id.tv_pay_total));

        pay.findViewById(R.id.btn_confirm_pay).performClick();
        TestApp.waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, ordersOf(userId).size());
        assertEquals(2, ordersOf(userId).get(0).packageId);
        assertFalse(ordersOf(userId).get(0).paid);
        assertFalse(TestApp.server.getUser(Integer.parseInt(userId)).isVip());
        assertFalse(UserSession.INSTANCE.isVip());
        assertEquals("您还不是VIP会员", text(pay, R.id.tv_vip_tpis));
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipSuccessDialog);
        assertTrue(vipEvents.isEmpty());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidOrderShowsTheSuccessAndTheMeTabShowsVip() throws Exception {
        PayActivity pay = openPayFromTheMeTab("payer");
        String userId = UserSession.INSTANCE.getUserId();
        View meTab = home.fragments[3].getView();
        TextView meVipState = meTab.findViewById(R.id.tv_item_vip_my);
        assertEquals("开通VIP", meVipState.getText().toString());
        PayTask.testPaid = true;
        ((ListView) pay.findViewById(R.id.lv_vips_list)).getChildAt(0).performClick();

        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // Alipay tells the server first: the order is paid there before the app hears the answer
        long end = System.currentTimeMillis() + 10000;
        while (ordersOf(userId).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(TestApp.server.payOrder(ordersOf(userId).get(0).orderId));
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipSuccessDialog);

        TestApp.waitFor(() -> !vipEvents.isEmpty());
        assertTrue(UserSession.INSTANCE.isVip());
        assertEquals("我的VIP", meVipState.getText().toString());
        assertFalse(((TextView) meTab.findViewById(R.id.tv_item_vip_date)).getText().toString().isEmpty());
        assertEquals("我的VIP会员", pay.getTitleView().getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        TestApp.waitFor(pay::isFinishing);
    }

    @Test
    public void aFailedOrderCreationPaysNothing() throws Exception {
        PayActivity pay = openPayFromTheMeTab("unlucky");
        String userId = UserSession.INSTANCE.getUserId();
        PayTask.testPaid = true;
        TestApp.server.failNext("/m/createorder", 1);
        ((ListView) pay.findViewById(R.id.lv_vips_list)).getChildAt(0).performClick();

        pay.findViewById(R.id.btn_confirm_pay).performClick();
        TestApp.waitFor(() -> "创建订单失败".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(ordersOf(userId).isEmpty());
        assertFalse(UserSession.INSTANCE.isVip());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipSuccessDialog);
        assertTrue(vipEvents.isEmpty());
        assertFalse(pay.isFinishing());
    }
}
