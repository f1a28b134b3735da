// Stand-in for the Shopify Buy SDK's com.shopify.buy3.CardClient (the SDK is not served here): posts a card to
// the shop's card vault URL as {"credit_card":{…}} and hands back the vault's session id.
package com.shopify.buy3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public final class CardClient {
    public CardClient() {
    }

    public CreditCardVaultCall vault(CreditCard card, String vaultUrl) {
        return new CreditCardVaultCall() {
            @Override
            public CreditCardVaultCall enqueue(Callback callback) {
                GraphClient.EXECUTOR.execute(() -> {
                    String token;
                    try {
                        token = send(card, vaultUrl);
                    } catch (IOException e) {
                        callback.onFailure(e);
                        return;
                    }
                    callback.onResponse(token);
                });
                return this;
            }
        };
    }

    private static String send(CreditCard card, String vaultUrl) throws IOException {
        JsonObject creditCard = new JsonObject();
        creditCard.addProperty("number", card.number);
        creditCard.addProperty("first_name", card.firstName);
        creditCard.addProperty("last_name", card.lastName);
        creditCard.addProperty("month", card.expireMonth);
        creditCard.addProperty("year", card.expireYear);
        creditCard.addProperty("verification_value", card.verificationCode);
        JsonObject body = new JsonObject();
        body.add("credit_card", creditCard);

        HttpURLConnection connection = GraphClient.post(vaultUrl, "application/json", null, body.toString());
        int status = connection.getResponseCode();
        String text = GraphClient.read(connection, status);
        JsonObject answer;
        try {
            answer = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Card vault answered HTTP " + status + " with no readable JSON", e);
        }
        if (status / 100 != 2) throw new IOException(errorText(answer, status));
        JsonElement id = answer.get("id");
        if (id == null || !id.isJsonPrimitive()) throw new IOException("Card vault answered without a session id");
        return id.getAsString();
    }

    /** {"errors":{"number":["is invalid"]}} reads as "number is invalid". */
    private static String errorText(JsonObject answer, int status) {
        StringBuilder text = new StringBuilder();
        JsonElement errors = answer.get("errors");
        if (errors != null && errors.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : errors.getAsJsonObject().entrySet()) {
                JsonArray reasons = new JsonArray();
                if (field.getValue().isJsonArray()) reasons.addAll(field.getValue().getAsJsonArray());
                else reasons.add(field.getValue());
                for (JsonElement reason : reasons) {
                    text.append(text.length() > 0 ? ", " : "").append(field.getKey()).append(' ').append(reason.getAsString());
                }
            }
        }
        return text.length() > 0 ? text.toString() : "Card vault refused the card (HTTP " + status + ")";
    }
}
