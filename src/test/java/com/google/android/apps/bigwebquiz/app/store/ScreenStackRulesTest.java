/*
 * Robolectric tests of the rules the app's screen stack keeps, each run on a QuizHarness that
 * starts the app and, after skipIntro, leaves it on the Connect screen, as the later asserts show.
 * Each test sends screen requests through the app or its game controller and then reads the
 * current screen, the activity or a call log. Together they pin down which screens back skips, how
 * a plain show replaces the top, and how requests made while paused are held, replayed or dropped.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.ScreenChangerRequestRecorder;
import com.google.android.apps.bigwebquiz.app.interfaces.ScreenChanger;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenStackRulesTest {
    @Test
    public void aTransientScreenIsNeverABackTarget() {
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        quiz.app.showScreen(GameScreen.WaitingForChromecast, true);
        quiz.idle(0);
        quiz.app.showScreen(GameScreen.PlayerInitials, true);
        quiz.idle(0);
        quiz.app.goBack();
        quiz.idle(0);
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void aReplaceKeepsTheScreenBelowAndTheSameScreenIsIgnored() {
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        quiz.app.showScreen(GameScreen.Help, true);
        quiz.idle(0);
        // showScreen without the stack flag replaces Help, so Help is not below NoWifi afterwards
        // and back reaches Connect.
        quiz.app.showScreen(GameScreen.NoWifi);
        quiz.idle(0);
        Activity noWifi = quiz.activity();
        // Asking for the screen already shown must keep the very same activity; the == check tests
        // identity, not equality.
        quiz.app.showScreen(GameScreen.NoWifi, true);
        quiz.idle(0);
        assertTrue(quiz.activity() == noWifi);
        quiz.app.goBack();
        quiz.idle(0);
        assertEquals(GameScreen.Connect, quiz.screen());
        quiz.app.goBack();
        quiz.idle(0);
        // With Connect as the last screen left, back finishes the activity instead of showing
        // another screen.
        assertTrue(quiz.activity().isFinishing());
    }

    @Test
    public void backgroundRequestsAreReplayedOnResumeAndAClearDropsTheEarlierOnes() {
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        // While paused, requests sent to the game controller are captured instead of shown, which
        // is why the screen still reads Connect until resume.
        quiz.pauseActivity();
        quiz.app.gameController.showScreen(GameScreen.Help, true);
        // startGameFlow sits between the two stacked requests. Back from NoWifi reaches Connect,
        // not Help, so it is expected to drop the Help request recorded before it.
        quiz.app.gameController.startGameFlow();
        quiz.app.gameController.showScreen(GameScreen.NoWifi, true);
        assertTrue(quiz.app.screenChangerRequestRecorder.getCapturing());
        assertEquals(GameScreen.Connect, quiz.screen());
        // Resume replays the held requests at once, with no idle call before the check, and stops
        // capturing.
        quiz.resumeActivity();
        assertFalse(quiz.app.screenChangerRequestRecorder.getCapturing());
        assertEquals(GameScreen.NoWifi, quiz.screen());
        quiz.app.goBack();
        quiz.idle(0);
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void theRecorderPassesThroughUntilCaptureAndPlaysBackInOrder() {
        final List<String> calls = new ArrayList<String>();
        // This fresh harness app is never started and is not given to the recorder; its screen is
        // still Intro at the end, so the recorder's calls never reach it.
        ScreenChanger target = new QuizHarness().app;
        ScreenChangerRequestRecorder recorder = new ScreenChangerRequestRecorder(new ScreenChanger() {
            public void showScreen(GameScreen screen) { calls.add("show " + screen); }
            public void showScreen(GameScreen screen, boolean stack) { calls.add("show " + screen + " " + stack); }
            public void clearStackAndShowScreen(GameScreen screen) { calls.add("clear " + screen); }
            public void goBack() { calls.add("back"); }
            public GameScreen getCurrentScreen() { return GameScreen.None; }
            public void activityResume(Activity activity) { }
            public void activityPause(Activity activity, boolean destroy) { }
            public void activityDestroyed(Activity activity) { }
        });
        recorder.showScreen(GameScreen.Help, true);
        recorder.turnOnCapture();
        // The one-argument showScreen is captured and later replayed as the two-argument form with
        // false, as the expected "show Pause false" shows.
        recorder.showScreen(GameScreen.Pause);
        recorder.goBack();
        assertEquals("[show Help true]", calls.toString());
        // turnOffCapture(false) stops capturing without replaying anything; the held calls wait
        // until playBack sends them in order.
        recorder.turnOffCapture(false);
        assertEquals("[show Help true]", calls.toString());
        recorder.playBack();
        assertEquals("[show Help true, show Pause false, back]", calls.toString());
        assertEquals(GameScreen.Intro, target.getCurrentScreen());
    }
}
