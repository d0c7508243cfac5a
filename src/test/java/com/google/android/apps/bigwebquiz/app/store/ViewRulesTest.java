/*
 * Robolectric checks of the app's custom views and view groups, each built in an activity from a
 * started QuizHarness and then measured, laid out, drawn or touched directly, without inflating a
 * layout. Mostly they prove that these paths run without throwing, plus a few plain results: a
 * ThreeDButton's press state, the text a SingleLetterCenteredTextView takes from its attributes, a
 * failed content-description lookup and a child's laid-out width.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.viewgroups.FourSquareButtonLayout;
import com.google.android.apps.bigwebquiz.app.viewgroups.InfiniteScrollerLayout;
import com.google.android.apps.bigwebquiz.app.views.SingleLetterCenteredTextView;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    @Test
    public void buttonBuiltInCodeDrawsAndACancelledPressSpringsBack() {
        QuizHarness quiz = new QuizHarness().start();
        Activity activity = quiz.activity();
        ThreeDButton button = new ThreeDButton(activity);
        button.setText("Go");
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 120);
        button.draw(new Canvas(Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888)));

        // As a non-toggle, ACTION_DOWN must set pressed and ACTION_CANCEL must clear it, with no
        // ACTION_UP in between.
        button.setIsToggle(false);
        button.dispatchTouchEvent(QuizHarness.event(MotionEvent.ACTION_DOWN, button));
        assertTrue(button.getPressed());
        button.dispatchTouchEvent(QuizHarness.event(MotionEvent.ACTION_CANCEL, button));
        assertFalse(button.getPressed());
        // idle(600) lets work queued by the cancel run; nothing is checked after it, so it only
        // has to finish without throwing.
        quiz.idle(600);
    }

    @Test
    public void letterFromLayoutAttributesAndScrollerChildrenWithoutDescriptions() {
        Activity activity = new QuizHarness().start().activity();
        SingleLetterCenteredTextView letter = new SingleLetterCenteredTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "A").build());
        assertEquals("A", letter.getText().toString());

        InfiniteScrollerLayout scroller = new InfiniteScrollerLayout(activity);
        scroller.addView(new TextView(activity));
        // The only child is a TextView with no content description, so looking up any description
        // must give -1 rather than throw.
        assertEquals(-1, scroller.findViewIndexByContentDescription("cat"));
    }

    @Test
    public void fourSquareLayoutMeasuresItsChildren() {
        Activity activity = new QuizHarness().start().activity();
        FourSquareButtonLayout square = new FourSquareButtonLayout(activity, Robolectric.buildAttributeSet().build());
        TextView corner = new TextView(activity);
        square.addView(corner);
        square.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        square.layout(0, 0, 400, 400);
        // After an exact 400 by 400 measure and layout, the child's laid-out width must equal the
        // width it was measured at.
        assertEquals(corner.getWidth(), corner.getMeasuredWidth());
    }
}
