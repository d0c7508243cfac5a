/*
 * Tests the message layer apart from the UI: MessageProcessor's filtering of raw receiver strings,
 * the fromJson parsers for screens, reserve replies, questions and scores, QuestionModel's type
 * detection and index translation, and the JSON that MessageCreator builds. The question helper
 * and several tests reuse QuestionJobsTest.SCREEN, so every parsed question or reserve reply
 * carries a full screen description.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.bigwebquiz.app.MessageProcessor;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.messages.JoinStatusResponseMessage;
import com.google.android.apps.bigwebquiz.app.messages.MessageCreator;
import com.google.android.apps.bigwebquiz.app.messages.QuestionMessage;
import com.google.android.apps.bigwebquiz.app.messages.QuestionScoreMessage;
import com.google.android.apps.bigwebquiz.app.messages.ReserveSucceededMessage;
import com.google.android.apps.bigwebquiz.app.messages.ScreenMessageElement;
import com.google.android.apps.bigwebquiz.app.models.QuestionModel;
import com.google.android.apps.bigwebquiz.app.models.QuestionType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Wraps the given fields in a question with id q, title T and time 9, then appends the shared
     * screen so QuestionMessage.fromJson has everything it reads; the question's type comes only
     * from the fields that body adds.
     */
    private static QuestionModel question(String body) throws Exception {
        return QuestionModel.fromQuestionMessage(QuestionMessage.fromJson(json("{\"question\":{\"id\":\"q\",\"title\":\"T\",\"time\":9,"
                + body + "}," + QuestionJobsTest.SCREEN + "}")));
    }

    @Test
    public void badMessagesAreDroppedWithoutReachingTheController() {
        final List<String> received = new ArrayList<String>();
        MessageProcessor processor = new MessageProcessor();
        // A GameController built with all-null arguments is enough because only the join-status
        // receive is overridden and recorded.
        processor.setMessageReceiver(new GameController(null, null, null, null, null) {
            @Override
            public void receive(JoinStatusResponseMessage message) {
                received.add("join-status " + message.joinable);
            }
        });
        // Of these five inputs only the last is valid JSON with both a known type and a data
        // object, so only it may reach the controller; the others are unparseable text, an unknown
        // type, a missing data object and a missing type.
        processor.onMessage("not json");
        processor.onMessage("{\"type\":\"no-such-type\"}");
        processor.onMessage("{\"type\":\"join-status\"}");
        processor.onMessage("{\"data\":{\"joinable\":true}}");
        processor.onMessage("{\"type\":\"join-status\",\"data\":{\"joinable\":true}}");
        assertEquals("[join-status true]", received.toString());
    }

    @Test
    public void sendsWithoutASenderAreDropped() {
        // Passes as long as sendPause returns without throwing when no sender has been set.
        new MessageProcessor().sendPause();
    }

    @Test
    public void screenColoursArePackedAsArgbWithFractionalAlpha() throws Exception {
        // substring(9) cuts off the nine characters of the "screen": key and leaves the bare
        // object for fromJson.
        ScreenMessageElement screen = ScreenMessageElement.fromJson(json(QuestionJobsTest.SCREEN.substring(9)));
        // Each colour is red, green, blue and an alpha from 0 to 1 scaled to 255: [255,96,82,1]
        // packs as FF for alpha then FF, 60, 52, and [103,45,168,1] as FF then 67, 2D, A8.
        assertEquals(0xFFFF6052, screen.foreground);
        assertEquals(0xFF672DA8, screen.background);
        assertEquals("circles", screen.pattern);
        assertEquals("c_purple", screen.backgroundColor);
    }

    @Test
    public void reserveScreensAreOptional() throws Exception {
        ReserveSucceededMessage plain = ReserveSucceededMessage.fromJson(json("{\"joinable\":false,\"quiz\":\"q\",\"state\":\"lobby\"}"));
        // With no screens object the lobby screen stays null instead of failing to parse.
        assertNull(plain.lobbyScreen);
        String screen = QuestionJobsTest.SCREEN.substring(9);
        ReserveSucceededMessage full = ReserveSucceededMessage.fromJson(json("{\"joinable\":true,\"quiz\":\"q\",\"state\":\"lobby\","
                + "\"screens\":{\"lobby\":" + screen + ",\"paused\":" + screen + "}}"));
        assertEquals("circles", full.pausedScreen.pattern);
    }

    @Test
    public void questionTypesFollowTheirFields() throws Exception {
        QuestionModel choice = question("\"option\":[{\"text\":\"a\"},{\"text\":\"b\"}],\"shuffled\":[{\"text\":\"b\"},{\"text\":\"a\"}]");
        assertEquals(QuestionType.MultipleChoice, choice.getQuestionType());
        // Shuffled position 0 holds "b", which is option 1; getReceiverOption(-1), outside the
        // options, yields an empty string.
        assertEquals(1, choice.translateShuffleIndexToOptionsIndex(0));
        assertEquals("", choice.getReceiverOption(-1));
        assertEquals(2, choice.getNumberOfChoices());

        QuestionModel order = question("\"order\":[{\"text\":\"a\"},{\"text\":\"b\"},{\"text\":\"c\"}],\"shuffled\":[{\"text\":\"c\"},{\"text\":\"a\"},{\"text\":\"b\"}]");
        assertEquals(QuestionType.Order, order.getQuestionType());
        assertEquals(-1, order.translateShuffleIndexToOptionsIndex(0));
        assertEquals(3, order.getNumberOfChoices());

        QuestionModel number = question("\"answer\":7.5,\"range\":[2,10]");
        assertEquals(QuestionType.Answer, number.getQuestionType());
        assertEquals(2.0, number.getMin(), 0);
        assertEquals(10.0, number.getMax(), 0);

        QuestionModel map = question("\"viewport\":3,\"coordinatePair\":[{\"x\":1,\"y\":2},{\"x\":3,\"y\":4}],\"shuffled\":[{\"x\":3,\"y\":4},{\"x\":1,\"y\":2}]");
        assertEquals(QuestionType.Map, map.getQuestionType());
        assertEquals(3, map.viewport);
        // Shuffled position 0 is the pair (3,4), which is coordinatePair index 1; the map question
        // reports four choices even though only two pairs are given.
        assertEquals(1, map.translateShuffleIndexToOptionsIndex(0));
        assertEquals(4, map.getNumberOfChoices());
    }

    @Test
    public void questionScoreReadsItsOptionalFields() throws Exception {
        QuestionScoreMessage score = QuestionScoreMessage.fromJson(json("{\"score\":-20,\"order\":[2,0,1],\"answer\":4.5}"));
        assertEquals(-20, score.score);
        assertEquals(1, score.order[2]);
        assertEquals(4.5f, score.answer, 0);
        // With no answer field, answer is left at Float.MAX_VALUE, which marks that no answer was
        // given.
        assertEquals(Float.MAX_VALUE, QuestionScoreMessage.fromJson(json("{\"score\":0}")).answer, 0);
    }

    @Test
    public void createdMessagesCarryTheirFields() throws Exception {
        assertEquals("{\"type\":\"join\",\"data\":{\"name\":\"ABC\",\"avatar\":\"cat\"}}",
                MessageCreator.createJoinMessage("ABC", "cat").toString());
        assertEquals("{\"type\":\"rejoin\",\"data\":{\"player\":\"p1\"}}", MessageCreator.createRejoinMessage("p1").toString());
        // The quit message carries only its type, even though a player id is passed in.
        assertEquals("{\"type\":\"quit\"}", MessageCreator.createQuitGameMessage("p1").toString());
        JSONObject order = MessageCreator.createQuestionAnswerMessage("q", new int[]{2, 0, 1}, 1.5).getJSONObject("data");
        assertEquals("[2,0,1]", order.getJSONArray("order").toString());
        assertEquals(1.5, order.getDouble("time"), 0);
        assertTrue(MessageCreator.createQuestionAnswerMessage("q", 42.0, 1).getJSONObject("data").has("answer"));
        assertTrue(MessageCreator.createQuestionMapsAnswerMessage("q", 3, 1).getJSONObject("data").has("coordinatePair"));
    }
}
