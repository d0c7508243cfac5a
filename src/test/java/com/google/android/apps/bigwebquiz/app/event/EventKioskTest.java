/*
 * Tests the event-kiosk flow, where the game controller is an EventGameController and the device
 * picker opens straight from the EventBuildConnect screen. atStartScreen brings each test to
 * StartGameEventBuild. The tests then drive bursts of quick avatar taps, receiver messages and one
 * long hold, and check the screen and the messages sent. lastRouteName is static, so forgetRoute
 * clears it after each test so that a route picked in one test does not reach the next.
 */
package com.google.android.apps.bigwebquiz.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.activities.EventBuildConnectActivity;
import com.google.android.apps.bigwebquiz.app.controllers.EventGameController;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.gms.cast.ChromecastDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventKioskTest {
    @After
    public void forgetRoute() {
        EventBuildConnectActivity.lastRouteName = null;
    }

    /** Quick taps on a view, as the kiosk's staff would make them. */
    private static void quickTaps(QuizHarness quiz, View view, int taps) {
        // Down and up go out with no wait between them, then 100 ms of looper time passes. Twelve
        // taps take 1.2 s, against 900 ms for each QuizHarness.tap.
        for (int i = 0; i < taps; i++) {
            view.dispatchTouchEvent(QuizHarness.event(MotionEvent.ACTION_DOWN, view));
            view.dispatchTouchEvent(QuizHarness.event(MotionEvent.ACTION_UP, view));
            quiz.idle(100);
        }
    }

    private QuizHarness atStartScreen() {
        QuizHarness quiz = new QuizHarness();
        ChromecastDriver.offerDevice("Kiosk TV");
        quiz.start().skipIntro();
        assertTrue(quiz.app.getGameController() instanceof EventGameController);
        assertEquals(GameScreen.EventBuildConnect, quiz.screen());
        // No connect tap is needed, because the picker is already open on EventBuildConnect.
        quiz.pickDevice(0);
        assertEquals("Kiosk TV", EventBuildConnectActivity.lastRouteName);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        // Connecting alone does not reach the start screen: a join-status reply that is joinable
        // must follow.
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        quiz.receive("join-status", "{\"joinable\":true}");
        assertEquals(GameScreen.StartGameEventBuild, quiz.screen());
        return quiz;
    }

    @Test
    public void kioskPlaysAGameAndComesBackToStart() {
        QuizHarness quiz = atStartScreen();
        quiz.tap(R.id.start_new_game_button);
        assertEquals(GameScreen.GameStartingCountdown, quiz.screen());
        assertEquals(Arrays.asList("join"), quiz.sent());
        // Here the twelve quick avatar taps during the countdown are what sends start.
        quickTaps(quiz, quiz.activity().findViewById(R.id.avatar_image), 12);
        assertEquals(Arrays.asList("start"), quiz.sent());
        quiz.receive("question", "{\"question\":{\"id\":\"q1\",\"title\":\"Which?\",\"time\":20,"
                + "\"option\":[{\"text\":\"Red\"},{\"text\":\"Green\"},{\"text\":\"Blue\"},{\"text\":\"Grey\"}],"
                + "\"shuffled\":[{\"text\":\"Green\"},{\"text\":\"Red\"},{\"text\":\"Grey\"},{\"text\":\"Blue\"}]},"
                + "\"screen\":{\"pattern\":\"pizza\",\"palette\":{\"color\":\"c_red\",\"backgroundColor\":\"c_purple\"},"
                + "\"foreground\":[255,96,82,1],\"background\":[103,45,168,1]}}");
        // The question must arrive before question-start, so that there is something to show.
        quiz.receive("question-start", "{\"question\":\"q1\"}");
        assertEquals(GameScreen.MultipleChoiceQuestion, quiz.screen());
        // end brings the kiosk straight back to its start screen, not to the new-game prompt a
        // player's phone gets.
        quiz.receive("end", null);
        assertEquals(GameScreen.StartGameEventBuild, quiz.screen());
    }

    @Test
    public void avatarTapsOnTheStartScreenDropTheDevice() {
        QuizHarness quiz = atStartScreen();
        // The same burst on the start screen drops the picked route and goes back to the picker.
        quickTaps(quiz, quiz.activity().findViewById(R.id.avatar_image), 12);
        assertNull(EventBuildConnectActivity.lastRouteName);
        assertEquals(GameScreen.EventBuildConnect, quiz.screen());
    }

    @Test
    public void waitForNextGameRelaunchesOnTapsAndQuitsOnAHold() throws Exception {
        QuizHarness quiz = atStartScreen();
        // join-status false takes the kiosk to WaitForNextGame, where the avatar taps mean
        // relaunch.
        quiz.receive("join-status", "{\"joinable\":false}");
        assertEquals(GameScreen.WaitForNextGame, quiz.screen());
        View avatar = quiz.activity().findViewById(R.id.avatar_image);
        quickTaps(quiz, avatar, 12);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        quiz.receive("join-status", "{\"joinable\":false}");
        // The view is looked up again because a new activity is now in front.
        avatar = quiz.activity().findViewById(R.id.avatar_image);
        // No idle runs between down and up, so only the real sleep separates them.
        avatar.dispatchTouchEvent(QuizHarness.event(MotionEvent.ACTION_DOWN, avatar));
        Thread.sleep(5100); // the hold is timed on the real clock
        avatar.dispatchTouchEvent(QuizHarness.event(MotionEvent.ACTION_UP, avatar));
        quiz.idle(0);
        // The hold sends quit, and the kiosk lands on its start screen.
        assertEquals(Arrays.asList("quit"), quiz.sent());
        assertEquals(GameScreen.StartGameEventBuild, quiz.screen());
    }

    @Test
    public void aRoutePickedEarlierIsReselectedOnResume() {
        // The name is set before the app starts, so the route is selected again on resume with no
        // picker click.
        EventBuildConnectActivity.lastRouteName = "Kiosk TV";
        QuizHarness quiz = new QuizHarness();
        ChromecastDriver.offerDevice("Kiosk TV");
        quiz.start().skipIntro();
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        assertEquals("Kiosk TV", quiz.app.getGameController().getSelectedChromecast());
    }
}
