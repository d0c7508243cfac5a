/*
 * Provides static display helpers for the quiz screens: converting between a 1920x1080 reference
 * size, dp and device pixels; choosing background patterns and color pairs; and installing an
 * animated pattern background on an activity. setupAnimatedBackGround gets the frame ids from
 * getPatternIds, which caches them per pattern. It then tints the frames with the foreground color
 * and paints the window with the background color. The other helpers stagger button resets and
 * slide-in animations by fixed offsets, or run code once after the next layout pass. The shared
 * metrics field is refilled by each method that reads the screen size, just before it reads it.
 */
package com.google.android.apps.bigwebquiz.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.google.android.apps.bigwebquiz.app.LowMemoryAnimatedDrawable;
import com.google.android.apps.bigwebquiz.app.messages.ScreenMessageElement;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

import java.util.HashMap;
import java.util.Random;

public class DisplayUtils {

    /**
     * A foreground color, used as a multiply tint on the pattern frames, and a background color,
     * painted on the window; both are ARGB ints.
     */
    public static class ColorPair {
        public ColorPair(int foreground, int background) {
            this.foreground = foreground;
            this.background = background;
        }

        public int foreground;
        public int background;
    }

    /**
     * Pattern names that become part of drawable resource names in getPatternIds; the random
     * pickers choose from this array.
     */
    public static String[] patternStrings = new String[] {
            "asteroids",
            "circles",
            "doritos",
            "hotdogs",
            "pizza",
            "squares",
            "worms"
    };

    public static HashMap<String, Integer> colorLookup = new HashMap<String, Integer>() {
        {
            put("c_pink",      0xFFFF8CFD);
            put("c_magenta",   0xFFFA3EF7);
            put("c_purple",    0xFF672DA8);
            put("c_dark_red",  0xFFDB4437);
            put("c_red",       0xFFFF6052);
            put("c_orange",    0xFFFF7F00);
            put("c_mustard",   0xFFFBC02D);
            put("c_green",     0xFF33D66C);
            put("c_dark_blue", 0xFF02BCF5);
            put("c_blue",      0xFF02BCF5);
            put("c_white",     0xFFFFFFFF);
        }
    };

    /**
     * Candidate foreground/background combinations for a random background, each picked with equal
     * chance.
     */
    public static ColorPair[] colorPairs = {
            new ColorPair(0xFF02BCF5, 0xFFFBC02D),
            new ColorPair(0xFFFBC02D, 0xFF02BCF5),
            new ColorPair(0xFFFF6052, 0xFFFBC02D),
            new ColorPair(0xFFFBC02D, 0xFFFF6052),
            new ColorPair(0xFFFF6052, 0xFF672DA8),
            new ColorPair(0xFF672DA8, 0xFFFF6052),
            new ColorPair(0xFF02BCF5, 0xFF33D66C),
            new ColorPair(0xFF33D66C, 0xFF02BCF5),
            new ColorPair(0xFFFF8CFD, 0xFF02BCF5),
            new ColorPair(0xFF02BCF5, 0xFF672DA8),
            new ColorPair(0xFF672DA8, 0xFF02BCF5)
    };

    /**
     * Heights, largest first, for which pattern drawables are looked up; getPatternIds relies on
     * this descending order to stop at the first entry below the screen height.
     */
    private static int[] backgroundHeights = new int[]{
            2560,
            1920,
            1280,
            960,
            800,
            720
    };

    /**
     * Cache of the six frame ids per pattern, filled by the first getPatternIds call for that
     * pattern.
     */
    private static HashMap<String, int[]> backgroundResourceIds = new HashMap<>();

    /**
     * Separate generators for patterns and colors; the random setupAnimatedBackGround overload
     * uses its own Random instead.
     */
    private static Random patternRandom = new Random();
    private static Random colorRandom = new Random();

    /**
     * Shared scratch metrics, overwritten by setupAnimatedBackGround and animateIn before each
     * use, so they hold the screen of whichever activity called last.
     */
    public static DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Treats the value as a pixel size at density 3 and turns it into dp, then into rounded device
     * pixels; 300 becomes 100 dp, which is 200 px at density 2.
     */
    public static int convert1920x1080PixelToDevicePixel (int pixels, Resources r) {
        float pf = pixels/3f;

        return dpToPixels(pf, r);
    }

