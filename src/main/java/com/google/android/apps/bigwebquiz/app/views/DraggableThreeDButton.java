/*
 * A ThreeDButton whose constructors each run init once, which turns pressing off and halves the
 * maximum depth set by the parent. It also holds a draggable flag that starts true and is only
 * stored and returned here.
 */
package com.google.android.apps.bigwebquiz.app.views;

import android.content.Context;
import android.util.AttributeSet;

public class DraggableThreeDButton extends ThreeDButton {
	
	public static final String LOG_TAG = "DraggableThreeDButton";
	
	private boolean draggable = true;

	/** Construct DraggableThreeDButton with default properties. */
	public DraggableThreeDButton(Context context) {
		super(context);
		init();
	}

	public DraggableThreeDButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DraggableThreeDButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public boolean getDraggable() {
		return draggable;
	}
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}
	
	private void init() {
		setPressable(false);
		setMaxDepth(getMaxDepth()/2);
	}
}
