/*
 * Builds a header bar from three optional image views (a pause or settings button, a back button
 * and an avatar) and routes their input to the hosting activity. onAttach casts the activity to
 * HeaderFragmentActionListener and asks it for a HeaderContents, which onCreateView then reads to
 * pick visibility, icons and handlers, so attachment must come first. Taps and long presses on the
 * avatar are classified from raw touch events, using nanosecond timestamps held in fields that
 * persist between gestures. onDetach drops both the listener and the contents, and every handler
 * checks the listener for null before calling it.
 */
package com.google.android.apps.bigwebquiz.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.BigWebQuizApplication;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.interfaces.HeaderFragmentActionListener;
import com.google.android.apps.bigwebquiz.app.models.HeaderContents;

public class HeaderFragment extends Fragment {

    private ImageView avatarImageView;
    private ImageView pauseSettingsButton;
    private ImageView backButton;
    private HeaderFragmentActionListener listener;
    private HeaderContents headerContents;

    /**
     * avatarClickCount counts taps inside a window opened at tapCountStart; once the count exceeds
     * avatarClickThreshold it is zeroed and the threshold callback fires. downTimeStart and
     * touchDown describe the press in progress.
     */
    private int avatarClickCount = 0;
    private int avatarClickThreshold = 10;
    private long tapCountStart = 0;
    private long downTimeStart = 0;
    private boolean touchDown = false;

    public HeaderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast doubles as the contract check. The contents are fetched here because
            // onCreateView dereferences headerContents with no null check.
            listener = (HeaderFragmentActionListener) activity;
            headerContents = listener.onGetHeaderContents();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderFragmentActionListener");
        }
    }

    /**
     * Converts the nanoTime difference since the tap window opened into seconds by dividing by
     * 1e9, so 2.5e9 ns gives 2.5.
     */
    private float timeSinceTapCountStartInSeconds() {
        long diff = System.nanoTime()-tapCountStart;
        return diff/1000000000f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_header, container, false);

        // Get header views.
        pauseSettingsButton = (ImageView) v.findViewById(R.id.pause_settings_button);
        avatarImageView = (ImageView) v.findViewById(R.id.avatar_image);
        backButton = (ImageView) v.findViewById(R.id.back_button);

        // Set up the pause/settings button.
        if (headerContents.getShowPauseSettingsButton()) {
            if (headerContents.getShowPause()) {
                pauseSettingsButton.setImageResource(R.drawable.pause);
                pauseSettingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onPauseGame();
                    }
                });
            } else {
                pauseSettingsButton.setImageResource(R.drawable.settings);
                pauseSettingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onSettings();
                    }
                });
            }
            pauseSettingsButton.setVisibility(View.VISIBLE);
        } else {
            pauseSettingsButton.setVisibility(View.GONE);
        }

        // Set up the back button.
        if (headerContents.getShowBackButton()) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onBack();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Set up the avatar picture.
        if (headerContents.getShowAvatar()) {
            // The avatar drawable comes from the application object, so the cast requires the
            // application to be a BigWebQuizApplication.
            BigWebQuizApplication app = (BigWebQuizApplication)getActivity().getApplication();
            avatarImageView.setImageDrawable(app.getAvatarDrawable());
            avatarImageView.setVisibility(View.VISIBLE);

            // Detect taps and long presses on avatar.
            avatarImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The press start time is recorded on DOWN. Classification happens only when
                    // the gesture ends with UP, CANCEL or OUTSIDE, where the held duration is
                    // measured.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTimeStart = System.nanoTime();
                        touchDown = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        long diff = System.nanoTime()-downTimeStart;
                        float seconds = diff/1000000000f;
                        Log.d("ClickTracking", "ACTION_UP/CANCEL_OUTSIDE: " + seconds);
                        // A release under 0.15 s counts as a tap, as does an end event with no
                        // recorded DOWN. A tap more than 5 s after the window start resets the
                        // count to 0 and opens a new window, and later taps increment it. Example:
                        // twelve quick taps, all within 5 s of the first, give counts 0, 1, … 11;
                        // the twelfth exceeds 10, so the count returns to 0 and
                        // onAvatarClickThreshold is called.
                        if (seconds < .15 || !touchDown) {
                            if (timeSinceTapCountStartInSeconds() > 5) {
                                avatarClickCount = 0;
                                tapCountStart = System.nanoTime();
                                Log.d("TapCounter", "Tap count reset to 0");
                            } else {
                                avatarClickCount++;
                                Log.d("TapCounter", "Tap count: " + avatarClickCount + " / " + avatarClickThreshold);
                            }
                            if (listener != null) {
                                listener.onAvatarClick(avatarClickCount);
                            }
                            if (avatarClickCount > avatarClickThreshold) {
                                Log.d("TapCounter", "Tap threshold reached: " + avatarClickThreshold);
                                avatarClickCount = 0;
                                if (listener != null) {
                                    listener.onAvatarClickThreshold(avatarClickCount);
                                }
                            }
                        } else if (seconds >= 5 && touchDown) {
                            Log.d("LongPress", "long press: " + seconds);
                            if (listener != null) {
                                listener.onAvatarLongPress(seconds);
                            }
                        }
                        // Cleared at every end event, so a later end event without a DOWN is
                        // treated as a tap.
                        touchDown = false;
                    }
                    // Consuming every event, DOWN included, keeps the rest of the gesture coming
                    // to this listener.
                    return true;
                }
            });
        } else {
            // INVISIBLE, unlike the GONE used for the other buttons, keeps the avatar's space in
            // the layout.
            avatarImageView.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Handlers that still fire after detach find a null listener and do nothing.
        listener = null;
        headerContents = null;
    }

}
