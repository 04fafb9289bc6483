/*
 * Splash screen showing the flake animation. When online it runs LoadTask and opens the main
 * activity once the copy listener fires; otherwise it opens the main activity at once. Calling
 * finish() after starting the main screen keeps the splash screen off the back stack.
 */
package com.melvinex.jesus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.melvinex.jesus.flake.FlakeView;

public class SpashActivity extends Activity {
    FlakeView flakeView;

    private LoadTask.CopyListener createLoadListener() {
        return new LoadTask.CopyListener() {
            public void onCopyFinished() {
                // Keep-screen-on is turned off once loading ends.
                NetworkUtils.setKeepScreenOn(SpashActivity.this, false);
                openMainActivity();
            }
        };
    }

    private void openMainActivity() {
        startActivity(new Intent(this, HanumanChalisaActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        FrameLayout parent = findViewById(R.id.flake_layout);
        flakeView = new FlakeView(this);
        parent.addView(flakeView);
        flakeView.addFlakes(flakeView.getNumFlakes());

        if (NetworkUtils.isOnline(this)) {
            new LoadTask(this, createLoadListener()).execute();
        } else {
            openMainActivity();
        }
    }

    protected void onPause() {
        super.onPause();
        flakeView.pause();
    }

    protected void onResume() {
        super.onResume();
        flakeView.resume();
    }
}
