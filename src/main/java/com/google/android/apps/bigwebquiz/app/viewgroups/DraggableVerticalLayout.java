/*
 * Stacks its children vertically in equal-height slots and lets the user reorder them by dragging,
 * using ViewDragHelper. Touches reach the helper through onInterceptTouchEvent and onTouchEvent.
 * Its callback tracks which slot the dragged child's center is over, swaps entries in layoutOrder
 * and animates the displaced child into the freed slot. On release the child settles into its
 * slot, the order listener receives layoutOrder, and a runnable keeps redrawing the content
 * background until the drag state is idle. The children are then re-added in layoutOrder and laid
 * out again.
 */
package com.google.android.apps.bigwebquiz.app.viewgroups;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.interfaces.Orthographic3DButton;
import com.google.android.apps.bigwebquiz.app.views.DraggableThreeDButton;

public class DraggableVerticalLayout extends ViewGroup {
    private static String LOG_TAG = "DraggableVerticalLayout";

    public interface OnOrderChangedListener {
        void onOrderChanged(View[] newOrder);
    }

    public interface OnPickupOrDropListener {
        void drop(View dropView); // Drag has ended
        void pickUp(View pickedView); // A view has been picked up for dragging
    }

    /**
     * Indexed by slot: entry i is the view that occupies slot i. It is swapped during drags and
     * drives onLayout.
     */
    View[] layoutOrder;
    /**
     * The child held by the helper, or null when nothing is held; the redraw runnable invalidates
     * it on each pass.
     */
    View dragView;
    int padding;

    /**
     * Slot the dragged view's center was in at the last position callback; a different new slot
     * triggers a swap.
     */
    int previousSlot;
    /**
     * Last state reported by the helper. The redraw runnable reposts itself while this is not
     * idle, and a change from dragging or settling to idle triggers resetViewOrder.
     */
    int previousDragState = ViewDragHelper.STATE_IDLE;

    ViewDragHelper viewDragHelper;

    OnOrderChangedListener listener;
    OnPickupOrDropListener pickupOrDropListener;

    int buttonDepth;
    int buttonWidth, buttonHeight;

    boolean draggingAllowed = true;

    BackgroundRedrawTillSettled backgroundRedrawTillSettled;

    /**
     * Invalidates the content background and the dragged view, then reposts itself while the drag
     * state is not idle, so the background redraws through the settle animation.
     */
    private class BackgroundRedrawTillSettled implements Runnable {
        Drawable backgroundDrawable;

        private BackgroundRedrawTillSettled(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
        }

        @Override
        public void run() {
            if (backgroundDrawable != null) {
                backgroundDrawable.invalidateSelf();
            }

            synchronized (this) {
                if (dragView != null) {
                    dragView.invalidate();
                }
            }

            if (previousDragState != ViewDragHelper.STATE_IDLE) {
                DraggableVerticalLayout.this.post(this);
            }
        }
    }

    public DraggableVerticalLayout(Context context) {
        super(context);
        init();
    }

    public DraggableVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableVerticalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init () {
        // With splitting off, all pointers of a gesture go to this layout as one stream instead of
        // being split between children.
        setMotionEventSplittingEnabled(false);

        padding = (int) getResources().getDimension(R.dimen.global_view_padding);

        viewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public void onViewDragStateChanged (int state) {
                super.onViewDragStateChanged(state);

                // Ensure slot exactly or Settle to home
                if ((previousDragState == ViewDragHelper.STATE_SETTLING || previousDragState == ViewDragHelper.STATE_DRAGGING) &&
                        state == ViewDragHelper.STATE_IDLE) {
                    // bringChildToFront changed the child index order during the drag;
                    // resetViewOrder makes it match the slots again.
                    resetViewOrder();
                }

                previousDragState = state;

                invalidate();
            }

            @Override
            public void onViewPositionChanged (View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                // Swap in as required
                int newSlot = positionToSlot(left + buttonWidth/2, top + buttonHeight/2);

                // Only the displaced view moves (drop is false); the dragged view stays under the
                // finger. With buttonHeight 200 and padding 20, a center at y 250 maps to slot 1.
                if (newSlot != previousSlot) {  // We are in a different slot, swap views
                    swapSlots(newSlot, previousSlot, false);
                }

                previousSlot = newSlot;
            }

            @Override
            public void onViewCaptured (View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);

                synchronized (this) {
                    dragView = capturedChild;
                }

                // The start slot uses the same center rule as the moves, so the first move does
                // not cause a false swap.
                previousSlot = positionToSlot(capturedChild.getLeft() + buttonWidth/2, capturedChild.getTop() + buttonHeight/2);
                // Moving the child to the end of the child list makes it draw above the others.
                bringChildToFront(capturedChild);

                if (capturedChild instanceof DraggableThreeDButton) {
                    ((DraggableThreeDButton) capturedChild).setDrawShadow(false);
                    capturedChild.invalidate();
                }

                if (pickupOrDropListener != null) {
                    pickupOrDropListener.pickUp(capturedChild);
                }
            }

