/*
 * Builds and shows non-cancelable AlertDialogs, either from string resource IDs or from plain
 * strings, and reads the screen density of an Activity's default display. The resource-ID variants
 * resolve title and message through the Context and then delegate to the matching string variant,
 * so every dialog goes through one of the two builder methods.
 */
package com.melvinex.jesus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DialogUtils {
  private static final String TAG = "g";

  /**
   * DisplayMetrics.density is the logical scale factor, 1.0 at 160 dpi, so it is 2.0 on a 320 dpi
   * screen.
   */
  public static float getScreenDensity(Activity activity) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.density;
  }

  public static void showResourceDialog(Context context, int title, int message, int positiveButton, DialogInterface.OnClickListener onClickListener) {
    // Returning here avoids calling getString on a null context; no dialog is shown.
    if (context == null) return;
    showDialog(context, context.getString(title), context.getString(message), positiveButton, onClickListener);
  }

  public static void showResourceDialogWithNegative(Context context, int title, int message, int positiveButton, DialogInterface.OnClickListener onClickListener, int negativeButton, DialogInterface.OnClickListener negativeClickListener) {
    showDialogWithNegative(context, context.getString(title), context.getString(message), positiveButton, onClickListener, negativeButton, negativeClickListener);
  }

  public static void showDialog(Context context, String title, String message, int positiveButton, DialogInterface.OnClickListener onClickListener) {
    if (context == null) return;
    // A null title or message makes this a silent no-op.
    if (title == null || message == null) return;
    try {
      // Without setCancelable(false), back or an outside touch would close the dialog; with it,
      // only the button does. positiveButton is a string resource ID for the label.
      new AlertDialog.Builder(context)
          .setTitle(title)
          .setMessage(message)
          .setCancelable(false)
          .setPositiveButton(positiveButton, onClickListener)
          .create()
          .show();
    } catch (WindowManager.BadTokenException e) {
      // show() throws BadTokenException when the context's window is no longer valid, such as a
      // finished activity; catching it keeps the caller running.
      e.printStackTrace();
    }
  }

  public static void showDialogWithNegative(Context context, String title, String summary, int positiveButton, DialogInterface.OnClickListener onClickListener, int negativeButton, final DialogInterface.OnClickListener negativeListener) {
    // Unlike showDialog, this variant also sets the app icon and drops a BadTokenException without
    // logging it.
    try {
      new AlertDialog.Builder(context)
          .setMessage(summary)
          .setTitle(title)
          .setPositiveButton(positiveButton, onClickListener)
          .setNegativeButton(negativeButton, negativeListener)
          .setCancelable(false)
          .setIcon(R.drawable.icon)
          .create()
          .show();

    } catch (WindowManager.BadTokenException e) {
    }
  }
}
