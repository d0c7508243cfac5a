package com.google.android.apps.bigwebquiz.app.viewgroups;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;

/**
 * An infinite looping scroller, that displays children entirely based on the current
 * scroll offset. Each child is drawn and placed relative to the current scroll offset,
 * and looping offsets of the scroll offset to determine if any additional children
 * need to be drawn to fill the size of the container. Any children not required at
 * the current scroll offset and current view size, are simply set not visible, rather
 * than completely removed. This allows us to have views with memory only attached once,
 * and only placed and removed as they enter and leave the value area.
 *
 * Since all children are added at once, the animations within a view are 'fixed',
 * (either does or does not animate along with all other views at constant time.
 */
public class InfiniteScrollerLayout extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final String LOG_TAG = "InfiniteScrollerLayout";

    public interface SingleTapListener {
        void onSingleTapUp(View item, MotionEvent event);
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(View newSelectedView, int newSelectedIndex);
    }

    private int scrollDirection = HORIZONTAL;
    private int itemSpacing = 40;
    private int scrollStartPoint = 0;
    /**
     * Integer.MAX_VALUE (or MIN_VALUE) means not positioned yet. The first onLayout replaces it
     * with scrollStartPoint and centers child 0.
     */
    private int scrollOffset = Integer.MAX_VALUE;
    private SingleTapListener singleTapListener = null;
    SelectionChangedListener selectionChangedListener = null;
    /**
     * -1 means not measured. onMeasure recomputes every size while either value is <= 0, and
     * resetSizes() restores this state.
     */
    private int maxChildWidth = -1;
    private int maxChildHeight = -1;
    // Whether or not we snap to any view when scrolling completely stops.
    private boolean snap = true;

    // Keeps track of the currently selected index and view. This may have to become
    // more sophisticated, such as to retain all 'selected' items, rather than just the
    // last selected.
    private int selectedIndex = -1;
    private View selectedView;
    // Velocity (in pixels per second), in which a fling is triggered.
    private float flingVelocityThreshold = 700.0f;
    /**
     * Distance from one child's start to the next: childSize + itemSpacing, e.g. 600 + 40 = 640.
     */
    private int itemSize;
    /** Half of the item spacing. */
    private int halfSpacing;
    private int groupSize;      // Group size (width or height, along the scroll direction).
    private int childSize;
    private int viewSpan;       // Size of an interval. Used for automatically looping
                                // the scrolling position when set offset.

    private Scroller scroller;
    private GestureDetector gestureDetector;

    /**
     * Constructor to use when creating the view from code.
     * @param context the current context.
     */
    public InfiniteScrollerLayout(Context context) {
        // This constructor skips readCustomAttributes, so itemSpacing stays 40, the fling
        // threshold stays an unconverted 700, scrolling is horizontal and snapping is on.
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
    public InfiniteScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readCustomAttributes(context, attrs);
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
    public InfiniteScrollerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readCustomAttributes(context, attrs);
        init();
    }

    /**
     * Reads custom attributes from the passed in AttributeSet.
     * @param context the current application context.
     * @param attrs the set of attributes.
     */
    private void readCustomAttributes(Context context, AttributeSet attrs) {
        itemSpacing = Math.round(getResources().getDimension(R.dimen.global_view_padding));
        // Convert the flingVelocityThreshold (which given for a 1920x1080 pixel device, to be
        // for this specific device).
        flingVelocityThreshold = DisplayUtils.convert1920x1080PixelToDevicePixel(
                flingVelocityThreshold, getResources());

        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.InfiniteScrollerLayout,
                        0, 0);
        try {
            itemSpacing = a.getDimensionPixelOffset(R.styleable.InfiniteScrollerLayout_item_spacing, itemSpacing);
            scrollDirection = a.getInt(R.styleable.InfiniteScrollerLayout_scroll_direction, scrollDirection);
            snap = a.getBoolean(R.styleable.InfiniteScrollerLayout_snap, snap);
        } finally {
            a.recycle();
        }
    }

    /**
     * Helper method to handle constructor initialization.
     */
    protected void init() {
        scroller = new Scroller(getContext());

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // A new touch stops any running fling or snap where it is. Returning true makes
                // the touch listener consume ACTION_DOWN, so the rest of the gesture arrives.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // Not used.
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning false for a tap in a gap or with no listener leaves ACTION_UP
                // unhandled, so the touch listener snaps instead.
                boolean ret = true;
                int index = calculateViewIndexFromScreenPosition(e.getX(), e.getY(), true);
                if (index != -1) {
                    if (singleTapListener != null) {
                        singleTapListener.onSingleTapUp(getChildAt(index), e);
                    } else {
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                return ret;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                // Stopped so that onLayout keeps this drag position rather than reading the
                // scroller.
                scroller.forceFinished(true);
                if (scrollDirection == HORIZONTAL) {
                    // distanceX is the previous position minus the current one, so subtracting
                    // moves the content with the finger.
                    scrollOffset -= (int) distanceX;
                } else {
                    scrollOffset -= (int) distanceY;
                }

                requestLayout();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Intentionally Blank.
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                boolean ret = false;
                float vel = Math.abs(scrollDirection == HORIZONTAL ? velocityX : velocityY);
                // Slower flings return false, so ACTION_UP reaches the touch listener's snap
                // branch.
                if (vel >= flingVelocityThreshold) {
                    // The fling now goes to finally resting position.
                    int dest;
                    if (scrollDirection == HORIZONTAL) {
                        scroller.fling(scrollOffset, 0, (int) velocityX, 0,
                                Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        dest = scroller.getFinalX();
                    } else {
                        scroller.fling(0, scrollOffset, 0, (int) velocityY, 0, 0,
                                Integer.MIN_VALUE, Integer.MAX_VALUE);
                        dest = scroller.getFinalY();
                    }

                    // We want to snap to the nearest 'quarter point', such as instead of ending
                    // up on the white screen, we should end up on the previous card, or the next
                    // card, but not be in between the two of them. So basically, we want to snap to
                    // the nearest view destination.
                    float offset = halfSpacing + dest;
                    offset = (float) (offset + (groupSize / 2.0 - childSize / 2.0));
                    // Example: groupSize 1000, childSize 600, spacing 40 (itemSize 640,
                    // halfSpacing 20), 3 children (viewSpan 1920), dest 5000. That gives offset
                    // 5220, loop 2, remainder 1380 and viewIndex 2, so newDest is 1280 + 200 +
                    // 3840 = 5320, which centers child 1.
                    int remainingOffset = (int) offset % viewSpan;
                    int loop = (int) offset / viewSpan;
                    int viewIndex = remainingOffset / itemSize;
                    int centerFromViewIndex = viewIndex * itemSize +
                            groupSize / 2 - childSize / 2;
                    int newDest = snap ? centerFromViewIndex + loop * viewSpan : dest;

                    if (scrollDirection == HORIZONTAL) {
                        scroller.setFinalX(newDest);
                    } else {
                        scroller.setFinalY(newDest);
                    }

                    requestLayout();
                    ret = true;
                }
                return ret;
            }
        });
        // With long press enabled, GestureDetector would stop reporting scrolls after a held
        // touch.
        gestureDetector.setIsLongpressEnabled(false);

        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = true;
                if (!gestureDetector.onTouchEvent(event)) {
                    // An UP or CANCEL the detector did not handle (no fling, no handled tap) snaps
                    // to the centered child, but only when no animation is running.
                    if (event.getAction() == MotionEvent.ACTION_UP ||
                            event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (scroller.isFinished() && snap) {
                            snapToClosestView();
                        }
                    } else {
                        ret = false;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Snap to the view currently indicated in the center of the view.
     */
    private void snapToClosestView() {
        int viewToSnapTo = getSelectedIndex();
        snapToView(viewToSnapTo);
    }

    /**
     * Initiates a snap animation to the provided view.
     *
     * @param view The view to snap to.
     */
    public void snapToView(View view) {
        int i = findViewIndex(view);
        if (i != -1) {
            snapToView(i);
        }
    }

    /**
     * Initiates a snap animation to the provided index.
     *
     * @param index The index to snap to.
     */
    public void snapToView(int index) {
        // Animates from the current offset to the closer of two offsets that center this index.
        // The layout loop reads the scroller each frame.
        int targetOffset = snapOffsetToCenterView(index);
        int delta = targetOffset - scrollOffset;
        if (scrollDirection == HORIZONTAL) {
            scroller.startScroll(scrollOffset, 0, delta, 0);
        } else {
            scroller.startScroll(0, scrollOffset, 0, delta);
        }
        requestLayout();
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // A child's pressed state waits until the touch is known not to be a scroll.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Show/hide each child to cover the entire width of the view:
        // + Set shadow state on each, based on selected state.
        // + Set visible/invisible state for each, based on scroll state.
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        int containerWidth = right - left;
        int containerHeight = bottom - top;

        groupSize = (scrollDirection == HORIZONTAL) ? containerWidth : containerHeight;

        // Perform initial scroll centering.
        if (scrollOffset == Integer.MAX_VALUE || scrollOffset == Integer.MIN_VALUE) {
            // centerOnView(0) computes its offset relative to this start point and requests
            // another layout.
            scrollOffset = scrollStartPoint;
            centerOnView(0);
        }

        // Fetch the scroll position via the scroller.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            // Only while an animation runs. Otherwise scrollOffset keeps the value set by dragging
            // or centerOnView.
            if (scrollDirection == HORIZONTAL) {
                scrollOffset = scroller.getCurrX();
            } else {
                scrollOffset = scroller.getCurrY();
            }
        }

        // One more than the number that fit, for the partly visible child at each end. It is
        // capped at count so no child is placed twice: 1000 / 640 gives 2 + 1 = 3.
        int maxChildren = (int) Math.ceil(groupSize / (double) itemSize) + 1;
        maxChildren = Math.min(count, maxChildren);

        // Get the view offset.
        int viewsOffset = (int) Math.ceil(scrollOffset / (double) itemSize);
        // Child k sits at scrollOffset + k * itemSize, wrapped by viewSpan. With scrollOffset
        // 1000, itemSize 640, halfSpacing 20 and 3 children, viewsOffset is 2, extraOffsetPixels
        // is -260 and the start index is 1, so children 1, 2 and 0 go at -280, 360 and 1000.
        int extraOffsetPixels = scrollOffset - viewsOffset * itemSize + halfSpacing;

        // The double modulo keeps the index in 0..count-1 for negative values: -2 with 3 children
        // gives 1.
        int viewStartIndex = ((-viewsOffset % count) + count) % count;

        // Let's first make sure all children are set invisible.
        for (int i = 0; i < count; i++) {
            // All children are hidden first, so only those placed below end up VISIBLE.
            View child = getChildAt(i);
            child.setVisibility(View.GONE);
        }

        // Update the selection to the view that is currently centered.
        int index = getSelectedIndex();
        // Updated before placement so the styling below uses the new selection. The listener fires
        // from inside layout, and only on change.
        if (index != selectedIndex) {
            selectedIndex = index;
            selectedView = (selectedIndex == -1) ? null : getChildAt(selectedIndex);
            if (selectionChangedListener != null) {
                selectionChangedListener.onSelectionChanged(selectedView, selectedIndex);
            }
        }

        for (int i = 0; i < maxChildren; i++) {
            int childIndex = (((viewStartIndex + i) % count) + count ) % count;
            final View child = getChildAt(childIndex);

            // Show the child.
            child.setVisibility(View.VISIBLE);

            if (child instanceof TextView) {
                TextView tv = (TextView)child;
                // The selected text is opaque white with a drop shadow; the others are
                // half-transparent white without one.
                if (selectedView == child) {
                    tv.setShadowLayer(1.0f, 3.0f, 3.0f, 0x80808080);
                    tv.setTextColor(0xFFFFFFFF);
                } else {
                    tv.setShadowLayer(0, 0, 0, 0);
                    tv.setTextColor(0x80FFFFFF);
                }
            }

            int offset = -halfSpacing + i * itemSize +
                    extraOffsetPixels;

            // Lay out the child.
            if (scrollDirection == HORIZONTAL) {
                child.layout(offset, 0, childSize + offset, containerHeight);
            } else {
                child.layout(0, offset, containerWidth, childSize + offset);
            }
        }
        // Posted rather than requested inline so the next layout runs after this pass, advancing
        // the scroller one frame at a time.
        if (!scroller.isFinished()) {
            // Request re-layout, until the scroller is finished.
            post(requestLayoutRunnable);
        }
    }

    private Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    /**
     * Get the offset that will snap the scroller to the closest instance of the provided view
     * index.
     *
     * @param index The view index.
     * @return The optimal scroller offset.
     */
    protected int snapOffsetToCenterView(int index) {
        int offset = -index * itemSize;
        offset += groupSize / 2 - childSize / 2;

        // The loop is counted from this index's own offset, so the two candidates lie either side
        // of scrollOffset. Example: viewSpan 1920, scrollOffset 5000, index 1 and centering shift
        // 200 give offset -440 and candidates 3400 and 5320, so this returns 5320.
        int loop = (int) Math.floor((scrollOffset - offset) / (double) viewSpan);
        int opt1 = viewSpan * loop + offset;
        int opt2 = viewSpan * (loop + 1) + offset;

        if (Math.abs(opt1 - scrollOffset) < Math.abs(opt2 - scrollOffset)) {
            return opt1;
        } else {
            return opt2;
        }
    }

    /**
     * Scroll so that the child with the specified index is centered in the container view.
     *
     * @param index the index of the child to center on.
     */
    public void centerOnView(int index) {
        int count = getChildCount();
        if (count == 0 || index >= count) {
            return;
        }
        // Stopped so the next layout does not overwrite this offset with the scroller's position.
        scroller.forceFinished(true);
        scrollOffset = snapOffsetToCenterView(index);

        // Re-layout with the new offset.
        requestLayout();
    }

    /**
     * Calculate the view index from the given screen position. If
     * shouldFailForOutsideRange is false, the closest view index is returned even if the
     * screen position falls into the spacing between children. If shouldFailForOutsideRange
     * is true, -1 is returned for such positions.
     *
     * @param screenX X-position on screen, relative to this view.
     * @param screenY Y-position on screen, relative to this view.
     * @param shouldFailForOutsideRange Whether or not invalid out-of-range screen positions
     *                                  should should result in an invalid result or not.
     * @return The return array index, or -1 if not available.
     */
    public int calculateViewIndexFromScreenPosition(float screenX, float screenY,
                                                    boolean shouldFailForOutsideRange) {
        // Needs onMeasure to have set viewSpan and itemSize. While viewSpan is 0 the modulo below
        // throws ArithmeticException.
        int count = getChildCount();
        if (count == 0) {
            return -1;
        }

        // Handle looping offset results.
        int scrollOffsetMod = scrollOffset % viewSpan;
        int offset = ((scrollDirection == HORIZONTAL) ? (int) screenX : (int) screenY) -
                scrollOffsetMod;
        offset += halfSpacing;
        // Floor rather than truncation, so positions before the first child give negative indexes,
        // which the final wrap maps back into range.
        int viewIndex = (int) Math.floor(offset / (double) itemSize);

        int extraOffsetPixels = Math.abs(offset - viewIndex * itemSize);
        if (shouldFailForOutsideRange && (extraOffsetPixels < halfSpacing ||
                extraOffsetPixels > halfSpacing + childSize)) {
            return -1;
        }

        // For example, -1 with 3 children becomes 2.
        return ((viewIndex % count) + count) % count;
    }

    public int getSelectedIndex() {
        int containerWidth = getRight() - getLeft();
        int containerHeight = getBottom() - getTop();
        // Never -1 while there are children, because positions in the gaps are not rejected here.
        return calculateViewIndexFromScreenPosition(containerWidth / 2.0f, containerHeight / 2.0f,
                false);
    }

    public View getSelectedView() {
        int index = getSelectedIndex();
        return (index == -1) ? null : getChildAt(index);
    }

    /**
     * Finds the first child that is a TextView, with text equal to the given text, and returns
     * the index of that child view.
     *
     * @param text compare children TextViews to this text.
     * @return The array index of the first matching view, or -1 if no match found.
     */
    public int findViewIndexByText(String text) {
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView)child;
                if (textView.getText().equals(text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Finds the first child that has the provided content description,
     * and returns the index of that child view.
     *
     * @param contentDesc The content description of the view to find.
     * @return The array index of the found view, or -1 if not found.
     */
    public int findViewIndexByContentDescription(String contentDesc) {
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            if (contentDesc.equals(child.getContentDescription())) {
                return i;
            }
        }
        return -1;
    }

    public int findViewIndex(View view) {
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            if (child == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Call this after adding, removing or resizing children. viewSpan and scrollStartPoint depend
     * on the child count, and sizes stay cached until this resets them.
     */
    public void resetSizes() {
        maxChildWidth = -1;
        maxChildHeight = -1;
        requestLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int specifiedWidth = ViewGroup.MeasureSpec.getSize(widthMeasureSpec);
        final int specifiedHeight = ViewGroup.MeasureSpec.getSize(heightMeasureSpec);

        // Measure each of the children.
        final int count = getChildCount();
        // Sizes are computed once and cached, and later measures reuse them until resetSizes().
        if (maxChildWidth <= 0 || maxChildHeight <= 0) {
            // Measure each child to get the maximum height/width of a child.
            int maxHeight = 0;
            int maxWidth = 0;
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);

                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }

            // These are 0 before the first layout, and onLayout recomputes groupSize from its real
            // bounds.
            int containerWidth = getRight() - getLeft();
            int containerHeight = getBottom() - getTop();

            // Record the maximum child size and derive the layout sizes from it.
            maxChildWidth = maxWidth;
            maxChildHeight = maxHeight;

            groupSize = (scrollDirection == HORIZONTAL) ? containerWidth : containerHeight;

            childSize = (scrollDirection == HORIZONTAL) ? maxChildWidth : maxChildHeight;
            itemSize = childSize + itemSpacing;
            halfSpacing = itemSpacing / 2;

            viewSpan = itemSize * count;
            scrollStartPoint = Integer.MAX_VALUE / 2;
            if (count != 0 && itemSize != 0) {
                // Rounded down to a whole number of loops: with viewSpan 1920, 1073741823 becomes
                // 1073740800. That leaves about a billion pixels of travel either way before the
                // offset nears zero or overflow.
                scrollStartPoint -= scrollStartPoint % (itemSize * count);
            }
            // Children are then measured exactly, at the maximum size along the scroll axis and
            // the given size across it.
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (scrollDirection == HORIZONTAL) {
                    child.measure(
                            ViewGroup.MeasureSpec.makeMeasureSpec(maxChildWidth,
                                    ViewGroup.MeasureSpec.EXACTLY),
                            ViewGroup.MeasureSpec.makeMeasureSpec(specifiedHeight,
                                    ViewGroup.MeasureSpec.EXACTLY));
                } else {
                    child.measure(
                            ViewGroup.MeasureSpec.makeMeasureSpec(specifiedWidth,
                                    ViewGroup.MeasureSpec.EXACTLY),
                            ViewGroup.MeasureSpec.makeMeasureSpec(maxChildHeight,
                                    ViewGroup.MeasureSpec.EXACTLY));
                }
            }
        }
        if (scrollDirection == HORIZONTAL) {
            // Across the scroll axis the layout is at least as large as its largest child.
            setMeasuredDimension(getMeasuredWidth(), Math.max(maxChildHeight, specifiedHeight));
        } else {
            setMeasuredDimension(Math.max(maxChildWidth, specifiedWidth), getMeasuredHeight());
        }
    }

}
