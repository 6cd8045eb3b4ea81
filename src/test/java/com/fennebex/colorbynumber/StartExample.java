/*
 * Reproduces the start command in one test: it starts the local server and routes plain HTTP
 * through it, then follows the splash screen's start intent into the main activity. It waits for
 * the library grid to fill and draws the window into a PNG. Native graphics mode is what makes the
 * drawing produce real pixels, and the qualifiers fix the screen size the image takes.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): plays the host's part and no more. It starts the local server
 * replacement, points the JVM proxy setting at it, launches the app from its launcher activity,
 * follows it to the library and saves the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        int port = LocalServer.start();
        // The JVM's default proxy selection reads these properties, so the app's HTTP requests
        // reach the local server; HTTPS is not routed.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();

        // Seeding, the server fetch and Glide run on background threads: let them land.
        RecyclerView grid = null;
        // Always runs all 150 passes, about 3 s of wall time and 3 s of main-looper time. It keeps
        // only the last lookup, because the grid may not exist yet in early passes.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grid = activity.findViewById(R.id.category_list_view);
        }
        assertTrue(grid != null && grid.getAdapter().getItemCount() > 0);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream does not create the target
        // folder, so it must already exist.
        File out = new File("target/start-screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
