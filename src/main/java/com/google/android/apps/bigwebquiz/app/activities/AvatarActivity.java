package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.viewgroups.InfiniteScrollerLayout;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * Activity in which a user can select the avatar that he/she would like to be
 */
public class AvatarActivity extends BaseQuizActivity {

	InfiniteScrollerLayout layout;
	ThreeDButton backButton;
	ThreeDButton nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar);
		
		layout = (InfiniteScrollerLayout) findViewById(R.id.scroller_layout);
		layout.setSingleTapListener(new InfiniteScrollerLayout.SingleTapListener() {
			@Override
			public void onSingleTapUp(View view, MotionEvent event) {
				// Tapping the centred avatar selects it. Tapping any other avatar only scrolls it
				// to the centre.
				if(layout.getSelectedView() == view) {
					// send a tracking event to Google Analytics to indicate which avatar has been selected
					application.trackEvent("clickable_link", "Quiz_avatar",
							view.getContentDescription().toString());

					// send another tracking event to represent this specific
					// avatar being chosen
					application.trackEvent("clickable_link", "Quiz_avatar", "This one!");

					// The content description is used as the avatar id. Each child needs one, or
					// toString on null throws.
					getGameController().setPlayerAvatar(view.getContentDescription().toString());
				} else {
					layout.snapToView(view);
				}
			}
		});

		backButton = (ThreeDButton) findViewById(R.id.back_button);
		backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
			@Override
			public void onPressedAnimationComplete(boolean isRelease) {
				if(isRelease) {
					application.trackEvent("clickable_link", "Quiz_avatar", "Back");
					getGameController().goBack();
				}
			}
		});
		
		nextButton = (ThreeDButton) findViewById(R.id.next_button);
		nextButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
			@Override
			public void onPressedAnimationComplete(boolean isRelease) {
				if(isRelease) {
					View view = layout.getSelectedView();
					// With no selected view, the release does nothing.
					if (view != null) {
						// send a tracking event to Google Analytics to indicate which avatar has been selected
						application.trackEvent("clickable_link", "Quiz_avatar",
								view.getContentDescription().toString());

						// send another tracking event to represent this specific
						// avatar being chosen
						application.trackEvent("clickable_link", "Quiz_avatar", "This one!");

						getGameController().setPlayerAvatar(view.getContentDescription().toString());
					}
				}
			}
		});

		autoSizeAvatarImages();

		// Runs once layout has happened, so the scroller has child sizes to centre against.
		DisplayUtils.doAfterLayout(layout, new Runnable(){
			@Override
			public void run() {
				if(getGameController() != null && getGameController().getPlayerModel() != null) {
					String avatarContent = getGameController().getPlayerModel().avatar;
					if(avatarContent != null) {
						int index = layout.findViewIndexByContentDescription(avatarContent);
						// -1 means the stored avatar matches no child, and the scroller keeps its
						// default position.
						if(index != -1) {
							// sets the center view to the one corresponding to the player
							layout.centerOnView(index);
						}
					}
				}
			}
		});
	
	}
	
	/**
	 * Sizes every avatar from the screen width. For example, 1080 px wide gives at most 648 wide
	 * and 583 high (648 * 0.9 = 583.2, truncated). Every child must be an ImageView or the cast
	 * throws.
	 */
	protected void autoSizeAvatarImages() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float avatarImageAspect = 0.9f;
		int avatarWidth = (int) (0.6f * metrics.widthPixels);
		int avatarHeight = (int) (avatarWidth * avatarImageAspect);
		
		for(int i = 0;i < layout.getChildCount();i++) {
			ImageView v = (ImageView) layout.getChildAt(i);
			v.setMaxWidth(avatarWidth);
			v.setMaxHeight(avatarHeight);
			v.setAdjustViewBounds(true);
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		// Called after the size limits change so the scroller picks up the new child sizes.
		layout.resetSizes();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Buttons are reset on every return to this screen, not only on first creation.
		DisplayUtils.resetButtonsInSequence(backButton, nextButton);
	}
}
