/*
 * Draws a solid bar whose top and left edges form a shaded inset border, like a recessed groove.
 * init loads the inset width and three default shades from resources, and setColor can replace the
 * shades from one base color. onDraw paints the face and the two edge strips, joining them at the
 * corner along a diagonal.
 */
package com.google.android.apps.bigwebquiz.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.bigwebquiz.app.R;

/** A bar with a 3D-looking inset border on the top/left side. */
public class SliderBarView extends View {
	private Paint paint;
	
	private int backColor;
	private int sideColor;
	private int topColor;
	
	private int insetSize = 10;
	
	private Rect tempRect = new Rect();
	private Path tempPath = new Path();

	/** Construct SliderBarView with default properties. */
	public SliderBarView(Context context) {
		super(context);
		init();
	}

	public SliderBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SliderBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		insetSize = Math.round(getResources().getDimension(R.dimen.slider_bar_inset));
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		backColor = getResources().getColor(R.color.dark_purple);
		sideColor = getResources().getColor(R.color.darker_purple);
		topColor = getResources().getColor(R.color.darkest_purple);
	}
	
	/**
	 * Each shade scales the HSV value of the one before: a base value of 1.0 gives 0.75 for the
	 * face, 0.6375 for the left side and about 0.54 for the top, so the top edge is darkest.
	 */
	public void setColor(int col) {
		float[] hsv = new float[3];
		Color.colorToHSV(col, hsv);
		hsv[2] *= 0.75f;
		backColor = Color.HSVToColor(hsv);
		hsv[2] *= 0.85f;
		sideColor = Color.HSVToColor(hsv);
		hsv[2] *= 0.85f;
		topColor = Color.HSVToColor(hsv);
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = canvas.getWidth();
		final int h = canvas.getHeight();

		tempRect.set(insetSize, insetSize, w, h);
		paint.setColor(backColor);
		canvas.drawRect(tempRect, paint);
		
		tempRect.set(0, insetSize, insetSize, h);
		paint.setColor(sideColor);
		canvas.drawRect(tempRect, paint);
		{ // left side of inset
			// The triangle fills the lower-left half of the inset-by-inset corner square; the top
			// triangle below fills the other half, so the two edges meet on a diagonal.
			tempPath.reset();
			tempPath.moveTo(0, 0);
			tempPath.lineTo(insetSize, insetSize);
			tempPath.lineTo(0, insetSize);
			tempPath.close();
			canvas.drawPath(tempPath, paint);
		}

		paint.setColor(topColor);
		tempRect.set(insetSize, 0, w, insetSize);
		canvas.drawRect(tempRect, paint);
		{ // top side of inset
			tempPath.reset();
			tempPath.moveTo(0, 0);
			tempPath.lineTo(insetSize, insetSize);
			tempPath.lineTo(insetSize, 0);
			tempPath.close();
			canvas.drawPath(tempPath, paint);
		}
	}
}
