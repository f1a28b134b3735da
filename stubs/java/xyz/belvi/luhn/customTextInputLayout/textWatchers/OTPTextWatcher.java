// Stand-in for xyz.belvi.luhn.customTextInputLayout.textWatchers.OTPTextWatcher of the card-form library
// (not served here): keeps up to the asked number of digits and calls the one-time password valid when
// it has exactly that many.
package xyz.belvi.luhn.customTextInputLayout.textWatchers;

import android.text.Editable;

import xyz.belvi.luhn.customTextInputLayout.inputLayouts.CardTextInputLayout;

public abstract class OTPTextWatcher extends FieldWatcher {

    private final CardTextInputLayout layout;
    private final int length;

    public OTPTextWatcher(CardTextInputLayout layout, int length) {
        this.layout = layout;
        this.length = length;
    }

    public abstract void onValidated(boolean isValid, String otp);

    @Override public void afterTextChanged(Editable s) {
        String otp = digits(s, length);
        if (replaced(s, otp)) return;
        boolean valid = otp.length() == length;
        layout.setHasValidInput(valid);
        onValidated(valid, otp);
    }
}
