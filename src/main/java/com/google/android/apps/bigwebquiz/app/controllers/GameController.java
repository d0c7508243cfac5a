package com.google.android.apps.bigwebquiz.app.controllers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.apps.bigwebquiz.app.interfaces.ChromecastInterface;
import com.google.android.apps.bigwebquiz.app.interfaces.MessageReceiver;
import com.google.android.apps.bigwebquiz.app.interfaces.MessageSender;
import com.google.android.apps.bigwebquiz.app.interfaces.PlayerInfoStorage;
import com.google.android.apps.bigwebquiz.app.interfaces.QuestionSessionStorage;
import com.google.android.apps.bigwebquiz.app.interfaces.ScreenChanger;
import com.google.android.apps.bigwebquiz.app.interfaces.WifiStateListener;
import com.google.android.apps.bigwebquiz.app.messages.ConnectSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.ContinueMessage;
import com.google.android.apps.bigwebquiz.app.messages.EndMessage;
import com.google.android.apps.bigwebquiz.app.messages.FinalScoreMessage;
import com.google.android.apps.bigwebquiz.app.messages.FinalScoreStartMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinFailedMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinStatusResponseMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.PauseMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuestionMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuestionScoreMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuestionStartMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuitMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuitSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.ReserveFailedMessage;
import com.google.android.apps.bigwebquiz.app.messages.ReserveSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.ResumeMessage;
import com.google.android.apps.bigwebquiz.app.messages.ScreenMessageElement;
import com.google.android.apps.bigwebquiz.app.messages.SessionMessage;
import com.google.android.apps.bigwebquiz.app.messages.StartCountdownMessage;
import com.google.android.apps.bigwebquiz.app.messages.StartMessage;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.apps.bigwebquiz.app.models.PlayerModel;
import com.google.android.apps.bigwebquiz.app.models.QuestionModel;
import com.google.android.apps.bigwebquiz.app.models.QuestionResult;
import com.google.android.apps.bigwebquiz.app.models.QuestionType;
import com.google.android.gms.cast.CastStatusCodes;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A "controller" of sorts for the game.
 * <p>
 * The game controller is a receiver for all the various messages that may come via Chromecast.
 * It also has access to knobs that might trigger other messages. Finally, it also is the place
 * that tracks "game" state -- things like player name, avatar, score, etc.
 */
public class GameController implements MessageReceiver, WifiStateListener {
  private static final String LOG_TAG = "GameController";

  /**
   * Callback fired on the main thread when a question times out.
   */
  public interface QuestionTimeoutListener {
    void onQuestionTimeout();
  }

  // send and receive messages
  protected MessageSender messageSender;

  // change the screen in the UI
  protected ScreenChanger screenChanger;

  // Used to reserve/make a note of sessions used with maps
  protected QuestionSessionStorage questionSessionStorage;

  // Stores player name, avatar and last game information
  protected PlayerInfoStorage playerInfoStorage;

  // SDK for managing communication with Chromecast
  protected ChromecastInterface chromecastInterface;

  // True if the connection is on wifi.
  protected boolean wirelessOn = true;

  // All game state below here
  // ------------------------------------------------------------------------------------------

  // Stored state about the connected player
  protected String currentQuiz;
  protected boolean joined = false;
  protected boolean pausing = false;
  protected boolean resuming = false;
  protected boolean paused = false;
  protected String lastAnswer;
  protected FinalScoreMessage lastFinalScore;
  private static final int MAX_REJOIN_ATTEMPTS = 10;

  protected boolean inLobby = false;
  protected boolean quizzing = false;
  protected boolean showInitialsOnNextJoinStatus = false;
  protected boolean firstQuestion = true;
  protected String joinFailedMessage = null;

  protected PlayerModel playerModel = new PlayerModel();
  protected QuestionModel currentQuestion = null;

  // in nanoseconds
  protected long questionStartTime = -1;

  protected int lastQuestionScore = 0;
  protected int totalScore = 0;
  protected int rank = 0;
  /**
   * This stays -1 until a FinalScoreMessage supplies the index.
   */
  protected int rankIndex = -1;
  protected QuestionResult lastQuestionResult;

  protected boolean shouldJoinIfPossible = false;

  private static final float RESPONSE_TIMEOUT = 120.0f;

  /**
   * A callback to get notified when a question times out.
   */
  protected QuestionTimeoutListener questionTimeoutListener;

  // name of the Chromecast that is selected
  protected String selectedChromecast = null;

  // This is set when the pause message is received. It needs to exist at start up.
  protected ScreenMessageElement pauseScreen = null;

  // This is set when the lobby/inactive message is received.
  // It needs to exist at start up.
  protected ScreenMessageElement lobbyScreen = null;

  // This is set when the question with choices message is received.
  // It needs to exist at start up.
  protected ScreenMessageElement quizzingScreen = null;

  // Each screen that the player is on will need to get at a consistent background.
  // This map allows determination of whether a background
  // for the screen is alread in use and it allows
  // us to get at already shown backgrounds for when the player
  // reverts via back button to a previous screen.
  protected HashMap<GameScreen, ScreenMessageElement> otherScreens = new HashMap<>();

  /**
   * The value is in milliseconds (15000).
   */
  protected int countdownTime = 15*1000; // start at 15 seconds

  // Keep track of when we are "allowed" to respond to this
  // question message -- and then timeout after that period
  protected Timer questionTimer = new Timer("question-timer", true /* daemon */);

  // keep track of how many times we've tried to launch/join after
  // a specific session locking failure or disconnect.
  protected int appJoinAttempts = 0;
  protected boolean stopJoinAttempts = true;
  protected boolean expectDisconnect = false;
  protected boolean searchForChromecastsAgain = true;
  protected boolean tryToReconnectToLastChromecast = false;

  // keeps track of the current question timeout task, so we can cancel/kill it.
  protected TimerTask currentQuestionTimerTask;

  // questionTimerRunning is set true on start question, cleared on end question.
  protected boolean questionTimerRunning = false;

  // If the user quit directly, this is set to true so that we can correctly handle the disconnect
  // appropriately.
  protected boolean userQuit = false;

