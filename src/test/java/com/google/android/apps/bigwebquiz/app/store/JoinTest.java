/*
 * Drives the app through a QuizHarness under Robolectric, from launch to joining a game. The intro
 * gives way to the Connect screen, and choosing a cast device leads through reserve and join
 * messages to the lobby wait. Each test builds its own harness, feeds it receiver messages with
 * receive, and reads back the resulting GameScreen and sent messages.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.activities.ConnectActivity;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    @Test
    public void startShowsConnectAfterTheIntro() {
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        assertEquals(GameScreen.Connect, quiz.screen());
        assertTrue(quiz.activity() instanceof ConnectActivity);
        assertEquals(quiz.app.typeface, Typeface.DEFAULT);
        assertEquals(quiz.app.typeface, Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Test
    public void withoutAVideoTheIntroMovesOn() {
        QuizHarness quiz = new QuizHarness().start();
        SurfaceView surface = (SurfaceView) quiz.activity().findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake surface holder does not call its callbacks by itself, so each registered
        // callback is fired by hand to tell the intro that its surface is ready with no video to
        // play.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the work the callbacks posted, which is what moves the screen on to Connect.
        quiz.idle(0);
        assertEquals(GameScreen.Connect, quiz.screen());
        // Clears earlier log lines so the check below sees only what this touch logs; a touch
        // after the intro has ended must not count as skipping it.
        ShadowLog.clear();
        surface.dispatchTouchEvent(QuizHarness.event(MotionEvent.ACTION_DOWN, surface));
        assertFalse(ShadowLog.getLogsForTag("Tracker").toString().contains("Intro skipped"));
    }

    @Test
    public void pickingADeviceConnectsAndJoins() {
        QuizHarness quiz = new QuizHarness().connect("Living Room");
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        assertTrue(quiz.texts().toString(), quiz.texts().contains("Connecting to \"Living Room\""));
        // The connect reply alone triggers a reserve request; join only follows once the player
        // has stepped through initials, avatar and confirmation.
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        assertEquals(Arrays.asList("reserve"), quiz.sent());
        quiz.receive("reserve-succeeded", "{\"joinable\":true,\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        assertEquals(GameScreen.PlayerInitials, quiz.screen());
        quiz.tap(R.id.next_button);
        assertEquals(GameScreen.AvatarSelection, quiz.screen());
        quiz.tap(R.id.next_button);
        assertEquals(GameScreen.PlayerInfoConfirm, quiz.screen());
        quiz.tap(R.id.next_button);
        assertEquals(GameScreen.WaitingForGameToStart, quiz.screen());
        assertEquals(Arrays.asList("join"), quiz.sent());
    }
}
