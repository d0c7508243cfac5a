/*
 * A collapsible question-and-answer row. It inflates its own child layout and fills the question
 * and answer text, either from code or from XML attributes, where the answer is parsed as HTML.
 * Clicking the question, the answer or the expand/collapse icon flips the answer between shown and
 * gone and swaps the plus/minus icon. The showingAnswer flag starts false, but the answer's
 * visibility comes from the inflated layout until the flag first changes.
 */
package com.google.android.apps.bigwebquiz.app.viewgroups;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;

public class HelpItem extends RelativeLayout {
    private TextView questionTextView;
    private TextView answerTextView;
    private ImageView expandCollapseView;
    private boolean showingAnswer = false;

    public HelpItem(Context context) {
        super(context);
        init();
    }

    public HelpItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before readCustomAttributes, because setQuestion and setAnswer write into
        // text views that init looks up; in the other order those fields would still be null.
        init();
        readCustomAttributes(context, attrs);
    }

    public HelpItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        readCustomAttributes(context, attrs);
    }

    /**
     * Reads custom attributes from the passed in AttributeSet.
     * @param context the current application context.
     * @param attrs the set of attributes.
     */
    private void readCustomAttributes(Context context, AttributeSet attrs) {
        // Default style attribute and resource are both 0, so only values from the XML tag and the
        // theme apply; the finally block recycles the TypedArray even if reading throws.
        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.HelpItem, 0, 0);

        try {
            // Question text.
            CharSequence question = a.getText(R.styleable.HelpItem_question);
            if (question != null) {
                setQuestion(question);
            }

            // Answer text, given as HTML.
            String answerString = a.getString(R.styleable.HelpItem_answer);
            // A missing answer attribute gives null, which skips the HTML parse and leaves the
            // inflated layout's text in place.
            CharSequence answer = answerString == null ? null : Html.fromHtml(answerString);
            if (answer != null) {
                setAnswer(answer);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Helper method to handle constructor initialization.
     */
    private void init() {
        // Inflating with this as the root attaches the layout's views under this RelativeLayout,
        // so the findViewById calls below can find them.
        inflate(getContext(), R.layout.viewgroup_help_item, this);
        questionTextView = (TextView) findViewById(R.id.question_textview);
        answerTextView = (TextView) findViewById(R.id.answer_textview);
        expandCollapseView = (ImageView) findViewById(R.id.expand_collapse);

        questionTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleAnswer();
            }
        });
        expandCollapseView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleAnswer();
            }
        });
        // LinkMovementMethod lets links in the HTML answer be tapped, while other taps on the
        // answer still reach the click listener below.
        answerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        answerTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleAnswer();
            }
        });
    }

    public CharSequence getQuestion() {
        return questionTextView.getText();
    }

    public void setQuestion(CharSequence question) {
        questionTextView.setText(question);
    }

    public CharSequence getAnswer() {
        return answerTextView.getText();
    }

    public void setAnswer(CharSequence answer) {
        answerTextView.setText(answer);
        answerTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public boolean getShowingAnswer() {
        return showingAnswer;
    }

    public void setShowingAnswer(boolean showingAnswer) {
        // Applying the state only on a change keeps the icon and visibility in step with the flag,
        // and repeated calls with the same value do nothing.
        if (this.showingAnswer != showingAnswer) {
            this.showingAnswer = showingAnswer;

            if (this.showingAnswer) {
                expandCollapseView.setImageDrawable(getResources().getDrawable(R.drawable.minus));
                answerTextView.setVisibility(View.VISIBLE);
            } else {
                expandCollapseView.setImageDrawable(getResources().getDrawable(R.drawable.plus));
                answerTextView.setVisibility(View.GONE);
            }
        }
    }

    public void toggleAnswer() {
        // For example, from false this shows the answer with the minus icon; a second call hides
        // it again and restores the plus icon.
        setShowingAnswer(!getShowingAnswer());
    }
}
