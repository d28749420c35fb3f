package me.belnovo.zhibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.concurrent.Callable;

import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.PrefsStore;
import stubserver.ApiServer;

/**
 * The app under test: MyApplication, with its host_url, ip_lookup_url and net_log_url settings pointed at the
 * API server stand-in that this class starts on a free port of 127.0.0.1.
 */
public class TestApp extends MyApplication {
    public static ApiServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = ApiServer.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // FileProvider keeps the folders of the first test's app; each test has its own
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the app's settings store keeps the first context it is given, as in a real process
        DeviceUtil.init(this, false);
        PrefsStore.getInstance().putStringValue("host_url", server.getBaseUrl());
        PrefsStore.getInstance().putStringValue("ip_lookup_url", server.getBaseUrl() + "/service/getIpInfo.php?ip=myip");
        PrefsStore.getInstance().putStringValue("net_log_url", server.getBaseUrl() + "/log.php");
        super.onCreate();
    }

    /**
     * The app's start for a signed-in user: LogoActivity fetches the server config and opens the home screen,
     * which is returned, created and resumed (the upgrade prompt is set aside).
     */
    public static HomeActivity startAtHome(String userName) throws Exception {
        UserSession.INSTANCE.setUserId("" + server.createUser(userName).userId);
        PrefsStore.getInstance().putStringValue("ignore_version", "2");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, nextStarted(logo, HomeActivity.class)).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
    }

    /** Waits for the next screen of the given class that the activity starts; other starts are passed over. */
    public static Intent nextStarted(Activity from, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a view that a screen builds later (a fragment's page), and gives it. */
    public static <T extends View> T waitForView(Activity activity, int id) throws Exception {
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** How many requests the API server stand-in has had for the path. */
    public static long asked(String path) {
        return server.getRequests().stream().filter(path::equals).count();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
