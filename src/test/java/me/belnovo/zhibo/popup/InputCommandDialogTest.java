package me.belnovo.zhibo.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.AboutActivity;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.LogActivity;
import me.belnovo.zhibo.activity.SearchActivity;
import me.belnovo.zhibo.activity.SettingActivity;
import me.belnovo.zhibo.activity.TestPlayerActivity;
import me.belnovo.zhibo.bean.SearchResult;
import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.model.SearchControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.utils.PrefsStore;
import stubserver.ApiServer;

/** The debug console that five quick taps open (about icon, video info tabs) and its commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class InputCommandDialogTest {

    @After
    public void backToTheServerStandIn() {
        AppConfig2.INSTANCE.setCurrentBaseUrl(TestApp.server.getBaseUrl());
        PrefsStore.getInstance().putStringValue("host_url", TestApp.server.getBaseUrl());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InputCommandDialog openConsole(View view) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            view.performClick();
        }
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof InputCommandDialog);
        return (InputCommandDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the command in the console's list (shown as "name" or "name(what it does)"). */
    private static void run(InputCommandDialog console, String command) {
        ListView commands = console.findViewById(R.id.lv);
        for (int i = 0; i < commands.getCount(); i++) {
            String shown = ((InputCommandDialog.CommandKey) commands.getItemAtPosition(i)).getDisplayName();
            if (shown.equals(command) || shown.startsWith(command + "(")) {
                commands.performItemClick(null, i, commands.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no command " + command);
    }

    private static View aboutIcon(String user) throws Exception {
        HomeActivity home = TestApp.startAtHome(user);
        home.findViewById(R.id.rd_menu_user).performClick();
        idle();
        home.findViewById(R.id.me_setting_item).performClick();
        SettingActivity settings = TestApp.open(home, SettingActivity.class);
        settings.findViewById(R.id.setting_about_us).performClick();
        return TestApp.open(settings, AboutActivity.class).findViewById(R.id.iv_app_icon);
    }

    @Test
    public void hostCommandsSwitchTheServerFromTheConsoleAndFromTheCommandPort() throws Exception {
        ApiServer other = ApiServer.start(0);
        InputCommandDialog remote = null;
        try {
            View icon = aboutIcon("debugger");
            run(openConsole(icon), "host");
            Dialog input = ShadowDialog.getLatestDialog();
            EditText host = input.findViewById(R.id.et_input_command);
            assertEquals(TestApp.server.getBaseUrl(), host.getText().toString());
            host.setText(other.getBaseUrl());
            input.findViewById(R.id.btn_dialog_confirm).performClick();
            assertEquals(other.getBaseUrl(), PrefsStore.getInstance().getString("host_url", null));
            new SearchControl(null).search("夜", "", SearchControl.Type.All, new ResponseListener<SearchResult>() {
            });
            TestApp.waitFor(() -> other.getRequests().contains("/m/search"));

            // "sethost <url>" sent to the command server the console starts
            remote = openConsole(icon);
            run(remote, "start_cmd_server");
            InputCommandDialog console = remote;
            TestApp.waitFor(() -> {
                try {
                    return console.commandServer.getPort() > 0;
                } catch (NullPointerException notYet) {
                    return false;
                }
            });
            try (Socket socket = connect(remote.commandServer.getPort())) {
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                out.println("sethost " + TestApp.server.getBaseUrl());
                TestApp.waitFor(in::ready);
                assertEquals("success", in.readLine());
                // a command that opens a dialog runs on the main thread
                out.println("host");
                TestApp.waitFor(in::ready);
                assertEquals("success", in.readLine());
                EditText shown = ShadowDialog.getLatestDialog().findViewById(R.id.et_input_command);
                assertEquals(TestApp.server.getBaseUrl(), shown.getText().toString());
                out.println("no_such_command");
                TestApp.waitFor(in::ready);
                assertEquals("failed", in.readLine());
            }
            assertEquals(TestApp.server.getBaseUrl(), AppConfig2.INSTANCE.getCurrentBaseUrl());
            assertEquals(TestApp.server.getBaseUrl(), PrefsStore.getInstance().getString("host_url", null));
        } finally {
            if (remote != null) {
                remote.commandServer.stop();
            }
            other.stop();
        }
    }

    @Test
    public void netlogPostsTheRequestsItLogsToTheLogAddress() throws Exception {
        View icon = aboutIcon("netlogger");
        run(openConsole(icon), "netlogon");
        try {
            Thread.sleep(2000);
            new SearchControl(null).search("网络日志", "", SearchControl.Type.All, new ResponseListener<SearchResult>() {
            });
            TestApp.waitFor(() -> TestApp.server.getNetLogs().stream().anyMatch(log -> log.contains("/m/search")));
        } finally {
            run(openConsole(icon), "netlogoff");
        }
    }

    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void consoleOpensTheLogTheLogPadAndTheTestPlayer() throws Exception {
        View icon = aboutIcon("logger");
        AboutActivity about = (AboutActivity) icon.getContext();
        run(openConsole(icon), "info");
        LogActivity info = TestApp.open(about, LogActivity.class);
        assertTrue(((TextView) info.findViewById(R.id.tv_log)).getText().toString()
                .contains("host shareprefrence:" + TestApp.server.getBaseUrl()));

        run(openConsole(icon), "show_log_pad");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogPadDialog);

        run(openConsole(icon), "start_test_player");
        TestPlayerActivity player = TestApp.open(about, TestPlayerActivity.class);
        assertTrue(!player.isFinishing());
    }

    @Test
    public void videoInfoTabsOpenTheConsoleWithThePlayerInfoPanelAndTheLogPad() throws Exception {
        HomeActivity home = TestApp.startAtHome("watcher");
        TestApp.waitForView(home, R.id.view_home_search).performClick();
        SearchActivity search = TestApp.open(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("体育");
        ListView results = search.findViewById(R.id.search_result_list);
        TestApp.waitFor(() -> results.getAdapter().getCount() > 0);
        results.getAdapter().getView(0, null, results).findViewById(R.id.search_result_view).performClick();
        PlayerActivity player = TestApp.open(search, PlayerActivity.class);
        idle();

        run(openConsole(player.findViewById(R.id.rb_hudong)), "player_info");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView text = panel.getContentView().findViewById(R.id.tv);
        TestApp.waitFor(() -> text.getText().length() > 0);
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(R.id.tv_btn_close).performClick();
        assertTrue(!panel.isShowing());
        assertEquals(null, DebugConsole.getInstance());

        View episodes = player.findViewById(R.id.rb_shipin);
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            episodes.performClick();
        }
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogPadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
