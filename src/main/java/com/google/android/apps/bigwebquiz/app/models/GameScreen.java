/*
 * Lists the screens of the app's flow: setup and connection, waiting, the four question layouts,
 * results, pause and settings, and connection or error states. Ordinals follow declaration order,
 * so inserting a constant shifts the ordinals of every constant after it.
 */
package com.google.android.apps.bigwebquiz.app.models;

public enum GameScreen {
    None,
    Intro,
    Connect,
    PlayerInitials,
    AvatarSelection,
    PlayerInfoConfirm,
    StartGame,
    WaitingForGameToStart,
    WaitingForQuestion,
    WaitingForQuestionWithSpinner,
    ReadySetQuiz,
    Help,
    MultipleChoiceQuestion,
    SliderQuestion,
    Order3Question,
    MapsQuestion,
    QuestionResult,
    FinalScore,
    NewGameConfirm,
    Pause,
    Settings,
    QuitConfirmScreen,
    LeaveGameConfirm,
    GameFull,
    JoinStatusFailed,
    QuizInProgress,
    ChromecastDisconnected,
    Reconnecting,
    WifiLost,
    NoWifi,
    ConnectingToChromecast,
    WaitingForChromecast,
    SomethingWentWrong,
    NoDevicesFound,
    EventBuildConnect,
    StartGameEventBuild,
    GameStartingCountdown,
    WaitForNextGame
}
