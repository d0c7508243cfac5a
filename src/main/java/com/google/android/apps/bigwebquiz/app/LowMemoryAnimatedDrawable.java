/*
 * Plays a list of drawable resources as a frame animation while holding only one decoded bitmap,
 * reusing its memory for each next frame. A Timer task calls loadNextImage, which decodes the
 * current frame, advances the index, asks the Drawable callback to invalidate, and schedules
 * itself again after repeatTime. startUpdating starts that chain, stopUpdating cancels the pending
 * task, and recycleBitmap also frees the bitmap and drops the timer. The methods touching the
 * task, index and bitmap are synchronized because the timer thread and other callers both reach
 * them.
 */
package com.google.android.apps.bigwebquiz.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LowMemoryAnimatedDrawable extends Drawable {
    private static final String LOG_TAG = "LowMemoryAnimatedDrawable";

    private Resources resources;
    private int[] resourceIds;
    private Paint paint = new Paint();
    private int nextId = 0;
    private Bitmap currentBitmap;
    private Timer timer;
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private TimerTask loadNextImageTimerTask;
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };
    /**
     * Delay in milliseconds between frames; a negative value passed to startUpdating lets one
     * frame load and then stops rescheduling.
     */
    private long repeatTime = 375;
    private Rect srcRect = new Rect();
    private Rect destRect = new Rect();
    private float srcAspect = 0.75f;

    public LowMemoryAnimatedDrawable(Resources resources, int[] resourceIds) {
        this.resourceIds = resourceIds;
        this.resources = resources;
        options.inMutable = true;
        options.inSampleSize = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentBitmap != null) {

            // Centres the crop horizontally and draws 1:1; a 1000 px wide bitmap on a 600 px
            // canvas gives x = 200, so source columns 200 to 800 fill the canvas.
            final int x = ((currentBitmap.getWidth() - canvas.getWidth()) / 2);

            srcRect.set(x, 0, x + canvas.getWidth(), canvas.getHeight());
            destRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

            canvas.drawBitmap(currentBitmap, srcRect, destRect, paint);
        }
    }

    public synchronized void loadNextImage() {
        // Passing the previous frame as inBitmap lets the decoder reuse its memory, which relies
        // on inMutable from the constructor; on the first call currentBitmap is null so a new
        // bitmap is allocated.
        options.inBitmap = currentBitmap;
        try {
            currentBitmap = BitmapFactory.decodeResource(resources, resourceIds[nextId], options);
        } catch(OutOfMemoryError ex) {
            Log.e(LOG_TAG, "Failed to load background bitmap", ex);
            stopUpdating();
            recycleBitmap();
            return;
        }

        // The index wraps, so three ids load 0, 1, 2, 0 and so on.
        nextId = (nextId + 1) % resourceIds.length;
        srcAspect = (float) currentBitmap.getWidth() / currentBitmap.getHeight();

        // Invalidate the view (from the main thread)
        Callback callback = getCallback();
        if(callback != null) {
            callback.scheduleDrawable(this, invalidateRunnable, 0);
        }

        if(timer != null) {
            // A task still pending (from a preview load) is cancelled, so one cycle runs.
            if(loadNextImageTimerTask != null) {
                loadNextImageTimerTask.cancel();
            }
            // Remember to load next image
            loadNextImageTimerTask = new TimerTask() {
                @Override
                public void run() {
                    loadNextImage();
                }
            };

            if(repeatTime >= 0) {
                timer.schedule(loadNextImageTimerTask, repeatTime);
            }
            // purge clears cancelled tasks out of the timer queue so repeated cancels do not pile
            // up.
            timer.purge();
        }
    }

    /**
     * Resetting nextId makes the next load show the first of the new ids; with preview set, that
     * frame is decoded at once on the caller's thread.
     */
    public synchronized void setResourceIds(int[] resourceIds, boolean preview) {
        this.nextId = 0;
        this.resourceIds = resourceIds;
        if(preview) {
            loadNextImage();
        }
    }

    public synchronized void startUpdating(Timer timer, long repeatTime) {
        this.repeatTime = repeatTime;
        this.timer = timer;
        // A chain is only started when no task is pending, so repeated calls do not double the
        // frame rate; a delay of 0 decodes the first frame right away on the timer thread, and
        // Timer throws IllegalStateException if it has been cancelled.
        if(loadNextImageTimerTask == null) {
            loadNextImageTimerTask = new TimerTask() {
                @Override
                public void run() {
                    loadNextImage();
                }
            };
            try {
                this.timer.schedule(loadNextImageTimerTask, 0);
            } catch (IllegalStateException ex) {
                Log.e(LOG_TAG, "Failed to schedule on timer loadNextImageTimerTask", ex);
            }
        }
    }

    public synchronized void stopUpdating() {
        if(loadNextImageTimerTask != null) {
            loadNextImageTimerTask.cancel();
            loadNextImageTimerTask = null;
        }
        if(timer != null) {
            timer.purge();
        }
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * Clearing inBitmap first keeps a later decode from reusing the recycled bitmap, and nulling
     * the timer stops loadNextImage from rescheduling until startUpdating supplies one again.
     */
    public synchronized void recycleBitmap() {
        options.inBitmap = null;
        if(currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if(loadNextImageTimerTask != null) {
            loadNextImageTimerTask.cancel();
            loadNextImageTimerTask = null;
        }
        if(timer != null) {
            timer.purge();
            timer = null;
        }
    }
}
