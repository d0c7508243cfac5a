/*
 * Implements a horizontal slider: a ThreeDButton inside a container that is dragged along a
 * SliderBarView, reporting a fraction from 0 to 1. Dragging moves the container with setX, clamped
 * by calcMinMaxOffset, and maps its X to percentage; tapping the bar jumps the button there
 * through setPercentage. Both paths report to the activity's OnFragmentInteractionListener, with
 * onValueChanged while dragging and onTouchUp on release. The button is placed at 0.5 once layout
 * has happened, and lock makes every handler ignore input.
 */
package com.google.android.apps.bigwebquiz.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.SliderBarView;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class SliderFragment extends Fragment {
    public static final String LOG_TAG = "SliderFragment";

    // Views.
    SliderBarView sliderBar;
    ThreeDButton sliderButton;
    View sliderBarContainer;
    View sliderButtonContainer;

    private OnFragmentInteractionListener listener;

    boolean trackingDrag = false;
    boolean locked = false;

    float lastDragX, offsetAccum;
    float lastDrawY;
    float minOffset = 0, maxOffset = 0, offsetRange = 0;
    float percentage = 0;
    float lastBarTouchX = 0;

    /**
     * Fades the bar in over 500 ms; onCreateView starts it.
     */
    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

    public SliderFragment() {
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slider, container, false);

        // Setup slider bar
        sliderBar = (SliderBarView)v.findViewById(R.id.slider_bar);
        sliderBarContainer = v.findViewById(R.id.slider_bar_container);
        sliderBarContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the container's click listener still runs. The release X
                // recorded here is what onClick converts to a fraction.
                if (!locked && event.getAction() == MotionEvent.ACTION_UP) {
                    lastBarTouchX = event.getX();
                }
                return false;
            }
        });
        sliderBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    // Maps the tap to a fraction of the bar width: a release at 150 on a 300-pixel
                    // bar gives 0.5.
                    float percent = lastBarTouchX / sliderBar.getWidth();
                    setPercentage(percent);
                    if (listener != null) {
                        listener.onTouchUp(percentage);
                    }

                }
            }
        });

        // Setup slider button
        sliderButton = (ThreeDButton) v.findViewById(R.id.slider_button);
        sliderButtonContainer = v.findViewById(R.id.slider_button_container);
        sliderButtonContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!locked) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastDragX = event.getX();
                        trackingDrag = true;
                        // The drag starts from the container's current X, so the first move
                        // continues from where the button already sits.
                        offsetAccum = sliderButtonContainer.getX();
                        sliderButton.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (trackingDrag) {
                            // Event X is local to the container, which setX moves along with the
                            // finger, so the difference from the DOWN point is the movement since
                            // the last reposition.
                            float deltaX = event.getX() - lastDragX;
                            calcMinMaxOffset();
                            offsetAccum += deltaX;
                            // Clamping keeps the button over the bar, and the clamped position is
                            // turned back into a 0-to-1 fraction of the range.
                            offsetAccum = Math.max(offsetAccum, minOffset);
                            offsetAccum = Math.min(offsetAccum, maxOffset);
                            sliderButtonContainer.setX(offsetAccum);
                            percentage = (offsetAccum - minOffset) / offsetRange;
                            if (listener != null) listener.onValueChanged(percentage);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (listener != null) listener.onTouchUp(percentage);
                        sliderButton.setPressed(false);
                        trackingDrag = false;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        trackingDrag = false;
                        sliderButton.setPressed(false);
                    }
                }
                return true;
            }
        });

        // Reset the slider button when displayed.
        sliderButton.reset(true, 150, true);
        sliderButton.setPressable(false);

        sliderBar.startAnimation(alphaAnimation);

        return v;

    }

    private void calcMinMaxOffset() {
        // The container is wider than the button by 2*halfOver, so placing it at -halfOver lines
        // the button's left edge up with the bar's. Example: container 120, button 80 and bar 400
        // give halfOver 20, offsets from -20 to 300 and a range of 320.
        int halfOver = (sliderButtonContainer.getWidth()-sliderButton.getMeasuredWidth())/2;
        minOffset = -halfOver;
        maxOffset = sliderBar.getMeasuredWidth()-sliderButton.getMeasuredWidth()-halfOver;
        offsetRange = maxOffset-minOffset;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        calcMinMaxOffset();
        // Inverse of the drag mapping: with the range above, 0.5 gives X = 0.5*320 - 20 = 140.
        offsetAccum = this.percentage * offsetRange + minOffset;
        sliderButtonContainer.setX(offsetAccum);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup vg = (ViewGroup)view;
        // Clipping is turned off so content pushed past the edges, such as the button container at
        // a negative X, is still drawn.
        vg.setClipChildren(false);
        vg.setClipToPadding(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Routed through DisplayUtils.doAfterLayout because calcMinMaxOffset reads measured
        // widths, which only have meaningful values once the views are laid out.
        DisplayUtils.doAfterLayout(getView(), new Runnable() {
            @Override
            public void run() {
                setPercentage(.5f);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setBarColor(int color) {
        sliderBar.setColor(color);
    }

    public void lock() {
        // Every touch handler checks this flag first, and nothing in this class clears it, so
        // input stays ignored from here on.
        locked = true;
        sliderButton.lock();
        sliderBar.setAlpha(.75f);
    }

    public interface OnFragmentInteractionListener {
        public void onValueChanged(float percentage);
        public void onTouchUp(float percentage);
    }

}
