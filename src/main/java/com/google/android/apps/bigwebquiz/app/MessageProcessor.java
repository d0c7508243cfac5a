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
    private MessageReceiver messageReceiver;
    private RawMessageSender rawMessageSender;

    /**
     * Parses one server message and passes the matching message object to the receiver. Every
     * message needs a "type"; types built with fromJson also need a "data" object, while start,
     * pause, resume, quit, continue, quit-succeeded, end and final-score-start ignore any data. No
     * exception leaves this method; a failed message is logged and dropped.
     */
    @Override
    public void onMessage(String message) {
        try {
            JSONObject msgJson = new JSONObject(message);

            // A message without "type" throws JSONException and is logged as invalid JSON.
            String type = msgJson.getString("type");
            // Matching uses String.equals, so type names are case-sensitive, e.g. "Start" falls
            // through to the unknown-type branch.
            if(type.equals("connect-succeeded")) {
                ConnectSucceededMessage msg = ConnectSucceededMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);
            } else if(type.equals("join-status")) {
                JoinStatusResponseMessage msg =
                        JoinStatusResponseMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);

            } else if(type.equals("join-succeeded")) {
                JoinSucceededMessage msg = JoinSucceededMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);

            } else if(type.equals("join-failed")) {
                JoinFailedMessage msg = JoinFailedMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);

            } else if(type.equals("start")) {
                StartMessage msg = new StartMessage();
                messageReceiver.receive(msg);

            } else if(type.equals("question")) {
                QuestionMessage msg = QuestionMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);

            } else if(type.equals("question-start")) {
                QuestionStartMessage msg = QuestionStartMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);

            } else if(type.equals("question-score")) {
                QuestionScoreMessage msg = QuestionScoreMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);

            } else if(type.equals("pause")) {
                PauseMessage msg = new PauseMessage();
                messageReceiver.receive(msg);

            } else if(type.equals("resume")) {
                ResumeMessage msg = new ResumeMessage();
                messageReceiver.receive(msg);

            } else if(type.equals("quit")) {
                QuitMessage msg = new QuitMessage();
                messageReceiver.receive(msg);

            } else if(type.equals("session")) {
                SessionMessage msg = SessionMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);

            } else if(type.equals("final-score")) {
                FinalScoreMessage msg = FinalScoreMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);
            } else if(type.equals("continue")) {
                messageReceiver.receive(new ContinueMessage());
            } else if(type.equals("start-countdown")) {
                StartCountdownMessage msg = StartCountdownMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);
            } else if(type.equals("quit-succeeded")) {
                messageReceiver.receive(new QuitSucceededMessage());
            } else if(type.equals("end")) {
                messageReceiver.receive(new EndMessage());
            } else if(type.equals("reserve-succeeded")) {
                ReserveSucceededMessage msg = ReserveSucceededMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);
            } else if(type.equals("reserve-failed")) {
                ReserveFailedMessage msg = ReserveFailedMessage.fromJson(msgJson.getJSONObject("data"));
                messageReceiver.receive(msg);
            } else if(type.equals("final-score-start")) {
                messageReceiver.receive(new FinalScoreStartMessage());
            } else {
                // The generic catch below logs this without the raw message text.
                throw new Exception("Unknown message type from server: '" + type + "'");
            }
        } catch(JSONException ex) {
            // Covers malformed JSON and missing or mistyped fields read through org.json,
            // including inside fromJson.
            Log.e(LOG_TAG, "Invalid or unknown JSON message passed: '" + message, ex);
        } catch (Exception ex) {
            // Also catches runtime errors from fromJson and from the receiver, so one bad message
            // does not stop later ones.
            Log.e(LOG_TAG, "Message processing failure", ex);
        }
    }

    /**
     * Must be set before onMessage is called; with no receiver, each incoming message is logged as
     * a processing failure.
     */
    public void setMessageReceiver(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    /**
     * Until a sender is set, every send method builds its message and then discards it.
     */
    public void setRawMessageSender(RawMessageSender rawMessageSender) {
        this.rawMessageSender = rawMessageSender;
    }

    /**
     * With no sender, the message is dropped, not queued for later.
     */
    private void sendMessage(String message) {
        if(rawMessageSender != null) {
            rawMessageSender.sendMessage(message);
        }
    }

    /**
     * Each send method builds its JSON through MessageCreator and sends the string form. A
     * JSONException is logged and nothing is sent, and the caller gets no failure signal.
     */
    @Override
    public void sendJoinStatus() {
        try {
            JSONObject jmsg = MessageCreator.createJoinStatusMesssage();
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendJoin(String name, String icon) {
        try {
            JSONObject jmsg = MessageCreator.createJoinMessage(name, icon);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendStart() {
        try {
            JSONObject jmsg = MessageCreator.createStartMesssage();
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuestionReady(String questionId) {
        try {
            JSONObject jmsg = MessageCreator.createQuestionReadyMessage(questionId);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * This overload and the two after the map variant take the same question id and time spent but
     * carry the answer as an option index, an ordering array or a number.
     */
    @Override
    public void sendQuestionAnswer(String questionId, int answer_id, double time_spent) {
        try {
            JSONObject jmsg = MessageCreator.createQuestionAnswerMessage(
                    questionId, answer_id, time_spent);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Same parameters as the index overload, but built by a separate MessageCreator method for map
     * questions.
     */
    @Override
    public void sendMapQuestionAnswer(String questionId, int answer_id, double time_spent) {
        try {
            JSONObject jmsg = MessageCreator.createQuestionMapsAnswerMessage(
                    questionId, answer_id, time_spent);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuestionAnswer(String questionId, int[] ordering, double time_spent) {
        try {
            JSONObject jmsg = MessageCreator.createQuestionAnswerMessage(
                    questionId, ordering, time_spent);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuestionAnswer(String questionId, double number, double time_spent) {
        try {
            JSONObject jmsg = MessageCreator.createQuestionAnswerMessage(
                    questionId, number, time_spent);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendBonusScoreMessage(int index, int score){
        try {
            JSONObject jmsg = MessageCreator.createBonusScoreMessage(index, score);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendPause() {
        try {
            JSONObject jmsg = MessageCreator.createPauseMessage();
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendResume() {
        try {
            JSONObject jmsg = MessageCreator.createResumeMessage();
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendRejoin(String id) {
        try {
            JSONObject jmsg = MessageCreator.createRejoinMessage(id);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendExitGame(String id) {
        try {
            JSONObject jmsg = MessageCreator.createExitGameMessage(id);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuitGame(String id) {
        try {
            JSONObject jmsg = MessageCreator.createQuitGameMessage(id);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendQuestionSessionId(long id) {
        try {
            JSONObject jmsg = MessageCreator.createSessionMessage(id);
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendContinueMessage() {
        try {
            JSONObject jmsg = MessageCreator.createContinueMessage();
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void sendReserveMessage() {
        try {
            JSONObject jmsg = MessageCreator.createReserveMessage();
            String message = jmsg.toString();
            sendMessage(message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }
}
