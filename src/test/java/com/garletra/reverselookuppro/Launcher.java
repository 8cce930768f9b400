/*
 * Runs as a single Robolectric test that asserts nothing: everything it finds goes to standard
 * output, and the server started first is stopped in finally whether or not the screen steps fail.
 */
package com.garletra.reverselookuppro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;

import updateserver.UpdateServer;

/**
 * Starts the app as a user does (scripts/start.sh runs it; the tests leave it out): MA under
 * Robolectric, with the update server stand-in on the JVM's HTTP proxy, then prints what the
 * screen shows and, when launch.png names a file, draws the screen into it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // The port comes from the http.proxyPort system property, so app requests sent through the
        // JVM proxy reach this server, which serves the given update.json.
        HttpServer server = UpdateServer.start(Integer.getInteger("http.proxyPort"), Path.of("stubs/update-server/update.json"));
        try {
            MA activity = Robolectric.buildActivity(MA.class).setup().get();
            // A real one-second wait, after which idleFor advances the main looper's clock five
            // seconds, running anything posted or delayed within that span.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("Title: " + activity.getTitle());
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Items hidden from the drawer are skipped; checked ones are marked.
                if (item.isVisible()) {
                    System.out.println("Drawer: " + item.getTitle() + (item.isChecked() ? " (checked)" : ""));
                }
            }
            System.out.println("Update notice shown: " + (activity.findViewById(R.id.linUpdateNotice).getVisibility() == View.VISIBLE));
            System.out.println("Content:\n" + TestSupport.text(activity.findViewById(R.id.content_main)).trim());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog can be null or already dismissed, so only one still showing is
            // reported.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            }
            System.out.println("Next screen started: " + TestSupport.nextStarted());
            String png = System.getProperty("launch.png");
            if (png != null) {
                View screen = activity.getWindow().getDecorView();
                // The window is laid out for w360dp-h640dp at xhdpi, a scale of 2, so the bitmap
                // comes out 720 by 1280 pixels.
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality argument 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen drawn to " + png);
            }
        } finally {
            // stop(0) closes at once without waiting for open exchanges, freeing the port even
            // when a step above threw.
            server.stop(0);
        }
    }
}
