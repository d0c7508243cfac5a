package com.google.android.apps.bigwebquiz.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Breaks text up into lines that fit a box and finds a font size for it.
 */
public class MyTextRect {
	// the maximum number of lines that the text is allowed to wrap onto before
	// failing
	private static int MAX_LINES = 256;

	// holds the font metrics for calculating text positions
	private Paint.FontMetricsInt metrics = null;
	// holds the paint object that will be used to size the text and draw it out
	private Paint paint = null;

	// the start and stop marks for all the lines
	private int[] starts = new int[MAX_LINES];
	private int[] stops = new int[MAX_LINES];
	// the number of lines that were found
	private int lines = 0;
	// the text height of the current font setup
	private int textHeight = 0;
	// bounds to hold onto measurements
	private Rect bounds = new Rect();

	// the current text being laid out
	private String text = "Testing";

	// the maximum and current text size (for scaling the fonts)
	private float maxTextSize = 150f;
	private float textSize = 50f;

	private int maxWidth;

	private int maxHeight;

	/**
	 * Sets the shared paint to fontSize and refreshes the metrics field as a side effect, so draw
	 * and measure use whatever size was last passed here. Line height is bottom minus top, the
	 * full extent one line can cover.
	 */
	public int getLineHeight(float fontSize) {
		paint.setTextSize(fontSize);
		metrics = paint.getFontMetricsInt();
		return metrics.bottom - metrics.top;
	}

