/*
 * Declares the outgoing half of the protocol: one method per message a player's device sends, each
 * taking only the payload values, which match the builders in MessageCreator.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

/**
 * Sender interface that provides several methods for sending messages to the receiver.
 * Every send operation constructs a message and sends it to the receiver.
 */
public interface MessageSender {
  /** Send Join message with the player's name and avatar. **/
  void sendJoin(String name, String avatar);

  /** Send Continue message with no extras. **/
  void sendContinueMessage();

  /** Send QuestionReady message for the given question. */
  void sendQuestionReady(String questionId);

  /** Send QuestionAnswer message with the player's answer. */
  void sendQuestionAnswer(String questionId, double answer, double elapsedQuestionTime);

  /**
   * Answer given as a chosen option index; it is told apart from the numeric overload only by
   * parameter type.
   */
  void sendQuestionAnswer(String questionId, int option, double elapsedQuestionTime);

  /**
   * Map answers need their own name, because an int-plus-double signature would clash with the
   * option overload.
   */
  void sendMapQuestionAnswer(String questionId, int option, double elapsedQuestionTime);

  /**
   * Ordering answer given as an array of indices.
   */
  void sendQuestionAnswer(String questionId, int[] order, double elapsedQuestionTime);

  void sendQuitGame(String playerId);

  /** Send BonusScore message with the bonusID and bonusScore info */
  void sendBonusScoreMessage(int bonusID, int bonusScore);

  void sendExitGame(String playerId);

  /** Send Pause message */
  void sendPause();

  void sendRejoin(String playerId);

  void sendResume();

  void sendReserveMessage();

  void sendJoinStatus();

  /**
   * Sends the question session id as a long.
   */
  void sendQuestionSessionId(long questionSessionId);

  void sendStart();
}
