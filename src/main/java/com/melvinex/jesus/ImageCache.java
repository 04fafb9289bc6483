/*
 * Static image helpers. They decode image files downsampled toward maxImageSize pixels, keep
 * decoded bitmaps in a soft-reference map keyed by absolute path, report external storage state
 * and save bitmaps as PNG under the app's external files directory. The activity sets maxImageSize
 * from screen density in onCreate.
 */
package com.melvinex.jesus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<>();
    public static final int BASE_IMAGE_SIZE = 400;
    public static int maxImageSize = BASE_IMAGE_SIZE;

	/**
	 * Returns 2 when mounted, 1 when read-only and 0 otherwise; callers treat 0 as no usable
	 * storage.
	 */
	public static int getStorageState() {
		String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return 2;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 1;
        }
        return 0;
	}

	public static Bitmap loadBitmap(Activity activity, File imageFile) {
		return decodeSampled(imageFile);
	}

	private static Bitmap decodeSampled(File imageFile) {
		String imageKey = imageFile.getAbsolutePath();
		// A cached entry counts only while its soft reference still holds a bitmap; a cleared
		// entry falls through to a fresh decode.
		if (cache.containsKey(imageFile.getAbsolutePath()) && cache.get(imageFile.getAbsolutePath()) != null
				&& cache.get(imageFile.getAbsolutePath()).get() != null) {
			return cache.get(imageFile.getAbsolutePath()).get();
		}
		Bitmap bitmap = null;
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream fis =new FileInputStream(imageFile);
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			// Calculate inSampleSize
			int scale = 1;
			// The scale is 2 raised to the rounded log base 0.5 of max divided by the largest
			// side. With max 800 and a 3000 px side this gives 1.91, rounded to 2, so the scale is
			// 4 (750 px); a 1000 px side rounds to 0, so the scale is 1.
			if (options.outHeight > maxImageSize || options.outWidth > maxImageSize) {
				scale = (int)Math.pow(2, Math.round(Math.log((double)maxImageSize / Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}

			// Decode bitmap with inSampleSize set
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;
			fis =new FileInputStream(imageFile);
			bitmap = BitmapFactory.decodeStream(fis, null, decodeOptions);
			fis.close();
		} catch (IOException e) {
		} catch (OutOfMemoryError e) {
		    e.printStackTrace();
        }

		// A failed decode stores a reference holding null, which the lookup above treats as a
		// miss.
		cache.put(imageKey, new SoftReference<>(bitmap));
		return bitmap;
	}

	private static final String TAG = "b";

	@SuppressLint("SdCardPath")
	public static File getExternalFilesDirectory(Context context) {
		File filesDir = null;
		try {
			filesDir = context.getExternalFilesDir(null);
		} catch (NoSuchMethodError e) {
			filesDir = new File("/sdcard/Android/data/com.melvinex.ganesh/files");
		}
		return filesDir;
	}
	
	/**
	 * Creates only the last path level, and returns null when there is no external files
	 * directory.
	 */
	public static File getOrCreateDir(Context context, String folder) {
		File dir = null;
		if (getExternalFilesDirectory(context) != null) {
			dir = new File(getExternalFilesDirectory(context).getPath() + File.separator + folder);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
		return dir;
	}

	/**
	 * Writes name.png into the folder and returns the file, or returns null when there is no
	 * directory or the file cannot be opened.
	 */
	public static File saveBitmap(Context context, String name, Bitmap bitmap, String folder) {
		try {
			File dir = getOrCreateDir(context, folder);
			if (dir != null) {
				File file = new File(dir.getPath() + File.separator + name + ".png");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				return file;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