  public GameController(MessageSender messageSender,
                        ScreenChanger screenChanger,
                        QuestionSessionStorage questionSessionStorage,
                        PlayerInfoStorage playerInfoStorage,
                        ChromecastInterface chromecastInterface) {
    this.messageSender = messageSender;
    this.screenChanger = screenChanger;
    this.questionSessionStorage = questionSessionStorage;
    this.playerInfoStorage = playerInfoStorage;
    this.chromecastInterface = chromecastInterface;

    // Initialize player state, if there is any stored information.
    if (playerInfoStorage != null) {
      this.playerModel.name = playerInfoStorage.getPlayerName();
      this.playerModel.avatar = playerInfoStorage.getAvatar();
    }
  }

  public void setMessageSender(MessageSender value) {
    this.messageSender = value;
  }

  public void setChromecastInterface(ChromecastInterface chromecastInterface) {
    this.chromecastInterface = chromecastInterface;
  }

  /**
   * How many times to try and get back into a game after an disconnect/failure.
   */
  protected int getMaxRejoinAttempts() {
    return MAX_REJOIN_ATTEMPTS;
  }


  /**
   * Returns the response timeout length.
   */
  public float getResponseTimeout() {
    return RESPONSE_TIMEOUT;
  }

  /**
   * Returns Player Score State.
   */
  public PlayerModel getPlayerModel() {
    return this.playerModel;
  }

  /**
   * Returns Current Question
   * @return A QuestionModel representing the current question.
   */
  public QuestionModel getCurrentQuestion() {
    return this.currentQuestion;
  }


  /**
   * Returns last question score
   *
   * @return question score received, or 0 if it hasn't been received.
   */
  public int getLastQuestionScore() {
    return this.lastQuestionScore;
  }

  /**
   * Returns total score
   *
   * @return total score received, or 0 if it hasn't been received.
   */
  public int getTotalScore() {
    return this.totalScore;
  }

  /**
   * Returns result of last question.
   *
   * @return QuestionResult object that represents the question results
   */
  public QuestionResult getLastQuestionResult() {
    return this.lastQuestionResult;
  }

  /**
   * Returns last known player rank
   *
   * @return rank received, or 0 if it hasn't been received.
   */
  public int getRank() {
    return this.rank;
  }

  /**
   * Returns the rank index. The index will be -1 until it gets set.
   *
   * @return The index for the player in the list of all the players
   */
  public int getRankIndex() {
    return this.rankIndex;
  }

  /**
   * True if the current user has joined the game.
   */
  public boolean getHasJoined() {
    return this.joined;
  }

  /**
   * Returns the last join failed message sent from receiver.
   */
  public String getJoinFailedMessage() {
    return joinFailedMessage;
  }

  /**
   * The name of the Chromecast that is currently connected or is in the process of connecting.
   *
   * @return String quoting the name, or null if none selected.
   */
  public String getSelectedChromecast() {
    return this.selectedChromecast;
  }

  /**
   * Returns true if the game has started and the application is quizzing.
   */
  public boolean getQuizzing() {
    return this.quizzing;
  }

  /**
   * Returns the time for a countdown, as set by the Start Countdown Message.
   */
  public int getCountdownTime() {
    return this.countdownTime;
  }

  /**
   * The order of checks sets priority: paused, then lobby, then quizzing, then a per-screen
   * background. The first three can return null when the matching screen has not been received
   * since the last resetState().
   */
  public ScreenMessageElement getCurrentBackgroundSetup() {
    ScreenMessageElement background = null;

    if (paused) {
      background = pauseScreen;
    } else if (inLobby) {
      background = lobbyScreen;
    } else if (quizzing) {
      background = quizzingScreen;
    } else {
      // for most other screens show them the same one.
      // this game state is the last game state that we got
      // so it should be a good state for any of the "tweener" screens.
      GameScreen theCurrentScreen = screenChanger.getCurrentScreen();

      if(otherScreens.containsKey(theCurrentScreen)) {
        background = otherScreens.get(theCurrentScreen);
      }
      else {
        // A random background is made once per screen and cached, so going Back to that screen
        // shows the same one. resetState() does not clear this cache.
        background = new ScreenMessageElement();
        background.random();
        otherScreens.put(theCurrentScreen, background);
      }
    }

    return background;
  }


  /**
   * Returns last final score received, or null if it hasn't been received.
   * Fields in the object are rank, index and score.
   * Score is total score value. The value corresponds to getTotalScore().
   */
  public FinalScoreMessage getLastFinalScore() {
    return this.lastFinalScore;
  }

  /**
   * The last answer that was recorded.
   */
  public String getLastAnswer() {
    return this.lastAnswer;
  }

  /**
   * True if the connection flow should look for Chromecasts again.
   */
  public boolean getSearchForChromecastsAgain() {
    return searchForChromecastsAgain;
  }

  /**
   * Sets if the connection process should search for new Chromecasts.
   */
  public void setSearchForChromecastsAgain(boolean value) {
    searchForChromecastsAgain = value;
  }

  /**
   * True if the connection flow should still try to connect to a last Chromecast.
   */
  public boolean getTryToReconnectToLastChromecast() {
    return tryToReconnectToLastChromecast;
  }

  public void setTryToReconnectToLastChromecast(boolean value) {
    tryToReconnectToLastChromecast = value;
  }

  /**
   * Sets the listener for question timeouts.
   *
   * @param listener The listener
   */
  public void setQuestionTimeoutListener(QuestionTimeoutListener listener) {
    this.questionTimeoutListener = listener;
  }

  /**
   * True if a question task timer is waiting to be fired.
   *
   * @return True when a question time running, false otherwise.
   */
  public boolean getQuestionTimerRunning() {
    return this.questionTimerRunning;
  }

  public String getAvatar() {
    return this.playerModel != null ? this.playerModel.avatar : null;
  }

  // Everything below here is a UI action. Screens are expected to call these methods to respond to user actions.
  // ------------------------------------------------------------------------------------------------------------

  // Screen Flow State Transition
  // ------------------------------------------------------------------------------------------------------------

