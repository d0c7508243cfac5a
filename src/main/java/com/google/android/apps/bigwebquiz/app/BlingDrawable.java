/*
 * Builds an avatar image by stacking drawable resources named avatar + "_" + layer onto one
 * mutable bitmap, then paints that single bitmap whenever the drawable is drawn. The constructor
 * does all decoding and compositing, so draw and the intrinsic size methods only read the finished
 * bitmap.
 */
package com.google.android.apps.bigwebquiz.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Allows our custom avatars to be displayed
 */
public class BlingDrawable extends Drawable {
    /**
     * Layers are painted in this order, so later entries cover earlier ones; for bling ["crown",
     * "chain"] the result is body, then chain, then crown, whatever order the list has.
     */
    private static String[] blingDrawOrder = new String[] {"body", "chain", "sunglasses", "dunce", "bag", "crown"};

    private Context context;
    private Paint paint = new Paint();
    private BitmapFactory.Options options = new BitmapFactory.Options();

    private String avatar;
    private List<String> bling;
    private Bitmap bitmap;

    public BlingDrawable(Context context, String avatar, List<String> bling) {
        this.context = context;
        this.avatar = avatar;
        this.bling = bling;
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        load();
    }

    private Bitmap loadResourceIntoBitmap(String resourceName) {
        // getIdentifier returns 0 when the package has no drawable of that name, and that case is
        // turned into an exception so compositing stops rather than decoding a missing layer.
        int id = context.getResources().getIdentifier(resourceName, "drawable", context.getApplicationInfo().packageName);
        if (id == 0) {
            throw new IllegalArgumentException("No resource string " +
                    "found with name " + resourceName);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), id, options);
        }
    }

    private void load() {
        options.inSampleSize = 1;
        // inMutable lets the first decoded layer back a Canvas, and inScaled false keeps resource
        // pixels at their stored size so every layer lines up at 0,0.
        options.inMutable = true;
        options.inScaled = false;
        bitmap = null;
        Canvas canvas = null;
        for (int i = 0; i < blingDrawOrder.length; i++) {
            // Note bling always draw body
            if (bling.contains(blingDrawOrder[i]) || blingDrawOrder[i].equals("body")) {
                // The first match is always "body", because it heads the order and is always
                // included, so body becomes the base bitmap that later layers are drawn onto.
                if (bitmap == null) {
                    bitmap = loadResourceIntoBitmap(avatar + "_" + blingDrawOrder[i]);
                    canvas = new Canvas(bitmap);
                } else {
                    Bitmap blingBitmap = loadResourceIntoBitmap(avatar + "_" + blingDrawOrder[i]);
                    canvas.drawBitmap(blingBitmap, 0, 0, paint);
                    // Explicitly recycle the layer bitmap once it has been drawn onto the avatar
                    blingBitmap.recycle();
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
