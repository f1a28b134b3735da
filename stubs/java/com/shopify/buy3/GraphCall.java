// Stand-in for the Shopify Buy SDK's com.shopify.buy3.GraphCall (the SDK is not served here): one prepared
// Storefront request, sent in the background by enqueue.
package com.shopify.buy3;

import android.os.Handler;

import com.shopify.graphql.support.AbstractResponse;

public interface GraphCall<T extends AbstractResponse<T>> {
    /** Sends the request; the callback runs on a background thread. */
    GraphCall<T> enqueue(Callback<T> callback);

    /**
     * Sends the request, sending it again as long as the retry handler asks for it. The callback runs through
     * the handler, or on a background thread when the handler is null.
     */
    GraphCall<T> enqueue(Callback<T> callback, Handler handler, RetryHandler<?> retryHandler);

    interface Callback<T extends AbstractResponse<T>> {
        /** A parsed answer; it may carry GraphQL errors (hasErrors) and no data. */
        void onResponse(GraphResponse<T> response);

        /** No usable answer: network failure, HTTP error status or a body that does not parse. */
        void onFailure(GraphError error);
    }
}
