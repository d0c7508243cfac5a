/*
 * Lets the player drag three option buttons into an order and reports each arrangement to the
 * controller as an int array. originalOrderMap maps every order-option string to its index. When
 * the layout reports a new order, each button's label is looked up in this map, so result[k] is
 * the order-option index of the label shown at position k. onCreate also sends the starting
 * arrangement, so an answer exists before any drag. While resumed, the activity is the question
 * timeout listener; a timeout locks the buttons and stops dragging.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.models.QuestionType;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.viewgroups.DraggableVerticalLayout;
import com.google.android.apps.bigwebquiz.app.views.DraggableThreeDButton;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

import java.util.HashMap;

/**
 * An activity for three-part ordering.
 */
public class OrderThreeActivity extends BaseQuizFragmentActivity implements GameController.QuestionTimeoutListener {
    public static final String LOG_TAG = "OrderActivity";

    DraggableVerticalLayout orderViewGroup;

    DraggableThreeDButton b1;
    DraggableThreeDButton b2;
    DraggableThreeDButton b3;

    /**
     * Maps an option string to its index in the question's order-option list; filled in onCreate
     * and used to turn button labels back into indices.
     */
    HashMap<String, Integer> originalOrderMap = new HashMap<String, Integer>();

    /**
     * Keeps the "Chooses answer" event to one per activity instance, however often the order
     * changes.
     */
    boolean sentChangeToTracker = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (gameController != null &&
                gameController.getCurrentQuestion() != null &&
                gameController.getCurrentQuestion().getQuestionType() != QuestionType.Order) {
            finish();
        } else {
            setContentView(R.layout.activity_order_three);

            b1 = (DraggableThreeDButton) findViewById(R.id.mc_button_1);
            b2 = (DraggableThreeDButton) findViewById(R.id.mc_button_2);
            b3 = (DraggableThreeDButton) findViewById(R.id.mc_button_3);
            orderViewGroup = (DraggableVerticalLayout) findViewById(R.id.order_viewgroup);

            final DraggableThreeDButton[] buttons = {b1, b2, b3};

            originalOrderMap.clear();

            final GameController gameController = getGameController();

            for (int i = 0; i < buttons.length; ++i) {
                final DraggableThreeDButton b = buttons[i];
                final String originalOption;
                if (gameController != null && gameController.getCurrentQuestion() != null) {
                    originalOption = gameController.getCurrentQuestion().getQuestionOption(i);
                } else {
                    // For a test view
                    originalOption = "testing_for_shrink" + i;
                }
                b.setText(originalOption);

                // In a live question the keys come from getOrderOption(i). In the test view each
                // placeholder maps to its own position, so "testing_for_shrink2" placed on top
                // gives result[0] = 2.
                if (gameController != null && gameController.getCurrentQuestion() != null) {
                    originalOrderMap.put(getGameController().getCurrentQuestion().getOrderOption(i), i);
                } else {
                    originalOrderMap.put(originalOption, i);
                }

                b.setIsToggle(true);
            }

            // Fired by the draggable layout with the views in their new top-to-bottom order.
            orderViewGroup.setOnOrderChangedListener(new DraggableVerticalLayout.OnOrderChangedListener() {
                @Override
                public void onOrderChanged(View[] newOrder) {
                    int[] result = new int[newOrder.length];
                    String order = "[ ";
                    for (int i = 0; i < newOrder.length; ++i) {
                        View v = newOrder[i];
                        // If any slot is empty, the whole update is dropped and nothing is sent or
                        // tracked.
                        if (v == null) {
                            return;
                        }

                        // Example: order options X, Y, Z and labels reading Z, X, Y from the top
                        // give [2, 0, 1]. Each label has to match an order-option string exactly.
                        result[i] = originalOrderMap.get(((TextView) v).getText().toString());
                        order += result[i] + ", ";
                    }
                    // The debug string keeps a trailing comma, e.g. "[ 2, 0, 1, ]".
                    order += "]";
                    Log.d(LOG_TAG, "sending order: " + order);

                    if (gameController != null && gameController.getCurrentQuestion() != null) {
                        // Every complete order change is sent, so the controller has seen each
                        // arrangement up to the timeout.
                        gameController.answerQuestion(result);
                    }

                    if (!sentChangeToTracker) {
                        sentChangeToTracker = true;
                        application.trackEvent("clickable_link", "Quiz_dragdrop", "Chooses answer");
                    }
                }
            });

            // Plays the pickup and drop sounds; the view passed in is not used.
            orderViewGroup.setPickupOrDropListener(new DraggableVerticalLayout.OnPickupOrDropListener() {
                @Override
                public void pickUp(View v) {
                    application.playSound(application.choicePickupSoundId);
                }

                @Override
                public void drop(View v) {
                    application.playSound(application.choiceDropSoundId);
                }
            });

            if (gameController != null && gameController.getCurrentQuestion() != null) {
                // Call answerQuestion() with the initial ordering of the question so that
                // an answer is recorded even if the user never drags the items around.
                int[] initialAnswer = new int[buttons.length];
                // Labels come from getQuestionOption(i), so this maps the on-screen order at
                // start. Example: question options Y, Z, X with order options X, Y, Z send [1, 2,
                // 0].
                for (int i = 0; i < buttons.length; ++i) {
                    final String option = gameController.getCurrentQuestion().getQuestionOption(i);
                    initialAnswer[i] = originalOrderMap.get(option);
                }

                gameController.answerQuestion(initialAnswer);
            }

            application.playSound(application.questionAppearSoundId);
        }
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
        application.trackEvent("clickable_link", "Quiz_dragdrop", "Pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.resetButtonsInSequence(b1, b2, b3);

        // Set after the reset so taps do not toggle the buttons; moving them goes through the
        // draggable layout.
        b1.setPressable(false);
        b2.setPressable(false);
        b3.setPressable(false);

        if (getGameController() != null) {
            // Registered on every resume and cleared in onPause, so timeouts reach this screen
            // only while it is in front.
            getGameController().setQuestionTimeoutListener(this);

            if (!getGameController().getQuestionTimerRunning()) {
                // The timer reached zero while this activity was paused
                onQuestionTimeout();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getGameController() != null) {
            getGameController().setQuestionTimeoutListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        getGameController().settings();
    }

    @Override
    protected boolean getShowBackButton() {
        return false;
    }

    @Override
    protected boolean getShowPauseSettings() {
        return true;
    }

    @Override
    protected boolean getShowAvatar() {
        return true;
    }

    @Override
    public void onQuestionTimeout() {
        // Locking each button and disabling dragging freezes the last arrangement that was sent.
        final DraggableThreeDButton[] buttons = {b1, b2, b3};
        for (int i = 0; i < buttons.length; ++i) {
            final ThreeDButton b = buttons[i];
            b.lock();
        }
        orderViewGroup.setDraggingAllowed(false);
    }
}