  protected void resetState() {
    this.joined = false;
    this.inLobby = false;
    this.paused = false;
    this.resuming = false;
    this.paused = false;
    this.quizzing = false;
    this.showInitialsOnNextJoinStatus = false;
    this.firstQuestion = true;
    this.joinFailedMessage = null;

    playerModel.reset();

    this.currentQuestion = null;
    this.questionStartTime = -1;
    this.lastQuestionScore = 0;
    this.totalScore = 0;
    this.lastQuestionResult = QuestionResult.NoAnswer;
    this.rank = 0;
    this.rankIndex = -1;

    this.pauseScreen = null;
    this.lobbyScreen = null;
    this.quizzingScreen = null;

    this.currentQuiz = null;
    this.lastAnswer = null;

    this.appJoinAttempts = 0;
    // stopJoinAttempts is set to true so any join attempt queued before the reset does nothing
    // when it fires.
    this.stopJoinAttempts = true;
    this.expectDisconnect = false;

    this.userQuit = false;

    // restore player info from storage
    if (playerInfoStorage != null) {
      // The name and avatar are reloaded after playerModel.reset(), so a reset keeps the saved
      // identity whatever the model clears.
      this.playerModel.name = playerInfoStorage.getPlayerName();
      this.playerModel.avatar = playerInfoStorage.getAvatar();
    }
  }

  public void tearDownGame() {
    // disable further join attempts
    this.stopJoinAttempts = true;
    this.appJoinAttempts = 0;
    this.expectDisconnect = true;

    // The quit message and leaveApplication() happen only while the API is connected and the app
    // is running. Otherwise teardown is purely local plus the route clear. The quit is sent before
    // leaving the application.
    if (this.chromecastInterface.isApiConnected()) {

      if (this.chromecastInterface.isApplicationRunning()) {
        // quit the game on the server side
        this.messageSender.sendQuitGame(playerModel.playerId);
        this.chromecastInterface.leaveApplication();
      }

      // disconnect from the cast device
      this.chromecastInterface.clearSelectedRoute();
    }

    cleanupQuestionTimerTask();

    // Clearing the stack means Back cannot return into the torn-down game.
    this.screenChanger.clearStackAndShowScreen(GameScreen.Connect);

  }

  /**
   * Set from an external source if you should join if possible.
   */
  public void setShouldJoinIfPossible(boolean shouldJoinIfPossible) {
    this.shouldJoinIfPossible = shouldJoinIfPossible;
  }

  /**
   * Chromecast Connect Callbacks.
   */

  public void chromecastSelected(String chromecastName) {
    this.selectedChromecast = chromecastName;
    chromecastInterface.ensureApiConnection();
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
  }

  public void chromecastUnselected() {
    this.selectedChromecast = null;
    tearDownGame();
  }

  public void chromecastApiConnected() {
    // A new API connection means later disconnects are not expected, so the flag is cleared before
    // the launch.
    this.expectDisconnect = false;
    chromecastInterface.launchApplication(false /* do not relaunch */);
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
  }

  public void chromecastApiSuspended() {
    // Queued join attempts are disabled while suspended. chromecastApiReconnected() and
    // attemptReconnect() set them back on.
    stopJoinAttempts = true;
    if (wirelessOn) {
      screenChanger.showScreen(GameScreen.Reconnecting, true /* remember state */);
    } else {
      screenChanger.showScreen(GameScreen.WifiLost, true /* remember state */);
    }
  }

  /**
   * The Chromecast is disconnected. Change the screen to tell the user that it has been
   * disconnected, or that wifi was lost.
   */
  public void chromecastApiDisconnected() {
    stopJoinAttempts = true;
    expectDisconnect = true;

    if (wirelessOn) {
      screenChanger.showScreen(GameScreen.ChromecastDisconnected, true /* remember state */);
    } else {
      screenChanger.showScreen(GameScreen.WifiLost, true /* remember state */);
    }
  }

  /**
   * Method called when a Chromecast is reconnected to the android device.
   *
   * Things to do:
   * 1) If the application is no longer running, launch it again.
   * 2) If the player was assigned an id, do a rejoin.
   * 3) Otherwise, get the player initials again.
   */
  public void chromecastApiReconnected() {
    // Reset the current question to null, so that all reconnects drop out of
    // of the question screen and wait for the next question message.
    this.currentQuestion = null;
    this.stopJoinAttempts = false;

    // This pops the Reconnecting or WifiLost screen that was pushed with remembered state, before
    // the next screen is chosen.
    screenChanger.goBack();

    // Three paths: relaunch if the app is gone, rejoin with a known non-empty player id, or ask
    // for initials again while only a reservation exists.
    if (!chromecastInterface.isApplicationRunning()) {
      // the application is gone, start the whole game all over again.
      chromecastInterface.launchApplication(false /* do not relaunch */);
      screenChanger.showScreen(GameScreen.WaitingForChromecast);
    } else if (playerModel != null
        && playerModel.playerId != null
        && !playerModel.playerId.isEmpty()) {
      // the chromecast is still running our game and the player was
      // assigned to the game -- let's get re-connected.
      messageSender.sendRejoin(playerModel.playerId);
      screenChanger.showScreen(GameScreen.WaitingForChromecast);
    } else {
      // we are still waiting on a reservation, show the player initials screen
      screenChanger.showScreen(GameScreen.PlayerInitials, true /* remember state */);
    }
  }

  /**
   * Called when a attempt to reconnect times out after being suspended.
   */
  public void chromecastApiReconnectTimeout() {
    screenChanger.showScreen(GameScreen.ChromecastDisconnected,
                             true /* remember state */);
  }

  /**
   * Called when the Chromecast picker has been opened or that the route has been selected
   * but the API is not fully connected.
   */
  public void connectingToChromecast() {
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
  }

  /**
   * Called when the connection to a Chromecast timed out.
   */
  public void chromecastTimeout() {
    // show that Chromecast is disconnected.
    screenChanger.showScreen(GameScreen.ChromecastDisconnected);
  }

  private void queueJoinAttempt() {
    // The default attempt waits 5000 ms and skips the app-status check.
    queueJoinAttempt(5000L /* delay in ms */, false);
  }

