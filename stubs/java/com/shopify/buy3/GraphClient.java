// Stand-in for the Shopify Buy SDK's com.shopify.buy3.GraphClient (the SDK is not served here): sends the
// Storefront query text over HTTP (POST, X-Shopify-Storefront-Access-Token) on a background thread and parses
// the JSON answer. endpointUrl lets the app point it at a server other than https://<shopDomain>/api/graphql.
package com.shopify.buy3;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.InvalidGraphQLException;
import com.shopify.graphql.support.SchemaViolationError;
import com.shopify.graphql.support.TopLevelResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GraphClient {
    /** The background threads of every GraphCall and CreditCardVaultCall. */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "buy3-call");
        thread.setDaemon(true);
        return thread;
    });

    private final String endpointUrl;
    private final String accessToken;

    private GraphClient(Builder builder) {
        endpointUrl = builder.endpointUrl != null ? builder.endpointUrl : "https://" + builder.shopDomain + "/api/graphql";
        accessToken = builder.accessToken;
    }

    /**
     * The context is ignored in this stub, so every builder starts empty whatever is passed; the
     * SDK's builder reads the app's package name from it.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public GraphCall<Storefront.QueryRoot> queryGraph(Storefront.QueryRootQuery query) {
        return new Call<>(query.toString(), Storefront.QueryRoot::new);
    }

    public GraphCall<Storefront.Mutation> mutateGraph(Storefront.MutationQuery query) {
        return new Call<>(query.toString(), Storefront.Mutation::new);
    }

    public static final class Builder {
        private String shopDomain;
        private String accessToken;
        private String endpointUrl;

        private Builder() {
        }

        public Builder shopDomain(String shopDomain) {
            this.shopDomain = shopDomain;
            return this;
        }

        /** The shop's Storefront access token, sent with every request. */
        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /** The full URL the queries are posted to. */
        public Builder endpointUrl(String endpointUrl) {
            this.endpointUrl = endpointUrl;
            return this;
        }

        public GraphClient build() {
            return new GraphClient(this);
        }
    }

    interface DataParser<T> {
        T parse(com.google.gson.JsonObject data) throws SchemaViolationError;
    }

    /**
     * This call has only the two enqueue methods, with no cancel, execute or clone as the SDK's
     * GraphCall has, so once enqueued it cannot be stopped.
     */
    private final class Call<T extends AbstractResponse<T>> implements GraphCall<T> {
        private final String query;
        private final DataParser<T> parser;

        Call(String query, DataParser<T> parser) {
            this.query = query;
            this.parser = parser;
        }

        @Override
        public GraphCall<T> enqueue(Callback<T> callback) {
            return enqueue(callback, null, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public GraphCall<T> enqueue(Callback<T> callback, Handler handler, RetryHandler<?> retryHandler) {
            RetryHandler<T> retry = (RetryHandler<T>) retryHandler;
            EXECUTOR.execute(() -> {
                GraphResponse<T> response;
                int retries = 0;
                while (true) {
                    try {
                        response = execute();
                    } catch (GraphError error) {
                        deliver(handler, () -> callback.onFailure(error));
                        return;
                    }
                    if (retry == null || !retry.retry(response, retries)) break;
                    retries++;
                    try {
                        Thread.sleep(retry.delayMillis(retries));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                GraphResponse<T> last = response;
                deliver(handler, () -> callback.onResponse(last));
            });
            return this;
        }

        /**
         * Every failure becomes a plain GraphError here: a status outside 2xx, an IOException and
         * a body that does not parse alike. The SDK reports HTTP, network and parse failures as
         * separate GraphError subclasses, so callers of this stub can tell them apart only by the
         * message.
         */
        private GraphResponse<T> execute() throws GraphError {
            String text;
            try {
                HttpURLConnection connection = post(endpointUrl, "application/graphql; charset=utf-8", accessToken, query);
                int status = connection.getResponseCode();
                text = read(connection, status);
                if (status / 100 != 2) {
                    throw new GraphError("Storefront request failed: HTTP " + status + " " + connection.getResponseMessage(), null);
                }
            } catch (IOException e) {
                throw new GraphError("Storefront request failed: " + e, e);
            }
            try {
                TopLevelResponse top = new TopLevelResponse(JsonParser.parseString(text).getAsJsonObject());
                T data = top.getData() != null ? parser.parse(top.getData()) : null;
                return new GraphResponse<>(data, top.getErrors());
            } catch (InvalidGraphQLException | JsonParseException | IllegalStateException e) {
                throw new GraphError("Storefront answer is not a GraphQL response: " + e.getMessage(), e);
            } catch (SchemaViolationError e) {
                throw new GraphError("Storefront answer does not fit the schema at " + e.getField() + ": " + e.getValue(), e);
            }
        }
    }

    private static void deliver(Handler handler, Runnable runnable) {
        if (handler == null) runnable.run();
        else handler.post(runnable);
    }

    /** Posts the body and returns the connection, ready for its status. */
    static HttpURLConnection post(String url, String contentType, String accessToken, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("Accept", "application/json");
        if (accessToken != null) connection.setRequestProperty("X-Shopify-Storefront-Access-Token", accessToken);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** The answer's text: the body, or the error body for a status that is not 2xx. */
    static String read(HttpURLConnection connection, int status) throws IOException {
        InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
