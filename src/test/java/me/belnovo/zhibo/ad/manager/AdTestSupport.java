package me.belnovo.zhibo.ad.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ad.paltform.cfg.ADSlotConfig;
import com.ad.paltform.cfg.PVManager;
import com.ad.paltform.manager.PreRollAdManager;
import com.ad.paltform.util.StatUtil;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.config.AppConfig2;
import me.belnovo.zhibo.utils.AppUtils;

/** Gives the app the server's ad_params as LiveJarCallback saves them, and collects the ad statistics. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    /** The ad statistics since the last init, each as "action/slot/union/res". */
    static final List<String> stats = new ArrayList<>();

    /**
     * Saves ad_params (single quotes stand for double ones) and starts the ad layer on them, as
     * LogoActivity does; the statistics then go to {@link #stats} (the upload is the app's).
     */
    static void init(Context context, String adParams) {
        AppUtils.init(context, false);
        AppConfig2.INSTANCE.setAdParams(adParams.replace('\'', '"'));
        AdManager2.getInstance().init(context);
        stats.clear();
        StatUtil.getInstance().setStatControl(new StatUtil.StatListener() {
            @Override
            public void onEvent(StatUtil.StatData d) {
                stats.add(d.getAction() + "/" + d.getSlotId() + "/" + d.getUnionId() + "/" + d.getResId());
            }
        });
    }

    /** The ad show (logid 107, action 1) of that slot that the app's server stand-in got, or null. */
    static JsonObject shownOn(int slotId) {
        for (JsonObject stat : TestApp.server.getStats()) {
            if (stat.has("logid") && stat.get("logid").getAsInt() == 107 && stat.get("action").getAsInt() == 1
                    && stat.get("slotId").getAsInt() == slotId) {
                return stat;
            }
        }
        return null;
    }

    /** Leaves no ad slots behind for the tests that follow in this process. */
    public static void clearSlots() {
        PVManager.getInstance().setADSlotConfig(new ArrayList<ADSlotConfig>());
        // and the pre-roll groups already loaded from them, which the next play would show
        try {
            Field idle = PreRollAdManager.class.getDeclaredField("idleItems");
            idle.setAccessible(true);
            List<?> groups = (List<?>) idle.get(PreRollAdManager.getInstance(RuntimeEnvironment.getApplication()));
            synchronized (groups) {
                groups.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper beside the real clock until the condition holds (10 s at most). */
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
}
