/*
 * Runs the app once from its splash screen for manual inspection rather than as a check. An
 * in-process backend is started only when no "xiaogu.api" property is set, and it is stopped at
 * the end only in that case. Each started activity is built in turn, until a screen starts nothing
 * more within about three seconds. The final screen's class and visible texts are printed, and its
 * window is drawn into a PNG named after the flavor.
 */
package com.zalritor.xiaogu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalritor.xiaogu.common.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * Starts the app (not a test): the stand-in server unless xiaogu.api is given, the LAUNCHER activity with the real
 * MyApplication, each screen it goes on to, until one stays; prints it and its texts, and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer server = null;
        // A given "xiaogu.api" points the app at an external backend, and no local server is
        // started.
        if (System.getProperty("xiaogu.api") == null) {
            server = BackendServer.start(0);
            System.setProperty("xiaogu.api", server.baseUrl());
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        do {
            // Each of the 300 rounds moves the shadowed clock by 10 ms and also sleeps 10 ms of
            // real time, so both delayed main-thread tasks and background network answers get
            // about three seconds per screen.
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The next screen is built from the started intent, so it gets its extras, just as
                // it would on a device.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        } while (next != null);
        View decor = activity.getWindow().getDecorView();
        System.out.println("APP " + activity.getApplicationInfo().packageName + " SCREEN " + activity.getClass().getName());
        System.out.println(AppTestCase.texts(decor));
        // The decor view has its full size after setup, so the bitmap covers the whole window at
        // the configured 360×640 dp xhdpi size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The directory and flavor come from system properties, with defaults "target/screenshots"
        // and "student".
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"),
                "start-" + System.getProperty("xiaogu.flavor", "student") + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + png.getAbsolutePath());
        if (server != null) {
            server.stop();
        }
    }
}
