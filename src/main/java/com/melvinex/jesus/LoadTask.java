/*
 * Decodes every image in the asset folder named by the ganesh string resource on a background
 * thread and passes each bitmap to ImageCache.saveBitmap. When doInBackground returns, the
 * listener is called on the main thread. The activity is held only weakly, so a destroyed activity
 * can be collected during the copy.
 */
package com.melvinex.jesus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class LoadTask extends AsyncTask<Void,String,String> {
  public interface CopyListener {
    void onCopyFinished();
  }

  private WeakReference<Activity> activityRef;
  private CopyListener listener;

  public LoadTask(Activity activity, CopyListener listener) {
    this.activityRef = new WeakReference<>(activity);
    this.listener = listener;
  }

  private void copyAssets() {
    // If the activity is gone, nothing is copied, but onPostExecute still calls the listener.
    if (activityRef == null || activityRef.get() == null) return;
    try {
      String[] fileEntries = activityRef.get().getAssets().list(activityRef.get().getString(R.string.ganesh));
      copyFiles(fileEntries, activityRef.get().getString(R.string.ganesh));
      Log.d("Tag", "****Copy***");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void copyFiles(String[] fileEntries, String folder) throws IOException {
    for (int i = 0; i < fileEntries.length; i++) {
      // Each file is stored under its index in the listing, so the first entry is saved as "0" and
      // the second as "1".
      InputStream inputStream = activityRef.get().getAssets().open(folder + "/" + fileEntries[i]);
      Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
      ImageCache.saveBitmap(activityRef.get(), String.valueOf(i), bitmap, folder);
    }
  }

  @Override
  protected String doInBackground(Void... params) {
    copyAssets();
    return null;
  }

  /**
   * This runs on the main thread, and listener must be non-null here.
   */
  @Override protected void onPostExecute(String s) {
    super.onPostExecute(s);
    listener.onCopyFinished();
  }

}
