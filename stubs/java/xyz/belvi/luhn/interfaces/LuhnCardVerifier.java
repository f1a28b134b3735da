// Stand-in for xyz.belvi.luhn.interfaces.LuhnCardVerifier of the card-form library (not served here): how a
// card check reports back to the card form.
package xyz.belvi.luhn.interfaces;

public interface LuhnCardVerifier {

    void onCardVerified(boolean isSuccessful, String errorTitle, String errorMessage);

    void requestOTP(int otpLength);

    void startProgress();

    void dismissProgress();
}
