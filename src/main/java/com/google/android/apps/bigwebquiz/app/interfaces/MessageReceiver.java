/*
 * Declares one receive overload for each incoming host message type, so a dispatcher has a single
 * target for every parsed message. Java picks the overload from the argument's static type at
 * compile time. A caller must therefore hold each message as its concrete class, as returned by
 * that class's fromJson, rather than as Object. Adding a message type means adding an overload
 * here and implementing it in every receiver.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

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
import com.google.android.apps.bigwebquiz.app.messages.SessionMessage;
import com.google.android.apps.bigwebquiz.app.messages.StartCountdownMessage;
import com.google.android.apps.bigwebquiz.app.messages.StartMessage;

/**
 * The interface for receiving messages. Every method in this interface corresponds to one type of
 * message. Every method takes one argument of the object corresponding to the message type.
 * The message classes don't necessarily extend each other just because they are handled by this
 * interface.
 */
public interface MessageReceiver {

    /** Handles receiving Join Succeeded Message */
    public void receive(JoinSucceededMessage message);

    /** Handles receiving Join Failed Message */
    public void receive(JoinFailedMessage message);

    /** Handles receiving Reserve Succeeded Message */
    public void receive(ReserveSucceededMessage message);

    /** Handles receiving Reserve Failed Message */
    public void receive(ReserveFailedMessage message);

    /** Handles receiving Question Message */
    public void receive(QuestionMessage message);

    /** Handles receiving Question Start Message */
    public void receive(QuestionStartMessage message);

    /**
     * Handles a StartMessage; the overload is chosen only by the argument's declared type.
     */
    public void receive(StartMessage message);

    /**
     * Handles a PauseMessage, which has no fields, so its arrival alone carries the meaning.
     */
    public void receive(PauseMessage message);

    /**
     * Handles a ResumeMessage.
     */
    public void receive(ResumeMessage message);

    /**
     * Handles a StartCountdownMessage.
     */
    public void receive(StartCountdownMessage message);

    /** Handles receiving Question Score Message */
    public void receive(QuestionScoreMessage message);

    /**
     * Handles an incoming SessionMessage; the outgoing direction builds its own session message
     * from a long id in MessageCreator.
     */
    public void receive(SessionMessage message);

    /**
     * Handles a FinalScoreStartMessage, which has no fields; only its type is significant.
     */
    public void receive(FinalScoreStartMessage message);

    /**
     * Handles a FinalScoreMessage carrying score, rank and bling, plus an index that stays -1 when
     * the host omits it.
     */
    public void receive(FinalScoreMessage message);

    /**
     * Handles a ContinueMessage, a marker with no fields.
     */
    public void receive(ContinueMessage message);

    /**
     * Handles an EndMessage, a marker with no fields.
     */
    public void receive(EndMessage message);

    /**
     * Handles the reply to a join-status query; joinable is always set, while reason stays null
     * unless the host supplied one.
     */
    public void receive(JoinStatusResponseMessage message);

    /**
     * Handles a ConnectSucceededMessage whose quiz and state are parsed, but whose lobbyScreen and
     * pausedScreen are left null by fromJson.
     */
    public void receive(ConnectSucceededMessage message);

    /**
     * Handles a QuitSucceededMessage, a marker with no fields.
     */
    public void receive(QuitSucceededMessage message);

    /**
     * Handles a QuitMessage, whose quit type string is also what MessageCreator writes for the
     * outgoing quit request.
     */
    public void receive(QuitMessage message);
}
