// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (library not served here): a row of two
// children, the first lying behind at the end edge (e.g. a remove button), the second the main view on top.
// Dragging the main view towards the start reveals the one behind; it then settles open or closed.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    private final ViewDragHelper dragHelper;
    /** How far the main view is moved from its closed place: 0 closed, up to the width of the view behind. */
    private int offset;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach ViewGroup, and this stub reads none of the library's own, such as
     * dragEdge or mode. The view behind therefore always sits at the end edge here, unlike the
     * library, which uses those attributes to pick the edge and mode.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    /**
     * True whenever the main view is moved at all, including part way or mid-drag. In the library,
     * isOpened is true only once the row has settled fully open.
     */
    public boolean isOpened() {
        return offset != 0;
    }

    public void close(boolean animation) {
        moveTo(0, animation);
    }

    private View secondary() {
        return getChildAt(0);
    }

    private View main() {
        return getChildAt(1);
    }

    private boolean rtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private int range() {
        return getChildCount() < 2 ? 0 : secondary().getMeasuredWidth();
    }

    /** Main view's left edge when moved by the given offset. */
    private int mainLeft(int offset) {
        return getPaddingLeft() + (rtl() ? offset : -offset);
    }

    private void moveTo(int target, boolean animation) {
        if (getChildCount() < 2) return;
        if (animation && dragHelper.smoothSlideViewTo(main(), mainLeft(target), main().getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            main().offsetLeftAndRight(mainLeft(target) - main().getLeft());
            offset = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View main = main(), secondary = secondary();
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight(), innerHeight = height - getPaddingTop() - getPaddingBottom();
        main.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        int secondaryWidth = secondary.getLayoutParams().width == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY)
                : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), 0, secondary.getLayoutParams().width);
        secondary.measure(secondaryWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) return;
        View main = main(), secondary = secondary();
        offset = Math.min(offset, range());
        int top = getPaddingTop();
        int secondaryLeft = rtl() ? getPaddingLeft() : r - l - getPaddingRight() - secondary.getMeasuredWidth();
        secondary.layout(secondaryLeft, top, secondaryLeft + secondary.getMeasuredWidth(), top + secondary.getMeasuredHeight());
        int left = mainLeft(offset);
        main.layout(left, top, left + main.getMeasuredWidth(), top + main.getMeasuredHeight());
    }

    /** The view behind is not drawn while the row is closed. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == secondary() && getChildCount() > 1 && offset == 0) return false;
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getChildCount() > 1 && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == main();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closed = mainLeft(0), open = mainLeft(range());
            return Math.max(Math.min(closed, open), Math.min(Math.max(closed, open), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offset = Math.abs(left - mainLeft(0));
            invalidate();
        }

        /** Settles open after a fling towards the start or a drag past half way, closed otherwise. */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float towardsStart = rtl() ? xvel : -xvel;
            boolean open = towardsStart > dragHelper.getMinVelocity() || (towardsStart >= -dragHelper.getMinVelocity() && offset > range() / 2);
            dragHelper.settleCapturedViewAt(mainLeft(open ? range() : 0), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }
    }
}
