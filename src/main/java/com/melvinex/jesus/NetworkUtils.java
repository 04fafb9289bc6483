package com.melvinex.jesus;

import android.content.Context;
import android.content.SharedPreferences;

public class NetworkUtils {
  public static void setFirstLaunch(Context context, boolean state) {
    getPreferences(context).edit().putBoolean("first_launch", state).commit();
  }

  public static boolean isFirstLaunch(Context context) {
    return getPreferences(context).getBoolean("first_launch", true);
  }


  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("game_box", Context.MODE_PRIVATE);
  }

}
