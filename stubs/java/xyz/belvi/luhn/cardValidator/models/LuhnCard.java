// Stand-in for xyz.belvi.luhn.cardValidator.models.LuhnCard of the card-form library (not served here):
// the card handed to LuhnCallback.cardDetailsRetrieved; the app only names the type.
package xyz.belvi.luhn.cardValidator.models;

public class LuhnCard {
}
