// Stand-in for the Shopify Buy SDK's com.shopify.buy3.GraphResponse (the SDK is not served here): the parsed
// "data" object and the "errors" list of one Storefront answer.
package com.shopify.buy3;

import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.Error;

import java.util.List;

public final class GraphResponse<T extends AbstractResponse<T>> {
    private final T data;
    private final List<Error> errors;

    GraphResponse(T data, List<Error> errors) {
        this.data = data;
        this.errors = errors;
    }

    /** Null when the answer had no data. */
    public T data() {
        return data;
    }

    /** Never null; empty when the answer had no errors. */
    public List<Error> errors() {
        return errors;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }
}
