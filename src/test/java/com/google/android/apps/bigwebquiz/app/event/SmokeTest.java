package com.google.android.apps.bigwebquiz.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.bigwebquiz.app.controllers.EventGameController;

import com.google.android.apps.bigwebquiz.app.BigWebQuizApplication;
import com.google.android.apps.bigwebquiz.app.activities.IntroActivity;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        BigWebQuizApplication app = (BigWebQuizApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(GameScreen.Intro, app.getCurrentScreen());
        assertTrue(app.getGameController() instanceof EventGameController);
    }
}
