/*
 * Game controller for an event build: the player's name is fixed to three spaces, and quitting or
 * an ended game sends the player back to the StartGameEventBuild screen. Cast connection callbacks
 * and receiver messages update join, lobby and score fields inherited from GameController and pick
 * the next screen through the ScreenChanger. Every connection loss or timeout goes to
 * attemptReconnect. Pause, resume, settings, leave confirmation, back and Wi-Fi callbacks are
 * no-ops.
 */
package com.google.android.apps.bigwebquiz.app.controllers;

import com.google.android.apps.bigwebquiz.app.interfaces.ChromecastInterface;
import com.google.android.apps.bigwebquiz.app.interfaces.MessageSender;
import com.google.android.apps.bigwebquiz.app.interfaces.PlayerInfoStorage;
import com.google.android.apps.bigwebquiz.app.interfaces.QuestionSessionStorage;
import com.google.android.apps.bigwebquiz.app.interfaces.ScreenChanger;
import com.google.android.apps.bigwebquiz.app.messages.ConnectSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.EndMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinFailedMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinStatusResponseMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuitMessage;
import com.google.android.apps.bigwebquiz.app.messages.StartMessage;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.apps.bigwebquiz.app.models.QuestionResult;

public class EventGameController extends GameController {

    private static final float RESPONSE_TIMEOUT = 60.0F;

    public EventGameController(MessageSender messageSender,
                               ScreenChanger screenChanger,
                               QuestionSessionStorage questionSessionStorage,
                               PlayerInfoStorage playerInfoStorage,
                               ChromecastInterface chromecastInterface) {
        super(messageSender, screenChanger, questionSessionStorage, playerInfoStorage, chromecastInterface);
        // The three-space name is reapplied in resetState, tearDownGame, startGameFlow and
        // startGame, so every join sends it whatever name was stored.
        playerModel.name = "   ";
        stopJoinAttempts = false;
        expectDisconnect = false;
    }

    @Override
    public float getResponseTimeout() {
        return RESPONSE_TIMEOUT;
    }

    @Override
    protected void resetState() {
        super.resetState();
        playerModel.name = "   ";
        stopJoinAttempts = false;
        expectDisconnect = false;
    }

    /**
     * When the Cast API is connected, this relaunches the receiver app if needed and clears
     * per-game fields inline instead of calling resetState. Otherwise it only requests a
     * connection and shows WaitingForChromecast.
     */
    @Override
    public void tearDownGame() {
        if (chromecastInterface.isApiConnected()) {
            if (!chromecastInterface.isApplicationRunning()) {
                chromecastInterface.launchApplication(false);
            }

            // reset the controller state
            joined = false;
            inLobby = false;
            paused = false;
            quizzing = false;
            showInitialsOnNextJoinStatus = false;
            firstQuestion = true;
            joinFailedMessage = null;
            currentQuestion = null;
            questionStartTime = -1;
            lastQuestionScore = 0;
            totalScore = 0;
            lastQuestionResult = QuestionResult.NoAnswer;
            rank = -1;
            pauseScreen = null;
            lobbyScreen = null;
            quizzingScreen = null;
            currentQuiz = null;
            stopJoinAttempts = false;
            expectDisconnect = false;
            playerModel.name = "   ";

            // Clearing the stack keeps back navigation from reaching screens of the finished game.
            screenChanger.clearStackAndShowScreen(GameScreen.StartGameEventBuild);
        } else {
            chromecastInterface.ensureApiConnection();
            screenChanger.showScreen(GameScreen.WaitingForChromecast);
        }
    }

    @Override
    public void confirmPlayerInfo() {
        screenChanger.clearStackAndShowScreen(GameScreen.EventBuildConnect);
    }

    @Override
    public void startGameFlow() {
        playerModel.name = "   ";
        screenChanger.clearStackAndShowScreen(GameScreen.EventBuildConnect);
    }

    /**
     * joined is set at once rather than on JoinSucceededMessage; a JoinFailedMessage sets it back
     * to false.
     */
    @Override
    public void startGame() {
        playerModel.name = "   ";
        messageSender.sendJoin(playerModel.name, playerModel.avatar);
        joined = true;
        screenChanger.clearStackAndShowScreen(GameScreen.GameStartingCountdown);
    }

    @Override
    public void skipCountdown() {
        messageSender.sendStart();
    }

    /**
     * Reached from the avatar tap gesture on the wait-for-next-game screen; it resets controller
     * state after asking the receiver to launch.
     */
    @Override
    public void relaunchApp() {
        chromecastInterface.launchApplication(true);
        resetState();
        screenChanger.showScreen(GameScreen.WaitingForChromecast);
    }

