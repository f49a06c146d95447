/*
 * Runs the app once against a local backend replacement and saves pictures of its first two
 * screens. start() launches the server, puts its address in the ez.server system property that the
 * app reads, grants permissions and builds the splash activity. After advancing the main looper
 * clock it follows the activity the splash started, if there is one, builds it from the recorded
 * intent and draws it to a file before stopping the server.
 */
package com.selvania.ez;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selvania.ez.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * Not a test: the README's start command (mvn -B test -Pstart). Starts the backend replacement on port 8089
 * (-Dez.port to change it), launches the launcher activity under Robolectric, lets it go where it leads and
 * writes what each screen shows into target/screen-1-splash.png and target/screen-2-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the ez.port system property and falls back to 8089 when it is
        // unset or not a number.
        BackendServer server = BackendServer.start(Integer.getInteger("ez.port", 8089));
        // Set before any activity is built, so the first request already goes to this server.
        System.setProperty("ez.server", server.url());
        System.out.println("Backend replacement at " + server.url());

        // Normal permissions, granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CALL_PHONE);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Runs the work already queued on the main thread so the splash is laid out before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(splash, "screen-1-splash.png");

        // Moves the looper clock forward 1.5 seconds so posts delayed up to then run; Robolectric
        // records startActivity instead of starting anything, so the next screen is read from the
        // shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            // The recorded intent names the class only; it is loaded by name and built with that
            // same intent so it sees the same extras.
            Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(home, "screen-2-home.png");
        }
        server.stop();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out; createBitmap throws on a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
