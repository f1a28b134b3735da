// Stand-in for xyz.belvi.luhn.customTextInputLayout.inputLayouts.CardTextInputLayout of the card-form library
// (not served here): a TextInputLayout that remembers whether its text watcher found the input valid, and
// has a small word button at the end of the field (info, scan, clear).
package xyz.belvi.luhn.customTextInputLayout.inputLayouts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CardTextInputLayout extends TextInputLayout {

    private boolean validInput;
    private TextView endButton;

    public CardTextInputLayout(Context context) {
        super(context);
    }

    public CardTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean hasValidInput() {
        return validInput;
    }

    public CardTextInputLayout setHasValidInput(boolean valid) {
        validInput = valid;
        return this;
    }

    /**
     * The button at the end of the field, showing "Info" until a watcher gives it another word.
     * Made on first use and put over the end of the EditText, whose end padding then keeps text clear of it.
     */
    public TextView getPasswordToggleView() {
        final EditText edit = getEditText();
        if (endButton == null && edit != null) {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            endButton = new AppCompatTextView(getContext());
            endButton.setText("Info");
            endButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            endButton.setTypeface(edit.getTypeface(), Typeface.BOLD);
            endButton.setTextColor(edit.getCurrentTextColor());
            endButton.setPadding(pad, pad, pad, pad);
            endButton.setClickable(true);
            final int baseEndPadding = edit.getPaddingEnd();
            endButton.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    int end = baseEndPadding + v.getWidth();
                    if (edit.getPaddingEnd() != end) {
                        edit.setPaddingRelative(edit.getPaddingStart(), edit.getPaddingTop(), end, edit.getPaddingBottom());
                    }
                }
            });
            ((ViewGroup) edit.getParent()).addView(endButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        return endButton;
    }
}