  private void queueJoinAttempt(long delay,
                                final boolean checkAppStatus) {

    Handler h = new Handler(Looper.getMainLooper());
    // The runnable re-reads stopJoinAttempts and the API connection when it fires, not when it is
    // queued. Anything that sets stopJoinAttempts to true before the delay ends (teardown,
    // suspend, disconnect) turns the attempt into a no-op without removing the posted callback.
    h.postDelayed(new Runnable() {
      @Override
      public void run() {
        // only do the check, if we should really do a join attempt
        if (stopJoinAttempts == false
            && chromecastInterface.isApiConnected()) {

          // optionally: check if play app was bumped for
          // google tv or alternate app.
          if (checkAppStatus) {
            // get the last known app status.
            String lastStatus = chromecastInterface.getLastKnownAppStatus();
            // This check runs only when checkAppStatus is set. A null or empty app status at that
            // point is taken to mean another app has the device, and the game is torn down.
            if (lastStatus == null
                || lastStatus.isEmpty()) {
              // If the last app status is blank
              Log.w(LOG_TAG,
                    "queueJoinAttempt() postDelayed("
                    + delay
                    + ") trigged and app status is still: '"
                    + lastStatus
                    + "', assume google tv or alternate app launched, tearing down game.");

              tearDownGame();

              screenChanger.showScreen(GameScreen.SomethingWentWrong, true /* remember state */);
              return;
            }
          }

          Log.w(LOG_TAG, "timeout up, attempting re-join");

          // and proceed with re-join as normal
          boolean worked =
              chromecastInterface.launchApplication(false /* do not relaunch */);

          // increment the app join attempts
          appJoinAttempts++;

          // A false return from launchApplication is treated as a lost or torn-down API connection
          // rather than as a retryable failure.
          if (!worked) {
            Log.w(LOG_TAG,
                  "failed to queue up join, api connection was probably lost or torn down");
            tearDownGame();
          }
        }
      }
    }, delay);
  }

  public void appLaunchFailure() {
    // allow joins now
    this.stopJoinAttempts = false;

    // appJoinAttempts is only incremented inside a queued attempt that actually ran. With the
    // limit of 10, failures keep queueing 5 s retries until ten have run, then fall through to
    // teardown. appConnected() resets the count to 0.
    if (appJoinAttempts < getMaxRejoinAttempts() &&
        chromecastInterface.isApiConnected()) {
      // app isn't connected, log failure and queu-up another attempt
      Log.w(LOG_TAG, "failed launch to application, join attempt: " + appJoinAttempts);

      // trigger a replay in a few seconds
      queueJoinAttempt();
    } else {
      // try to get past this by starting over.
      tearDownGame();
    }
  }

  public void appConnected(boolean wasLaunched) {
    appJoinAttempts = 0;
  }

  /**
   * Called when we disconnect from the Chromecast application.
   *
   * @param reason An int code with the reason for disconnection. For APPLICATION_NOT_RUNNING a
   *               delayed relaunch is queued unless the user quit. For other codes we attempt to
   *               relaunch the application up to getMaxRejoinAttempts() times.
   */
  public void appDisconnected(int reason) {
    if (reason == CastStatusCodes.APPLICATION_NOT_RUNNING) {
      if (userQuit) {
        // disconnect back to the start screen.
        tearDownGame();
      } else {
        stopJoinAttempts = false;

        // probably an interruption, so wait 59 seconds before trying to relaunch
        queueJoinAttempt(59000L /* delay in ms */, true);

        // show a message that an interruption occurred
        screenChanger.showScreen(GameScreen.Reconnecting);
      }
    } else {
      // Every code other than APPLICATION_NOT_RUNNING uses the same bounded retry as
      // appLaunchFailure(): a 5 s retry while under the limit and connected, otherwise teardown.
      stopJoinAttempts = false;
      if (appJoinAttempts < getMaxRejoinAttempts() &&
          chromecastInterface.isApiConnected()) {
        // try to get back into the game, it hasn't died.
        Log.w(LOG_TAG, "application disconnected unexpectedly, join attempt: " + appJoinAttempts);

        // trigger a replay in a few seconds
        queueJoinAttempt();
      } else {
        // try to get past this by starting over.
        tearDownGame();
      }
    }
  }

  public void otherApplicationLaunched(String rawAppStatus) {
    Log.w(LOG_TAG, "Another application was launched over top of us: " + rawAppStatus);
    this.tearDownGame();
    screenChanger.showScreen(GameScreen.SomethingWentWrong, true /* remember state */);
  }

  public void attemptReconnect() {
    stopJoinAttempts = false;
    expectDisconnect = false;
    if (chromecastInterface.isApiConnected()) {
      chromecastInterface.launchApplication(false /* do not relaunch */);
    } else {
      chromecastInterface.ensureApiConnection();
    }
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
  }

  public void skipCountdown() {
  }

  public void relaunchApp() {
  }

  /**
   * Completely resets all state to launch up a new game.
   */
  public void resetGameflow() {
    this.resetState();
    tearDownGame();
  }

