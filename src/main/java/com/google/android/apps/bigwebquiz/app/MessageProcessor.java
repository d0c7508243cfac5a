/*
 * Translates between JSON text and message objects in both directions. Incoming strings reach
 * onMessage, which parses them, chooses a message class from the "type" field, builds it from
 * "data" when the type carries a payload, and passes it to the MessageReceiver. Each outgoing send
 * method builds JSON through MessageCreator, turns it into a string and hands it to the
 * RawMessageSender. Both collaborators come from setters: a null sender drops outgoing messages,
 * and a null receiver makes onMessage fail with an exception that is caught and logged.
 */
package com.google.android.apps.bigwebquiz.app;

import android.util.Log;

import com.google.android.apps.bigwebquiz.app.interfaces.MessageReceiver;
import com.google.android.apps.bigwebquiz.app.interfaces.MessageSender;
import com.google.android.apps.bigwebquiz.app.interfaces.RawMessageReceiver;
import com.google.android.apps.bigwebquiz.app.interfaces.RawMessageSender;
import com.google.android.apps.bigwebquiz.app.messages.ConnectSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.ContinueMessage;
import com.google.android.apps.bigwebquiz.app.messages.EndMessage;
import com.google.android.apps.bigwebquiz.app.messages.FinalScoreMessage;
import com.google.android.apps.bigwebquiz.app.messages.FinalScoreStartMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinFailedMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinStatusResponseMessage;
import com.google.android.apps.bigwebquiz.app.messages.JoinSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.MessageCreator;
import com.google.android.apps.bigwebquiz.app.messages.PauseMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuestionMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuestionScoreMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuestionStartMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuitMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuitSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.ReserveFailedMessage;
import com.google.android.apps.bigwebquiz.app.messages.ReserveSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.ResumeMessage;
import com.google.android.apps.bigwebquiz.app.messages.SessionMessage;
import com.google.android.apps.bigwebquiz.app.messages.StartCountdownMessage;
import com.google.android.apps.bigwebquiz.app.messages.StartMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the JSON messages from strings to message objects and vice versa.
 */
public class MessageProcessor implements RawMessageReceiver, MessageSender {
    public static final String LOG_TAG = "MessageProcessor";
    /**
     * Set through setMessageReceiver, and it must be set before messages arrive for them to be
     * delivered.
     */
    private MessageReceiver messageReceiver;
    /**
     * May stay null, in which case sendMessage quietly does nothing.
     */
    private RawMessageSender rawMessageSender;

    @Override
    public void onMessage(String message) {
        try {
            // Malformed text, a missing "type", or a missing "data" object on a payload type all
            // throw JSONException here or below, which ends in the first catch.
            JSONObject msgJson = new JSONObject(message);

            String type = msgJson.getString("type");
            if(type.equals("connect-succeeded")) {
                messageReceiver.receive(ConnectSucceededMessage.fromJson(msgJson.getJSONObject("data")));
            } else if(type.equals("join-status")) {
                messageReceiver.receive(JoinStatusResponseMessage.fromJson(msgJson.getJSONObject("data")));

            } else if(type.equals("join-succeeded")) {
                messageReceiver.receive(JoinSucceededMessage.fromJson(msgJson.getJSONObject("data")));

            } else if(type.equals("join-failed")) {
                messageReceiver.receive(JoinFailedMessage.fromJson(msgJson.getJSONObject("data")));

            } else if(type.equals("start")) {
                // Types start, pause, resume, quit, continue, quit-succeeded, end and
                // final-score-start carry no payload, so their objects are built directly and
                // "data" is never read for them.
                messageReceiver.receive(new StartMessage());

            } else if(type.equals("question")) {
                messageReceiver.receive(QuestionMessage.fromJson(msgJson.getJSONObject("data")));

            } else if(type.equals("question-start")) {
                messageReceiver.receive(QuestionStartMessage.fromJson(msgJson.getJSONObject("data")));

            } else if(type.equals("question-score")) {
                messageReceiver.receive(QuestionScoreMessage.fromJson(msgJson.getJSONObject("data")));

            } else if(type.equals("pause")) {
                messageReceiver.receive(new PauseMessage());

            } else if(type.equals("resume")) {
                messageReceiver.receive(new ResumeMessage());

            } else if(type.equals("quit")) {
                messageReceiver.receive(new QuitMessage());

            } else if(type.equals("session")) {
                messageReceiver.receive(SessionMessage.fromJson(msgJson.getJSONObject("data")));

            } else if(type.equals("final-score")) {
                messageReceiver.receive(FinalScoreMessage.fromJson(msgJson.getJSONObject("data")));
            } else if(type.equals("continue")) {
                messageReceiver.receive(new ContinueMessage());
            } else if(type.equals("start-countdown")) {
                messageReceiver.receive(StartCountdownMessage.fromJson(msgJson.getJSONObject("data")));
            } else if(type.equals("quit-succeeded")) {
                messageReceiver.receive(new QuitSucceededMessage());
            } else if(type.equals("end")) {
                messageReceiver.receive(new EndMessage());
            } else if(type.equals("reserve-succeeded")) {
                messageReceiver.receive(ReserveSucceededMessage.fromJson(msgJson.getJSONObject("data")));
            } else if(type.equals("reserve-failed")) {
                messageReceiver.receive(ReserveFailedMessage.fromJson(msgJson.getJSONObject("data")));
            } else if(type.equals("final-score-start")) {
                messageReceiver.receive(new FinalScoreStartMessage());
            } else {
                // An unmatched type raises a plain Exception that the second catch logs, so the
                // receiver never sees it; a new server type needs its own branch above.
                throw new Exception("Unknown message type from server: '" + type + "'");
            }
        } catch(JSONException ex) {
            // Errors are logged and not rethrown, so a bad message is dropped and the caller goes
            // on with the next one.
            Log.e(LOG_TAG, "Invalid or unknown JSON message passed: '" + message, ex);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Message processing failure", ex);
        }
    }

