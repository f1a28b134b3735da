// Stand-in for the Shopify Buy SDK's com.shopify.buy3.GraphError (the SDK is not served here): why a
// Storefront request got no usable answer.
package com.shopify.buy3;

public class GraphError extends Exception {
    public GraphError(String message, Throwable cause) {
        super(message, cause);
    }
}
