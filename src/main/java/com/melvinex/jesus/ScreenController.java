package com.melvinex.jesus;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Slideshow that alternates two ImageViews. Each tick loads the next cached image into one view
 * and schedules the other view's tick.
 */
public class ScreenController {
  private int screenWidth;
  private int screenHeight;
  private int imageIndex = 0;
  private int animationStyle = 1;
  Animation zoomInAnimation;
  RelativeLayout container;
  ImageView firstImageView;
  ImageView secondImageView;
  WeakReference<Activity> activityRef;

  /**
   * The no-argument Handler binds to the looper of the constructing thread, so this class must be
   * created on a thread with a Looper.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        // 6000 fills the first view and schedules 6001, and 6001 does the reverse. Only a failed
        // load on 6000 shows the error dialog. A failed load on 6001 just ends the loop.
        case 6000:
          // The index is advanced before loading; loadNextBitmap wraps it back to 0 past the last
          // file.
          imageIndex++;
          Bitmap nextBitmap = loadNextBitmap();
          if (nextBitmap != null) {
            showImage(firstImageView, nextBitmap);
            scheduleMessage(6001);
          } else {
            showSdCardError();
            return;
          }
          break;

        case 6001:
          imageIndex++;
          Bitmap nextBitmap1 = loadNextBitmap();
          if (nextBitmap1 != null) {
            showImage(secondImageView, nextBitmap1);
            scheduleMessage(6000);
          } else {
            return;
          }
          break;
      }
    }
  };

  private void scheduleMessage(int what) {
    Message message = new Message();
    message.what = what;
    // 10000 ms between images.
    handler.sendMessageDelayed(message, 10000);
  }

  public ScreenController(Activity activity) {
    activityRef = new WeakReference<>(activity);
  }

  private void showImage(ImageView imageView, Bitmap nextBitmap) {
    if (nextBitmap != null) {
      setImageVisible(imageView, true);
      // Bringing the view to the front lets the new image slide in over the previous one.
      container.bringChildToFront(imageView);
      imageView.setImageBitmap(nextBitmap);
      imageView.startAnimation(createAnimation());
    } else {
      setImageVisible(imageView, false);
    }
  }

  private void setImageVisible(ImageView imageView, boolean visible) {
    imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void showSdCardError() {
    DialogUtils.showResourceDialog(activityRef.get(), R.string.app_name, R.string.msg_sd_card,
        android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            activityRef.get().finish();
          }
        });
  }

  private Animation createAnimation() {
    Animation animation;
    // With no activity, falls back to the preloaded animation, which is null until start() has
    // run.
    if (activityRef == null || activityRef.get() == null) return zoomInAnimation;
    switch (animationStyle) {
      case 1:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_in_right);
        break;
      case 2:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_in_top);
        break;
      case 3:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_zoom_in);
        break;
      case 4:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_in_left);
        break;
      case 5:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_left_right_corner);
        break;
      case 6:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_right_left_corner);
        break;
      case 7:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_in_bottom);
        break;
      default:
        animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_zoom_out);
        break;
    }
    return animation;
  }

  private void pickRandomStyle() {
    // nextInt(9) gives 0 to 8. Values 1 to 7 pick a named animation, while 0 and 8 use the
    // default. A repeat is redrawn once, so the same style can still come up twice.
    int selected = new Random().nextInt(9);
    if (animationStyle == selected) {
      animationStyle = new Random().nextInt(9);
    } else {
      animationStyle = selected;
    }
  }

  private Bitmap loadNextBitmap() {
    if (activityRef == null || activityRef.get() == null) return null;
    File dir = ImageCache.getOrCreateDir(activityRef.get(), activityRef.get().getString(R.string.ganesh));
    if (dir != null) {
      File[] files = dir.listFiles();
      if (files != null && files.length > 0) {
        // Wraps around: with 5 files, index 5 becomes 0. The order of listFiles() is not
        // specified.
        if (imageIndex >= files.length) {
          imageIndex = 0;
        }
        Bitmap bitmap = ImageCache.loadBitmap(activityRef.get(), files[imageIndex]);
        pickRandomStyle();

        return bitmap;
      }
    }

    return null;
  }

  public void stop() {
    // Calling this before start() does nothing.
    if (zoomInAnimation == null || firstImageView == null || secondImageView == null) return;
    zoomInAnimation.cancel();
    firstImageView.clearAnimation();
    secondImageView.clearAnimation();
    handler.removeCallbacksAndMessages(null);
    // Advancing here makes the next start() show the image after the one on screen, since start()
    // loads without incrementing.
    imageIndex++;
  }

  /**
   * The container must hold image_view_1 and image_view_2, and the activity must still be alive.
   * If no image loads, no tick is scheduled.
   */
  public void start(RelativeLayout container) {
    this.container = container;
    zoomInAnimation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.slide_zoom_in);
    firstImageView = this.container.findViewById(R.id.image_view_1);
    secondImageView = this.container.findViewById(R.id.image_view_2);
    Display display = activityRef.get().getWindowManager().getDefaultDisplay();
    this.screenWidth = display.getWidth();
    this.screenHeight = display.getHeight();
    Bitmap initialBitmap = loadNextBitmap();
    if (initialBitmap != null) {
      showImage(firstImageView, initialBitmap);
      scheduleMessage(6001);
    }
  }
}
