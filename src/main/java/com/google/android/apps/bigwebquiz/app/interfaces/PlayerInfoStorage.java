/*
 * Declares getter and setter pairs for values kept across relaunches: the player's name and
 * avatar, the last player id, the last quiz, and a flag saying whether that quiz was launched.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

/**
 * Stores and retrieves various bits of information about the player across different launches or
 * network reconnections of the application.
 */
public interface PlayerInfoStorage {

    public String getPlayerName();

    public void setPlayerName(String playerName);

    public String getAvatar();

    public void setAvatar(String drawableName);

    public String getLastPlayerId();

    public void setLastPlayerId(String playerId);

    public String getLastQuiz();

    public void setLastQuiz(String quizId);

    public boolean getLaunchedLastQuiz();

    public void setLaunchedLastQuiz(boolean value);
}