  public void newGame() {
    chromecastInterface.launchApplication(true);
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true);
  }

  /**
   * Called from the New Game screen. Triggers another join.
   */
  public void joinNewGame() {
    messageSender.sendJoin(this.playerModel.name, this.playerModel.avatar);
  }

  public void joinStartingGame() {
    messageSender.sendJoin(this.playerModel.name, this.playerModel.avatar);
  }

  public void quitGame() {
    // By removing all of the player data from preferences
    // we ensure that the user will get a clean start next time.
    this.playerInfoStorage.setLastPlayerId(null);
    this.playerInfoStorage.setLastQuiz(null);
    this.playerInfoStorage.setLaunchedLastQuiz(false);
    // userQuit is set before teardown so that a following APPLICATION_NOT_RUNNING disconnect
    // tears down instead of queueing a relaunch.
    userQuit = true;

    tearDownGame();
  }

  public void confirmLeaveGame() {
    screenChanger.showScreen(GameScreen.LeaveGameConfirm, true);
  }

  public void refuseNewGame() {
    // By removing all of the player data from preferences
    // we ensure that the user will get a clean start next time.
    this.playerInfoStorage.setLastPlayerId(null);
    this.playerInfoStorage.setLastQuiz(null);
    this.playerInfoStorage.setLaunchedLastQuiz(false);

    tearDownGame();
  }

  public void pauseGame() {
    // A pause is only requested when not already paused. The question timer is cancelled
    // regardless, so an open question cannot time out while the pause is pending.
    if (pausing == false // already pausing
        && paused == false) { // already paused
      messageSender.sendPause();
    }

    cleanupQuestionTimerTask();
  }

  public void resumeGame() {
    // A resume is only sent while paused. The paused flag itself changes only when ResumeMessage
    // arrives.
    if (resuming == false // for already resuming
        && paused == true) { // in pause state
      messageSender.sendResume();
    }
  }

  public void settings() {
    // allow the flow to push this settings screen on the stack so we can come back
    screenChanger.showScreen(GameScreen.Settings, true /* remember state */);
  }

  public void startGameFlow() {
    screenChanger.clearStackAndShowScreen(GameScreen.Connect);
  }

  public void setPlayerName(String playerName) {
    playerModel.name = playerName;

    // store it so we can automatically pick it again next time
    if (playerInfoStorage != null) {
      playerInfoStorage.setPlayerName(playerName);
    }

    screenChanger.showScreen(GameScreen.AvatarSelection, true);
  }

  public void setPlayerAvatar(String playerAvatar) {
    playerModel.avatar = playerAvatar;

    // store it for future use in auto-pop-in.
    if (this.playerInfoStorage != null) {
      playerInfoStorage.setAvatar(playerAvatar);
    }

    screenChanger.showScreen(GameScreen.PlayerInfoConfirm, true);
  }

  /**
   * Player has confirmed his name and avatar. Send it on to the server. Push
   * a WaitingForGameToStart screen onto the stack and pop all the other ones off.
   */
  public void confirmPlayerInfo() {
    messageSender.sendJoin(this.playerModel.name, this.playerModel.avatar);
    screenChanger.clearStackAndShowScreen(GameScreen.WaitingForGameToStart);
  }

  /**
   * Host has asked for the game to start.
   */
  public void startGame() {
    messageSender.sendStart();
    screenChanger.showScreen(GameScreen.ReadySetQuiz);
  }

  /**
   * Time elapsed since the question started, in milliseconds.
   */
  protected double getQuestionMilliseconds() {
    long timeDiff = System.nanoTime() - questionStartTime;
    return timeDiff / 1000000.0;
  }

  public void answerMapsQuestion(int answer) {
    this.lastAnswer = null;// we don't need to know the value for a map question

    double time = getQuestionMilliseconds();

    // We need to translate from the device shuffle index to the
    // options index.
    int actualOptionIndex = currentQuestion.translateShuffleIndexToOptionsIndex(answer);

    messageSender.sendMapQuestionAnswer(currentQuestion.getQuestionId(), actualOptionIndex, time);
  }

  public void answerQuestion(int option) {
    double time = getQuestionMilliseconds();
    this.lastAnswer = currentQuestion.getQuestionOption(option);

    // We need to translate from the device shuffle index to the
    // options index.
    int actualOptionIndex = currentQuestion.translateShuffleIndexToOptionsIndex(option);

    messageSender.sendQuestionAnswer(currentQuestion.getQuestionId(), actualOptionIndex, time);
  }

  public void answerQuestion(double answer) {
    double time = getQuestionMilliseconds();
    // Only the displayed text is formatted; the raw double is sent unchanged. For a max of 10 or
    // less, one decimal is kept (7.46 shows "7.5"). Above 10, the value is rounded to a whole
    // number (42.6 shows "43").
    this.lastAnswer = currentQuestion.getMax() <= 10 ?
        new DecimalFormat("0.0").format(answer) :
        new DecimalFormat("#").format(answer);

    messageSender.sendQuestionAnswer(currentQuestion.getQuestionId(), answer, time);
  }

  public void answerQuestion(int[] order) {
    this.lastAnswer = null; // we don't need to know the value for an order question

    double time = getQuestionMilliseconds();

    messageSender.sendQuestionAnswer(currentQuestion.getQuestionId(), order, time);
  }


  public void cancelReconnect() {
    tearDownGame();
  }

  /**
   * Callback for a failure to launch/join to a game and now the user wants to start a new game.
   * Relaunches the application on the Chromecast.
   */
  public void launchNewGame() {
    chromecastInterface.launchApplication(true);
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
  }

  public void wifiLost() {
    screenChanger.showScreen(GameScreen.WifiLost, true /* remember state */);
  }

  public void confirmContinue() {
    // joined is set before the receiver confirms, so game messages are handled while the join is
    // still in flight.
    joined = true;
    messageSender.sendJoin(playerModel.name, playerModel.avatar);
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
  }

  /**
   * Allow the player to re-try to join the game in progress.
   */
  public void tryJoinAgain() {
    // This flag lets a joinable status reply show the initials screen and lets a "no reservation"
    // failure reserve again.
    showInitialsOnNextJoinStatus = true;
    messageSender.sendJoinStatus();
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true);
  }


  public void tryAgain() {
    chromecastInterface.ensureApiConnection();
    screenChanger.showScreen(GameScreen.WaitingForChromecast, true);
  }

  public void showHelp() {
    screenChanger.showScreen(GameScreen.Help, true);
  }

  // Messaging Related Code (these is all a UI updated)
  // ------------------------------------------------------------------------------------------------------------

  /**
   * This is the first message that we get once we are connected to the Chromecast channel.
   * The chromecast provides game state and name of the quiz.
   */
  @Override
  public void receive(ConnectSucceededMessage message) {
    // reset game state
    resetState();

    currentQuiz = message.quiz;

    // "dead" means the receiver game must be launched again, so this relaunches (true). The state
    // string must not be null here.
    if (message.state.equals("dead")) {
      // game is dead, launch it
      chromecastInterface.launchApplication(true);
      screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
    } else {
      // there is probably a quiz running, can we re-join?
      String lastPlayerId = this.playerInfoStorage.getLastPlayerId();
      String lastQuiz = this.playerInfoStorage.getLastQuiz();
      // Rejoin happens only when the stored quiz matches the one just reported and a non-empty
      // player id was stored by an earlier JoinSucceededMessage.
      if (lastQuiz != null && lastQuiz.equals(currentQuiz) && lastPlayerId != null
          && !lastPlayerId.isEmpty()) {
        // same quiz as before, re-join with the stored player id
        playerModel.playerId = lastPlayerId;
        messageSender.sendRejoin(lastPlayerId);
        screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
      } else {
        // reset the player data. we have joined a new game. old info is completely invalid,
        // because this is a new player.
        playerInfoStorage.setLastPlayerId(null);
        // The old id is cleared and the new quiz recorded before reserving. A later connect to the
        // same quiz cannot rejoin with a stale id until JoinSucceededMessage stores the new one.
        playerInfoStorage.setLastQuiz(message.quiz);

        // otherwise, attempt to make a reservation
        messageSender.sendReserveMessage();
      }
    }
  }

  /**
   * In this case we failed to reserve our spot on the leaderboard for some reason,
   * either the room is full or the game is dead.
   */
  @Override
  public void receive(ReserveFailedMessage message) {
    if (message.reason.equals("full")) {
      screenChanger.showScreen(GameScreen.GameFull);
    } else if (message.reason.equals("dead")) {
      // launch page will change to waiting for chromecast.
      chromecastInterface.launchApplication(true);
      screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
    } else {
      Log.e(LOG_TAG, "Unknown ReserveFailedMessage.reason: " + message.reason);
    }
  }

  /**
   * This is the reserve succeeded, we should see if we can join or not.
   * Also note that the receiver will give us an information screen and a state screen.
   * We just remember those for later!
   */
  @Override
  public void receive(ReserveSucceededMessage message) {
    // resetState() wipes the previous screens, scores and flags before this message's screens are
    // stored. inLobby is then set, so getCurrentBackgroundSetup() picks lobbyScreen.
    resetState();

    this.pauseScreen = message.pausedScreen;
    this.lobbyScreen = message.lobbyScreen;
    this.currentQuiz = message.quiz;
    this.inLobby = true;

    // When not joinable, the status reply is handled by receive(JoinStatusResponseMessage). After
    // the reset, showInitialsOnNextJoinStatus is false, so a joinable reply alone changes no
    // screen.
    if (!message.joinable) {
      messageSender.sendJoinStatus();
      screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
    } else {
      screenChanger.showScreen(GameScreen.PlayerInitials, true);
    }
  }

  /**
   * Chromecast has told us that we cannot join the game. Shows the screen that fits
   * the reason, or makes another attempt.
   *
   * @param reason the reason the join failed
   */
  private void handleJoinFailedMessage(String reason) {
    // Reasons are matched as exact strings and must not be null. Any unrecognised reason shows
    // JoinStatusFailed.
    if (reason.equals(JoinFailedMessage.REASON_FULL)) {
      screenChanger.showScreen(GameScreen.GameFull);
    } else if (reason.equals(JoinFailedMessage.REASON_QUIZ_IN_PROGRESS) || reason.equals(JoinFailedMessage.REASON_PAUSED)) {
      screenChanger.showScreen(GameScreen.QuizInProgress);
    } else if (reason.equals(JoinFailedMessage.REASON_DEAD)) {
      chromecastInterface.launchApplication(true);
      screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
    } else if (reason.equals(JoinFailedMessage.REASON_PLAYER_DOES_NOT_EXIST)) {
      // The player we thought was in the game is not known; check the join status
      // and ask for initials again.
      showInitialsOnNextJoinStatus = true;
      messageSender.sendJoinStatus();
      screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
    } else if (reason.equals(JoinFailedMessage.REASON_NO_RESERVATION)) {
      // "no reservation" reserves again only after tryJoinAgain() or a "player does not exist"
      // failure has set the flag. Otherwise the game is torn down. Only resetState() clears the
      // flag.
      if (showInitialsOnNextJoinStatus == true) {
        messageSender.sendReserveMessage();
        screenChanger.showScreen(GameScreen.WaitingForChromecast, true /* remember state */);
      } else {
        // tear down and start again.
        tearDownGame();
      }
    } else {
      screenChanger.showScreen(GameScreen.JoinStatusFailed);
    }
  }


  /**
   * This is the response to our join status message, whether we can join.
   */
  @Override
  public void receive(JoinStatusResponseMessage message) {
    // A joinable reply changes the screen only when a retry asked for initials. Otherwise it is
    // ignored.
    if (message.joinable == false) {
      this.joined = false;
      this.joinFailedMessage = message.reason;

      handleJoinFailedMessage(message.reason);
    } else if (message.joinable == true && showInitialsOnNextJoinStatus == true) {
      // the join status shows true, so we ask for initials.
      screenChanger.showScreen(GameScreen.PlayerInitials, true /* remember state */);
    }
  }

  /**
   * This is the response to our join message, if it was successful.
   */
  @Override
  public void receive(JoinSucceededMessage message) {
    joined = true;
    this.joinFailedMessage = null;
    // The server's player record replaces local name and avatar. The id and quiz are then stored
    // so a later ConnectSucceededMessage for the same quiz can rejoin.
    playerModel.playerId = message.player.playerId;
    playerModel.name = message.player.name;
    playerModel.avatar = message.player.avatar;
    // The question is cleared so a QuestionStartMessage arriving before the next QuestionMessage
    // shows the spinner, not a stale question.
    this.currentQuestion = null;

    playerInfoStorage.setLastQuiz(currentQuiz);
    playerInfoStorage.setLastPlayerId(message.player.playerId);

    // "finished" and "dead" leave the lobby/quiz/paused flags as they were. Any state not listed
    // is handled like "lobby".
    if (message.state.equals(JoinSucceededMessage.STATE_QUIZ_IN_PROGRESS)) {
      inLobby = false;
      quizzing = true; // transition to quiz time state
      paused = false;
      screenChanger.showScreen(GameScreen.WaitingForQuestionWithSpinner);
    } else if (message.state.equals(JoinSucceededMessage.STATE_FINISHED) || message.state.equals(JoinSucceededMessage.STATE_DEAD)) {
      // the game has ended, show the final score screen.
      screenChanger.showScreen(GameScreen.FinalScore);
    } else if (message.state.equals(JoinSucceededMessage.STATE_PAUSED)) {
      // we have joined a paused game in progress.
      inLobby = false;
      quizzing = true; // transition to quiz time state
      paused = true;
      screenChanger.showScreen(GameScreen.Pause);
    } else if (message.state.equals(JoinSucceededMessage.STATE_LOBBY)) {
      // player joined a game. That game has not started.
      // for this screen, the player starts in the lobby
      inLobby = true;
      quizzing = false;
      paused = false;
      screenChanger.showScreen(GameScreen.WaitingForGameToStart);
    } else {
      inLobby = true;
      quizzing = false;
      paused = false;
      screenChanger.showScreen(GameScreen.WaitingForGameToStart);
    }
  }

  /**
   * Fired when we failed to join.
   */
  @Override
  public void receive(JoinFailedMessage message) {
    joined = false;
    this.joinFailedMessage = message.getReason();

    handleJoinFailedMessage(message.getReason());
  }

  /**
   * This indicates that the game has actually started for real.
   */
  @Override
  public void receive(StartMessage message) {
    // Like most game messages, this is ignored unless the player has joined.
    if (joined) {
      inLobby = false;
      firstQuestion = true;
      quizzing = true; // transition to quiz time state
      screenChanger.showScreen(GameScreen.ReadySetQuiz);
    }
  }

  /**
   * A question has arrived; store it and wait for the question start.
   */
  @Override
  public void receive(QuestionMessage message) {
    if (joined) {
      quizzing = true;
      currentQuestion = QuestionModel.fromQuestionMessage(message);
      // The quizzing background is replaced with each question, so getCurrentBackgroundSetup()
      // follows the latest question.
      quizzingScreen = message.screenMessageElement;
      screenChanger.showScreen(GameScreen.WaitingForQuestion);
    }
  }

  /**
   * This timed out occurs in the course of a question, so it should
   * actually be posted to the main thread.
   */
  public void questionTimedout() {
    // This is cleared before the joined/quizzing/wifi check, so getQuestionTimerRunning() reports
    // false even when the timeout is dropped because the player left, the quiz ended or wifi is
    // off.
    this.questionTimerRunning = false;
    if (this.joined && this.quizzing && wirelessOn) {
      Log.v(LOG_TAG, "Question timer up!");

      // put a message in the main queue at the head of the line.
      Handler h = new Handler(Looper.getMainLooper());
      // postAtFrontOfQueue puts the timeout ahead of work already queued on the main thread. Any
      // exception from the listener is caught and logged so a failing callback cannot take down
      // the main looper. Without a listener, the WaitingForQuestion screen is the fallback.
      h.postAtFrontOfQueue(new Runnable() {
        @Override
        public void run() {
          if (questionTimeoutListener != null) {
            try {
              questionTimeoutListener.onQuestionTimeout();
            } catch (Exception ex) {
              // trap any thing that errors in the callback
              Log.e(LOG_TAG, "onQuestionTimeout() callback errored", ex);
            }
          } else {
            // if not callback provied,
            // time up.
            screenChanger.showScreen(GameScreen.WaitingForQuestion);
          }
        }
      });
    }
  }

  /**
   * Cleans up the timer task that was queue-ed up on the question start.
   */
  protected void cleanupQuestionTimerTask() {

    // timer killed
    this.questionTimerRunning = false;

    // cleanup previously running timers
    TimerTask oldTask = currentQuestionTimerTask;
    // The field is read and cleared before cancelling, so it is always null after this method.
    // Cancelling a task that already ran or was already cancelled has no effect. The purge() that
    // follows drops cancelled tasks from the timer queue so repeated questions do not pile up dead
    // entries.
    currentQuestionTimerTask = null;
    if (oldTask != null) {
      oldTask.cancel();
    }

    // clean up any other stuff that happens to be in there.
    questionTimer.purge();
  }

  /**
   * This is a signal that the game has started to accept answers.
   */
  @Override
  public void receive(QuestionStartMessage message) {
    // The start time comes from System.nanoTime(), so wall-clock changes do not affect it. Every
    // answer method measures from this value. It stays -1 after resetState() until a start message
    // arrives.
    if (joined) {
      // started question
      this.questionStartTime = System.nanoTime();
      quizzing = true;
      lastAnswer = null;

      // clear out any question timer task that is running
      cleanupQuestionTimerTask();

      // schedule the question timeout
      currentQuestionTimerTask = new TimerTask() {
        @Override
        public void run() {
          // then do it on the UI thread
          questionTimedout();
        }
      };
      // The task runs on the daemon "question-timer" thread 9800 ms after the start message. It
      // only calls questionTimedout(), which moves the UI work onto the main looper itself, so the
      // task body never touches screens directly.
      questionTimer.schedule(currentQuestionTimerTask, 9800L /* milliseconds */);
      questionTimerRunning = true;

      // currentQuestion is null after a reconnect, a join or resetState(). The timeout is still
      // scheduled, but the player sees the spinner until a fresh QuestionMessage arrives.
      if (currentQuestion == null) {
        // recovering from a reconnect, wait for the next question
        screenChanger.showScreen(GameScreen.WaitingForQuestionWithSpinner);
      } else {
        // Each question type maps to exactly one screen. An unrecognised type is only logged,
        // leaving the current screen in place.
        QuestionType questionType = currentQuestion.getQuestionType();
        if (questionType == QuestionType.MultipleChoice) {
          screenChanger.showScreen(GameScreen.MultipleChoiceQuestion);
        } else if (questionType == QuestionType.Order) {
          screenChanger.showScreen(GameScreen.Order3Question);
        } else if (questionType == QuestionType.Answer) {
          screenChanger.showScreen(GameScreen.SliderQuestion);
        } else if (questionType == QuestionType.Map) {
          screenChanger.showScreen(GameScreen.MapsQuestion);
        } else {
          Log.e(LOG_TAG, "Unknown question type: " + questionType);
        }
      }
    }
  }


  /**
   * This is the result of the question which also indicates that we should not
   * get answer messages until the next start.
   */
  @Override
  public void receive(QuestionScoreMessage message) {
    if (joined) {
      // stop any remaining timer event from occurring.
      cleanupQuestionTimerTask();

      firstQuestion = false;
      lastQuestionScore = message.score;
      // The running total adds every question score, negative ones included. For example, 100 then
      // -50 gives 50. FinalScoreMessage later overwrites totalScore with the receiver's own value.
      totalScore = totalScore + lastQuestionScore;

      // Without a current question, the score still counts toward totalScore but no result or
      // answer text is set and no result screen is shown.
      if (getCurrentQuestion() != null) {
        // The sign of the score alone decides the result: above 0 is correct, 0 is no answer,
        // below 0 is incorrect.
        if (message.score > 0) {
          lastQuestionResult = QuestionResult.AnsweredCorrectly;
        } else if (message.score == 0) {
          lastQuestionResult = QuestionResult.NoAnswer;
        } else if (message.score < 0) {
          lastQuestionResult = QuestionResult.AnsweredIncorrectly;
        }

        // now we set the answer to the received option text
        if (getCurrentQuestion().getQuestionType() == QuestionType.MultipleChoice) {
          // A negative option index means no option was recorded for the player, so the shown
          // answer is empty.
          if (message.option >= 0) {
            lastAnswer = getCurrentQuestion().getReceiverOption(message.option);
          } else {
            lastAnswer = "";
          }
        } else if (getCurrentQuestion().getQuestionType() == QuestionType.Order) {

        } else if (getCurrentQuestion().getQuestionType() == QuestionType.Answer) {
          // Float.MAX_VALUE from the receiver is treated as no submitted value and shown as an
          // empty answer. Otherwise the same formatting rule as answerQuestion(double) applies.
          if (message.answer != Float.MAX_VALUE) {
            lastAnswer = currentQuestion.getMax() <= 10 ?
                new DecimalFormat("0.0").format(message.answer) :
                new DecimalFormat("#").format(message.answer);
          } else {
            lastAnswer = "";
          }
        } else if (getCurrentQuestion().getQuestionType() == QuestionType.Map) {

        }

        screenChanger.showScreen(GameScreen.QuestionResult);
      }
    }
  }

  /**
   * This is the final score and indicates that the quiz is truly over.
   */
  @Override
  public void receive(FinalScoreMessage message) {
    if (joined) {
      // make sure that our timer is cleared of events.
      cleanupQuestionTimerTask();
      totalScore = message.score;
      rank = message.rank;
      lastFinalScore = message;
      rankIndex = message.index;
      screenChanger.showScreen(GameScreen.FinalScore);
    }
  }


  /**
   * This is the pause message.
   */
  @Override
  public void receive(PauseMessage message) {
    if (joined) {
      // clear out any question timer task that is running
      cleanupQuestionTimerTask();
      paused = true;
      // Pause is pushed with remembered state so that receive(ResumeMessage) can pop it with
      // goBack().
      screenChanger.showScreen(GameScreen.Pause, true /* remember state */);
    }
  }

  /**
   * This is the resume message.
   */
  @Override
  public void receive(ResumeMessage message) {
    if (joined) {
      paused = false;
      // goBack() removes the Pause screen first. The spinner is then shown without being
      // remembered, so it is not returned to later.
      screenChanger.goBack();
      screenChanger.showScreen(GameScreen.WaitingForQuestionWithSpinner, false);
    }
  }

  /**
   * The quit message only clears the question timer.
   */
  @Override
  public void receive(QuitMessage message) {
    if (joined) {
      // clear out any question timer task that is running
      cleanupQuestionTimerTask();
    }
  }


  /**
   * Received once the quit from the game succeeded.
   */
  @Override
  public void receive(QuitSucceededMessage message) {
    // The stored id and quiz are cleared so the next ConnectSucceededMessage makes a fresh
    // reservation instead of rejoining.
    playerInfoStorage.setLastPlayerId(null);
    playerInfoStorage.setLastQuiz(null);
    playerInfoStorage.setLaunchedLastQuiz(false);
    tearDownGame();
  }

  /**
   * This artifact contains the Session ID that is used when Map Questions are received.
   */
  @Override
  public void receive(SessionMessage message) {
    if (joined) { // this action is a noop if you have already quit.
      questionSessionStorage.putSession(message.getSessionId());
    }
  }

  /**
   * The game is over.
   */
  @Override
  public void receive(ContinueMessage message) {
    if (joined) { // this action is a noop if you have already quit.
      inLobby = true;

      // if you were playing a game, leave it.
      joined = false;

      screenChanger.showScreen(GameScreen.NewGameConfirm);
    }
  }

  /**
   * The game is done. Switch back to waiting for question.
   */
  @Override
  public void receive(FinalScoreStartMessage message) {
    // This runs even when not joined, so quizzing and the timer are always cleared at the end of a
    // quiz.
    quizzing = false;
    // clear out any question timer task that is running
    cleanupQuestionTimerTask();
    if (joined) { // this action is a noop if you have already quit.
      screenChanger.showScreen(GameScreen.WaitingForQuestion, false /* remember state */);
    }
  }

  /**
   * Information current quiz has ended.
   */
  @Override
  public void receive(EndMessage message) {
    // The flags and timer are cleared even for a player who is not joined. Only a joined player is
    // marked as left and shown NewGameConfirm.
    quizzing = false;
    // clear out any question timer task that is running
    cleanupQuestionTimerTask();
    inLobby = true;
    if (joined) { // this action is a noop if you have already quit.
      // if you were playing a game, leave it.
      joined = false;
      screenChanger.showScreen(GameScreen.NewGameConfirm);
    }
  }

  /**
   * This message notifies us that we can start a count-down timer for our screen.
   */
  @Override
  public void receive(StartCountdownMessage message) {
    // The 15000 default is replaced by whatever the message supplies. This applies even when not
    // joined.
    countdownTime = message.time;
    inLobby = true;
    quizzing = false;
    screenChanger.showScreen(GameScreen.GameStartingCountdown);
  }

  @Override
  public void onWifiConnected() {
    // Only the transition from lost to restored wifi acts. Repeated connect events do nothing.
    if (!this.wirelessOn) {
      // wifi was restored
      this.wirelessOn = true;

      // The game is torn down when no game is in progress or there is no device name to reconnect
      // to. Otherwise the question is dropped so the reconnect waits for a fresh one.
      if ((!joined && !quizzing) // top-level screen if not playing a game
          || this.selectedChromecast == null
          || this.selectedChromecast.isEmpty()) // nothing to try to re-launch on
      {
        // tear down the game, good chance re-launch
        // will be unable to succeed
        tearDownGame();
      } else {
        // reconnect to the Chromecast
        currentQuestion = null;
        chromecastInterface.ensureApiConnection();
        screenChanger.showScreen(GameScreen.WaitingForChromecast);
      }
    }
  }

  @Override
  public void onWifiDisconnected() {
    this.wirelessOn = false;

    // clear out any question timer task that is running
    cleanupQuestionTimerTask();

    // WifiLost is not pushed over the Connect or Intro screens.
    if (screenChanger.getCurrentScreen() != GameScreen.Connect &&
        screenChanger.getCurrentScreen() != GameScreen.Intro) {
      screenChanger.showScreen(GameScreen.WifiLost, true /* keep last screen on stack */);
    }
  }

  public void goBack() {
    screenChanger.goBack();
  }

  public void noWifi() {
    screenChanger.showScreen(GameScreen.NoWifi, true /* remember state */);
  }

  public void showScreen(GameScreen screen, boolean keepState) {
    screenChanger.showScreen(screen, keepState);
  }
}
