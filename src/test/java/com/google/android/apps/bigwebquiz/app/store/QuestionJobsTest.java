/*
 * Plays a joined player through each kind of question. playing() joins the lobby as ABC with the
 * cat avatar and sends start; each test then feeds question and question-start messages and checks
 * the screen shown, the button labels and the answer JSON. Answers are read back as the last
 * message in ChromecastDriver's sent list.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;
import com.google.android.gms.cast.ChromecastDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {
    /**
     * The key stays attached to the object, so callers that need the bare object cut off its
     * nine-character "screen": prefix; colours are red, green, blue and a fractional alpha.
     */
    static final String SCREEN = "\"screen\":{\"pattern\":\"circles\",\"palette\":{\"color\":\"c_red\",\"backgroundColor\":\"c_purple\"},"
            + "\"foreground\":[255,96,82,1],\"background\":[103,45,168,1]}";

    /**
     * Buttons show the shuffled list, Blue, Red, Grey, Green, while the options run Red, Green,
     * Blue, Grey, so a tapped button's position must be mapped back to an option index.
     */
    static String choiceQuestion() {
        return "{\"question\":{\"id\":\"q1\",\"title\":\"Which?\",\"time\":20,"
                + "\"option\":[{\"text\":\"Red\"},{\"text\":\"Green\"},{\"text\":\"Blue\"},{\"text\":\"Grey\"}],"
                + "\"shuffled\":[{\"text\":\"Blue\"},{\"text\":\"Red\"},{\"text\":\"Grey\"},{\"text\":\"Green\"}]}," + SCREEN + "}";
    }

    private QuizHarness playing() {
        QuizHarness quiz = new QuizHarness().joinLobby("ABC", "cat");
        // The start message carries no data, hence null.
        quiz.receive("start", null);
        return quiz;
    }

    private JSONObject lastSent() {
        List<String> messages = ChromecastDriver.takeSentMessages();
        // Only the most recent send is used; an empty list makes get(-1) throw and fails the test.
        return QuizHarness.json(messages.get(messages.size() - 1));
    }

    @Test
    public void gameStartShowsReadySetQuizThenTheCountdown() {
        QuizHarness quiz = playing();
        assertEquals(GameScreen.ReadySetQuiz, quiz.screen());
        quiz.receive("start-countdown", "{\"time\":5000}");
        assertEquals(GameScreen.GameStartingCountdown, quiz.screen());
    }

    @Test
    public void multipleChoiceSendsTheOriginalIndexAndLocksOnTimeout() throws Exception {
        QuizHarness quiz = playing();
        quiz.receive("question", choiceQuestion());
        assertEquals(GameScreen.WaitingForQuestion, quiz.screen());
        // A question message only stores the question; the answer screen appears on the
        // question-start with the matching id.
        quiz.receive("question-start", "{\"question\":\"q1\"}");
        assertEquals(GameScreen.MultipleChoiceQuestion, quiz.screen());
        ThreeDButton first = (ThreeDButton) quiz.activity().findViewById(R.id.mc_button_1);
        assertEquals("Blue", first.getText().toString());
        quiz.tap(first);
        JSONObject answer = lastSent();
        assertEquals("question-answer", answer.getString("type"));
        // The first button shows shuffled "Blue", and the message carries Blue's index in the
        // options list, 2, not the button position 0.
        assertEquals(2, answer.getJSONObject("data").getInt("option"));
        // After the timeout and the queued UI work, the remaining buttons must report that they no
        // longer accept presses.
        quiz.app.getGameController().questionTimedout();
        quiz.idle(0);
        ThreeDButton second = (ThreeDButton) quiz.activity().findViewById(R.id.mc_button_2);
        assertFalse(second.getPressable());
    }

    @Test
    public void sliderSendsTheFractionOfTheMaximum() throws Exception {
        QuizHarness quiz = playing();
        quiz.receive("question", "{\"question\":{\"id\":\"q2\",\"title\":\"How many?\",\"time\":20,\"answer\":40,\"range\":[0,100]}," + SCREEN + "}");
        quiz.receive("question-start", "{\"question\":\"q2\"}");
        assertEquals(GameScreen.SliderQuestion, quiz.screen());
        View bar = quiz.activity().findViewById(R.id.slider_bar_container);
        // Down and up at a quarter of the bar's width on a 0 to 100 range should give 25, within
        // half a unit to allow for pixel rounding.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.25f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * 0.25f, 5, 0));
        quiz.idle(0);
        JSONObject answer = lastSent();
        assertEquals(25.0, answer.getJSONObject("data").getDouble("answer"), 0.5);
        assertTrue(quiz.texts().toString(), quiz.texts().contains("25"));
    }

    private void startOrderQuestion(QuizHarness quiz) {
        // Options run One, Two, Three, while the buttons show Three, One, Two from top to bottom.
        quiz.receive("question", "{\"question\":{\"id\":\"q3\",\"title\":\"Order\",\"time\":20,"
                + "\"order\":[{\"text\":\"One\"},{\"text\":\"Two\"},{\"text\":\"Three\"}],"
                + "\"shuffled\":[{\"text\":\"Three\"},{\"text\":\"One\"},{\"text\":\"Two\"}]}," + SCREEN + "}");
        quiz.receive("question-start", "{\"question\":\"q3\"}");
    }

    /** Drags the top order button down over the bottom one without letting go; returns the release. */
    private MotionEvent dragTopOrderButtonDown(QuizHarness quiz) {
        ViewGroup layout = (ViewGroup) quiz.activity().findViewById(R.id.order_viewgroup);
        View top = quiz.activity().findViewById(R.id.mc_button_1);
        View bottom = quiz.activity().findViewById(R.id.mc_button_3);
        float x = top.getLeft() + top.getWidth() / 2f;
        float from = top.getTop() + top.getHeight() / 2f;
        // Seven pixels past the bottom button's centre, so the dragged button clearly crosses it
        // instead of stopping on the boundary.
        float to = bottom.getTop() + bottom.getHeight() / 2f + 7;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten even moves instead of one jump, so every intermediate position goes through the
        // layout's move handling.
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        // The release is returned without being sent, so a caller can either deliver it or leave
        // the drag open for a timeout to end.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, to, 0);
    }

    @Test
    public void orderButtonsCanBeDraggedIntoANewOrder() throws Exception {
        QuizHarness quiz = playing();
        startOrderQuestion(quiz);
        assertEquals(GameScreen.Order3Question, quiz.screen());
        // An order is already sent on question-start, before any touch: the shown Three, One, Two
        // maps to option indices 2, 0, 1.
        assertEquals("[2,0,1]", lastSent().getJSONObject("data").getJSONArray("order").toString());
        View top = quiz.activity().findViewById(R.id.mc_button_1);
        View bottom = quiz.activity().findViewById(R.id.mc_button_3);
        int lastSlotTop = bottom.getTop();
        int height = bottom.getHeight();
        MotionEvent release = dragTopOrderButtonDown(quiz);
        // The displaced buttons moved up a slot each, keeping their height.
        assertEquals(height, bottom.getHeight());
        assertEquals(height, quiz.activity().findViewById(R.id.mc_button_2).getHeight());
        quiz.activity().findViewById(R.id.order_viewgroup).dispatchTouchEvent(release);
        quiz.idle(1000);
        // After the release the buttons read One, Two, Three, so the sent order becomes [0,1,2]
        // and the dragged button ends in the last slot.
        assertEquals("[0,1,2]", lastSent().getJSONObject("data").getJSONArray("order").toString());
        assertEquals(lastSlotTop, top.getTop());
    }

    @Test
    public void orderDragCutShortByTheTimeoutStillSendsTheOrder() throws Exception {
        QuizHarness quiz = playing();
        startOrderQuestion(quiz);
        View top = quiz.activity().findViewById(R.id.mc_button_1);
        int lastSlotTop = quiz.activity().findViewById(R.id.mc_button_3).getTop();
        dragTopOrderButtonDown(quiz);
        // The timeout arrives while the finger is still down; the drag must still be committed,
        // its order sent and the button placed in the last slot.
        quiz.app.getGameController().questionTimedout();
        quiz.idle(1000);
        assertEquals("[0,1,2]", lastSent().getJSONObject("data").getJSONArray("order").toString());
        assertEquals(lastSlotTop, top.getTop());
    }

    @Test
    public void mapButtonsSendTheTranslatedCoordinatePair() throws Exception {
        QuizHarness quiz = playing();
        quiz.receive("question", "{\"question\":{\"id\":\"q4\",\"title\":\"Where?\",\"time\":20,\"viewport\":1,"
                + "\"coordinatePair\":[{\"x\":1,\"y\":1},{\"x\":2,\"y\":2},{\"x\":3,\"y\":3},{\"x\":4,\"y\":4}],"
                + "\"shuffled\":[{\"x\":3,\"y\":3},{\"x\":1,\"y\":1},{\"x\":4,\"y\":4},{\"x\":2,\"y\":2}]}," + SCREEN + "}");
        quiz.receive("question-start", "{\"question\":\"q4\"}");
        assertEquals(GameScreen.MapsQuestion, quiz.screen());
        // The third button shows the shuffled pair (4,4), which is coordinatePair index 3, so 3 is
        // sent.
        quiz.tap(R.id.mc_button_3);
        assertEquals(3, lastSent().getJSONObject("data").getInt("coordinatePair"));
    }

    @Test
    public void questionScoreShowsTheResult() {
        QuizHarness quiz = playing();
        quiz.receive("question", choiceQuestion());
        quiz.receive("question-start", "{\"question\":\"q1\"}");
        // Option 1 in the original list is Green, which the result screen shows next to the score.
        quiz.receive("question-score", "{\"score\":150,\"option\":1}");
        assertEquals(GameScreen.QuestionResult, quiz.screen());
        List<String> texts = quiz.texts();
        assertTrue(texts.toString(), texts.contains("150\npoints") && texts.contains("Green"));
    }

    @Test
    public void finalScoreShowsPlaceScoreNameAndAvatar() {
        QuizHarness quiz = playing();
        quiz.receive("final-score", "{\"score\":900,\"rank\":2,\"index\":1,\"bling\":\"crown+chain\"}");
        assertEquals(GameScreen.FinalScore, quiz.screen());
        // Rank 2 appears as 2nd, and the screen must show exactly these texts in this order.
        assertEquals(Arrays.asList("2nd", "ABC", "900"), quiz.texts());
    }

    @Test
    public void finalScoreChainIsDrawnOverTheBody() {
        QuizHarness quiz = playing();
        quiz.receive("final-score", "{\"score\":900,\"rank\":2,\"index\":1,\"bling\":\"chain\"}");
        // The avatar drawable is drawn onto a 60 by 54 bitmap, and one pixel in its middle column
        // is read back.
        Bitmap shown = Bitmap.createBitmap(60, 54, Bitmap.Config.ARGB_8888);
        ((ImageView) quiz.activity().findViewById(R.id.avatar_image)).getDrawable().draw(new Canvas(shown));
        // The placeholder chain is a gold bar across the cat's body at rows 45 to 50.
        assertEquals(0xffffd700, shown.getPixel(30, 46));
    }
}
