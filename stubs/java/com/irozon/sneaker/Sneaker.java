// Stand-in for com.irozon.sneaker.Sneaker (library not served here): a message bar with a title and a
// message, laid over the top of an activity's content; a tap or the given duration (with autoHide) removes it.
package com.irozon.sneaker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Sneaker {

    private static final Object TAG = new Object();

    private final Activity activity;
    private String title = "";
    private int titleColor = Color.WHITE;
    private String message = "";
    private int messageColor = Color.WHITE;
    private boolean autoHide = true;
    private int duration = 3000;
    private int heightDp = -1;
    private Typeface typeface;

    private Sneaker(Activity activity) {
        this.activity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    public Sneaker setTitle(String title, int color) {
        this.title = title;
        this.titleColor = color;
        return this;
    }

    public Sneaker setMessage(String message, int color) {
        this.message = message;
        this.messageColor = color;
        return this;
    }

    public Sneaker autoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    /** In milliseconds. */
    public Sneaker setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /** In dp; without it the bar is as high as its text. */
    public Sneaker setHeight(int height) {
        this.heightDp = height;
        return this;
    }

    public Sneaker setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Shows the bar in the given colour, in place of any bar already shown on this activity. */
    public void sneak(int backgroundColor) {
        // the content frame sits below the status bar, so the bar does not slide under it
        final ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        View old = frame.findViewWithTag(TAG);
        if (old != null) frame.removeView(old);

        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        final LinearLayout bar = new LinearLayout(activity);
        bar.setTag(TAG);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(backgroundColor);
        bar.setPadding(pad, pad, pad, pad);
        bar.addView(text(title, titleColor, 15, Typeface.BOLD));
        bar.addView(text(message, messageColor, 13, Typeface.NORMAL));
        bar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                frame.removeView(bar);
            }
        });
        int height = heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        if (autoHide) {
            bar.postDelayed(new Runnable() {
                @Override public void run() {
                    frame.removeView(bar);
                }
            }, duration);
        }
    }

    private TextView text(String text, int color, int sizeSp, int style) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTypeface(typeface, style);
        return view;
    }
}
