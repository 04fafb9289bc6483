/*
 * Launches the app through the same App helper the tests use, lets 1.5 seconds of animation run,
 * draws the window's decor view into an ARGB bitmap and saves it as a PNG, then prints whether
 * AudioService reports itself started and where the picture went.
 */
package com.melvinex.jesus;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app in Robolectric, from the launcher to the main screen, and writes a picture of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        HanumanChalisaActivity activity = new App().open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so the file lands under the runner's working directory.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Playing: " + AudioService.started + "; main screen: " + file.getAbsolutePath());
    }
}
