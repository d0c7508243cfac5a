package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.BlingDrawable;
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

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void screensThatNoJobReachesStillInflate() {
        QuizHarness quiz = new QuizHarness().start();
        for (Class<? extends Activity> screen : Arrays.asList(StartActivity.class, NoDevicesFoundActivity.class, QuitConfirmActivity.class)) {
            assertNotNull(Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content));
        }
    }

    @Test
    public void everyAvatarHasItsBlingLayers() {
        QuizHarness quiz = new QuizHarness();
        for (String avatar : quiz.app.avatarLookup.keySet()) {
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
                    String name = "bg_" + pattern + "_0" + frame + "_" + (int) (0.75 * height) + "x" + height;
                    assertNotEquals(name, 0, quiz.app.getResources().getIdentifier(name, "drawable", quiz.app.getPackageName()));
                }
            }
        }
    }

    @Test
    public void spinnersAnimate() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        ImageView spinner = (ImageView) quiz.activity().findViewById(R.id.spinner);
        assertTrue(((AnimationDrawable) spinner.getBackground()).isRunning());
    }
}
