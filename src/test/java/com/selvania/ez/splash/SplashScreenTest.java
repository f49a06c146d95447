/*
 * Launches SplashScreenActivity under Robolectric, with or without the three runtime permissions
 * granted, and checks that it ends by starting HomeActivity and finishing. It does so after a
 * one-second delay with no saved login, after the server has checked a saved access token, after a
 * permission answer and after being recreated. setUp clears the presenter's static instance by
 * reflection so that no test sees the presenter left by an earlier one. A token the server accepts
 * is kept as it was, while a rejected one is cleared from shared preferences.
 */
package com.selvania.ez.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.selvania.ez.TestBackend;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CALL_PHONE};

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The presenter is shared by every splash; every test here starts without one.
        Field presenter = SplashScreenPresenter.class.getDeclaredField("mSplashScreenPresenter");
        presenter.setAccessible(true);
        presenter.set(null, null);
    }

    /**
     * With granted false nothing is granted, so the splash has to ask for the permissions.
     */
    private SplashScreenActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private static String token() {
        return SharedPreferencesWrapper.getInstance().getString("access_token", "");
    }

    private static void assertOpensHome(SplashScreenActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutSavedLoginOpensHomeAfterASecond() {
        SplashScreenActivity splash = launch(true);
        // Right after launch the splash has not finished; the move to home waits for the clock.
        assertFalse(splash.isFinishing());

        // Advancing the main looper's clock by 1000 ms runs the delayed move to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertOpensHome(splash);
    }

    @Test
    public void savedLoginIsCheckedWithTheServerAndKept() throws Exception {
        TestBackend.logIn(TestBackend.newMember("Ada", "Lovelace"), "Secret123");
        String token = token();

        SplashScreenActivity splash = launch(true);
        TestBackend.waitFor(splash::isFinishing);

        assertOpensHome(splash);
        // A token the server accepts is kept unchanged.
        assertEquals(token, token());
    }

    @Test
    public void savedLoginTheServerRejectsIsCleared() {
        // A token the backend never issued: the server check rejects it and the splash clears it.
        SharedPreferencesWrapper.getInstance().putString("access_token", "no-such-token");

        SplashScreenActivity splash = launch(true);
        TestBackend.waitFor(splash::isFinishing);

        assertOpensHome(splash);
        assertEquals("", token());
    }

    @Test
    public void permissionAnswerReachesTheSplash() {
        SplashScreenActivity splash = launch(false);
        // The splash asked for the permissions with request code 100, which the answer below
        // carries back.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Calls the result callback directly, as the system would, with ACCESS_NETWORK_STATE
        // denied; the splash still finishes.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertTrue(splash.isFinishing());
    }

    @Test
    public void recreatedSplashOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // recreate() destroys the set-up activity and creates a new one, whose one-second delay
        // must still lead to home.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().recreate().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertOpensHome(splash);
    }
}
