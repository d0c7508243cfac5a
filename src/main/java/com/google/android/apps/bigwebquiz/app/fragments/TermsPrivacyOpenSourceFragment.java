/*
 * Shows three text links (terms, privacy and help) and forwards their clicks to the hosting
 * activity. Each click first logs a "clickable_link" event through the application, with the
 * activity's getTrackingAction as the action and a fixed label. It then opens a URI read from
 * string resources, or calls showHelp for the help link. Clicks do nothing while no listener is
 * attached. On resume the links are animated in one after another unless a subclass turns that off
 * through getAnimateInLinks.
 */
package com.google.android.apps.bigwebquiz.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.BigWebQuizApplication;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;

public class TermsPrivacyOpenSourceFragment extends Fragment {

    TextView termsTextView;
    TextView privacyTextView;
    TextView needHelpTextView;
    BigWebQuizApplication application;

    /**
     * Override hook read in onResume; returning false skips the entrance animation.
     */
    protected boolean getAnimateInLinks() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the click handlers can reach trackEvent; the cast requires the application to be
        // a BigWebQuizApplication.
        application = (BigWebQuizApplication)getActivity().getApplication();

        View v = inflater.inflate(R.layout.fragment_terms_privacy_open_source_fragment, container, false);

        termsTextView = (TextView)v.findViewById(R.id.terms_and_conditions_button);
        privacyTextView = (TextView)v.findViewById(R.id.privacy_button);
        needHelpTextView = (TextView)v.findViewById(R.id.need_help_button);

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    application.trackEvent("clickable_link",
                            mListener.getTrackingAction(), "Terms & Conditions");
                    // The link address is read from string resources at click time, through the
                    // clicked view.
                    mListener.onLaunchUri(Uri.parse(v.getResources().getString(R.string.terms_link)));
                }
            }
        });

        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    application.trackEvent("clickable_link",
                            mListener.getTrackingAction(), "Privacy");
                    mListener.onLaunchUri(Uri.parse(v.getResources().getString(R.string.privacy_link)));
                }
            }
        });

        needHelpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    application.trackEvent("clickable_link",
                            mListener.getTrackingAction(), "Need help?");
                    mListener.showHelp();
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getAnimateInLinks()) {
            // Increasing values are passed in the order privacy, help, terms, which staggers the
            // three links.
            DisplayUtils.animateInInSequence(getActivity(), 175, privacyTextView);
            DisplayUtils.animateInInSequence(getActivity(), 200, needHelpTextView);
            DisplayUtils.animateInInSequence(getActivity(), 225, termsTextView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a message naming it.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        public void onLaunchUri(Uri uri);
        public void showHelp();
        public String getTrackingAction();
    }

}