    /**
     * Left empty, along with resumeGame, settings and confirmLeaveGame, so back presses on screens
     * that call settings or confirmLeaveGame do nothing with this controller.
     */
    @Override
    public void pauseGame() {
    }

    @Override
    public void resumeGame() {
    }

    @Override
    public void settings() {}

    @Override
    public void confirmLeaveGame() {
    }

    /**
     * A null selection clears selectedChromecast without the base handling.
     */
    @Override
    public void chromecastSelected(String chromecast) {
        if (chromecast != null) {
            super.chromecastSelected(chromecast);
        } else {
            selectedChromecast = null;
        }
    }

    @Override
    public void chromecastUnselected() {
        screenChanger.showScreen(GameScreen.EventBuildConnect);
    }

    @Override
    public void chromecastApiConnected() {
        expectDisconnect = false;
        chromecastInterface.launchApplication(false);
        screenChanger.showScreen(GameScreen.WaitingForChromecast, true);
    }

    @Override
    public void chromecastApiDisconnected() {
        attemptReconnect();
    }

    /**
     * After going back one screen, this relaunches the receiver if it stopped or rejoins with the
     * known playerId. A player with no id instead asks for join status and waits on
     * WaitForNextGame until the response picks the screen.
     */
    @Override
    public void chromecastApiReconnected() {
        stopJoinAttempts = false;
        screenChanger.goBack();
        if (!chromecastInterface.isApplicationRunning()) {
            chromecastInterface.launchApplication(false);
            screenChanger.showScreen(GameScreen.WaitingForChromecast);
        } else if (playerModel != null && playerModel.playerId != null) {
            messageSender.sendRejoin(playerModel.playerId);
            screenChanger.showScreen(GameScreen.WaitingForChromecast);
        } else {
            messageSender.sendJoinStatus();
            screenChanger.showScreen(GameScreen.WaitForNextGame);
        }
    }

    @Override
    public void chromecastApiReconnectTimeout() {
        attemptReconnect();
    }

    @Override
    public void chromecastTimeout() {
        attemptReconnect();
    }

    @Override
    public void appConnected(boolean startedApp) {
        super.appConnected(startedApp);
    }

    @Override
    public void setPlayerAvatar(String avatar) {
        playerModel.avatar = avatar;
        if (playerInfoStorage != null) {
            playerInfoStorage.setAvatar(avatar);
        }
    }

    @Override
    public void receive(ConnectSucceededMessage msg) {
        // resetState runs first so the screens and lobby flag stored next are not wiped.
        resetState();
        pauseScreen = msg.pausedScreen;
        lobbyScreen = msg.lobbyScreen;
        inLobby = true;
    }

    @Override
    public void receive(JoinStatusResponseMessage msg) {
        // A joinable game leads to the StartGameEventBuild screen; otherwise the player waits for
        // the next game.
        if (msg.joinable == true) {
            screenChanger.showScreen(GameScreen.StartGameEventBuild);
        } else {
            screenChanger.showScreen(GameScreen.WaitForNextGame);
        }
    }

    @Override
    public void receive(JoinSucceededMessage msg) {
        joined = true;
        joinFailedMessage = null;
    }

    @Override
    public void receive(JoinFailedMessage msg) {
        joined = false;
        joinFailedMessage = msg.getReason();
        screenChanger.showScreen(GameScreen.WaitForNextGame);
    }

    @Override
    public void receive(StartMessage msg) {
        inLobby = false;
        // Players who never joined are parked on WaitForNextGame; joined players get firstQuestion
        // set for the coming question.
        if (!joined) {
            screenChanger.showScreen(GameScreen.WaitForNextGame);
        } else {
            firstQuestion = true;
        }
    }

    @Override
    public void quitGame() {
        // Tells the receiver first, then resets and clears the stack so the player starts again
        // from StartGameEventBuild.
        messageSender.sendQuitGame(playerModel.playerId);
        resetState();
        screenChanger.clearStackAndShowScreen(GameScreen.StartGameEventBuild);
    }

    @Override
    public void receive(QuitMessage msg) {
        resetState();
        screenChanger.clearStackAndShowScreen(GameScreen.StartGameEventBuild);
    }

    @Override
    public void receive(EndMessage msg) {
        // A game end is handled like a teardown, so the next game starts from a cleared screen
        // stack when the Cast API is still connected.
        tearDownGame();
    }

    @Override
    public void goBack() {}

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onWifiDisconnected() {
    }
}