    public void setMessageReceiver(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    public void setRawMessageSender(RawMessageSender rawMessageSender) {
        this.rawMessageSender = rawMessageSender;
    }

    /**
     * Every send method goes through here; sends made before setRawMessageSender are lost, not
     * queued.
     */
    private void sendMessage(String message) {
        if(rawMessageSender != null) {
            rawMessageSender.sendMessage(message);
        }
    }

    /**
     * Each send method follows this pattern: a JSONException while building the message is only
     * logged, and then nothing is sent.
     */
    @Override
    public void sendJoinStatus() {
        try {
            sendMessage(MessageCreator.createJoinStatusMesssage().toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendJoin(String name, String avatar) {
        try {
            sendMessage(MessageCreator.createJoinMessage(name, avatar).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendStart() {
        try {
            sendMessage(MessageCreator.createStartMesssage().toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuestionReady(String questionId) {
        try {
            sendMessage(MessageCreator.createQuestionReadyMessage(questionId).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * The three sendQuestionAnswer overloads differ in the answer they carry, a single option
     * index, an ordering array or a numeric value, and each maps to the matching MessageCreator
     * overload.
     */
    @Override
    public void sendQuestionAnswer(String questionId, int option, double elapsedQuestionTime) {
        try {
            sendMessage(MessageCreator.createQuestionAnswerMessage(questionId, option, elapsedQuestionTime).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Map answers use their own creator even though the arguments match the single-option
     * overload.
     */
    @Override
    public void sendMapQuestionAnswer(String questionId, int option, double elapsedQuestionTime) {
        try {
            sendMessage(MessageCreator.createQuestionMapsAnswerMessage(questionId, option, elapsedQuestionTime).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuestionAnswer(String questionId, int[] order, double elapsedQuestionTime) {
        try {
            sendMessage(MessageCreator.createQuestionAnswerMessage(questionId, order, elapsedQuestionTime).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuestionAnswer(String questionId, double answer, double elapsedQuestionTime) {
        try {
            sendMessage(MessageCreator.createQuestionAnswerMessage(questionId, answer, elapsedQuestionTime).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Sends a bonus score for the given index.
     */
    @Override
    public void sendBonusScoreMessage(int index, int score){
        try {
            sendMessage(MessageCreator.createBonusScoreMessage(index, score).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendPause() {
        try {
            sendMessage(MessageCreator.createPauseMessage().toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendResume() {
        try {
            sendMessage(MessageCreator.createResumeMessage().toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * The rejoin, exit and quit sends each pass only the given id string to their creator.
     */
    @Override
    public void sendRejoin(String id) {
        try {
            sendMessage(MessageCreator.createRejoinMessage(id).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendExitGame(String id) {
        try {
            sendMessage(MessageCreator.createExitGameMessage(id).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuitGame(String id) {
        try {
            sendMessage(MessageCreator.createQuitGameMessage(id).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * The numeric id goes through createSessionMessage, the outgoing counterpart of the incoming
     * "session" type.
     */
    @Override
    public void sendQuestionSessionId(long id) {
        try {
            sendMessage(MessageCreator.createSessionMessage(id).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendContinueMessage() {
        try {
            sendMessage(MessageCreator.createContinueMessage().toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendReserveMessage() {
        try {
            sendMessage(MessageCreator.createReserveMessage().toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }
}
