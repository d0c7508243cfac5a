/*
 * Shows a scrollable strip of letter tiles, taken from a string-array resource plus one trailing
 * blank tile, inside a colored inset frame. Color and inset come from XML attributes in onInflate,
 * where -1 marks an inset left unset; onCreateView then replaces that value from a dimension
 * resource. onCreateView fills the InfiniteScrollerLayout, styles the InsetBackgroundView and
 * offsets the scroller by the inset. Callers read the choice through getSelectedLetter and set it
 * through setSelectedLetter, and both work on the scroller children built here.
 */
package com.google.android.apps.bigwebquiz.app.fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.viewgroups.InfiniteScrollerLayout;
import com.google.android.apps.bigwebquiz.app.views.InsetBackgroundView;
import com.google.android.apps.bigwebquiz.app.views.SingleLetterCenteredTextView;

public class LetterSelectorFragment extends Fragment {

    InfiniteScrollerLayout scrollerLayout;
    InsetBackgroundView insetBackgroundView;

    int color = 0xffffffff;  // White by default
    /**
     * -1 is the marker for an inset not given in XML; onInflate writes -1 back when the attribute
     * is absent.
     */
    int inset = -1;

    private OnFragmentInteractionListener listener;

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        // Read attributes from XML.
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.LetterSelectorFragment);
        try {
            // Absent attributes keep the defaults.
            color = a.getColor(R.styleable.LetterSelectorFragment_color, color);
            inset = a.getDimensionPixelOffset(R.styleable.LetterSelectorFragment_inset, -1);
        } finally {
            a.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_letter_selector, container, false);

        // If the inset wasn't defined in XML, use the default inset defined in the resources.
        if (inset == -1) {
            // The dimension is a float in pixels. Rounding turns, for example, 12.6 into 13 so it
            // can serve as a margin.
            inset = Math.round(getResources().getDimension(R.dimen.letter_selector_inset));
        }

        // Fill the scroller.
        scrollerLayout = (InfiniteScrollerLayout)v.findViewById(R.id.scroller_layout);
        fillScroller(v, scrollerLayout);

        // Set up background view (which draws the background and inset frame).
        insetBackgroundView = (InsetBackgroundView)v.findViewById(R.id.background_view);
        insetBackgroundView.setColor(color);
        insetBackgroundView.setInsetSize(inset);

        // Add inset to the scroller layout params so it won't overlap the inset border.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)scrollerLayout.getLayoutParams();
        // Only the left and top margins get the inset, so the scroller starts inside the frame on
        // those sides while its right and bottom edges stay where they are.
        params.setMargins(inset, inset, 0, 0);

        return v;
    }

    private void fillScroller(View v, InfiniteScrollerLayout scrollerLayout) {

        // Add letters. We use SingleLetterCenteredTextView for proper optical centering.
        String[] letters = getResources().getStringArray(R.array.letters);
        for (int i = 0; i < letters.length; i++) {
            TextView tv = new SingleLetterCenteredTextView(v.getContext());
            // Every tile uses the same pixel text size. Font padding and extra line spacing are
            // removed so the glyph box matches the tile.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.spinner_text_size));
            tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tv.setIncludeFontPadding(false);
            tv.setLineSpacing(0, 1);
            tv.setText(letters[i]);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.letter_background));
            scrollerLayout.addView(tv);
        }

        // Add a blank item.
        TextView tv = new TextView(v.getContext());
        tv.setText(" ");
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.letter_background));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.spinner_text_size));
        scrollerLayout.addView(tv);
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
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public String getSelectedLetter() {
        View v = scrollerLayout.getSelectedView();
        // Returns null only when the scroller reports no selected view. The cast relies on every
        // child being a TextView, which fillScroller ensures.
        return v != null ? ((TextView)v).getText().toString() : null;
    }

    public void setSelectedLetter(final String letter) {
        DisplayUtils.doAfterLayout(getView(), new Runnable() {
            @Override
            public void run() {
                // The input is uppercased before an exact, case-sensitive text comparison with
                // every child. Each match is centered, and a letter with no matching tile leaves
                // the scroller unchanged.
                String upperLetter = letter.toUpperCase();
                for (int i = 0; i < scrollerLayout.getChildCount(); i++) {
                    if (((TextView)scrollerLayout.getChildAt(i)).getText().equals(upperLetter)) {
                        scrollerLayout.centerOnView(i);
                    }
                }
            }
        });
    }

    public interface OnFragmentInteractionListener {
        public void onValueChanged(String letter);
    }

}
