/*
 * Sets up one activity, starts the services it asked for, runs the main looper for a while, then
 * draws the window's decor view into a PNG. NATIVE graphics mode makes drawing produce real
 * pixels. The Config qualifiers fix the screen at 360 by 640 dp at xhdpi, so the picture always
 * has the same size.
 */
package com.mivorio.dev620048.app720850;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host: launches the launcher activity, or the one named
 * by -Dactivity, and writes what the screen shows to target/screen.png. Run by the README's start
 * command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "HomeActivity");
        // The name is looked up in the test's own package, so -Dactivity takes a simple class
        // name; a class that is not an Activity fails at asSubclass.
        Class<? extends android.app.Activity> activity =
                Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(android.app.Activity.class);
        View screen = Robolectric.buildActivity(activity).setup().get().getWindow().getDecorView();
        // The host starts the services that the screen asked for.
        Intent service;
        // Robolectric only records startService calls. Each recorded intent is built into its
        // service and given one start command, until the queue is empty, which includes services
        // started during this loop.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        }
        // Fifty rounds of 100 ms of looper time plus a 20 ms real sleep: five simulated seconds
        // and about one real second for background threads to post their results.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png: " + name);
    }
}
