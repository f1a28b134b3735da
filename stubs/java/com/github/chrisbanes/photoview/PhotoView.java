// Stand-in for com.github.chrisbanes.photoview.PhotoView (library not served here): an ImageView whose
// picture zooms with two fingers (1x to 4x) or a double tap, and pans with one finger while zoomed.
// A new picture starts unzoomed.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PhotoView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    /** The zoom and pan, applied over the ImageView's own drawing. */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale(), Math.min(MAX_ZOOM / scale(), detector.getScaleFactor()));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale() <= 1f) return false;
                zoom.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                if (scale() > 1f) {
                    zoom.reset();
                } else {
                    zoom.postScale(2f, 2f, e.getX(), e.getY());
                }
                keepInside();
                return true;
            }
        });
    }

    private float scale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed view covering its own bounds, so no empty edge is pulled in. */
    private void keepInside() {
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        zoom.mapRect(area);
        float dx = area.left > 0 ? -area.left : (area.right < getWidth() ? getWidth() - area.right : 0);
        float dy = area.top > 0 ? -area.top : (area.bottom < getHeight() ? getHeight() - area.bottom : 0);
        zoom.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) { // null while the ImageView constructor sets the first picture
            zoom.reset();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** While zoomed, the gesture stays with this view instead of scrolling the list around it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale() > 1f || event.getPointerCount() > 1);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
