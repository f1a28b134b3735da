// Stand-in for xyz.belvi.luhn.customTextInputLayout.textWatchers.PinTextWatcher of the card-form library
// (not served here): keeps up to 4 digits and calls a 4-digit PIN valid.
package xyz.belvi.luhn.customTextInputLayout.textWatchers;

import android.text.Editable;

import xyz.belvi.luhn.customTextInputLayout.inputLayouts.PinTextInputLayout;

public abstract class PinTextWatcher extends FieldWatcher {

    private static final int PIN_LENGTH = 4;

    private final PinTextInputLayout layout;

    public PinTextWatcher(PinTextInputLayout layout) {
        this.layout = layout;
    }

    public abstract void onValidated(boolean isValid, String pin);

    @Override public void afterTextChanged(Editable s) {
        String pin = digits(s, PIN_LENGTH);
        if (replaced(s, pin)) return;
        boolean valid = pin.length() == PIN_LENGTH;
        layout.setHasValidInput(valid);
        onValidated(valid, pin);
    }
}
