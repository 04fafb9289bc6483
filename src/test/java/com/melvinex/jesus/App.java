package com.melvinex.jesus;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Does the phone's part for the start and the tests: the launcher, the Intents the app sends, storage and the media decoder. */
public class App {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<HanumanChalisaActivity> main;
    public ServiceController<AudioService> service;

    public App() {
        // A mounted state keeps the main screen from showing its missing-storage dialog.
        // ScreenControllerTest overrides this after construction.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 60000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // frames come as the clock moves, as on a phone, so that the flakes' endless animation lets the looper idle
        ShadowChoreographer.setPaused(true);
    }

    /** Opens SpashActivity as the launcher does and lets its looper and background task run. */
    public SpashActivity splash() throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SpashActivity splash = Robolectric.buildActivity(SpashActivity.class, launch).setup().get();
        // The splash's background task runs on its own thread. Sleeping gives it real time, and
        // idling runs what it posts, for at most about 5 s.
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        return splash;
    }

    /** Opens the main screen from the Intent that the splash started, and AudioService from those the screen sent. */
    public HanumanChalisaActivity open() throws InterruptedException {
        Intent next = shadowOf(splash()).getNextStartedActivity();
        main = Robolectric.buildActivity(HanumanChalisaActivity.class, next).setup();
        // Only created here. Start commands arrive through deliver().
        service = Robolectric.buildService(AudioService.class).create();
        deliver();
        return main.get();
    }

    /** Re-creates the main screen from its saved state, as the system does on a configuration change that the screen doesn't handle itself. */
    public void recreate() {
        Bundle state = new Bundle();
        // The order follows the system's: pause, stop, save the state, then mark the change before
        // destroy. This lets onDestroy see isChangingConfigurations() as true.
        main.pause().stop().saveInstanceState(state);
        reflector(ActivityReflector.class, main.get()).setChangingConfigurations(true);
        main.destroy();
        // The new screen gets the old Intent and the saved state.
        main = Robolectric.buildActivity(HanumanChalisaActivity.class, main.get().getIntent()).setup(state);
    }

    /** Hands every Intent that was sent to AudioService to the service, and lets the player's events come. */
    public void deliver() {
        Intent intent;
        // Sending a command can make the service send others, so the queue is drained until empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
        idle();
    }

    /** Runs the main looper through the next frame, which lets the messages queued behind a layout pass run. */
    public static void idle() {
        // Advances the clock by exactly one frame delay, because the frames are paused in the
        // constructor.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }
}
