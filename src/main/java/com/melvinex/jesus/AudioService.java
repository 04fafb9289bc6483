/*
 * Plays a bundled MP3 on loop in a started service whose actions arrive as an integer "mode"
 * extra: 1 prepares, 2 pauses, 3 starts or resumes, and 4 stops and drops the player. The player
 * is created in onCreate and prepared synchronously, then started from onPrepared or
 * startPlayback. The public static started flag mirrors whether playback is on, so the activity
 * can read it. A call-state listener pauses playback while a call rings or is active, and resumes
 * it at idle only if the listener was the one that paused it.
 */
package com.melvinex.jesus;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * Read by the activity to choose the play or pause UI and saved as its paused state; set true
     * after a prepare or start, and false after a pause or release.
     */
    public static boolean started;
    MediaPlayer player;
    private boolean prepared = false;
    /**
     * Set only when the call listener paused playback, so going idle resumes only audio that the
     * user did not pause.
     */
    private boolean pausedByCall = false;
    PhoneStateListener phoneListener = null;

    /**
     * Drops the player, so the next startPlayback rebuilds it through createPlayer and
     * preparePlayer.
     */
    private void releasePlayer() {
        Log.d("MyService", "onDestroy");
        try {
            if (player != null) {
                player.stop();
            }
            player = null;
            prepared = false;
            started = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the player prepared, so startPlayback can resume it with start() alone.
     */
    private void pausePlayback() {
        Log.d("MyService", "onStart");
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            started = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null player. prepare() blocks until the asset is ready and throws
     * IllegalStateException on an already prepared player; that exception is caught and leaves the
     * flags unchanged.
     */
    private void preparePlayer() {
        Log.d("MyService", "onStart");
        try {
            player.prepare();
            prepared = true;
            started = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registerPhoneListener() {
        try {
            phoneListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    try {
                        // Ringing and off-hook pause playback only while started. Idle resumes
                        // only if pausedByCall is set, so a pause made before the call stays in
                        // place.
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                if (started) {
                                    pausedByCall = true;
                                    pausePlayback();
                                }
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                if (pausedByCall) {
                                    pausedByCall = false;
                                    startPlayback();
                                }
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                if (started) {
                                    pausedByCall = true;
                                    pausePlayback();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };

            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on player state: a prepared, idle player is started; a missing player is created
     * and prepared; an unprepared player is prepared; a playing player is left alone. started is
     * then set true.
     */
    private void startPlayback() {
        Log.d("MyService", "onStart");
        try {
            if (player != null && prepared && !player.isPlaying()) {
                player.start();
            } else if (player == null) {
                createPlayer();
                preparePlayer();
            } else if (!prepared) {
                preparePlayer();
            }
            started = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void createPlayer() {
        player = new MediaPlayer();
        try {
            // Reads the MP3 from inside the app package using the descriptor's offset and length;
            // a failure is printed and leaves the player without a data source.
            AssetFileDescriptor fileDescriptor = getAssets().openFd(
                    "Hanuman_Chalisha.mp3");
            player.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            player.setOnPreparedListener(this);
            player.setLooping(true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; clients drive the service through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        createPlayer();
        registerPhoneListener();
    }

    @Override
    public void onDestroy() {
        try {
            releasePlayer();

            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (phoneListener != null && mgr != null) {
                // LISTEN_NONE stops the call listener from acting on a destroyed service.
                mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(11111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (player != null) {
                player.start();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing mode defaults to 1 (prepare), and a missing update flag defaults to false.
            int mode = intent.getIntExtra("mode", 1);
            boolean updateNotification = intent.getBooleanExtra("update", false);
            switch (mode) {
                case 1:
                    preparePlayer();
                    break;
                case 2:
                    pausePlayback();
                    if (updateNotification) {
                        new UpdateChecker(this, false);
                    }
                    break;
                case 3:
                    startPlayback();
                    if (updateNotification) {
                        new UpdateChecker(this, true);
                    }
                    break;
                case 4:
                    releasePlayer();
                    break;
                default:
                    break;
            }
        }
        // Not sticky: if the service is killed, it is not recreated until another start intent
        // arrives.
        return START_NOT_STICKY;
    }

}
