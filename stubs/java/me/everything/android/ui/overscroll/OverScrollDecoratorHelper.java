// Stand-in for me.everything.android.ui.overscroll.OverScrollDecoratorHelper (the served one takes androidx'
// RecyclerView): gives a support-library RecyclerView an elastic bounce. Dragging on past the start or the
// end moves the list by half the drag; letting go springs it back.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * In this stub the method returns nothing. The library returns the IOverScrollDecor it
     * attaches to the list, so the bounce can be detached or tuned later.
     */
    public static void setUpOverScroll(final RecyclerView recyclerView, final int orientation) {
        final boolean vertical = orientation == ORIENTATION_VERTICAL;
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float last = Float.NaN;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float position = vertical ? event.getRawY() : event.getRawX();
                float shift = vertical ? v.getTranslationY() : v.getTranslationX();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last = position;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float delta = Float.isNaN(last) ? 0 : position - last;
                        last = position;
                        boolean atStart = !(vertical ? v.canScrollVertically(-1) : v.canScrollHorizontally(-1));
                        boolean atEnd = !(vertical ? v.canScrollVertically(1) : v.canScrollHorizontally(1));
                        if (shift == 0 && !(delta > 0 && atStart) && !(delta < 0 && atEnd)) return false;
                        float next = shift + delta / 2;
                        // moving back past the resting place hands the drag back to the list
                        if (shift != 0 && Math.signum(next) != Math.signum(shift)) next = 0;
                        if (vertical) v.setTranslationY(next); else v.setTranslationX(next);
                        return next != 0;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        last = Float.NaN;
                        if (shift != 0) {
                            (vertical ? v.animate().translationY(0) : v.animate().translationX(0))
                                    .setDuration(250).setInterpolator(new DecelerateInterpolator()).start();
                        }
                        return false;
                }
                return false;
            }
        });
    }
}
