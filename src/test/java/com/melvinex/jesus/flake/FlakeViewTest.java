/*
 * Tests the flake view inside the main screen: the add and subtract buttons change its target
 * count within limits, and the animator moves flakes only while the screen is resumed. flakeView
 * takes the first child of flake_layout, which must be a FlakeView.
 */
package com.melvinex.jesus.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.melvinex.jesus.App;
import com.melvinex.jesus.HanumanChalisaActivity;
import com.melvinex.jesus.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlakeViewTest {
    private final App app = new App();

    private FlakeView flakeView(HanumanChalisaActivity activity) {
        return (FlakeView) ((FrameLayout) activity.findViewById(R.id.flake_layout)).getChildAt(0);
    }

    @Test
    public void addAndSubButtonsDoubleAndHalveTheFlakesWithinTheirLimits() throws Exception {
        HanumanChalisaActivity activity = app.open();
        FlakeView flakes = flakeView(activity);
        // The screen starts with 8 flakes, not the view's own default of 4.
        assertEquals(8, flakes.getNumFlakes());
        // Each add doubles the count up to 64; a further click at that cap leaves it at 64.
        int[] added = {16, 32, 64, 64};
        for (int expected : added) {
            activity.findViewById(R.id.add_flake_button).performClick();
            assertEquals(expected, flakes.getNumFlakes());
        }
        // Each subtract halves the count down to 4, where a further click leaves it.
        int[] removed = {32, 16, 8, 4, 4};
        for (int expected : removed) {
            activity.findViewById(R.id.sub_flake_button).performClick();
            assertEquals(expected, flakes.getNumFlakes());
        }
        // After all the changes, the list must hold exactly as many particles as the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, flakes.flakes.size());
    }

    @Test
    public void flakesFallAsTimePassesAndStayWhilePaused() throws Exception {
        HanumanChalisaActivity activity = app.open();
        // The first 100 ms let layout give the view a size and spawn flakes, so get(0) exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Particle flake = flakeView(activity).flakes.get(0);
        float y = flake.y;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(flake.y > y);

        // Pausing the screen must cancel the animator, so the flake's y stays exactly the same.
        app.main.pause();
        y = flake.y;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(y, flake.y, 0f);
    }
}
