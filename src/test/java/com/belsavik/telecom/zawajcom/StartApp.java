/*
 * Launches the splash screen under Robolectric with native drawing, then follows the app from
 * screen to screen: after each screen is drawn to a PNG, it waits up to six seconds for that
 * screen to start another activity and launches the started intent in its place. The walk ends at
 * the first screen that starts nothing in that time. It relies on AppTestBase for launch,
 * nextStarted, waitFor and baseUrl.
 */
package com.belsavik.telecom.zawajcom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the replacement server, launches the app from its launcher activity as Android
 * would, follows each screen that it opens, prints it and saves a screenshot to target/screens/.
 * Not part of the test run: `mvn -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Storage and fine location are granted before the first screen, so the walk runs as for a
        // user who has already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        System.out.println("server: " + baseUrl);
        Activity screen = launch(SplashActivity.class);
        // The loop has no step limit; it runs as long as each screen goes on to start another
        // within the six seconds.
        for (int n = 1; screen != null; n++) {
            show(n, screen);
            screen = null;
            long end = System.currentTimeMillis() + 6000;
            Intent next;
            while ((next = nextStarted()) == null && System.currentTimeMillis() < end) {
                // The condition is already true, so waitFor returns at once; it is called for the
                // work it does before checking. Each turn then sleeps 100 ms, until an intent has
                // been started or the deadline has passed.
                waitFor(() -> true);
                Thread.sleep(100);
            }
            if (next != null) {
                // The started intent is passed to the new screen so its extras reach it, and its
                // class is loaded from the component's class name.
                screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        // A decor view that has not been laid out has a width or height of 0, and createBitmap
        // rejects zero sizes, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the first screen is saved as target/screens/1-SplashActivity.png; mkdirs
        // creates the folder when it is missing.
        File file = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + file);
    }
}
