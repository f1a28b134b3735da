// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar (library not served here): a row of five
// stars showing a rating (partly filled stars for fractions). While clickable, a touch sets the rating,
// rounded up to the step size.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    /**
     * Fixed at five in this stub, unlike the library, where the number of stars can be set.
     */
    private static final int STARS = 5;

    private float rating;
    private float stepSize = 0.1f;
    private int fillColor = Color.parseColor("#FFC107");
    private int borderColor = Color.parseColor("#FFA000");
    private int pressedFillColor = fillColor;
    private int pressedBorderColor = borderColor;
    private float borderWidthDp = 2;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Only android:clickable is read from the layout. The library's own srb_ attributes, such as
     * rating, step size, colours and star size, are ignored here, so only the setters change them.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        // takes touches unless the layout says android:clickable="false" (or setClickable(false) is called)
        setClickable(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** In dp. */
    public void setStarBorderWidth(float width) {
        borderWidthDp = width;
        invalidate();
    }

    public void setPressedFillColor(int color) {
        pressedFillColor = color;
        invalidate();
    }

    public void setPressedBorderColor(int color) {
        pressedBorderColor = color;
        invalidate();
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float gap() {
        return dp(4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = dp(24);
        int width = (int) (STARS * size + (STARS - 1) * gap()) + getPaddingLeft() + getPaddingRight();
        int height = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Side of one star: as large as the height and the width for five stars allow. */
    private float starSize() {
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - (STARS - 1) * gap()) / STARS;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        if (size <= 0) return;
        float stroke = dp(borderWidthDp);
        fillPaint.setColor(isPressed() ? pressedFillColor : fillColor);
        borderPaint.setColor(isPressed() ? pressedBorderColor : borderColor);
        borderPaint.setStrokeWidth(stroke);
        canvas.save();
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) canvas.scale(-1, 1, getWidth() / 2f, 0);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap());
            starPath(left + stroke / 2, top + stroke / 2, size - stroke);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
            if (stroke > 0) canvas.drawPath(star, borderPaint);
        }
        canvas.restore();
    }

    /** A five-pointed star, point up, in the square at (left, top) with the given side. */
    private void starPath(float left, float top, float side) {
        star.reset();
        float cx = left + side / 2, cy = top + side / 2 + side * 0.05f;
        float outer = side / 2, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setPressed(true);
                setRating(ratingAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                setRating(ratingAt(event.getX()));
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The rating at x: whole stars left of it plus the covered part of the star under it, rounded up to the step. */
    private float ratingAt(float x) {
        float size = starSize();
        if (size <= 0) return rating;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) x = getWidth() - x;
        x -= getPaddingLeft();
        int star = (int) Math.floor(x / (size + gap()));
        float raw = star + Math.max(0, Math.min(1, (x - star * (size + gap())) / size));
        if (stepSize > 0) raw = (float) Math.ceil(raw / stepSize - 1e-4) * stepSize;
        return Math.max(0, Math.min(STARS, raw));
    }
}
