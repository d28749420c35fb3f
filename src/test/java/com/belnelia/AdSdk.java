package com.belnelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.logic.CMain;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.core.FrameEnv;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubadserver.AdServer;

/** Starts the ad server stand-in and points the SDK at it, as its setting does; stops both. */
final class AdSdk {
    private AdSdk() {
    }

    static AdServer start(Context context) throws IOException {
        AdServer server = AdServer.start(0, FrameEnv.load().getKey());
        context.getSharedPreferences(AdManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AdManager.KEY_SETTINGS_URL, server.getSettingsUrl()).commit();
        return server;
    }

    /** What HmAdProvider does when the app creates it. */
    static void setAppId(Context context) {
        CMain.setAppId(context, "app-1", "key-1");
    }

    static void stop(AdServer server) {
        Bridge.stopSdk();
        server.stop();
    }

    /** Runs the main looper with its clock beside the real one until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first tracking call of the event, or null. */
    static String tracked(AdServer server, String event) {
        for (String t : server.getTracked()) {
            if (t.startsWith(event + "?")) return t;
        }
        return null;
    }
}
