// Stand-in for xyz.belvi.luhn.customTextInputLayout.textWatchers.CvvTextWatcher of the card-form library
// (not served here): keeps up to 4 digits and calls a code of 3 or 4 digits valid.
package xyz.belvi.luhn.customTextInputLayout.textWatchers;

import android.text.Editable;

import xyz.belvi.luhn.customTextInputLayout.inputLayouts.CardTextInputLayout;

public abstract class CvvTextWatcher extends FieldWatcher {

    private final CardTextInputLayout layout;

    public CvvTextWatcher(CardTextInputLayout layout) {
        this.layout = layout;
    }

    public abstract void onValidated(boolean isValid, String cvv);

    @Override public void afterTextChanged(Editable s) {
        String cvv = digits(s, 4);
        if (replaced(s, cvv)) return;
        boolean valid = cvv.length() == 3 || cvv.length() == 4;
        layout.setHasValidInput(valid);
        onValidated(valid, cvv);
    }
}
