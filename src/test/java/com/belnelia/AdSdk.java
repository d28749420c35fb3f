package com.belnelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.paltform.cfg.ADSlotConfig;
import com.ad.paltform.cfg.PVManager;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.engine.AdEngine;
import com.ad.paltform.item.BaseFlowItem;
import com.ad.paltform.manager.FlowAdManager;
import com.ad.paltform.manager.PreRollAdManager;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.logic.CMain;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.core.FrameEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.ad.manager.AdManager2;
import stubadserver.AdServer;

/**
 * The in-app ad SDK's tests run in the app (TestApp) with the SDK's server stand-in, which its setting ("settings_url")
 * names; the app's ad layer starts anew for each, as in a new process. After each test the SDK, the app's ad loaders
 * and the server stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AdSdk {
    Application app;
    AdServer server;
    /** The calls of the listeners made by {@link #listener}, each as "method" and its numbers or texts. */
    final List<String> events = new ArrayList<>();
    /** The last object the listeners were handed (the loaded ad). */
    Object loaded;

    @Before
    public void startSdkServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start(0, FrameEnv.load().getKey());
        app.getSharedPreferences(AdManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AdManager.KEY_SETTINGS_URL, server.getSettingsUrl()).commit();
        // the ad layer's singletons keep the first context they are given
        AdManager2.getInstance().stopServices(app);
        for (Class<?> c : new Class<?>[]{AdEngine.class, FlowAdManager.class, PreRollAdManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AdEngine.getInstance(app);
    }

    @After
    public void stopSdkServer() {
        AdManager2.getInstance().stopServices(app);
        TestApp.server.setAdParams("[]");
        PVManager.getInstance().setADSlotConfig(new ArrayList<ADSlotConfig>());
        Bridge.stopSdk();
        server.stop();
    }

    /** What HmAdProvider does when the app creates it, as any caller of the SDK does first. */
    void setAppId() {
        CMain.setAppId(app, AdConstants.HM_APP_ID, AdConstants.HM_APP_KEY);
    }

    /** The app's server gives the ad slot to the Hm SDK (union 3) in its ad_params. */
    static void hmSlot(int slotId, String adCode) {
        TestApp.server.setAdParams(("[{'slotId':" + slotId + ",'adpvs':[{'pv':1,'duration':15,'groupId':" + slotId
                + "0,'ads':[{'resId':" + slotId + "00,'unionId':3,'duration':2,'adCode':'" + adCode + "'}]}]}]").replace('\'', '"'));
    }

    /** The app's start to the home screen, with that Hm ad slot. */
    static HomeActivity startAtHome(int slotId, String adCode) throws Exception {
        hmSlot(slotId, adCode);
        return TestApp.startAtHome("viewer");
    }

    /** The next feed ad the app has loaded, drawn into a place on the screen as the VOD list draws it. */
    static ViewGroup feedAd(Activity screen) {
        BaseFlowItem[] ad = new BaseFlowItem[1];
        waitUntil(() -> (ad[0] = AdManager2.getInstance().getFlowAd()) != null);
        FrameLayout place = new FrameLayout(screen);
        AdManager2.getInstance().renderVodFlowAd(place, ad[0]);
        place.setTag(ad[0]);
        return place;
    }

    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A listener of the SDK that notes its calls in {@link #events} and keeps what it is handed in {@link #loaded}. */
    <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : type.getName();
            }
            StringBuilder event = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Number || arg instanceof String) event.append(' ').append(arg);
                else loaded = arg;
            }
            events.add(event.toString());
            return method.getReturnType() == boolean.class ? true : null;
        }));
    }

    /** Runs the main looper with its clock beside the real one until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idleFor(10);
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

    /** How many ad statistics (logid 107) of the action (1 show, 2 click) of the Hm SDK the app's server has got. */
    static long adStats(int action) {
        return TestApp.server.getStats().stream().filter(s -> s.has("logid") && s.get("logid").getAsInt() == 107
                && s.get("unionId").getAsInt() == 3 && s.get("action").getAsInt() == action).count();
    }

    /** The tracking calls of the event the server got, as "event?query". */
    List<String> tracked(String event) {
        List<String> calls = new ArrayList<>();
        for (String t : server.getTracked()) {
            if (t.startsWith(event + "?")) calls.add(t);
        }
        return calls;
    }
}