    public static float convert1920x1080PixelToDevicePixel (float pixels, Resources r) {
        float pf = pixels/3f;

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pf,
                r.getDisplayMetrics());
    }

    /**
     * Rounds to the nearest whole pixel, so 1 dp at density 1.5 gives 2 px.
     */
    public static int dpToPixels (int dp, Resources r) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                r.getDisplayMetrics());

        return  Math.round(px);
    }

    public static int dpToPixels (float dp, Resources r) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                r.getDisplayMetrics());

        return Math.round(px);
    }

    /**
     * Divides by density and rounds; 300 px at density 2.0 gives 150 dp.
     */
    public static int pixelsToDp (int pixels, float pixelDensity) {
        float dps = pixels / pixelDensity;

        return Math.round(dps);
    }

    public static int pixelsToDp (int pixels, Resources r) {
        return pixelsToDp(pixels, r.getDisplayMetrics().density);
    }

    public static int pixelsToDp (float pixels, float pixelDensity) {
        float dps = pixels / pixelDensity;

        return Math.round(dps);
    }

    public static int pixelsToDp (float pixels, Resources r) {
        return pixelsToDp(pixels, r.getDisplayMetrics().density);
    }

    /**
     * Picks the smallest listed height that is not below the screen height and builds six names of
     * the form bg_<pattern>_0N_<width>x<height>, with width three quarters of height. For a 1080
     * px screen the loop keeps 2560, 1920 and 1280, then breaks at 960, so the names end in
     * 960x1280. Screens taller than 2560 keep 2560, and screens under 720 end at 720.
     * getIdentifier yields 0 for a name with no drawable.
     */
    public static int[] getPatternIds (String pattern, int screenHeight, Context context) {
        int[] resourceIds;

        // The cache key is the pattern alone, so a later call with a different screen height gets
        // the ids chosen on the first call.
        if (backgroundResourceIds.containsKey(pattern)) {
            resourceIds = backgroundResourceIds.get(pattern);
        } else {
            int bgHeight = backgroundHeights[0];
            int i;
            for (i = 0 ; i < backgroundHeights.length ; ++i) {
                if (backgroundHeights[i] < screenHeight) {
                    break;
                }

                bgHeight = backgroundHeights[i];
            }

            int bgWidth = (int) (0.75 * bgHeight);

            resourceIds = new int[6];

            for (i = 0 ; i < 6 ; ++i) {
                String resourceName = "bg_" + pattern + "_0" + (i+1) + "_" + bgWidth + "x" + bgHeight;

                resourceIds[i] = context.getResources().getIdentifier(resourceName, "drawable", context.getApplicationInfo().packageName);
            }

            backgroundResourceIds.put(pattern, resourceIds);
        }

        return resourceIds;
    }

    public static String nextRandomPattern () {
        return patternStrings[patternRandom.nextInt(patternStrings.length)];
    }

    public static ColorPair nextRandomColorPair() {
        return colorPairs[colorRandom.nextInt(colorPairs.length)];
    }

    /**
     * A null element supplies no pattern or colors, so a random pattern and color pair are used.
     */
    public static LowMemoryAnimatedDrawable setupAnimatedBackGround(Activity a, ScreenMessageElement screenMessageElement) {
        return screenMessageElement == null ?
                setupAnimatedBackGround(a) :
                setupAnimatedBackGround(a, screenMessageElement.pattern, screenMessageElement.foreground, screenMessageElement.background);
    }

    /**
     * Both choices come from a new Random on each call, not from patternRandom or colorRandom.
     */
    public static LowMemoryAnimatedDrawable setupAnimatedBackGround(Activity a) {
        Random random = new Random();
        String pattern = patternStrings[random.nextInt(patternStrings.length)];
        ColorPair cp = colorPairs[random.nextInt(colorPairs.length)];

        return setupAnimatedBackGround(a, pattern, cp.foreground, cp.background);
    }

    public static LowMemoryAnimatedDrawable setupAnimatedBackGround(Activity a, String pattern, DisplayUtils.ColorPair cp) {
        return setupAnimatedBackGround(a, pattern, cp.foreground, cp.background);
    }

    public static LowMemoryAnimatedDrawable setupAnimatedBackGround(Activity a, String pattern, int foregroundColor, int backgroundColor) {
        // The screen height read here selects the resolution of the pattern frames.
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup topLevelGroup = (ViewGroup) a.findViewById(android.R.id.content);

        Drawable oldBg = topLevelGroup.getBackground();

        // A running frame animation on the old background is stopped before that background is
        // reused or replaced.
        if (oldBg instanceof AnimationDrawable) {
            ((AnimationDrawable) oldBg).stop();
        }

        int[] resourceIds = getPatternIds(pattern, metrics.heightPixels, a);

        LowMemoryAnimatedDrawable lowMemoryAnimatedDrawable;

        // An installed animated drawable is reused with the new frame ids, so repeated calls swap
        // frames in place instead of creating a new drawable each time.
        if (oldBg instanceof LowMemoryAnimatedDrawable) {
            lowMemoryAnimatedDrawable = (LowMemoryAnimatedDrawable) oldBg;
            lowMemoryAnimatedDrawable.setResourceIds(resourceIds, true);
        } else {
            lowMemoryAnimatedDrawable = new LowMemoryAnimatedDrawable(a.getApplication().getResources(), resourceIds);
            topLevelGroup.setBackgroundDrawable(lowMemoryAnimatedDrawable);
        }

        // MULTIPLY tints the pattern frames with the foreground color, while the window background
        // shows the background color behind the content view.
        lowMemoryAnimatedDrawable.setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY);

        a.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));

        return lowMemoryAnimatedDrawable;
    }

    /**
     * The drawable is detached before its bitmap is recycled, so the view no longer draws it.
     */
    public static void clearAnimatedBackground (Activity a) {
        ViewGroup topLevelGroup = (ViewGroup) a.findViewById(android.R.id.content);
        Drawable backgroundDrawable = topLevelGroup.getBackground();

        topLevelGroup.setBackgroundDrawable(null);

        if (backgroundDrawable instanceof LowMemoryAnimatedDrawable) {
            ((LowMemoryAnimatedDrawable) backgroundDrawable).recycleBitmap();
        }
    }

    /**
     * Each further button gets a second argument 150 larger: 50, 200, 350, 500.
     */
    public static void resetButtonsInSequence (ThreeDButton b1) {
        b1.reset(true, 50);
    }

    public static void resetButtonsInSequence (ThreeDButton b1, ThreeDButton b2) {
        b1.reset(true, 50);
        b2.reset(true, 200);
    }

    public static void resetButtonsInSequence (ThreeDButton b1, ThreeDButton b2, ThreeDButton b3) {
        b1.reset(true, 50);
        b2.reset(true, 200);
        b3.reset(true, 350);
    }

    public static void resetButtonsInSequence (ThreeDButton b1, ThreeDButton b2, ThreeDButton b3, ThreeDButton b4) {
        b1.reset(true, 50);
        b2.reset(true, 200);
        b3.reset(true, 350);
        b4.reset(true, 500);
    }

    /**
     * The listener removes itself on its first global layout callback before running r, so r runs
     * once, after the view has been laid out.
     */
    public static void doAfterLayout(final View v, final Runnable r) {
        ViewTreeObserver vto = v.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = v.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);

                r.run();
            }
        });
    }

    /**
     * Slides v in from one screen width to the left over 500 ms on a 1.5 decelerate curve.
     * Fill-before holds the view at its off-screen start during the offset.
     */
    public static void animateIn(Activity a, View v, long offset) {
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        TranslateAnimation t = new TranslateAnimation(-metrics.widthPixels, 0, 0, 0);
        DecelerateInterpolator i = new DecelerateInterpolator(1.5f);

        t.setInterpolator(i);
        t.setDuration(500);
        t.setFillBefore(true);
        t.setStartOffset(offset);
        v.setAnimation(t);

        t.start();

        ViewCompat.postInvalidateOnAnimation(v);
    }

    /**
     * The single-view variants pass the view on without a null check; the multi-view ones skip
     * null views and keep the other views' offsets.
     */
    public static void animateInInSequence (Activity a, View v1) {
        animateIn(a, v1, 50);
    }

    public static void animateInInSequence (Activity a, View v1, View v2) {
        if (v1 != null) {
            animateIn(a, v1, 50);
        }

        if (v2 != null) {
            animateIn(a, v2, 200);
        }
    }

    public static void animateInInSequence (Activity a, View v1, View v2, View v3) {
        if (v1 != null) {
            animateIn(a, v1, 50);
        }

        if (v2 != null) {
            animateIn(a, v2, 200);
        }

        if (v3 != null) {
            animateIn(a, v3, 350);
        }
    }

    /**
     * Adds the caller's offset to the 50/200/350 schedule; with offset 100 the views start at 150,
     * 300 and 450 ms.
     */
    public static void animateInInSequence (Activity a, long offset, View v1) {
        animateIn(a, v1, offset + 50);
    }

    public static void animateInInSequence (Activity a, long offset, View v1, View v2) {
        if (v1 != null) {
            animateIn(a, v1, offset + 50);
        }

        if (v2 != null) {
            animateIn(a, v2, offset + 50 + 150);
        }
    }

    public static void animateInInSequence (Activity a, long offset, View v1, View v2, View v3) {
        if (v1 != null) {
            animateIn(a, v1, offset + 50);
        }

        if (v2 != null) {
            animateIn(a, v2, offset + 50 + 150);
        }

        if (v3 != null) {
            animateIn(a, v3, offset + 50 + 300);
        }
    }
}
