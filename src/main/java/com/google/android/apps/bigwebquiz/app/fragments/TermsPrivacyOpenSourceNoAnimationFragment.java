/*
 * The same link fragment, but getAnimateInLinks returns false, so the links appear without
 * animation.
 */
package com.google.android.apps.bigwebquiz.app.fragments;

public class TermsPrivacyOpenSourceNoAnimationFragment extends TermsPrivacyOpenSourceFragment {

    @Override
    protected boolean getAnimateInLinks() { return false; }

}