            @Override
            public void onViewReleased (View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                // Settle into the current slot
                viewDragHelper.settleCapturedViewAt(0, getSlotTop(previousSlot));

                synchronized (this) {
                    dragView = null;
                }

                invalidate();

                // The listener gets the layout's own array, which later drags keep reordering.
                if (listener != null) {
                    listener.onOrderChanged(layoutOrder);
                }

                // The runnable is built once, with the content background found at the first
                // release, and is reused for later drops.
                if (backgroundRedrawTillSettled == null) {
                    ViewGroup topLevel = (ViewGroup) ((ViewGroup) getRootView()).findViewById(android.R.id.content);
                    Drawable background = topLevel.getBackground();

                    backgroundRedrawTillSettled = new BackgroundRedrawTillSettled(background);
                }

                post(backgroundRedrawTillSettled);

                if (pickupOrDropListener != null) {
                    pickupOrDropListener.drop(releasedChild);
                }
            }

            @Override
            public void onEdgeTouched (int edgeFlags, int pointerId) {
                super.onEdgeTouched(edgeFlags, pointerId);
            }

            @Override
            public boolean onEdgeLock (int edgeFlags) {
                return super.onEdgeLock(edgeFlags);
            }

            @Override
            public void onEdgeDragStarted (int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);
            }

            @Override
            public int getOrderedChildIndex (int index) {
                return super.getOrderedChildIndex(index);
            }

            @Override
            public int getViewHorizontalDragRange (View child) {
                return super.getViewHorizontalDragRange(child);
            }

            @Override
            public int getViewVerticalDragRange (View child) {
                return super.getViewVerticalDragRange(child);
            }

            @Override
            public boolean tryCaptureView (View child, int pointerId) {
                // Any child can be picked up, and the clamps return the proposed position
                // unchanged, so the view follows the finger freely on both axes.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal (View child, int left, int dx) {
                return left;
            }

            @Override
            public int clampViewPositionVertical (View child, int top, int dy) {
                return top;
            }
        });
    }

    public boolean getDraggingAllowed () {
        return draggingAllowed;
    }

    public void setDraggingAllowed (boolean draggingAllowed) {
        if (this.draggingAllowed != draggingAllowed) {
            if (viewDragHelper != null) {
                // A dragged view is released first, so its drop and order change are reported.
                if (dragView != null) {
                    viewDragHelper.processTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                }
                // abort stops any settle and leaves the helper idle; if it was dragging or
                // settling, the state callback then runs resetViewOrder.
                viewDragHelper.abort();
            }

            this.draggingAllowed = draggingAllowed;
        }
    }

    public void setOnOrderChangedListener (OnOrderChangedListener listener) {
        this.listener = listener;
    }

    public void setPickupOrDropListener (OnPickupOrDropListener pickupOrDropListener) {
        this.pickupOrDropListener = pickupOrDropListener;
    }

    /**
     * Re-adding all children in slot order makes the child index match the slot again and restores
     * the shadows turned off at pickup; requestLayout then places each child at its slot.
     */
    protected void resetViewOrder () {
        removeAllViews();

        for (int i = 0 ; i < layoutOrder.length ; ++i) {
            View v = layoutOrder[i];

            addView(v);

            if (v instanceof DraggableThreeDButton) {
                DraggableThreeDButton db = (DraggableThreeDButton) v;

                if (!db.getDrawShadow()) {
                    db.setDrawShadow(true);
                    db.invalidate();
                }
            }
        }

        requestLayout();
    }

    /**
     * Slot tops are spaced buttonHeight plus padding apart; with height 200 and padding 20, slot 2
     * starts at 440.
     */
    protected int getSlotTop (int slot) {
        return (slot == 0) ? (0) : (buttonHeight * slot) + (padding * slot);
    }

    /**
     * The layout position jumps to the slot at once, and a TranslateAnimation that starts at the
     * old-minus-new offset makes the view glide there over 250 ms. Moving from y 440 to slot top
     * 220, the animation starts 220 px lower.
     */
    protected void viewToSlot(View v, int slot) {
        float oldX = v.getX();
        float oldY = v.getY();

        int slotX = 0;
        int slotY = getSlotTop(slot);

        v.offsetLeftAndRight(slotX - v.getLeft());
        v.offsetTopAndBottom(slotY - v.getTop());

        TranslateAnimation animation = new TranslateAnimation(oldX - slotX, 0, oldY - slotY, 0);

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(250);

        v.startAnimation(animation);

        v.invalidate();
    }

    /**
     * The two views trade places in layoutOrder; the displaced view is always animated into
     * previousSlot, and the moving view only when drop is true.
     */
    protected void swapSlots(
            int newSlot,
            int previousSlot,
            boolean drop) {

        View displacedView = layoutOrder[newSlot];
        View movingView = layoutOrder[previousSlot];

        viewToSlot(displacedView, previousSlot);

        if (drop) {
            viewToSlot(movingView, newSlot);
        }

        layoutOrder[previousSlot] = displacedView;
        layoutOrder[newSlot] = movingView;
    }

    /**
     * Only y is used. Up to padding plus buttonHeight is slot 0, and each further step of that
     * size adds one, capped at the last child index. With height 200 and padding 20, y 250 gives
     * floor(30/220)+1 = 1.
     */
    protected int positionToSlot (float x, float y) {
        int firstButtonSection = padding + buttonHeight;
        int normalButtonSection = padding + buttonHeight;

        return (y <= firstButtonSection) ?
                (0) :
                Math.min((int) Math.floor((y - firstButtonSection) / normalButtonSection) + 1, getChildCount() - 1) ;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Each frame advances the settle animation and schedules another frame until the settle
        // finishes.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        boolean res;

        int action = MotionEventCompat.getActionMasked(ev);

        // Up and cancel end any tracking without intercepting, so children still receive the
        // release.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            viewDragHelper.cancel();
            res = false;
        } else {
            if (draggingAllowed) {
                res = viewDragHelper.shouldInterceptTouchEvent(ev);
            } else {
                res = false;   // Don't drag the button, but pass on events
            }
        }

        return res;
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        // With dragging off, events are dropped but still consumed.
        if (draggingAllowed) {
            viewDragHelper.processTouchEvent(ev);
        }

        return (true);  // Ensure that only we get events
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        if (count == 0) {
            return;
        }

        // The order is taken once, from the child order at the first non-empty layout; later
        // layouts use layoutOrder.
        if (layoutOrder == null) {
            layoutOrder = new View[count];

            for (int i = 0 ; i < count ; ++i) {
                layoutOrder[i] = getChildAt(i);
            }
        }

        int width = r - l;
        int height = b - t;

        View firstView = getChildAt(0);

        buttonDepth = 0;

        // The first child's up offset sets the depth reserved below every child.
        if (firstView instanceof Orthographic3DButton) {
            buttonDepth = ((Orthographic3DButton) firstView).getUpOffset();
        }

        buttonWidth = width - buttonDepth;
        // The height left after padding and depth is split equally; height 700, three children,
        // padding 20 and depth 10 give (700-40-10)/3 = 216.
        buttonHeight = (height - ((count - 1) * padding) - buttonDepth) / count;

        for (int i = 0 ; i < layoutOrder.length ; ++i) {
            View child = layoutOrder[i];

            int offsetY = padding * i;
            int itop = buttonHeight * i + offsetY;
            // Each child spans its slot plus the depth; in that example the children take 0-226,
            // 236-462 and 472-698.
            int ibottom = (i + 1) * buttonHeight + offsetY + buttonDepth;

            child.layout(0, itop, buttonWidth + buttonDepth, ibottom);
        }
    }
}
