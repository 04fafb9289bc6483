/*
 * Tests the splash screen's start: with a network it copies three pictures into a ganesh folder in
 * the app's external files directory, and without one it copies nothing, and either way it then
 * starts the main screen.
 */
package com.melvinex.jesus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpashActivityTest {
    private final App app = new App();
    private final File pictures = new File(app.app.getExternalFilesDir(null), "ganesh");

    @Test
    public void onlineCopiesThePicturesAndOpensTheMainScreen() throws Exception {
        SpashActivity splash = app.splash();
        String[] copied = pictures.list();
        // File.list gives no set order, so the names are sorted before they are compared.
        Arrays.sort(copied);
        assertArrayEquals(new String[] {"0.png", "1.png", "2.png"}, copied);
        assertEquals(HanumanChalisaActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineOpensTheMainScreenWithoutCopying() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SpashActivity splash = app.splash();
        // Offline, not even the folder may be created.
        assertFalse(pictures.exists());
        assertEquals(HanumanChalisaActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