	/**
	 * Check whether the current line breakup fits a box of the given size at
	 * the given font size; Return true if it fits and false if it doesn't
	 */
	public boolean tryTextSizeAndBreakup(float fontSize, int width, int height) {
		paint.setTextSize(fontSize);
		int textHeight = getLineHeight(fontSize);

		// Uses the lines, starts and stops left by the last calculateBreakup, so that breakup must
		// be for the current text.
		if (lines * textHeight > height) {
			return false;
		}
		// check the width of each line
		for (int i = 0; i < lines; i++) {
			paint.getTextBounds(text, starts[i], stops[i], bounds);
			if (bounds.width() > width) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Attempt to break up the text so that each line fits within the given
	 * bounds at the specified font size
	 */
	public boolean calculateBreakup(float fontSize, int width, int height) {
		int lineHeight;
		int maxLines;
		// the start of the current line and the last char of the last word that
		// fit on it
		int curLineStart = 0;
		int curLineEnd = 0;
		// the start mark for the chars on the current word
		int curWordStart = 0;
		// the last char that belongs to a word
		int lastTextChar = 0;

		int numWords = 0;

		// the current line on which the characters are being stored
		int curLine;
		// state machine flags
		boolean inWordMode = true;
		boolean startNewLine = true;

		if (text == null) {
			// no text, must be OK
			return true;
		}

		paint.setTextSize(fontSize);
		lineHeight = getLineHeight(fontSize);
		// determine the maximum number of lines that will fit
		maxLines = (int) ((float) height / lineHeight);

		curLine = 0;

		// Newline, carriage return, tab, space and hyphen all separate words. A run of them counts
		// as one break, and a hyphen stays on the end of the word before it.
		for (int curChar = 0; curChar < text.length(); curChar++) {
			char nextChar = text.charAt(curChar);
			if (nextChar == '\n' || nextChar == '\r' || nextChar == '\t'
					|| nextChar == ' ' || nextChar == '-') {
				if (inWordMode) {
					inWordMode = false;
					// numWords counts across the whole text and is never reset. So the numWords ==
					// 1 checks reject only when the first word alone is wider than the box.
					numWords++;
				}
				if (nextChar == '-') {
					// the - is included in the current word
					lastTextChar = curChar;
				}
				// Separators before the first word leave no line open yet, so there is nothing to
				// measure.
				if (startNewLine) {
					// no need to redo the processing, just continue to the next
					// word
					continue;
				}
				// need to know whether the entire line can fit
				paint.getTextBounds(text, curLineStart, lastTextChar + 1, bounds);
				if (bounds.right > width) {
					if (numWords == 1) {
						// that's a no-go
						return false;
					}
					// let's divide the line before the current word
					// store the line characters
					starts[curLine] = curLineStart;
					// stops are exclusive ends. curLineEnd is the last character of the last word
					// that fit, so the line ends one past it.
					stops[curLine] = curLineEnd + 1;
					// move to the next word
					curLine++;
					// The word that overflowed opens the next line and must fit on its own, or
					// this size fails.
					curLineStart = curWordStart;
					curLineEnd = lastTextChar;
					paint.getTextBounds(text, curWordStart, lastTextChar + 1,
							bounds);
					if (bounds.right > width) {
						// it also fails
						return false;
					}
					if (curLine > maxLines) {
						// that's too many lines
						return false;
					}
				} else {
					curLineEnd = lastTextChar;
				}
			} else {
				// some regular character has been found
				if (!inWordMode) {
					curWordStart = curChar;
				}
				if (startNewLine) {
					curLineStart = curChar;
				}
				startNewLine = false;
				inWordMode = true;
				lastTextChar = curChar;
			}
		}
		if (inWordMode) {
			numWords++;
		}

		// assess the last line
		paint.getTextBounds(text, curLineStart, text.length(), bounds);
		if (bounds.right > width) {
			if (numWords == 1) {
				// that's a no-go
				return false;
			}
			// let's divide the line before the current word
			// store the line characters
			starts[curLine] = curLineStart;
			stops[curLine] = curLineEnd + 1;
			// move to the next word
			curLine++;
			if (curLine > maxLines) {
				// that's too many lines
				return false;
			}
			starts[curLine] = curWordStart;
			stops[curLine] = text.length();
			paint.getTextBounds(text, curWordStart, text.length(), bounds);
			if (bounds.right > width) {
				// it also fails
				return false;
			}
			if (curLine > maxLines) {
				// that's too many lines
				return false;
			}
		} else {
			starts[curLine] = curLineStart;
			stops[curLine] = text.length();
		}

		// lines is stored even when the result below is false. Afterwards starts, stops and lines
		// always describe the latest attempt.
		lines = curLine + 1;

		// success: no line broke the horizontal boundary and no more than
		// maxLines were found
		return lines <= maxLines;
	}

	/**
	 * Finds a text size at which the text fits the given box and breaks the
	 * text up at that size
	 * 
	 * @param text
	 *            the text to lay out
	 * @param width
	 *            the width of the box
	 * @param height
	 *            the height of the box
	 * @return the chosen text size
	 */
	public float calculateTextSizeAndBreakup(String text, int width,
			int height, float initialTextSize, boolean allowBigger) {
		this.text = text;
		this.maxWidth = width;
		this.maxHeight = height;

		// Sizes move in steps of 5 for at most 40 steps, so at most 200 above or below
		// initialTextSize.
		float delta = 5f;

		// try to break up the text using the current font size
		if (calculateBreakup(initialTextSize, width, height)) {
			// everything appears to have fit
			if (allowBigger) {
				// now attempt to increase the text height
				textSize = initialTextSize;
				float fontSize = initialTextSize;
				for (int i = 0; i < 40; i++) {
					fontSize += delta;
					if (fontSize > maxTextSize) {
						break;
					}
					if (!calculateBreakup(fontSize, width, height)) {
						// we went over the bounds
						break;
					}
					textSize = fontSize;
				}
				// Redone at the chosen size because the last failed attempt overwrote starts,
				// stops, lines and the paint size.
				calculateBreakup(textSize, width, height);
				return textSize;
			} else {
				// just set the text size to what it already was
				textSize = initialTextSize;
				return textSize;
			}

		} else {
			// things couldn't fit, reduce the text size and try again
			float fontSize = initialTextSize;
			// If no step fits, the previous textSize is returned and the breakup is left from the
			// last failed attempt.
			for (int i = 0; i < 40; i++) {
				fontSize -= delta;
				if (fontSize <= 0) {
					break;
				}
				if (calculateBreakup(fontSize, width, height)) {
					// break out of the loop, we have a size that fits
					textSize = fontSize;
					return textSize;
				}
			}
			// can't break up this text
			return textSize;
		}
	}

	/**
	 * Assess the size of the broken up text; writes the assessed dimensions to
	 * the passed in rectangle
	 */
	public void measure(Rect r) {
		int w = 0;
		int h = 0;
		for (int i = 0; i < lines; i++) {
			paint.getTextBounds(text, starts[i], stops[i], r);
			h += r.height();
			w = Math.max(w, r.width());
		}
		// The height is lines times the per-line advance (ascent + descent + leading), the same
		// step draw moves down by.
		int extraHeightBetweenLines = (Math.abs(metrics.ascent) + metrics.descent + metrics.leading);
		h = lines * extraHeightBetweenLines;
		r.set(0, 0, w, h);
	}

	/** Draw the text at the provided location */
	public void draw(Canvas canvas, int textLeft, int textTop) {
		// ascent is negative, so the first baseline sits -ascent below textTop. Metrics come from
		// the last getLineHeight call.
		int baseLine = -metrics.ascent;
		int extraHeightBetweenLines = (baseLine + metrics.descent + metrics.leading);
		int top = textTop + baseLine;
		for (int i = 0; i < lines; i++) {
			String s = text.substring(starts[i], stops[i]);
			canvas.drawText(s, textLeft, top, paint);
			top += extraHeightBetweenLines;
		}
	}

	/**
	 * The paint is shared, not copied. Every layout call here changes its text size.
	 */
	public MyTextRect(Paint paint, float maxTextSize) {
		metrics = paint.getFontMetricsInt();
		this.paint = paint;
		this.maxTextSize = maxTextSize;
	}
}
