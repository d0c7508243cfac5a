package com.google.android.apps.bigwebquiz.app.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.bigwebquiz.app.R;

/**
 * Places children in a two-column grid: child i goes to column i % 2 and row i / 2. Four children
 * fill the container as a 2x2 block, and a fifth would start a third row below it.
 */
public class FourSquareButtonLayout extends ViewGroup {
    /**
     * These defaults are replaced by dimension resources in init(), which every constructor calls.
     */
    private int marginX = 40;
    private int marginY = 40;
    private int buttonOffsetHeight = 100;

    /**
     * Constructor to use when creating the view from code.
     * @param context the current context.
     */
    public FourSquareButtonLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor that is called when inflating view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * @param context the current context.
     * @param attrs the attributes of the XML tag that is inflating the view.
     */
    public FourSquareButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource. This constructor of View allows
     * subclasses to use their own base style when they are inflating. For
     * example, a Button class's constructor would call this version of the
     * super class constructor and supply R.attr.buttonStyle for defStyle; this
     * allows the theme's button style to modify all of the base view attributes
     * (in particular its background) as well as the Button class's attributes.
     * @param context the current context.
     * @param attrs the attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme).
     *                 This may either be an attribute resource, whose value
     *                 will be pulled from the current theme, or an explicit
     *                 style resource.
     */
    public FourSquareButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initializes this object.
     */
    protected void init() {
        marginX = Math.round(getResources().getDimension(R.dimen.global_view_padding));
        marginY = Math.round(getResources().getDimension(R.dimen.global_view_padding));
        buttonOffsetHeight = Math.round(getResources().getDimension(R.dimen.threedbutton_depth));
    }

    /**
     * See documentation for base class.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once, because this layout does not scroll.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        final int containerWidth = right - left;
        final int containerHeight = bottom - top;

        // container width/height minus margin width/height minus total button offset divided by 2
        final int buttonWidth = (containerWidth - marginX - buttonOffsetHeight) / 2;
        final int buttonHeight = (containerHeight - marginY - buttonOffsetHeight) / 2;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final int indexX = i % 2;
            final int indexY = i / 2;
            // Lay out the child if it is visible
            if (child.getVisibility() != GONE) {
                final int childLeft = indexX * buttonWidth + marginX * indexX;
                final int childRight = (indexX + 1) * buttonWidth + marginX * indexX + buttonOffsetHeight;
                final int childTop = indexY * buttonHeight + marginY * indexY;
                final int childBottom = (indexY + 1) * buttonHeight + marginY * indexY + buttonOffsetHeight;
                child.measure(MeasureSpec.makeMeasureSpec(childRight - childLeft, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childBottom - childTop, MeasureSpec.EXACTLY));
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

}
