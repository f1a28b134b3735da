// Stand-in for xyz.belvi.luhn.customTextInputLayout.inputLayouts.PinTextInputLayout of the card-form library
// (not served here): the card PIN field, a TextInputLayout with the same validity flag and end button as
// the other card fields.
package xyz.belvi.luhn.customTextInputLayout.inputLayouts;

import android.content.Context;
import android.util.AttributeSet;

public class PinTextInputLayout extends CardTextInputLayout {

    public PinTextInputLayout(Context context) {
        super(context);
    }

    public PinTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
