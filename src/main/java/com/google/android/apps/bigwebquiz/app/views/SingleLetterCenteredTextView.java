package com.google.android.apps.bigwebquiz.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/** A single letter which is centered horizontally and vertically.
 * Designed for showing letter tile text correctly. */
public class SingleLetterCenteredTextView extends TextView {
	
	protected Paint.FontMetrics fm;
	protected float lineHeight = 0;
	protected Rect textBounds = new Rect();
	
	/** Construct SingleLetterCenteredTextView with default properties. */
	public SingleLetterCenteredTextView(Context context) {
		// Field initializers run after the TextView constructor and reset lineHeight and
		// textBounds, so each constructor measures again.
		super(context);
		measureAndSize();
	}

	public SingleLetterCenteredTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		measureAndSize();
	}

	public SingleLetterCenteredTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		measureAndSize();
	}
	
	protected void measureAndSize() {
		// Empty text leaves lineHeight at 0, so onDraw measures again once text exists. A setText
		// from the TextView constructor comes before textBounds exists and measures nothing.
		if (getText().length() > 0 && textBounds != null) {
			// get the letter metrics
			fm = getPaint().getFontMetrics();
			lineHeight = (fm.descent - fm.ascent); // line height
			
			// get the bounds for line drawing
			getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		measureAndSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getText().length() > 0) {
			if (lineHeight == 0)
				measureAndSize();
			
			getPaint().setColor(getCurrentTextColor());

			final int w = canvas.getWidth();
			final int h = canvas.getHeight();

			// Shifts by the glyph's left bearing so the ink is centred, not the advance box. With
			// w 100, bounds width 40 and left 4, textX is 30 - 5 = 25.
			int textX = (w - textBounds.width()) / 2 - (int)(textBounds.left * 1.25f); // centered horizontally
			// fm.ascent is negative, so subtracting it moves from the top of the centred line down
			// to the baseline.
			int textY = ((int)((h - lineHeight) / 2)) - (int)(fm.ascent * 0.975); // baseline for vertical centering

			canvas.drawText(getText(), 0, getText().length(), textX, textY, getPaint());
		}
	}
}
