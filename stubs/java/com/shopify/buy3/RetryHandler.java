// Stand-in for the Shopify Buy SDK's com.shopify.buy3.RetryHandler (the SDK is not served here): when and how
// often GraphCall sends a request again.
package com.shopify.buy3;

import com.shopify.graphql.support.AbstractResponse;

import java.util.concurrent.TimeUnit;

public final class RetryHandler<T extends AbstractResponse<T>> {
    private final long delayMillis;
    private final float multiplier;
    private final int maxCount;
    private final Condition<GraphResponse<T>> condition;

    private RetryHandler(Builder<T> builder) {
        delayMillis = builder.delayMillis;
        multiplier = builder.multiplier;
        maxCount = builder.maxCount;
        condition = builder.condition;
    }

    /** Retry k waits delay × multiplier^(k-1). */
    public static <T extends AbstractResponse<T>> Builder<T> exponentialBackoff(long delay, TimeUnit unit, float multiplier) {
        return new Builder<>(unit.toMillis(delay), multiplier);
    }

    /** Whether the answer after {@code retries} retries is to be asked for again; a throwing condition means no. */
    boolean retry(GraphResponse<T> response, int retries) {
        try {
            return retries < maxCount && condition != null && condition.check(response);
        } catch (RuntimeException e) {
            return false;
        }
    }

    long delayMillis(int retry) {
        return (long) (delayMillis * Math.pow(multiplier, retry - 1));
    }

    public interface Condition<R> {
        boolean check(R response);
    }

    public static final class Builder<T extends AbstractResponse<T>> {
        private final long delayMillis;
        private final float multiplier;
        private int maxCount;
        private Condition<GraphResponse<T>> condition;

        private Builder(long delayMillis, float multiplier) {
            this.delayMillis = delayMillis;
            this.multiplier = multiplier;
        }

        /** Send again while the condition holds for the answer. */
        public Builder<T> whenResponse(Condition<GraphResponse<T>> condition) {
            this.condition = condition;
            return this;
        }

        /** At most this many retries (none unless set). */
        public Builder<T> maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public RetryHandler<T> build() {
            return new RetryHandler<>(this);
        }
    }
}
