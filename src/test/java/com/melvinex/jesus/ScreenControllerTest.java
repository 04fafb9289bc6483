/*
 * Tests the main screen's picture slideshow and its missing-storage dialog, with native graphics
 * so the decoded bitmaps have real pixels. frontPicture tells pictures apart by their top-left
 * pixel colour and first checks that their view is the last child of parent_layout, which draws on
 * top.
 */
package com.melvinex.jesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenControllerTest {
    private final App app = new App();

    /** The colour of the picture in the view, which must be the one in front. */
    private int frontPicture(HanumanChalisaActivity activity, int id) {
        ImageView view = activity.findViewById(id);
        ViewGroup parent = activity.findViewById(R.id.parent_layout);
        // The last child draws above its siblings, so this proves the view is in front and not
        // merely filled.
        assertSame(view, parent.getChildAt(parent.getChildCount() - 1));
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsTheCopiedPicturesInTurnEveryTenSeconds() throws Exception {
        HanumanChalisaActivity activity = app.open();
        int first = frontPicture(activity, R.id.image_view_1);
        Set<Integer> shown = new HashSet<>();
        shown.add(first);
        // Ten seconds bring image_view_2 to the front, and ten more bring image_view_1 back with a
        // new picture; three distinct colours mean three pictures took turns.
        int[] views = {R.id.image_view_2, R.id.image_view_1};
        for (int view : views) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            shown.add(frontPicture(activity, view));
        }
        assertEquals(3, shown.size());
        // After the third picture the cycle wraps, and the first picture returns, now in
        // image_view_2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(first, frontPicture(activity, R.id.image_view_2));
    }

    @Test
    public void withoutStorageTheDialogsOkFinishes() throws Exception {
        // Set before open so the screen sees removed storage at start, since App's constructor set
        // it to mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        HanumanChalisaActivity activity = app.open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_sd_card), shadowOf(dialog).getMessage());
        // OK on that dialog must finish the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(activity.isFinishing());
    }
}
