// Stand-in for xyz.belvi.luhn.customTextInputLayout.textWatchers.ExpiringDateTextWatcher of the card-form
// library (not served here): formats the expiry as MM/YY and calls it valid when it is a real month that
// has not passed yet.
package xyz.belvi.luhn.customTextInputLayout.textWatchers;

import android.text.Editable;

import java.util.Calendar;

import xyz.belvi.luhn.customTextInputLayout.inputLayouts.CardTextInputLayout;

public abstract class ExpiringDateTextWatcher extends FieldWatcher {

    private final CardTextInputLayout layout;

    public ExpiringDateTextWatcher(CardTextInputLayout layout) {
        this.layout = layout;
    }

    /** month and year as typed (year with two digits, as in "MM/YY"); 0 while not typed yet. */
    protected abstract void onValidated(boolean isValid, String expiringDate, int month, int year);

    public static boolean isValidExpiringDate(String mmYY) {
        if (mmYY == null || !mmYY.matches("\\d\\d/\\d\\d")) return false;
        int month = Integer.parseInt(mmYY.substring(0, 2));
        int year = 2000 + Integer.parseInt(mmYY.substring(3));
        if (month < 1 || month > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }

    @Override public void afterTextChanged(Editable s) {
        String digits = digits(s, 4);
        // a first digit above 1 can only be a one-digit month: "5" becomes "05"
        if (!digits.isEmpty() && digits.charAt(0) > '1') digits = digits("0" + digits, 4);
        String text = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (replaced(s, text)) return;
        boolean valid = isValidExpiringDate(text);
        layout.setHasValidInput(valid);
        int month = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : 0;
        int year = digits.length() == 4 ? Integer.parseInt(digits.substring(2)) : 0;
        onValidated(valid, text, month, year);
    }
}
