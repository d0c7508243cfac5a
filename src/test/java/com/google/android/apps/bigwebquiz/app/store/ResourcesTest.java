/*
 * Checks that resources the app loads by name or only on rarely reached screens are present:
 * activities no journey visits, every avatar's bling layers and every background frame for each
 * pattern and screen height. It also checks that a LowMemoryAnimatedDrawable stops scheduling
 * frames once told to.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.BlingDrawable;
import com.google.android.apps.bigwebquiz.app.LowMemoryAnimatedDrawable;
import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.activities.NoDevicesFoundActivity;
import com.google.android.apps.bigwebquiz.app.activities.QuitConfirmActivity;
import com.google.android.apps.bigwebquiz.app.activities.StartActivity;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void screensThatNoJobReachesStillInflate() {
        QuizHarness quiz = new QuizHarness().start();
        for (Class<? extends Activity> screen : Arrays.asList(StartActivity.class, NoDevicesFoundActivity.class, QuitConfirmActivity.class)) {
            // Each activity is built and set up on its own; finding its content view shows that
            // its layout inflated.
            assertNotNull(Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content));
        }
    }

    @Test
    public void everyAvatarHasItsBlingLayers() {
        QuizHarness quiz = new QuizHarness();
        for (String avatar : quiz.app.avatarLookup.keySet()) {
            // Every avatar in avatarLookup is combined with all five bling names; a positive
            // intrinsic width shows the drawable was built.
            BlingDrawable drawable = new BlingDrawable(quiz.app, avatar,
                    Arrays.asList("chain", "sunglasses", "dunce", "bag", "crown"));
            assertTrue(drawable.getIntrinsicWidth() > 0);
        }
    }

    @Test
    public void everyBackgroundFrameExists() {
        QuizHarness quiz = new QuizHarness();
        for (String pattern : DisplayUtils.patternStrings) {
            for (int height : new int[]{2560, 1920, 1280, 960, 800, 720}) {
                for (int frame = 1; frame <= 6; frame++) {
                    // Names follow bg_<pattern>_0<frame>_<width>x<height>, with the width three
                    // quarters of the height, so 720 gives bg_circles_01_540x720; getIdentifier
                    // returns 0 for a missing name.
                    String name = "bg_" + pattern + "_0" + frame + "_" + (int) (0.75 * height) + "x" + height;
                    assertNotEquals(name, 0, quiz.app.getResources().getIdentifier(name, "drawable", quiz.app.getPackageName()));
                }
            }
        }
    }

    @Test
    public void backgroundFramesStopAfterAPreviewWhileUpdating() throws Exception {
        QuizHarness quiz = new QuizHarness();
        int[] frames = {R.drawable.bg_circles_01_540x720, R.drawable.bg_circles_02_540x720};
        LowMemoryAnimatedDrawable background = new LowMemoryAnimatedDrawable(quiz.app.getResources(), frames);
        // Counts scheduleDrawable calls, the drawable's only outward sign that it is advancing
        // frames.
        final AtomicInteger loads = new AtomicInteger();
        background.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) {
            }

            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                loads.incrementAndGet();
            }

            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        // A daemon timer, so a leftover task cannot keep the JVM running.
        Timer timer = new Timer(true);
        background.startUpdating(timer, 100);
        Thread.sleep(150);
        // Frames are reset mid-run and then updating stops; the 100 ms wait lets any tick already
        // running finish before the count is taken, and the following 300 ms must add no more.
        background.setResourceIds(frames, true);
        background.stopUpdating();
        Thread.sleep(100);
        int stopped = loads.get();
        Thread.sleep(300);
        timer.cancel();
        assertEquals(stopped, loads.get());
    }

    @Test
    public void spinnersAnimate() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        // Connecting shows a waiting screen whose spinner background is an AnimationDrawable that
        // must already be running.
        ImageView spinner = (ImageView) quiz.activity().findViewById(R.id.spinner);
        assertTrue(((AnimationDrawable) spinner.getBackground()).isRunning());
    }
}
