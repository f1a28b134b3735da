// Stand-in for xyz.belvi.luhn.interfaces.LuhnCallback of the card-form library (not served here): what the
// card form hands back to the screen that started it.
package xyz.belvi.luhn.interfaces;

import android.content.Context;

import xyz.belvi.luhn.cardValidator.models.LuhnCard;

public interface LuhnCallback {

    void cardDetailsRetrieved(Context luhnContext, LuhnCard card, LuhnCardVerifier verifier);

    void otpRetrieved(Context luhnContext, LuhnCardVerifier verifier, String otp);

    void onFinished(boolean isVerified);
}
