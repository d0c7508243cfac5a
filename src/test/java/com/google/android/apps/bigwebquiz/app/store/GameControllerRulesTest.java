/*
 * Tests how GameController reacts to each receiver message and link event, driven through
 * QuizHarness. The cases cover connect-succeeded with a stored or a new quiz id, reservation and
 * join replies, join-succeeded in each game state, and question scores. They also cover messages
 * that arrive before joining, quitting, receiver disconnects, launch retries and Wi-Fi loss. Most
 * tests start from connected(), which stops just after connect-succeeded with the sent queue
 * drained, so each sent() check sees only the reply under test.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.apps.bigwebquiz.app.models.QuestionResult;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.ChromecastDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameControllerRulesTest {
    /**
     * This is a join-succeeded payload whose state String.format fills in.
     */
    private static final String JOINED = "{\"player\":{\"senderId\":\"s1\",\"id\":\"p1\",\"name\":\"ABC\",\"avatar\":\"cat\"},\"state\":\"%s\"}";

    private QuizHarness connected() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        // Drains the reserve that connect-succeeded triggers.
        quiz.sent();
        return quiz;
    }

    @Test
    public void connectSucceededRelaunchesADeadGameAndRecordsANewQuiz() {
        QuizHarness quiz = new QuizHarness();
        // The stored quiz differs from the one the receiver reports. commit writes synchronously,
        // so the values are in place before connect.
        quiz.prefs().edit().putString("LastQuiz", "old-quiz").putString("LastPlayerID", "p9").commit();
        quiz.connect("Den");
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-2\",\"state\":\"lobby\"}");
        // A new quiz id gets reserve rather than rejoin. The new id is stored, and the stale
        // player id is removed.
        assertEquals(Arrays.asList("reserve"), quiz.sent());
        assertEquals("quiz-2", quiz.prefs().getString("LastQuiz", null));
        assertNull(quiz.prefs().getString("LastPlayerID", null));

        // When the receiver is not running and reports the state dead, the app launches it again
        // and waits.
        ChromecastDriver.disconnectApplication(CastStatusCodes.APPLICATION_NOT_RUNNING);
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-2\",\"state\":\"dead\"}");
        assertTrue(ChromecastDriver.isApplicationRunning());
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
    }

    @Test
    public void reservationBranches() {
        QuizHarness quiz = connected();
        // reserve-failed with a reason the app does not handle leaves the screen unchanged. A
        // reason of full instead shows GameFull.
        quiz.receive("reserve-failed", "{\"reason\":\"unheard of\"}");
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        // A receiver that is not joinable makes the app ask for join-status.
        quiz.receive("reserve-succeeded", "{\"joinable\":false,\"quiz\":\"quiz-1\",\"state\":\"quiz in progress\"}");
        assertEquals(Arrays.asList("join-status"), quiz.sent());
        quiz.receive("join-status", "{\"joinable\":true}");
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        // Here join-failed with no reservation goes to Connect. After a player does not exist
        // failure, the same reason sends reserve instead.
        quiz.receive("join-failed", "{\"reason\":\"no reservation\"}");
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void unknownPlayerAsksAgainAndReservesAgain() {
        QuizHarness quiz = connected();
        // An unknown player makes the app ask for join-status. No reservation then makes it
        // reserve, and joinable opens the initials screen.
        quiz.receive("join-failed", "{\"reason\":\"player does not exist\"}");
        assertEquals(Arrays.asList("join-status"), quiz.sent());
        quiz.receive("join-failed", "{\"reason\":\"no reservation\"}");
        assertEquals(Arrays.asList("reserve"), quiz.sent());
        quiz.receive("join-status", "{\"joinable\":true}");
        assertEquals(GameScreen.PlayerInitials, quiz.screen());
    }

    @Test
    public void joinSucceededFollowsTheGameState() {
        QuizHarness quiz = connected();
        // start before the player has joined leaves the screen where it was.
        quiz.receive("start", null);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        quiz.receive("join-succeeded", String.format(JOINED, "quiz in progress"));
        // The state in join-succeeded picks the screen: quiz in progress gives
        // WaitingForQuestionWithSpinner, paused gives Pause, and finished gives FinalScore.
        // question-start alone does not leave the spinner.
        assertEquals(GameScreen.WaitingForQuestionWithSpinner, quiz.screen());
        quiz.receive("question-start", "{\"question\":\"q1\"}");
        assertEquals(GameScreen.WaitingForQuestionWithSpinner, quiz.screen());
        quiz.receive("join-succeeded", String.format(JOINED, "paused"));
        assertEquals(GameScreen.Pause, quiz.screen());
        quiz.receive("join-succeeded", String.format(JOINED, "finished"));
        assertEquals(GameScreen.FinalScore, quiz.screen());
    }

    @Test
    public void questionScoresSetTheResultAndTheAnswerText() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        GameController game = quiz.app.getGameController();
        // The answer's shown precision follows the range. With range 0 to 10, 7.46 shows as "7.5",
        // and with range 0 to 100, 42.6 shows as "43". A negative score counts as incorrect, and
        // score 0 with no answer gives NoAnswer and "". The total is -10 + 0 + 30 = 20.
        quiz.receive("question", "{\"question\":{\"id\":\"q2\",\"title\":\"How many?\",\"time\":20,\"answer\":4,\"range\":[0,10]}," + QuestionJobsTest.SCREEN + "}");
        quiz.receive("question-score", "{\"score\":-10,\"answer\":7.46}");
        assertEquals(QuestionResult.AnsweredIncorrectly, game.getLastQuestionResult());
        assertEquals("7.5", game.getLastAnswer());
        quiz.receive("question-score", "{\"score\":0}");
        assertEquals(QuestionResult.NoAnswer, game.getLastQuestionResult());
        assertEquals("", game.getLastAnswer());
        assertEquals(-10, game.getTotalScore());
        quiz.receive("question", "{\"question\":{\"id\":\"q3\",\"title\":\"How many?\",\"time\":20,\"answer\":4,\"range\":[0,100]}," + QuestionJobsTest.SCREEN + "}");
        quiz.receive("question-score", "{\"score\":30,\"answer\":42.6}");
        assertEquals(QuestionResult.AnsweredCorrectly, game.getLastQuestionResult());
        assertEquals("43", game.getLastAnswer());
        assertEquals(20, game.getTotalScore());
    }

    @Test
    public void gameMessagesAreIgnoredUntilJoined() {
        QuizHarness quiz = connected();
        // Before joining, question, pause and final-score all leave the screen unchanged and store
        // no question.
        quiz.receive("question", QuestionJobsTest.choiceQuestion());
        quiz.receive("pause", null);
        quiz.receive("final-score", "{\"score\":9,\"rank\":1,\"bling\":\"\"}");
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        assertNull(quiz.app.getGameController().getCurrentQuestion());
    }

    @Test
    public void quitSucceededForgetsThePlayer() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // quit-succeeded removes both the player id and the quiz id.
        quiz.receive("quit-succeeded", null);
        assertNull(quiz.prefs().getString("LastPlayerID", null));
        assertNull(quiz.prefs().getString("LastQuiz", null));
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void receiverDisconnectsRetryOrWaitOrTearDown() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // When the receiver is not running, the app waits on Reconnecting. For 30 s with no status
        // it does not relaunch, and once the status shows its app it relaunches within the next 30
        // s.
        ChromecastDriver.disconnectApplication(CastStatusCodes.APPLICATION_NOT_RUNNING);
        quiz.idle(0);
        assertEquals(GameScreen.Reconnecting, quiz.screen());
        assertFalse(ChromecastDriver.isApplicationRunning());
        quiz.idle(30000);
        assertFalse(ChromecastDriver.isApplicationRunning());
        ChromecastDriver.setApplicationStatus("Big Web Quiz");
        quiz.idle(30000);
        assertTrue(ChromecastDriver.isApplicationRunning());

        // A network error is retried without a status, within 5.1 s.
        ChromecastDriver.disconnectApplication(CastStatusCodes.NETWORK_ERROR);
        quiz.idle(5100);
        assertTrue(ChromecastDriver.isApplicationRunning());

        // After quitGame, the same disconnect ends on Connect instead of reconnecting.
        quiz.app.getGameController().quitGame();
        quiz.idle(0);
        quiz.app.getGameController().appDisconnected(CastStatusCodes.APPLICATION_NOT_RUNNING);
        quiz.idle(0);
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void launchFailuresStopAfterTenAttempts() {
        QuizHarness quiz = new QuizHarness();
        // One failure is armed before connect. Each pass of the loop arms one more and gives a
        // retry 5.1 s of looper time to run. After these passes the app has given up, deselected
        // the device and returned to Connect.
        ChromecastDriver.failNextLaunch(CastStatusCodes.APPLICATION_NOT_FOUND);
        quiz.connect("Den");
        for (int attempt = 0; attempt < 10; attempt++) {
            ChromecastDriver.failNextLaunch(CastStatusCodes.APPLICATION_NOT_FOUND);
            quiz.idle(5100);
        }
        assertEquals(GameScreen.Connect, quiz.screen());
        assertFalse(quiz.app.chromecastManager.isChromecastSelected());
    }

    @Test
    public void wifiBackWithNoGameTearsDown() {
        QuizHarness quiz = connected();
        GameController game = quiz.app.getGameController();
        // The Wi-Fi callbacks are called directly. With no game joined, regaining Wi-Fi tears down
        // to Connect, where a joined game would wait for the receiver.
        game.onWifiDisconnected();
        quiz.idle(0);
        assertEquals(GameScreen.WifiLost, quiz.screen());
        game.onWifiConnected();
        quiz.idle(0);
        assertEquals(GameScreen.Connect, quiz.screen());
        assertFalse(quiz.app.chromecastManager.isChromecastSelected());
    }
}
