/*
 * Animates falling, spinning flake bitmaps over the view: a TimeAnimator moves each Particle by
 * its speed times the elapsed seconds and asks for a redraw, and onDraw rotates each bitmap about
 * its own centre at its position. The list is kept at the target count numFlakes, but particles
 * can only be spawned once the view has a width, so both onSizeChanged and addFlakes call
 * spawnFlakes. The flakes move only between a call to resume, which starts the animator, and one
 * to pause, which cancels it.
 */
package com.melvinex.jesus.flake;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.melvinex.jesus.R;

import java.util.ArrayList;

public class FlakeView extends View {
    private final Bitmap flakeBitmap;
    final ArrayList<Particle> flakes = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final TimeAnimator animator = new TimeAnimator();
    // a new view starts with a handful of flakes, spawned once its width is known
    private int numFlakes = 4;

    public FlakeView(Context context) {
        super(context);
        flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flake);
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // deltaTime is in milliseconds, so a 16 ms frame gives 0.016 s and a fallSpeed of
                // 100 moves the flake 1.6 pixels.
                float seconds = deltaTime / 1000f;
                for (Particle p : flakes) {
                    p.y += p.fallSpeed * seconds;
                    p.angle += p.spin * seconds;
                    if (p.y > getHeight()) {
                        // A flake past the bottom edge restarts one flake-height above the top, so
                        // it slides back in rather than appearing at once; its x stays as it was.
                        p.y = 0 - p.height;
                    }
                }
                invalidate();
            }
        });
    }

    private void spawnFlakes() {
        // A width of 0 means the view is not laid out yet; the count is kept, and onSizeChanged
        // fills the list once the size arrives.
        if (getWidth() == 0) return;
        while (flakes.size() < numFlakes) {
            flakes.add(Particle.spawn(getWidth(), flakeBitmap));
        }
    }

    public void addFlakes(int count) {
        numFlakes += count;
        spawnFlakes();
    }

    public void removeFlakes(int count) {
        numFlakes -= count;
        // Trims from the end of the list at once, unlike adding, which waits for a width.
        while (flakes.size() > numFlakes) {
            flakes.remove(flakes.size() - 1);
        }
    }

    public int getNumFlakes() {
        return numFlakes;
    }

    public void pause() {
        animator.cancel();
    }

    public void resume() {
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        spawnFlakes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Particle p : flakes) {
            // Moves the bitmap so its centre sits at the origin, rotates by angle degrees about
            // it, then moves the centre to (x + size/2, y + height/2), so x and y stay the
            // top-left corner of the unrotated flake.
            matrix.setTranslate(-p.size / 2f, -p.height / 2f);
            matrix.postRotate(p.angle);
            matrix.postTranslate(p.x + p.size / 2f, p.y + p.height / 2f);
            canvas.drawBitmap(p.bitmap, matrix, null);
        }
    }
}
