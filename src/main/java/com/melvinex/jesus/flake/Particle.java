/*
 * A falling sprite with a random size, start position, fall speed, angle and spin. spawn shares
 * scaled copies of the source bitmap across particles through a static cache keyed by size.
 */
package com.melvinex.jesus.flake;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Particle {
  static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
  float x, y, fallSpeed, angle, spin;
  int size;
  Bitmap bitmap;
  int height;

  // Spawn a new particle
  static Particle spawn(float w,Bitmap bitmap) {
    Particle p = new Particle();

    // Math.random() is below 1, so size ranges from 5 to 54.
    p.size = (int)((float)Math.random() * 50 + 5);
    int max, min;
    if (bitmap.getHeight() > bitmap.getWidth()) {
      max =  bitmap.getHeight();
      min = bitmap.getWidth();
    } else {
      max =  bitmap.getWidth();
      min = bitmap.getHeight();
    }

    // ratio is the long side over the short side and is at least 1: a 100x200 source gives 2.0, so
    // size 20 yields height 40.
    float ratio = (float) max / min;

    p.height = (int)(p.size*ratio);

    // x stays in [0, w - size), which keeps the sprite inside the width.
    p.x = (float)Math.random() * (w-p.size);
    // y starts between -2*height and -height, fully above the top edge.
    p.y = 0 - (p.height + (float)Math.random() * p.height);
    // Fall speed is 50 to 200, angle is -90 to 90, and spin is -45 to 45.
    p.fallSpeed = (float)Math.random() * 150 + 50; // Fall speed
    p.angle = (float)Math.random() * 180 - 90;
    p.spin =  (float)Math.random() * 90 - 45;

    // Scaled bitmaps are cached per size
    p.bitmap = bitmapCache.get(p.size);
    // The cache is keyed only by size, so a cached bitmap is reused even if a different source is
    // passed; clearCache empties it.
    if (p.bitmap == null) {
      p.bitmap = Bitmap.createScaledBitmap(bitmap, p.size, p.height, true);
      bitmapCache.put(p.size, p.bitmap);
    }
    return p;
  }

  public static void clearCache()
  {
    if(bitmapCache!=null) {
      bitmapCache.clear();
    }
  }
}
