// Stand-in part of the card-form library xyz.belvi.luhn (not served here): what its card-field text
// watchers share. Each one rewrites the text into its field's format, then validates it.
package xyz.belvi.luhn.customTextInputLayout.textWatchers;

import android.text.Editable;
import android.text.TextWatcher;

abstract class FieldWatcher implements TextWatcher {

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** The digits of the text, at most max of them. */
    static String digits(CharSequence text, int max) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length() && digits.length() < max; i++) {
            if (Character.isDigit(text.charAt(i))) digits.append(text.charAt(i));
        }
        return digits.toString();
    }

    /**
     * Puts formatted in place of the text when they differ, and says so; the change then comes back
     * to afterTextChanged, which validates it.
     */
    static boolean replaced(Editable s, String formatted) {
        if (formatted.contentEquals(s)) return false;
        s.replace(0, s.length(), formatted);
        return true;
    }
}
