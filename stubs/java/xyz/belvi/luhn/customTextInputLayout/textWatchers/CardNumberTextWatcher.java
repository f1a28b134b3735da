// Stand-in for xyz.belvi.luhn.customTextInputLayout.textWatchers.CardNumberTextWatcher of the card-form
// library (not served here): groups the card number in fours, names the card network from the leading
// digits, and calls the number valid when its length fits that network and it passes the Luhn check.
package xyz.belvi.luhn.customTextInputLayout.textWatchers;

import android.text.Editable;

import xyz.belvi.luhn.customTextInputLayout.inputLayouts.CardTextInputLayout;

public abstract class CardNumberTextWatcher extends FieldWatcher {

    private final CardTextInputLayout layout;

    public CardNumberTextWatcher(CardTextInputLayout layout) {
        this.layout = layout;
        showEndAction(layout.getEditText().getText());
    }

    /** cardNumber is the text as shown, with its spaces. */
    public abstract void onValidated(boolean isValid, String cardNumber, String cardType);

    @Override public void afterTextChanged(Editable s) {
        String digits = digits(s, 19);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) grouped.append(' ');
            grouped.append(digits.charAt(i));
        }
        if (replaced(s, grouped.toString())) return;
        showEndAction(digits);
        String type = cardType(digits);
        boolean valid = lengthFits(type, digits.length()) && passesLuhn(digits);
        layout.setHasValidInput(valid);
        onValidated(valid, s.toString(), type);
    }

    /** An empty field offers the card scanner, a filled one clearing. */
    private void showEndAction(CharSequence text) {
        layout.getPasswordToggleView().setText(text.length() == 0 ? "Scan" : "Clear");
    }

    static String cardType(String digits) {
        if (startsIn(digits, 2, 34, 34) || startsIn(digits, 2, 37, 37)) return "AMEX";
        if (startsIn(digits, 3, 300, 305) || startsIn(digits, 2, 36, 36) || startsIn(digits, 2, 38, 39)) return "DINERS";
        if (startsIn(digits, 4, 6011, 6011) || startsIn(digits, 3, 644, 649) || startsIn(digits, 2, 65, 65)) return "DISCOVER";
        if (startsIn(digits, 4, 3528, 3589)) return "JCB";
        if (startsIn(digits, 2, 51, 55) || startsIn(digits, 4, 2221, 2720)) return "MASTERCARD";
        if (startsIn(digits, 1, 4, 4)) return "VISA";
        return "UNKNOWN";
    }

    private static boolean startsIn(String digits, int prefixLength, int low, int high) {
        if (digits.length() < prefixLength) return false;
        int prefix = Integer.parseInt(digits.substring(0, prefixLength));
        return prefix >= low && prefix <= high;
    }

    private static boolean lengthFits(String type, int length) {
        switch (type) {
            case "AMEX": return length == 15;
            case "MASTERCARD": return length == 16;
            case "VISA": return length == 13 || length == 16 || length == 19;
            case "DINERS": return length >= 14 && length <= 19;
            default: return length >= 16 && length <= 19;
        }
    }

    /** From the last digit leftwards, every second digit is doubled (less 9 when over 9); the sum must end in 0. */
    static boolean passesLuhn(String digits) {
        if (digits.isEmpty()) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
