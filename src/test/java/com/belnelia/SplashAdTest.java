package com.belnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.belnelia.logic.view.HmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.belnovo.zhibo.LogoActivity;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.PrefsStore;

/** From the app's start: LogoActivity shows the splash of slot 1 through HmAdProvider, then goes on to the home screen. */
public class SplashAdTest extends AdSdk {
    LogoActivity logo;
    ViewGroup container;

    void startWithSplash() {
        server.space("splash", "ssp");
        hmSlot(1, "splash");
        UserSession.INSTANCE.setUserId("" + TestApp.server.createUser("viewer").userId);
        PrefsStore.getInstance().putStringValue("ignore_version", "2");
        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitUntil(() -> tracked("impress").size() == 1);
        container = logo.findViewById(R.id.splash_ad);
    }

    @Test
    public void theSplashCountsDownToTheHomeScreen() {
        startWithSplash();
        int views = container.getChildCount();
        idleFor(5000);
        assertFalse(logo.isFinishing());
        idleFor(5000);
        assertTrue(logo.isFinishing());
        assertEquals(views - 1, container.getChildCount());
        assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOpensTheLandingPageInAnActivityOverTheHomeScreen() {
        startWithSplash();
        tap(((ViewGroup) container.getChildAt(container.getChildCount() - 1)).getChildAt(0), 5, 6);
        // the latest start first
        Intent landing = shadowOf(logo).getNextStartedActivity();
        assertEquals(HmActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/landing/splash", landing.getStringExtra("url"));
        assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> tracked("click").size() == 1);
        assertTrue(tracked("click").get(0).contains("x=5&y=6"));
    }
}
