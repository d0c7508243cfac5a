/*
 * Runs the player's screens end to end: taps, back presses and receiver messages through
 * QuizHarness, then checks of the screen, the activity in front, the messages sent and the stored
 * preferences. Cases cover the device picker, rejoining and prefilled initials, refused joins, the
 * pause, settings and quit paths, and game over. Others cover Wi-Fi loss, suspended connections
 * and receiver disconnects, external links, analytics logging, and screens replayed after a pause.
 * The wifi helper changes Wi-Fi through a network-state broadcast, and paths based on timing
 * advance the looper clock with idle.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.activities.WaitForChromecast;
import com.google.android.apps.bigwebquiz.app.activities.WaitingForQuestionActivity;
import com.google.android.apps.bigwebquiz.app.activities.WaitingForQuestionWithSpinnerActivity;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.ChromecastDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameFlowJobsTest {
    /**
     * A shared choice-question payload, sent before question-start in several tests.
     */
    private static final String QUESTION = QuestionJobsTest.choiceQuestion();

    @Test
    public void cancellingThePickerResetsConnect() {
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        ChromecastDriver.offerDevice("Den");
        quiz.tap(R.id.connect_button);
        // The button is read before cancelling so that its pressed state can be checked
        // afterwards.
        ThreeDButton connect = (ThreeDButton) quiz.activity().findViewById(R.id.connect_button);
        // cancel(), not dismiss, so the dialog's cancel listener runs. The connect button must
        // then lose its pressed look.
        ShadowDialog.getLatestDialog().cancel();
        quiz.idle(0);
        assertFalse(connect.getPressed());
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void storedPlayerRejoinsTheSameQuiz() {
        QuizHarness quiz = new QuizHarness();
        // The stored quiz matches the one the receiver reports, so the app sends rejoin instead of
        // reserve.
        quiz.prefs().edit().putString("LastQuiz", "quiz-1").putString("LastPlayerID", "p9").commit();
        quiz.connect("Den");
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        assertEquals(Arrays.asList("rejoin"), quiz.sent());
    }

    @Test
    public void storedInitialsPrefillTheSelectors() throws Exception {
        QuizHarness quiz = new QuizHarness();
        quiz.prefs().edit().putString("PlayerName", "BOB").commit();
        quiz.connect("Den");
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        quiz.receive("reserve-succeeded", "{\"joinable\":true,\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        quiz.idle(100);
        quiz.tap(R.id.next_button);
        quiz.tap(R.id.next_button);
        quiz.tap(R.id.next_button);
        assertEquals(GameScreen.WaitingForGameToStart, quiz.screen());
        // No sent() drain happened, so index 0 is the reserve from connect-succeeded and index 1
        // is the join, which carries the prefilled name.
        assertEquals("BOB", QuizHarness.json(ChromecastDriver.takeSentMessages().get(1)).getJSONObject("data").getString("name"));
    }

    @Test
    public void refusedJoinsShowWhy() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        // Each refusal has its own screen: full gives GameFull, quiz in progress gives
        // QuizInProgress, and a join-status refusal gives JoinStatusFailed, which shows the reason
        // text.
        quiz.receive("reserve-failed", "{\"reason\":\"full\"}");
        assertEquals(GameScreen.GameFull, quiz.screen());
        quiz.receive("join-failed", "{\"reason\":\"quiz in progress\"}");
        assertEquals(GameScreen.QuizInProgress, quiz.screen());
        quiz.tap(R.id.start_new_game_button);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        quiz.receive("join-status", "{\"joinable\":false,\"reason\":\"banned\"}");
        assertEquals(GameScreen.JoinStatusFailed, quiz.screen());
        assertTrue(quiz.texts().contains("banned"));
    }

    @Test
    public void headerPausesAndResumeComesBack() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        quiz.receive("start", null);
        quiz.receive("question", QUESTION);
        quiz.receive("question-start", "{\"question\":\"q1\"}");
        // performClick skips the touch and the idle, so pause has been sent already. The Pause
        // screen appears only when the receiver echoes pause.
        quiz.activity().findViewById(R.id.pause_settings_button).performClick();
        assertEquals(Arrays.asList("pause"), quiz.sent());
        quiz.receive("pause", null);
        assertEquals(GameScreen.Pause, quiz.screen());
        quiz.tap(R.id.resume_game_button);
        assertEquals(Arrays.asList("resume"), quiz.sent());
        quiz.receive("resume", null);
        // resume returns to the spinner, not to the question the player was on.
        assertEquals(GameScreen.WaitingForQuestionWithSpinner, quiz.screen());
        assertTrue(quiz.activity() instanceof WaitingForQuestionWithSpinnerActivity);
    }

    @Test
    public void settingsFromTheHeaderGoBackOnResume() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // Opening settings from the header in the lobby returns to WaitingForGameToStart on
        // resume. Back there asks before leaving.
        quiz.activity().findViewById(R.id.pause_settings_button).performClick();
        quiz.idle(0);
        assertEquals(GameScreen.Settings, quiz.screen());
        quiz.tap(R.id.resume_game_button);
        assertEquals(GameScreen.WaitingForGameToStart, quiz.screen());
        quiz.back();
        assertEquals(GameScreen.LeaveGameConfirm, quiz.screen());
    }

    @Test
    public void backOnAQuestionOpensSettings() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        quiz.receive("start", null);
        quiz.receive("question", QUESTION);
        quiz.receive("question-start", "{\"question\":\"q1\"}");
        // Back on a question opens Settings, and resume returns to the same question.
        quiz.back();
        assertEquals(GameScreen.Settings, quiz.screen());
        quiz.tap(R.id.resume_game_button);
        assertEquals(GameScreen.MultipleChoiceQuestion, quiz.screen());
    }

    @Test
    public void newGameInSettingsRelaunchesTheReceiver() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        quiz.activity().findViewById(R.id.pause_settings_button).performClick();
        quiz.idle(0);
        // new game relaunches the receiver. Back then asks to confirm, and returning to the game
        // reopens Settings.
        quiz.tap(R.id.new_game_button);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        assertTrue(ChromecastDriver.isApplicationRunning());
        quiz.back();
        assertEquals(GameScreen.LeaveGameConfirm, quiz.screen());
        quiz.tap(R.id.return_to_game_button);
        assertEquals(GameScreen.Settings, quiz.screen());
    }

    @Test
    public void quitGameOnThePauseScreenQuits() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        quiz.receive("pause", null);
        // The pause screen comes from the receiver's pause. Quitting there sends quit and returns
        // to Connect.
        quiz.tap(R.id.quit_game_button);
        assertEquals(Arrays.asList("quit"), quiz.sent());
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void quittingLeavesTheReceiverAndReturnsToConnect() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // Leaving through the confirm screen deselects the device and forgets the player id.
        quiz.back();
        assertEquals(GameScreen.LeaveGameConfirm, quiz.screen());
        quiz.tap(R.id.quit_game_button);
        assertEquals(Arrays.asList("quit"), quiz.sent());
        assertEquals(GameScreen.Connect, quiz.screen());
        assertFalse(quiz.app.chromecastManager.isChromecastSelected());
        assertNull(quiz.prefs().getString("LastPlayerID", null));
    }

    @Test
    public void gameOverOffersANewGame() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // end asks about a new game. yup sends join, continue keeps the prompt up, and nope
        // returns to Connect and forgets the quiz.
        quiz.receive("end", null);
        assertEquals(GameScreen.NewGameConfirm, quiz.screen());
        quiz.tap(R.id.yup_button);
        assertEquals(Arrays.asList("join"), quiz.sent());
        quiz.receive("join-succeeded", "{\"player\":{\"senderId\":\"s1\",\"id\":\"p1\",\"name\":\"ABC\",\"avatar\":\"cat\"},\"state\":\"lobby\"}");
        quiz.receive("continue", null);
        assertEquals(GameScreen.NewGameConfirm, quiz.screen());
        quiz.tap(R.id.nope_button);
        assertEquals(GameScreen.Connect, quiz.screen());
        assertNull(quiz.prefs().getString("LastQuiz", null));
    }

    private void wifi(QuizHarness quiz, boolean connected) {
        WifiManager wifi = (WifiManager) quiz.app.getSystemService(Context.WIFI_SERVICE);
        // The WifiManager state and the broadcast's NetworkInfo are set to match, then idle lets
        // the app's receiver run.
        wifi.setWifiEnabled(connected);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        quiz.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        quiz.idle(0);
    }

    @Test
    public void connectWithWifiOffShowsNoWifi() {
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        WifiManager wifi = (WifiManager) quiz.app.getSystemService(Context.WIFI_SERVICE);
        // Only the Wi-Fi state changes, with no broadcast, so it is the connect tap that finds
        // Wi-Fi off.
        wifi.setWifiEnabled(false);
        quiz.tap(R.id.connect_button);
        assertEquals(GameScreen.NoWifi, quiz.screen());
        quiz.tap(R.id.wifi_settings_button);
        // The settings screen is started for a result, so it is read from the activity's shadow,
        // not from external.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(quiz.activity()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void wifiLostInAGameAndBack() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // Wi-Fi is reported as on first, so the loss that follows is a change from connected.
        wifi(quiz, true);
        wifi(quiz, false);
        assertEquals(GameScreen.WifiLost, quiz.screen());
        wifi(quiz, true);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
    }

    @Test
    public void suspensionShowsReconnectingAndRejoins() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // A suspended link shows Reconnecting. Restoring it sends rejoin and shows the waiting
        // activity.
        ChromecastDriver.suspendConnection(2);
        quiz.idle(0);
        assertEquals(GameScreen.Reconnecting, quiz.screen());
        ChromecastDriver.restoreConnection();
        quiz.idle(0);
        assertEquals(Arrays.asList("rejoin"), quiz.sent());
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        assertTrue(quiz.activity() instanceof WaitForChromecast);

        ChromecastDriver.suspendConnection(1);
        quiz.idle(0);
        // Cancelling during a suspension returns to Connect.
        quiz.tap(R.id.cancel_button);
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void waitingScreenResumedAfterTheReceiverStopsDoesNotCrash() throws Exception {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        ChromecastDriver.suspendConnection(2);
        quiz.idle(0);
        ChromecastDriver.restoreConnection();
        quiz.idle(0);
        ChromecastDriver.disconnectApplication(CastStatusCodes.NETWORK_ERROR);
        quiz.idle(0);
        assertTrue(quiz.activity() instanceof WaitForChromecast);
        ShadowLog.clear();
        quiz.pauseActivity();
        quiz.resumeActivity();
        // The sleep is real time, so background work scheduled on the real clock gets to run. An
        // empty RaygunClient log means no crash was reported.
        Thread.sleep(2300);
        assertTrue(ShadowLog.getLogsForTag("RaygunClient").isEmpty());
    }

    @Test
    public void interruptedReceiverWithoutAStatusIsSomethingWentWrong() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // With no application status reported, the app does not relaunch and ends on
        // SomethingWentWrong within 59 s.
        ChromecastDriver.disconnectApplication(CastStatusCodes.APPLICATION_NOT_RUNNING);
        quiz.idle(0);
        assertEquals(GameScreen.Reconnecting, quiz.screen());
        quiz.idle(59000);
        assertEquals(GameScreen.SomethingWentWrong, quiz.screen());
        assertFalse(ChromecastDriver.isApplicationRunning());
    }

    @Test
    public void launchFailureIsRetried() {
        QuizHarness quiz = new QuizHarness();
        ChromecastDriver.failNextLaunch(CastStatusCodes.APPLICATION_NOT_FOUND);
        quiz.connect("Den");
        assertFalse(ChromecastDriver.isApplicationRunning());
        // A single failed launch is retried within 5.1 s of looper time.
        quiz.idle(5100);
        assertTrue(ChromecastDriver.isApplicationRunning());
    }

    @Test
    public void anotherAppOnTheChromecastIsSomethingWentWrong() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // The app's own status arrives first. Another app's status after it counts as being
        // replaced.
        ChromecastDriver.setApplicationStatus("Big Web Quiz");
        quiz.idle(0);
        ChromecastDriver.setApplicationStatus("Movies");
        quiz.idle(0);
        assertEquals(GameScreen.SomethingWentWrong, quiz.screen());
    }

    @Test
    public void reconnectTimeoutShowsChromecastDisconnected() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        ChromecastDriver.suspendConnection(1);
        quiz.idle(0);
        // The timeout is called directly rather than waited for.
        quiz.app.getGameController().chromecastApiReconnectTimeout();
        quiz.idle(0);
        assertEquals(GameScreen.ChromecastDisconnected, quiz.screen());
        quiz.tap(R.id.reconnect_button);
        ChromecastDriver.restoreConnection();
        quiz.idle(0);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        assertTrue(quiz.activity() instanceof WaitForChromecast);
    }

    @Test
    public void helpAndLinks() {
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        // The terms link has no component, so the harness keeps it as external instead of opening
        // it.
        quiz.activity().findViewById(R.id.terms_and_conditions_button).performClick();
        quiz.idle(0);
        assertEquals(quiz.app.getString(R.string.terms_link), quiz.external.getDataString());
        quiz.activity().findViewById(R.id.need_help_button).performClick();
        quiz.idle(0);
        assertEquals(GameScreen.Help, quiz.screen());
        quiz.activity().findViewById(R.id.close_button).performClick();
        quiz.idle(0);
        assertEquals(GameScreen.Connect, quiz.screen());
    }

    @Test
    public void screenViewsAndEventsReachTheTracker() {
        // The log is cleared first so that only the hits from this start are checked. The hits
        // string is the failure message.
        ShadowLog.clear();
        QuizHarness quiz = new QuizHarness().start().skipIntro();
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(hits, hits.contains("screen=/quiz_landing"));
        assertTrue(hits, hits.contains("label=Intro skipped"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().contains("RaygunClient"));
    }

    @Test
    public void playerInfoIsKept() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        quiz.receive("session", "{\"sessionId\":77}");
        SharedPreferences prefs = quiz.prefs();
        // PlayerName and Avatar hold what the untouched selectors sent, not the name and avatar in
        // the join-succeeded reply. The session message stores its id as a long.
        assertEquals("AAA", prefs.getString("PlayerName", null));
        assertEquals("alien", prefs.getString("Avatar", null));
        assertEquals("quiz-1", prefs.getString("LastQuiz", null));
        assertEquals("p1", prefs.getString("LastPlayerID", null));
        assertEquals(77L, prefs.getLong("QuestionSessionId", -1));
    }

    @Test
    public void screenStackGoesBackAndReplaysRequestsMadeInTheBackground() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        quiz.receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        quiz.receive("reserve-succeeded", "{\"joinable\":true,\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        quiz.tap(R.id.next_button);
        assertEquals(GameScreen.AvatarSelection, quiz.screen());
        // back_button on the avatar screen returns to the initials screen.
        quiz.tap(R.id.back_button);
        assertEquals(GameScreen.PlayerInitials, quiz.screen());
        quiz.tap(R.id.next_button);
        quiz.tap(R.id.next_button);
        quiz.tap(R.id.next_button);
        quiz.receive("join-succeeded", "{\"player\":{\"senderId\":\"s1\",\"id\":\"p1\",\"name\":\"ABC\",\"avatar\":\"cat\"},\"state\":\"lobby\"}");
        // While the activity is paused, start and question arrive and the screen does not change.
        // On resume the pending screen opens as WaitingForQuestionActivity.
        quiz.pauseActivity();
        quiz.receive("start", null);
        quiz.receive("question", QUESTION);
        assertEquals(GameScreen.WaitingForGameToStart, quiz.screen());
        quiz.resumeActivity();
        assertEquals(GameScreen.WaitingForQuestion, quiz.screen());
        assertTrue(quiz.activity() instanceof WaitingForQuestionActivity);
    }
}
