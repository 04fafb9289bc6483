/*
 * Static helpers for a first-launch flag kept in the private "game_box" preferences, a network
 * connectivity check, and switching keep-screen-on for an activity window.
 */
package com.melvinex.jesus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

public class NetworkUtils {
  public static void setFirstLaunch(Context context, boolean state) {
    // commit() writes synchronously and blocks the caller until the write finishes.
    getPreferences(context).edit().putBoolean("first_launch", state).commit();
  }

  public static boolean isFirstLaunch(Context context) {
    // The default is true, so this reports a first launch until setFirstLaunch(context, false) is
    // called.
    return getPreferences(context).getBoolean("first_launch", true);
  }

  public static boolean isOnline(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when there is no active network, and that case gives
    // false.
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
    if (keepScreenOn) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }


  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("game_box", Context.MODE_PRIVATE);
  }

}
