/*
 * Stand-in for the Android support library's ViewDragHelper: captures the child under the first
 * pointer when the callback agrees, drags it by the callback's clamps once the touch slop is
 * passed, and settles a released child to a given position.
 */
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Every settle lasts this fixed time here, whereas the library scales the settle duration with
     * distance and release velocity.
     */
    private static final int SETTLE_DURATION = 250;

    private final ViewGroup parent;
    private final Callback callback;
    private final OverScroller scroller;
    private final int touchSlop;

    private int dragState = STATE_IDLE;
    private View capturedView;
    private int activePointerId = -1;
    private float downX, downY, lastX, lastY;
    private boolean tracking = false;

    private ViewDragHelper(ViewGroup parent, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        this.scroller = new OverScroller(parent.getContext());
        this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    public static ViewDragHelper create(ViewGroup parent, Callback callback) {
        return new ViewDragHelper(parent, callback);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                if (dragState == STATE_SETTLING) {
                    View child = findTopChildUnder((int) downX, (int) downY);
                    if (child != null && child == capturedView) {
                        tryCapture(child);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && dragState != STATE_DRAGGING && pastSlop(ev)) {
                    View child = findTopChildUnder((int) downX, (int) downY);
                    if (child != null) {
                        tryCapture(child);
                    }
                }
                if (dragState == STATE_DRAGGING) {
                    dragBy(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return dragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                View child = findTopChildUnder((int) downX, (int) downY);
                if (child != null) {
                    tryCapture(child);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState == STATE_DRAGGING) {
                    dragBy(ev);
                } else if (tracking && pastSlop(ev)) {
                    View under = findTopChildUnder((int) downX, (int) downY);
                    if (under != null && tryCapture(under)) {
                        dragBy(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    release();
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    release();
                }
                cancel();
                break;
        }
    }

    /**
     * The library throws IllegalStateException if this is called outside Callback.onViewReleased;
     * this stub has no such check.
     */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (capturedView == null) {
            return false;
        }
        int startLeft = capturedView.getLeft();
        int startTop = capturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        scroller.startScroll(startLeft, startTop, dx, dy, SETTLE_DURATION);
        setDragState(STATE_SETTLING);
        return true;
    }

    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState == STATE_SETTLING) {
            boolean running = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            int dx = x - capturedView.getLeft();
            int dy = y - capturedView.getTop();
            if (dx != 0) {
                capturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                capturedView.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                callback.onViewPositionChanged(capturedView, x, y, dx, dy);
            }
            if (running && x == scroller.getFinalX() && y == scroller.getFinalY()) {
                scroller.abortAnimation();
                running = false;
            }
            if (!running) {
                if (deferCallbacks) {
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            setDragState(STATE_IDLE);
                        }
                    });
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return dragState == STATE_SETTLING;
    }

    /** Stops any drag where it is, ends a settle at its destination, and goes idle. */
    public void abort() {
        cancel();
        if (dragState == STATE_SETTLING) {
            scroller.abortAnimation();
            int dx = scroller.getFinalX() - capturedView.getLeft();
            int dy = scroller.getFinalY() - capturedView.getTop();
            capturedView.offsetLeftAndRight(dx);
            capturedView.offsetTopAndBottom(dy);
            callback.onViewPositionChanged(capturedView, scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        }
        setDragState(STATE_IDLE);
    }

    public void cancel() {
        activePointerId = -1;
        tracking = false;
    }

    /**
     * Only pointer index 0 is tracked, whereas the library follows every pointer and can switch
     * the active one.
     */
    private void startTracking(MotionEvent ev) {
        activePointerId = ev.getPointerId(0);
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        tracking = true;
    }

    private boolean pastSlop(MotionEvent ev) {
        return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
    }

    private boolean tryCapture(View child) {
        if (child == capturedView && dragState == STATE_DRAGGING) {
            return true;
        }
        if (callback.tryCaptureView(child, activePointerId)) {
            capturedView = child;
            callback.onViewCaptured(child, activePointerId);
            setDragState(STATE_DRAGGING);
            return true;
        }
        return false;
    }

    private void dragBy(MotionEvent ev) {
        int dx = Math.round(ev.getX() - lastX);
        int dy = Math.round(ev.getY() - lastY);
        lastX = ev.getX();
        lastY = ev.getY();
        int oldLeft = capturedView.getLeft();
        int oldTop = capturedView.getTop();
        int left = callback.clampViewPositionHorizontal(capturedView, oldLeft + dx, dx);
        int top = callback.clampViewPositionVertical(capturedView, oldTop + dy, dy);
        capturedView.offsetLeftAndRight(left - oldLeft);
        capturedView.offsetTopAndBottom(top - oldTop);
        if (left != oldLeft || top != oldTop) {
            callback.onViewPositionChanged(capturedView, left, top, left - oldLeft, top - oldTop);
        }
    }

    private void release() {
        // Release velocities are always 0 here, whereas the library passes velocities measured
        // with a VelocityTracker.
        callback.onViewReleased(capturedView, 0, 0);
        if (dragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private void setDragState(int state) {
        if (dragState != state) {
            dragState = state;
            callback.onViewDragStateChanged(state);
            if (state == STATE_IDLE) {
                capturedView = null;
            }
        }
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(callback.getOrderedChildIndex(i));
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** What the parent layout decides about its children while they are dragged. */
    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        public boolean onEdgeLock(int edgeFlags) {
            return false;
        }

        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        public int getOrderedChildIndex(int index) {
            return index;
        }

        /**
         * Never consulted by this stub; the library uses the drag ranges to decide on which axes
         * the touch slop is checked before capturing.
         */
        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }
}
