/*
 * Robolectric tests of the main screen through the App helper: each test opens the app from the
 * launcher, then drives the screen, the notification, the phone's call state or the back key.
 * After each action that sends Intents to AudioService, app.deliver hands them to the service
 * before the player is checked. playing() needs both the service's static started flag and its
 * MediaPlayer, so it reads false whenever the flag is off.
 */
package com.melvinex.jesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HanumanChalisaActivityTest {
    private final App app = new App();
    private final NotificationManager notifications =
            (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);

    private boolean playing() {
        // With started false the player is not consulted at all.
        return AudioService.started && app.service.get().player.isPlaying();
    }

    private boolean shown(HanumanChalisaActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The posted notification's views, as the status bar shows them. */
    private View notificationView() {
        // Looks up the notification posted under id 11111; with none posted this gives null, which
        // the last check of the notification test relies on.
        Notification notification = shadowOf(notifications).getNotification(11111);
        // Inflating the RemoteViews into a throwaway parent gives real views, whose clicks send
        // the notification's PendingIntents.
        return notification.contentView.apply(app.app, new FrameLayout(app.app));
    }

    @Test
    public void playPauseButtonsAndTheirHidingAndShowing() throws Exception {
        HanumanChalisaActivity activity = app.open();
        assertTrue(playing());
        assertTrue(shown(activity, R.id.pause_button));
        // Two seconds without a touch let the screen's hide timer run, after which the pause
        // button must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shown(activity, R.id.pause_button));
        long now = SystemClock.uptimeMillis();
        // A touch anywhere on the parent layout must bring the controls back.
        activity.findViewById(R.id.parent_layout).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shown(activity, R.id.pause_button));

        activity.findViewById(R.id.pause_button).performClick();
        // The click only sends an Intent to AudioService, so deliver is needed before the player
        // shows the change.
        app.deliver();
        assertFalse(playing());
        assertTrue(shown(activity, R.id.play_button));
        assertFalse(shown(activity, R.id.pause_button));

        activity.findViewById(R.id.play_button).performClick();
        app.deliver();
        assertTrue(playing());
        assertFalse(shown(activity, R.id.play_button));
    }

    @Test
    public void notificationControlsPlayingWhileAway() throws Exception {
        app.open();
        // With the screen in the background the notification carries the controls; while playing,
        // only its pause button is visible.
        app.main.pause();
        View view = notificationView();
        assertEquals(View.GONE, view.findViewById(R.id.play_button).getVisibility());
        view.findViewById(R.id.pause_button).performClick();
        app.deliver();
        assertFalse(playing());

        // The notification is read and inflated again, since after the pause it must show the play
        // button instead.
        view = notificationView();
        assertEquals(View.GONE, view.findViewById(R.id.pause_button).getVisibility());
        view.findViewById(R.id.play_button).performClick();
        app.deliver();
        assertTrue(playing());

        app.main.resume();
        // Coming back to the screen must remove the notification.
        assertNull(shadowOf(notifications).getNotification(11111));
    }

    @Test
    public void aCallPausesAndOnlyWhatItPausedPlaysAgain() throws Exception {
        HanumanChalisaActivity activity = app.open();
        TelephonyManager telephony = (TelephonyManager) app.app.getSystemService(Context.TELEPHONY_SERVICE);
        // The player is checked without deliver, so ringing must pause it without waiting for a
        // queued service Intent.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(playing());
        // Answering and then hanging up must start the player again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing());

        activity.findViewById(R.id.pause_button).performClick();
        app.deliver();
        // After a pause by the user, a call that ends must leave the player paused, since the call
        // did not pause it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(playing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aRecreatedScreenKeepsPlayingAndThePictureSize() throws Exception {
        app.open();
        // On an xhdpi screen the image cache limit comes out at 800, and recreating the screen
        // must not change it.
        assertEquals(800, ImageCache.maxImageSize);
        app.recreate();
        app.deliver();
        // A screen recreated for a configuration change must not stop the service.
        assertNull(shadowOf(app.app).getNextStoppedService());
        assertTrue(playing());
        assertEquals(800, ImageCache.maxImageSize);

        // the service started afresh, as after the process was gone, plays for the restored screen
        app.service = Robolectric.buildService(AudioService.class).create();
        // as on a phone, a player that is started before it is prepared goes into its error state
        shadowOf(app.service.get().player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // With the fresh player erroring when started before it is prepared, playing must still
        // hold, so the restored screen's Intents have to get the player prepared first.
        app.recreate();
        app.deliver();
        assertTrue(playing());
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        HanumanChalisaActivity activity = app.open();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_quit), shadowOf(dialog).getMessage());
        // The negative button only closes the dialog; idle lets the dismissal run before the
        // check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(activity.isFinishing());
        // Destroying the finished screen must stop AudioService, and destroying the service must
        // clear its started flag and every notification.
        app.main.stop().destroy();
        assertEquals(AudioService.class.getName(),
                shadowOf(app.app).getNextStoppedService().getComponent().getClassName());
        app.service.destroy();
        assertFalse(AudioService.started);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void homeKeyEntersPictureInPictureWhereTheButtonsHide() throws Exception {
        HanumanChalisaActivity activity = app.open();
        assertTrue(app.app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).supportsPictureInPicture());
        // userLeaving imitates the home key, and the screen must enter picture-in-picture from it.
        app.main.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        // The mode change is delivered by hand, true and then false, to check that the buttons
        // hide and then come back.
        activity.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
        int[] buttons = {R.id.play_button, R.id.add_flake_button, R.id.sub_flake_button};
        for (int button : buttons) {
            assertFalse(shown(activity, button));
        }
        activity.onPictureInPictureModeChanged(false, activity.getResources().getConfiguration());
        for (int button : buttons) {
            assertTrue(shown(activity, button));
        }
    }
}
