/*
 * Places each visible child at a position and size given as fractions of this layout's height, not
 * its width. onMeasure takes the sizes from the incoming specs as its own and measures the
 * children normally. onLayout then reads each child's LayoutParams and replaces the measured width
 * or height by height times any nonzero percentage. It then shifts the anchor so the chosen corner
 * or center lands on the position. The LayoutParams overrides at the end give every child this
 * class's LayoutParams, which onLayout casts without a check.
 */
package com.google.android.apps.bigwebquiz.app.viewgroups;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.bigwebquiz.app.R;

public class PercentageOfHeightLayout extends ViewGroup {

	public static class LayoutParams extends
			android.view.ViewGroup.MarginLayoutParams {
		/**
		 * Which point of the child is placed at the position; onLayout treats any other value like
		 * top-left, since its switch has no default case.
		 */
		public static final int ANCHOR_POINT_CENTER = 0;
		public static final int ANCHOR_POINT_TOP_LEFT = 1;
		public static final int ANCHOR_POINT_TOP_RIGHT = 2;
		public static final int ANCHOR_POINT_BOTTOM_LEFT = 3;
		public static final int ANCHOR_POINT_BOTTOM_RIGHT = 4;
		
		/**
		 * Fractions of the layout's height, multiplied directly, so 0.5 means half the height; the
		 * XML constructor does not read these, so they stay 0 unless code assigns them.
		 */
		public float positionXPercentage = 0;
		public float positionYPercentage = 0;
		public int anchorPoint = ANCHOR_POINT_CENTER;
		
		/**
		 * A value of 0 keeps the child's measured size on that axis.
		 */
		public float widthPercentage = 0;
		public float heightPercentage = 0;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			TypedArray a = context.obtainStyledAttributes(
					attrs, R.styleable.PercentageOfHeightLayoutLayoutParams);

			try {
				widthPercentage = a.getFloat(R.styleable.PercentageOfHeightLayoutLayoutParams_layout_widthPercentage, widthPercentage);
				heightPercentage = a.getFloat(R.styleable.PercentageOfHeightLayoutLayoutParams_layout_heightPercentage, heightPercentage);
				anchorPoint = a.getInt(R.styleable.PercentageOfHeightLayoutLayoutParams_layout_anchorPoint, anchorPoint);
				
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public PercentageOfHeightLayout(Context context) {
		super(context);
	}

	public PercentageOfHeightLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PercentageOfHeightLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		// The sizes are used as given whatever the spec mode, so an AT_MOST parent still gets the
		// full size it offers.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
			}
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		int width = r - l;
		int height = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();

				int childLeft = 0;
				int childTop = 0;

				int childWidth;
				int childHeight;
				if (lp.widthPercentage == 0) {
					childWidth = child.getMeasuredWidth();
				} else {
					childWidth = (int) (height * lp.widthPercentage);
				}
				if (lp.heightPercentage == 0) {
					childHeight = child.getMeasuredHeight();
				} else {
					childHeight = (int) (height * lp.heightPercentage);
				}
				
				// Example: height 1000, positionXPercentage 0.5 and childWidth 200 with
				// ANCHOR_POINT_CENTER give anchorX 500 - 100 = 400, so the child spans 400 to 600.
				int anchorX = (int) (height * lp.positionXPercentage);
				int anchorY = (int) (height * lp.positionYPercentage);
				switch (lp.anchorPoint) {
				case LayoutParams.ANCHOR_POINT_CENTER:
					anchorX -= childWidth/2;
					anchorY -= childHeight/2;
					break;
				case LayoutParams.ANCHOR_POINT_TOP_LEFT:
					break;
				case LayoutParams.ANCHOR_POINT_TOP_RIGHT:
					anchorX -= childWidth;
					break;
				case LayoutParams.ANCHOR_POINT_BOTTOM_LEFT:
					anchorY -= childHeight;
					break;
				case LayoutParams.ANCHOR_POINT_BOTTOM_RIGHT:
					anchorX -= childWidth;
					anchorY -= childHeight;
					break;
				}

				childLeft += anchorX;
				childTop += anchorY;

				child.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
			}
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * Params that fail checkLayoutParams are converted here; the converted params get percentages
	 * of 0 and the centered anchor.
	 */
	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
