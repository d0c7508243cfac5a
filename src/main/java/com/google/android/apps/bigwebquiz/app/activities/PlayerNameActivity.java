/*
 * Lets the player pick a three-letter name through three letter selector fragments. Next joins the
 * three selected letters in order and passes the result to setPlayerName. The back button, when
 * the layout has one, quits the game, while the system back key asks confirmLeaveGame. On create,
 * an existing player name of exactly three characters fills the selectors one character each;
 * names of any other length leave the selectors as they are. Letter changes reported by the
 * fragments are only tracked.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.fragments.LetterSelectorFragment;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * Activity for choosing the name of the player.
 */
public class PlayerNameActivity extends BaseQuizFragmentActivity
        implements LetterSelectorFragment.OnFragmentInteractionListener {
    LetterSelectorFragment letterSelectorFragment1;
    LetterSelectorFragment letterSelectorFragment2;
    LetterSelectorFragment letterSelectorFragment3;
    ThreeDButton nextButton;
    ThreeDButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_name);

        // Fragments are found by id in the inflated layout, so each selector id has to be present
        // in it.
        letterSelectorFragment1 =
                (LetterSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.letter_selector1);
        letterSelectorFragment2 =
                (LetterSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.letter_selector2);
        letterSelectorFragment3 =
                (LetterSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.letter_selector3);

        nextButton = (ThreeDButton) findViewById(R.id.next_button);
        nextButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    final String letter1 = letterSelectorFragment1.getSelectedLetter();
                    final String letter2 = letterSelectorFragment2.getSelectedLetter();
                    final String letter3 = letterSelectorFragment3.getSelectedLetter();

                    application.trackEvent("clickable_link", "Quiz_name", "Next");
                    // Example: selections "A", "B" and "C" produce the name "ABC".
                    getGameController().setPlayerName(letter1 + letter2 + letter3);
                }
            }
        });

        backButton = (ThreeDButton) findViewById(R.id.back_button);
        // back_button may be missing from the inflated layout, so the listener is attached only
        // when the view is found.
        if (backButton != null) {
            backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
                @Override
                public void onPressedAnimationComplete(boolean pressed) {
                    if (pressed) {
                        application.trackEvent("clickable_link", "Quiz_name", "Back");
                        getGameController().quitGame();
                    }
                }
            });
        }

        if (getGameController() != null && getGameController().getPlayerModel() != null) {
            final String name = getGameController().getPlayerModel().name;
            // Example: a stored name "JOE" fills the selectors with "J", "O" and "E".
            if (name != null && name.length() == 3) {
                letterSelectorFragment1.setSelectedLetter(name.substring(0, 1));
                letterSelectorFragment2.setSelectedLetter(name.substring(1, 2));
                letterSelectorFragment3.setSelectedLetter(name.substring(2, 3));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.resetButtonsInSequence(backButton, nextButton);
    }

    @Override
    public void onBackPressed() {
        getGameController().confirmLeaveGame();
    }

    /**
     * Called by a fragment when its letter changes; only an event is tracked, and the letters are
     * read only when Next is pressed.
     */
    @Override
    public void onValueChanged(String value) {
        application.trackEvent("clickable_link", "Quiz_name", "Letters");
    }
}
