package com.google.android.apps.bigwebquiz.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.bigwebquiz.app.R;

/** View with an inset border on the top/left side. */
public class InsetBackgroundView extends View {
	private Paint paint;
	
	private int insetSize = 10;
	
	private Rect tempRect = new Rect();
	private Path tempPath = new Path();

	private int primaryColor = Color.WHITE;
	private int sideColor = Color.GRAY;
	private int topColor = Color.BLACK;

	/** Construct InsetBackgroundView with default properties. */
	public InsetBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readCustomAttributes(context, attrs);
		init();
	}

	public InsetBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readCustomAttributes(context, attrs);
		init();
	}
	
	private void readCustomAttributes(Context context, AttributeSet attrs) {
		// The dimension resource is the default, and an XML attribute overrides it. The initial 10
		// is therefore always replaced.
		insetSize = Math.round(getResources().getDimension(
				R.dimen.letter_selector_inset));
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.InsetBackgroundView, 0, 0);
		try {
			insetSize = a.getDimensionPixelOffset(R.styleable.InsetBackgroundView_inset, insetSize);
			// The colour attribute defaults to white. setColor recomputes the side and top shades,
			// so the field defaults never survive.
			setColor(a.getColor(R.styleable.InsetBackgroundView_color, Color.WHITE));
		} finally {
			a.recycle();
		}
	}

	protected void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/** Get the primary color of the selector. */
	public int getColor() {
		return primaryColor;
	}
	/** Set the primary color of the selector. Side and shadow colors are
	 *  automatically adjusted based on this primary color. */
	public void setColor(int col) {
		primaryColor = col;
		float[] hsv = new float[3];
		Color.colorToHSV(col, hsv);
		// Each step keeps 85% of the brightness. A value of 1.0 gives a side of 0.85 and a top of
		// 0.7225, so the top is the darkest.
		hsv[2] *= 0.85f;
		sideColor = Color.HSVToColor(hsv);
		hsv[2] *= 0.85f;
		topColor = Color.HSVToColor(hsv);
		invalidate();
	}
	
	/** Get the size of the inset border. */
	public int getInsetSize() {
		return insetSize;
	}
	/** Set the size of the inset border. */
	public void setInsetSize(int insetSize) {
		// Does not invalidate, so a new size shows only on the next draw.
		this.insetSize = insetSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Uses the canvas size rather than the view's own width and height.
		final int w = canvas.getWidth();
		final int h = canvas.getHeight();

		tempRect.set(insetSize, insetSize, w, h);
		paint.setColor(primaryColor);
		canvas.drawRect(tempRect, paint);
		
		tempRect.set(0, insetSize, insetSize, h);
		paint.setColor(sideColor);
		canvas.drawRect(tempRect, paint);
		{ // left side of inset
			// This triangle fills the lower-left half of the corner square. Together with the top
			// triangle it splits the corner along its diagonal into two shades.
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
