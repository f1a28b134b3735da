// Stand-in for the Shopify Buy SDK's com.shopify.buy3.CreditCardVaultCall (the SDK is not served here): one
// card sent to the card vault in the background.
package com.shopify.buy3;

import java.io.IOException;

public interface CreditCardVaultCall {
    CreditCardVaultCall enqueue(Callback callback);

    interface Callback {
        /** The vault's session token, to be sent as the payment's vaultId. */
        void onResponse(String vaultToken);

        /** The vault refused the card or could not be reached; the message says why. */
        void onFailure(IOException error);
    }
}
