/*
 * Main screen that drives AudioService with mode intents, shows play and pause buttons, runs a
 * flake animation with buttons to add or remove flakes, hosts a banner ad and, on N and later,
 * enters picture-in-picture when the user leaves. Button visibility is the shared UI state:
 * playAudio and pauseAudio swap the play and pause buttons, and a Handler hides the pause and
 * flake buttons two seconds after a play or a touch. The restored flag decides whether onDestroy
 * stops the service. It is true after a state restore or on entering picture-in-picture, and false
 * once the quit dialog is confirmed. onResume re-syncs the buttons with AudioService.started.
 */
package com.melvinex.jesus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvinex.jesus.flake.FlakeView;
import com.google.android.gms.ads.AdView;

public class HanumanChalisaActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private Button playButton;
	private Button pauseButton;
    // delayed hiding and showing of the control buttons
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    setButtonVisible(pauseButton, false, true);
                    break;
                case 222:
                    setButtonVisible(pauseButton, true, false);
                    break;
                case 333:
                    pauseAudio(true);
                    break;
                case 444:
                    setButtonVisible(addFlakeButton, false, true);
                    setButtonVisible(subFlakeButton, false, true);
                    break;
                default:
                    break;
            }
        }
    };
    private ScreenController screenController;
	private RelativeLayout parentLayout;
	private boolean restored;
    private AdView adView;
    FlakeView flakeView;
    private boolean firstResume = true;
    private Button addFlakeButton;
    private Button subFlakeButton;

    /**
     * Cancels and then re-registers, so each launch restarts the daily alarm from the current
     * time.
     */
    private void scheduleReminders() {
        getSharedPreferences("Zodiac", Context.MODE_PRIVATE);
        OnBootReceiver.cancelAlarm(this);
        OnBootReceiver.scheduleDailyAlarm(this);
    }

    @Override
    public void onBackPressed() {
		DialogUtils.showResourceDialogWithNegative(this, R.string.app_name,
				R.string.msg_quit, R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing restored makes onDestroy stop the service and cancel
						// notifications.
						restored = false;
						finish();
					}
				}, R.string.no, null);
    }

    /**
     * Hidden buttons use GONE, so they take no layout space.
     */
    private void setButtonVisible(Button button, boolean visible, boolean animate) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pause_button:
				pauseAudio(true);
				break;
			case R.id.play_button:
				playAudio(true);
				break;
			default:
				break;
		}
	}

	/**
	 * With local true this also sends mode 2 to pause the service; with false it only updates the
	 * UI, as onPause does, so the audio keeps its state.
	 */
	private void pauseAudio(boolean local) {
        setButtonVisible(playButton, true, false);
        setButtonVisible(addFlakeButton, true, false);
        setButtonVisible(subFlakeButton, true, false);
		if (local) {
			Intent intent = new Intent(this, AudioService.class);
			intent.putExtra("mode", 2);
			startService(intent);
		}
        setButtonVisible(pauseButton, false, false);
        screenController.stop();
	}

	private void initViews() {
		playButton = findViewById(R.id.play_button);
		pauseButton = findViewById(R.id.pause_button);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);

        LinearLayout adViewLayout = findViewById(R.id.adview_layout);
        adView = AdBannerHelper.createBanner(this, adViewLayout);
        setupFlakes();
	}

    /**
     * With local true this sends mode 3; with false it only shows the playing UI for a service
     * that is already running.
     */
    private void playAudio(boolean local) {
        setButtonVisible(pauseButton, true, false);
        if (local) {
            Intent intent = new Intent(this, AudioService.class);
            intent.putExtra("mode", 3);
            startService(intent);
        }
        screenController.start(parentLayout);
        setButtonVisible(playButton, false, false);
        handler.sendEmptyMessageDelayed(111, 2000);
        handler.sendEmptyMessageDelayed(444, 2000);
    }

    private void setupFlakes() {
        FrameLayout parent = findViewById(R.id.flake_layout);
        flakeView = new FlakeView(this);
        parent.addView(flakeView);
        flakeView.addFlakes(flakeView.getNumFlakes());
        addFlakeButton = findViewById(R.id.add_flake_button);
        addFlakeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showButtonsTemporarily();
                // Adds only below 54 flakes, passing the current count to addFlakes.
                if (flakeView.getNumFlakes() < 54) {
                    flakeView.addFlakes(flakeView.getNumFlakes());
                }
            }
        });

        subFlakeButton = findViewById(R.id.sub_flake_button);
        subFlakeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showButtonsTemporarily();
                setButtonVisible(addFlakeButton, true, false);
                setButtonVisible(subFlakeButton, true, false);
                // Removes only above 4 flakes, passing half the count with integer division; for
                // example, 9 flakes passes 4.
                if (flakeView.getNumFlakes() > 4) {
                    flakeView.removeFlakes(flakeView.getNumFlakes() / 2);
                }
            }
        });
    }

    private void showButtonsTemporarily() {
        // Dropping the pending 444 first keeps the flake buttons up until 2000 ms after the last
        // tap.
        handler.removeMessages(444);
        setButtonVisible(addFlakeButton, true, false);
        setButtonVisible(subFlakeButton, true, false);
        handler.sendEmptyMessageDelayed(444, 2000);
    }

    private void setMaxVolume() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Flags 0 sets the music stream to its maximum without showing a volume panel.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private void cancelNotifications() {
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(11111);

        nm.cancelAll();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // The decode limit scales with density: 400 at density 1.0, 800 at 2.0.
        ImageCache.maxImageSize = (int) (ImageCache.BASE_IMAGE_SIZE * DialogUtils.getScreenDensity(this));

        screenController = new ScreenController(this);
        parentLayout = findViewById(R.id.parent_layout);
        parentLayout.setOnTouchListener(this);

		restored = savedInstanceState != null;
        int mode;
		// On N and later, a restore uses the saved paused flag to send mode 2 or 3; a fresh start,
		// or a restore before N, sends mode 1 to prepare.
		if (restored && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mode = savedInstanceState.getBoolean("paused", false) ? 2 : 3;
		} else {
			mode = 1;
		}
		Intent intent = new Intent(this, AudioService.class);
		intent.putExtra("mode", mode);
        startService(intent);

        initViews();
        setMaxVolume();

        NetworkUtils.setKeepScreenOn(this, true);
        scheduleReminders();
	}

	@SuppressWarnings("deprecation")
    protected void onDestroy() {
		super.onDestroy();
		// Stops the service only on a real exit: not after a restore or picture-in-picture, and
		// not while the activity is recreated for a configuration change.
		if (!restored && !isChangingConfigurations()) {
			Intent intent = new Intent(this, AudioService.class);
			intent.putExtra("mode", 4);
			stopService(intent);
            cancelNotifications();
		}

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
	}

    protected void onPause() {
        super.onPause();
        // UI only: the service keeps its state, and started is passed to UpdateChecker.
        pauseAudio(false);
        flakeView.pause();
        new UpdateChecker(this, AudioService.started);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isInPictureInPictureMode();
        }
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Entering picture-in-picture sets restored, so a later onDestroy leaves the audio
            // running; the play and flake buttons hide in the small window and return afterwards.
            if (isInPictureInPictureMode) {
                restored = isInPictureInPictureMode;
                setButtonVisible(playButton, false, false);
                setButtonVisible(addFlakeButton, false, false);
                setButtonVisible(subFlakeButton, false, false);
            } else {
                setButtonVisible(playButton, true, false);
                setButtonVisible(addFlakeButton, true, false);
                setButtonVisible(subFlakeButton, true, false);
            }
        }
    }

	protected void onResume() {
		super.onResume();
        flakeView.resume();
        // A state of 0 means storage is neither mounted nor read-only; in that case only a dialog
        // is shown, and OK finishes the activity.
        if (ImageCache.getStorageState() != 0) {
            // The first resume shows the playing UI; later ones follow AudioService.started, so
            // after a call pause, for example, the play button shows.
            if (AudioService.started || firstResume) {
                playAudio(false);
                firstResume = false;
            } else {
                pauseAudio(false);
            }
        } else {
            DialogUtils.showResourceDialog(this,
                    R.string.app_name,
                    R.string.msg_sd_card,
                    android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
        cancelNotifications();
	}

    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Saved as the inverse of the service flag and read back by onCreate on N and later.
        outState.putBoolean("paused", !AudioService.started);
	}

    public boolean onTouch(View v, MotionEvent event) {
        // Touch down shows the flake buttons and toggles pause: it hides the pause button if
        // visible, otherwise shows it with fresh 2000 ms hide timers. Returning false leaves the
        // event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setButtonVisible(addFlakeButton, true, false);
                setButtonVisible(subFlakeButton, true, false);
                if (pauseButton.getVisibility() == View.VISIBLE) {
                    setButtonVisible(pauseButton, false, false);
                } else {
                    setButtonVisible(pauseButton, true, false);
                    handler.sendEmptyMessageDelayed(111, 2000);
                    handler.removeMessages(444);
                    handler.sendEmptyMessageDelayed(444, 2000);
                }
        }
        return false;
    }

    public void onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, leaving via home enters picture-in-picture unless the activity is
            // already in it.
            if (!isInPictureInPictureMode()) {
                enterPictureInPictureMode();
            }
        }
    }
}
