package com.ad.paltform.manager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.paltform.cfg.ADSlotConfig;
import com.ad.paltform.cfg.PVManager;
import com.ad.paltform.util.StatUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Loads a slot config in the ad_params form and collects the ad statistics. */
final class AdTestSupport {
    private AdTestSupport() {
    }

    static void loadSlots(String adParams) {
        List<ADSlotConfig> slots = new Gson().fromJson(adParams, new TypeToken<List<ADSlotConfig>>() {
        }.getType());
        PVManager.getInstance().setADSlotConfig(slots);
    }

    /** Each event as "action/slot/union/res". */
    static void collectStats(final List<String> stats) {
        StatUtil.getInstance().setStatControl(new StatUtil.StatListener() {
            @Override
            public void onEvent(StatUtil.StatData d) {
                stats.add(d.getAction() + "/" + d.getSlotId() + "/" + d.getUnionId() + "/" + d.getResId());
            }
        });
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
