/*
 * Shows the end-of-game result: rank label, total score, player name and the avatar drawn with the
 * bling elements of the last final score, over a background color chosen by rank. Rank 0 shows
 * blank place and score texts and logs no events; any other rank logs rank, score and end events.
 * Back resets the game flow through the controller instead of finishing.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.BlingDrawable;
import com.google.android.apps.bigwebquiz.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class FinalScoreActivity extends BaseQuizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_score_activity);

        TextView placeTextView = (TextView) findViewById(R.id.place_text);
        TextView scoreTextView = (TextView) findViewById(R.id.final_score_text);

        TextView playerNameTextView = (TextView) findViewById(R.id.player_name);

        int score = getGameController().getTotalScore();
        int place = getGameController().getRank();

        // The rank is used as an index into both lookup arrays, so it must be between 0 and 6.
        int backgroundColorIndex = place;

        // prefer the rank index for the background color when one is known
        if (getGameController().getRankIndex() != -1) {
            // The rank index plus one, capped at 6, stays inside the seven colors: index 0 gives 1
            // (green), and index 8 gives min(9, 6) = 6 (red).
            backgroundColorIndex = Math.min(getGameController().getRankIndex() + 1, 6);
        }

        String avatar = getGameController().getPlayerModel().avatar;

        ViewGroup outsideContainer = (ViewGroup)findViewById(android.R.id.content);
        outsideContainer.setBackgroundColor(getResources().getColor(colorResourceIds[backgroundColorIndex]));

        placeTextView.setText(rankLookup[place]);

        // Tracking events are only logged for a real rank.
        if (place != 0) {
            scoreTextView.setText(score + "");

            application.trackEvent("rank", "rank" + place, getGameController().getAvatar());
            application.trackEvent("game", "score", getGameController().getAvatar(), score);
            application.trackEvent("game", "end", getGameController().getAvatar(), score);
        } else {
            scoreTextView.setText("");
        }

        playerNameTextView.setText(getGameController().getPlayerModel().name);

        ImageView playerAvatar = (ImageView)findViewById(R.id.avatar_image);


        // Without a last final score, the "alien" avatar is drawn with an empty bling list.
        if (getGameController().getLastFinalScore() != null) {
            BlingDrawable blingDrawable = new BlingDrawable(this, getGameController().getAvatar(),
                    Arrays.asList(getGameController().getLastFinalScore().getBlingElements()));
            playerAvatar.setImageDrawable(blingDrawable);
        } else {
            List<String> noBling = new ArrayList<>();
            playerAvatar.setImageDrawable(new BlingDrawable(this, "alien", noBling));
            playerAvatar.setAdjustViewBounds(true);
        }
    }

    @Override
    protected boolean useAnimatedBackground() {
        return false;
    }

    Timer timer = new Timer("final-score-timer", true);

    /**
     * Entry i is the ordinal label for rank i; entry 0 is blank, for rank 0.
     */
    public static final String rankLookup[] = { "", "1st", "2nd", "3rd", "4th", "5th", "6th"};
    /**
     * Indexed by the background color index 0 through 6; entries 0 and 1 are both green.
     */
    public static final int colorResourceIds[] = new int[] { R.color.green, R.color.green, R.color.blue, R.color.yellow, R.color.orange, R.color.pink, R.color.red };
    public HashMap<String, Integer> avatarColorMap = new HashMap<String, Integer>() {{
        put("cyclops", R.color.purple);
        put("unicorn", R.color.blue);
        put("sealion", R.color.red);
        put("ninja", R.color.yellow);
        put("monkey", R.color.green);
    }};

    /**
     * super is not called, so back does not finish the activity; the controller's game flow reset
     * decides what happens next.
     */
    @Override
    public void onBackPressed() {
        getGameController().resetGameflow();
    }
}
