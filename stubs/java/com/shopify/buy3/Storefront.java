// Stand-in for the Shopify Buy SDK's com.shopify.buy3.Storefront (the SDK is not served here): the part of the
// Storefront GraphQL schema this app uses. The *Query builders write real GraphQL text through graphql-support's
// Query and Arguments; the response types parse the JSON "data" object into the typed objects the app reads.
package com.shopify.buy3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.Arguments;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Input;
import com.shopify.graphql.support.Query;
import com.shopify.graphql.support.SchemaViolationError;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Storefront {
    private Storefront() {
    }

    /** A query document: {@code {…}}. */
    public static QueryRootQuery query(Definition<QueryRootQuery> def) {
        StringBuilder sb = new StringBuilder("{");
        QueryRootQuery query = new QueryRootQuery(sb);
        def.define(query);
        sb.append('}');
        return query;
    }

    /** A mutation document: {@code mutation{…}}. */
    public static MutationQuery mutation(Definition<MutationQuery> def) {
        StringBuilder sb = new StringBuilder("mutation{");
        MutationQuery query = new MutationQuery(sb);
        def.define(query);
        sb.append('}');
        return query;
    }

    /** Fills in a selection set or an argument list; the app passes these as lambdas. */
    public interface Definition<T> {
        void define(T t);
    }

    interface Make<Q> {
        Q make(StringBuilder sb);
    }

    /** The Storefront Node interface: every type with a global id. */
    public interface Node extends com.shopify.graphql.support.Node {
    }

    // ---------------------------------------------------------------- writing GraphQL

    /** Writes an argument or input value: strings, ids and money quoted, lists in brackets, inputs in braces. */
    static void appendValue(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof InputObject) {
            sb.append('{');
            for (Map.Entry<String, Object> field : ((InputObject) value).fields.entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                sb.append(field.getKey()).append(':');
                appendValue(sb, field.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                if (i > 0) sb.append(',');
                appendValue(sb, ((List<?>) value).get(i));
            }
            sb.append(']');
        } else if (value instanceof Integer || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof BigDecimal) {
            Query.appendQuotedString(sb, ((BigDecimal) value).toPlainString());
        } else {
            Query.appendQuotedString(sb, value.toString());
        }
    }

    /**
     * Each query class below has only the fields the app selects. The SDK's generated query
     * classes have a method for every field of their schema type.
     */
    abstract static class Selection<T extends Selection<T>> extends Query<T> {
        Selection(StringBuilder sb) {
            super(sb);
        }

        @SuppressWarnings("unchecked")
        T field(String name) {
            startField(name);
            return (T) this;
        }

        /** An object field, with its required arguments given as name, value, name, value… */
        <Q> T field(String name, Make<Q> make, Definition<Q> def, Object... args) {
            startField(name);
            if (args.length > 0) {
                Args arguments = new Args(_queryBuilder);
                for (int i = 0; i < args.length; i += 2) {
                    arguments.put((String) args[i], args[i + 1]);
                }
                Arguments.end(arguments);
            }
            return select(make, def);
        }

        /** A connection field whose optional arguments the caller fills in. */
        <A extends Args, Q> T page(String name, A arguments, Definition<A> argsDef, Make<Q> make, Definition<Q> def) {
            startField(name);
            argsDef.define(arguments);
            Arguments.end(arguments);
            return select(make, def);
        }

        @SuppressWarnings("unchecked")
        <Q> T select(Make<Q> make, Definition<Q> def) {
            _queryBuilder.append('{');
            def.define(make.make(_queryBuilder));
            _queryBuilder.append('}');
            return (T) this;
        }
    }

    static class Args extends Arguments {
        private final StringBuilder sb;

        Args(StringBuilder sb) {
            super(sb, true);
            this.sb = sb;
        }

        void put(String name, Object value) {
            startArgument(name);
            appendValue(sb, value);
        }

        void optional(String name, Object value) {
            if (value != null) put(name, value);
        }
    }

    /** Arguments of the lineItems, orders and images connections. */
    public static class ConnectionArguments extends Args {
        ConnectionArguments(StringBuilder sb) {
            super(sb);
        }

        public ConnectionArguments first(Integer value) {
            optional("first", value);
            return this;
        }

        public ConnectionArguments after(String value) {
            optional("after", value);
            return this;
        }
    }

    public static class ProductsArguments extends Args {
        ProductsArguments(StringBuilder sb) {
            super(sb);
        }

        public ProductsArguments first(Integer value) {
            optional("first", value);
            return this;
        }

        public ProductsArguments after(String value) {
            optional("after", value);
            return this;
        }

        public ProductsArguments query(String value) {
            optional("query", value);
            return this;
        }
    }

    // ---------------------------------------------------------------- query builders

    public static class QueryRootQuery extends Selection<QueryRootQuery> {
        QueryRootQuery(StringBuilder sb) {
            super(sb);
        }

        public QueryRootQuery shop(Definition<ShopQuery> def) {
            return field("shop", ShopQuery::new, def);
        }

        public QueryRootQuery node(ID id, Definition<NodeQuery> def) {
            return field("node", NodeQuery::new, def, "id", id);
        }

        public QueryRootQuery customer(String customerAccessToken, Definition<CustomerQuery> def) {
            return field("customer", CustomerQuery::new, def, "customerAccessToken", customerAccessToken);
        }

        public QueryRootQuery products(Definition<ProductsArguments> args, Definition<ConnectionQuery<EdgeQuery<ProductQuery>>> def) {
            return page("products", new ProductsArguments(_queryBuilder), args, connection(ProductQuery::new), def);
        }

        public String toString() {
            return _queryBuilder.toString();
        }
    }

    public static class MutationQuery extends Selection<MutationQuery> {
        MutationQuery(StringBuilder sb) {
            super(sb);
        }

        public MutationQuery checkoutCreate(CheckoutCreateInput input, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutCreate", CheckoutPayloadQuery::new, def, "input", input);
        }

        public MutationQuery checkoutEmailUpdate(ID checkoutId, String email, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutEmailUpdate", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "email", email);
        }

        public MutationQuery checkoutLineItemsUpdate(ID checkoutId, List<CheckoutLineItemUpdateInput> lineItems, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutLineItemsUpdate", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "lineItems", lineItems);
        }

        public MutationQuery checkoutLineItemsRemove(ID checkoutId, List<ID> lineItemIds, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutLineItemsRemove", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "lineItemIds", lineItemIds);
        }

        public MutationQuery checkoutLineItemsAdd(List<CheckoutLineItemInput> lineItems, ID checkoutId, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutLineItemsAdd", CheckoutPayloadQuery::new, def, "lineItems", lineItems, "checkoutId", checkoutId);
        }

        public MutationQuery checkoutCompleteWithCreditCard(ID checkoutId, CreditCardPaymentInput payment, Definition<CheckoutPaymentPayloadQuery> def) {
            return field("checkoutCompleteWithCreditCard", CheckoutPaymentPayloadQuery::new, def, "checkoutId", checkoutId, "payment", payment);
        }

        public MutationQuery checkoutShippingAddressUpdate(MailingAddressInput shippingAddress, ID checkoutId, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutShippingAddressUpdate", CheckoutPayloadQuery::new, def, "shippingAddress", shippingAddress, "checkoutId", checkoutId);
        }

        public MutationQuery checkoutShippingLineUpdate(ID checkoutId, String shippingRateHandle, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutShippingLineUpdate", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "shippingRateHandle", shippingRateHandle);
        }

        public MutationQuery checkoutCompleteWithTokenizedPayment(ID checkoutId, TokenizedPaymentInput payment, Definition<CheckoutPaymentPayloadQuery> def) {
            return field("checkoutCompleteWithTokenizedPayment", CheckoutPaymentPayloadQuery::new, def, "checkoutId", checkoutId, "payment", payment);
        }

        public MutationQuery checkoutDiscountCodeApply(String discountCode, ID checkoutId, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutDiscountCodeApply", CheckoutPayloadQuery::new, def, "discountCode", discountCode, "checkoutId", checkoutId);
        }

        public MutationQuery checkoutGiftCardApply(String giftCardCode, ID checkoutId, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutGiftCardApply", CheckoutPayloadQuery::new, def, "giftCardCode", giftCardCode, "checkoutId", checkoutId);
        }

        public MutationQuery checkoutCompleteFree(ID checkoutId, Definition<CheckoutPayloadQuery> def) {
            return field("checkoutCompleteFree", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId);
        }

        public MutationQuery customerRecover(String email, Definition<CustomerRecoverPayloadQuery> def) {
            return field("customerRecover", CustomerRecoverPayloadQuery::new, def, "email", email);
        }

        public MutationQuery customerCreate(CustomerCreateInput input, Definition<CustomerCreatePayloadQuery> def) {
            return field("customerCreate", CustomerCreatePayloadQuery::new, def, "input", input);
        }

        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input, Definition<CustomerAccessTokenPayloadQuery> def) {
            return field("customerAccessTokenCreate", CustomerAccessTokenPayloadQuery::new, def, "input", input);
        }

        public MutationQuery customerAccessTokenRenew(String customerAccessToken, Definition<CustomerAccessTokenPayloadQuery> def) {
            return field("customerAccessTokenRenew", CustomerAccessTokenPayloadQuery::new, def, "customerAccessToken", customerAccessToken);
        }

        public String toString() {
            return _queryBuilder.toString();
        }
    }

    public static class ShopQuery extends Selection<ShopQuery> {
        ShopQuery(StringBuilder sb) {
            super(sb);
        }

        public ShopQuery paymentSettings(Definition<PaymentSettingsQuery> def) {
            return field("paymentSettings", PaymentSettingsQuery::new, def);
        }
    }

    public static class PaymentSettingsQuery extends Selection<PaymentSettingsQuery> {
        PaymentSettingsQuery(StringBuilder sb) {
            super(sb);
        }

        public PaymentSettingsQuery cardVaultUrl() {
            return field("cardVaultUrl");
        }
    }

    /** Always asks for __typename, which picks the response class of the node. */
    public static class NodeQuery extends Selection<NodeQuery> {
        /**
         * Only __typename is written here. The SDK's node query asks for id as well, so in this
         * stub a node's id arrives only through a fragment whose query asks for it, such as
         * onCheckout.
         */
        NodeQuery(StringBuilder sb) {
            super(sb);
            startField("__typename");
        }

        /**
         * Fragments exist here only for Checkout, Payment and Product; the SDK's node query has
         * one for every Node type of the schema.
         */
        private <Q> NodeQuery on(String type, Make<Q> make, Definition<Q> def) {
            startInlineFragment(type);
            def.define(make.make(_queryBuilder));
            _queryBuilder.append('}');
            return this;
        }

        public NodeQuery onCheckout(Definition<CheckoutQuery> def) {
            return on("Checkout", CheckoutQuery::new, def);
        }

        public NodeQuery onPayment(Definition<PaymentQuery> def) {
            return on("Payment", PaymentQuery::new, def);
        }

        public NodeQuery onProduct(Definition<ProductQuery> def) {
            return on("Product", ProductQuery::new, def);
        }
    }

    /** The payload of the checkout mutations that take no payment. */
    public static class CheckoutPayloadQuery extends Selection<CheckoutPayloadQuery> {
        CheckoutPayloadQuery(StringBuilder sb) {
            super(sb);
        }

        public CheckoutPayloadQuery checkout(Definition<CheckoutQuery> def) {
            return field("checkout", CheckoutQuery::new, def);
        }

        public CheckoutPayloadQuery userErrors(Definition<UserErrorQuery> def) {
            return field("userErrors", UserErrorQuery::new, def);
        }
    }

    /** The payload of checkoutCompleteWithCreditCard and checkoutCompleteWithTokenizedPayment. */
    public static class CheckoutPaymentPayloadQuery extends Selection<CheckoutPaymentPayloadQuery> {
        CheckoutPaymentPayloadQuery(StringBuilder sb) {
            super(sb);
        }

        public CheckoutPaymentPayloadQuery payment(Definition<PaymentQuery> def) {
            return field("payment", PaymentQuery::new, def);
        }

        public CheckoutPaymentPayloadQuery checkout(Definition<CheckoutQuery> def) {
            return field("checkout", CheckoutQuery::new, def);
        }

        public CheckoutPaymentPayloadQuery userErrors(Definition<UserErrorQuery> def) {
            return field("userErrors", UserErrorQuery::new, def);
        }
    }

    public static class CustomerRecoverPayloadQuery extends Selection<CustomerRecoverPayloadQuery> {
        CustomerRecoverPayloadQuery(StringBuilder sb) {
            super(sb);
        }

        public CustomerRecoverPayloadQuery userErrors(Definition<UserErrorQuery> def) {
            return field("userErrors", UserErrorQuery::new, def);
        }
    }

    public static class CustomerCreatePayloadQuery extends Selection<CustomerCreatePayloadQuery> {
        CustomerCreatePayloadQuery(StringBuilder sb) {
            super(sb);
        }

        public CustomerCreatePayloadQuery customer(Definition<CustomerQuery> def) {
            return field("customer", CustomerQuery::new, def);
        }

        public CustomerCreatePayloadQuery userErrors(Definition<UserErrorQuery> def) {
            return field("userErrors", UserErrorQuery::new, def);
        }
    }

    /** The payload of customerAccessTokenCreate and customerAccessTokenRenew. */
    public static class CustomerAccessTokenPayloadQuery extends Selection<CustomerAccessTokenPayloadQuery> {
        CustomerAccessTokenPayloadQuery(StringBuilder sb) {
            super(sb);
        }

        public CustomerAccessTokenPayloadQuery customerAccessToken(Definition<CustomerAccessTokenQuery> def) {
            return field("customerAccessToken", CustomerAccessTokenQuery::new, def);
        }

        public CustomerAccessTokenPayloadQuery userErrors(Definition<UserErrorQuery> def) {
            return field("userErrors", UserErrorQuery::new, def);
        }
    }

    public static class UserErrorQuery extends Selection<UserErrorQuery> {
        UserErrorQuery(StringBuilder sb) {
            super(sb);
        }

        public UserErrorQuery field() {
            return field("field");
        }

        public UserErrorQuery message() {
            return field("message");
        }
    }

    /** A Node: asks for id first. */
    public static class CheckoutQuery extends Selection<CheckoutQuery> {
        CheckoutQuery(StringBuilder sb) {
            super(sb);
            startField("id");
        }

        public CheckoutQuery paymentDue() {
            return field("paymentDue");
        }

        public CheckoutQuery totalPrice() {
            return field("totalPrice");
        }

        public CheckoutQuery currencyCode() {
            return field("currencyCode");
        }

        public CheckoutQuery totalTax() {
            return field("totalTax");
        }

        public CheckoutQuery subtotalPrice() {
            return field("subtotalPrice");
        }

        public CheckoutQuery requiresShipping() {
            return field("requiresShipping");
        }

        public CheckoutQuery webUrl() {
            return field("webUrl");
        }

        public CheckoutQuery ready() {
            return field("ready");
        }

        public CheckoutQuery shippingAddress(Definition<MailingAddressQuery> def) {
            return field("shippingAddress", MailingAddressQuery::new, def);
        }

        public CheckoutQuery shippingLine(Definition<ShippingRateQuery> def) {
            return field("shippingLine", ShippingRateQuery::new, def);
        }

        public CheckoutQuery order(Definition<OrderQuery> def) {
            return field("order", OrderQuery::new, def);
        }

        public CheckoutQuery availableShippingRates(Definition<AvailableShippingRatesQuery> def) {
            return field("availableShippingRates", AvailableShippingRatesQuery::new, def);
        }

        public CheckoutQuery lineItems(Definition<ConnectionArguments> args, Definition<ConnectionQuery<EdgeQuery<CheckoutLineItemQuery>>> def) {
            return page("lineItems", new ConnectionArguments(_queryBuilder), args, connection(CheckoutLineItemQuery::new), def);
        }
    }

    /** A Node: asks for id first. */
    public static class MailingAddressQuery extends Selection<MailingAddressQuery> {
        MailingAddressQuery(StringBuilder sb) {
            super(sb);
            startField("id");
        }

        public MailingAddressQuery address1() {
            return field("address1");
        }
    }

    public static class ShippingRateQuery extends Selection<ShippingRateQuery> {
        ShippingRateQuery(StringBuilder sb) {
            super(sb);
        }

        public ShippingRateQuery handle() {
            return field("handle");
        }

        public ShippingRateQuery price() {
            return field("price");
        }

        public ShippingRateQuery title() {
            return field("title");
        }
    }

    public static class AvailableShippingRatesQuery extends Selection<AvailableShippingRatesQuery> {
        AvailableShippingRatesQuery(StringBuilder sb) {
            super(sb);
        }

        public AvailableShippingRatesQuery ready() {
            return field("ready");
        }

        public AvailableShippingRatesQuery shippingRates(Definition<ShippingRateQuery> def) {
            return field("shippingRates", ShippingRateQuery::new, def);
        }
    }

    static <N> Make<ConnectionQuery<EdgeQuery<N>>> connection(Make<N> node) {
        return sb -> new ConnectionQuery<>(sb, edgeSb -> new EdgeQuery<>(edgeSb, node));
    }

    /** Any connection: {@code edges{…}} and {@code pageInfo{…}}. */
    public static class ConnectionQuery<E> extends Selection<ConnectionQuery<E>> {
        private final Make<E> edge;

        ConnectionQuery(StringBuilder sb, Make<E> edge) {
            super(sb);
            this.edge = edge;
        }

        public ConnectionQuery<E> edges(Definition<E> def) {
            return field("edges", edge, def);
        }

        public ConnectionQuery<E> pageInfo(Definition<PageInfoQuery> def) {
            return field("pageInfo", PageInfoQuery::new, def);
        }
    }

    /** Any connection edge: {@code cursor} and {@code node{…}}. */
    public static class EdgeQuery<N> extends Selection<EdgeQuery<N>> {
        private final Make<N> node;

        EdgeQuery(StringBuilder sb, Make<N> node) {
            super(sb);
            this.node = node;
        }

        public EdgeQuery<N> cursor() {
            return field("cursor");
        }

        public EdgeQuery<N> node(Definition<N> def) {
            return field("node", node, def);
        }
    }

    public static class PageInfoQuery extends Selection<PageInfoQuery> {
        PageInfoQuery(StringBuilder sb) {
            super(sb);
        }

        public PageInfoQuery hasNextPage() {
            return field("hasNextPage");
        }
    }

    /** A Node: asks for id first. */
    public static class CheckoutLineItemQuery extends Selection<CheckoutLineItemQuery> {
        CheckoutLineItemQuery(StringBuilder sb) {
            super(sb);
            startField("id");
        }

        public CheckoutLineItemQuery quantity() {
            return field("quantity");
        }

        public CheckoutLineItemQuery title() {
            return field("title");
        }

        public CheckoutLineItemQuery variant(Definition<ProductVariantQuery> def) {
            return field("variant", ProductVariantQuery::new, def);
        }
    }

    /** A Node: asks for id first. */
    public static class ProductVariantQuery extends Selection<ProductVariantQuery> {
        ProductVariantQuery(StringBuilder sb) {
            super(sb);
            startField("id");
        }

        public ProductVariantQuery title() {
            return field("title");
        }

        public ProductVariantQuery image(Definition<ImageQuery> def) {
            return field("image", ImageQuery::new, def);
        }
    }

    public static class ImageQuery extends Selection<ImageQuery> {
        ImageQuery(StringBuilder sb) {
            super(sb);
        }

        public ImageQuery originalSrc() {
            return field("originalSrc");
        }
    }

    /** A Node: asks for id first. */
    public static class PaymentQuery extends Selection<PaymentQuery> {
        PaymentQuery(StringBuilder sb) {
            super(sb);
            startField("id");
        }

        public PaymentQuery ready() {
            return field("ready");
        }

        public PaymentQuery errorMessage() {
            return field("errorMessage");
        }

        public PaymentQuery checkout(Definition<CheckoutQuery> def) {
            return field("checkout", CheckoutQuery::new, def);
        }
    }

    /** A Node: asks for id first. */
    public static class OrderQuery extends Selection<OrderQuery> {
        OrderQuery(StringBuilder sb) {
            super(sb);
            startField("id");
        }

        public OrderQuery orderNumber() {
            return field("orderNumber");
        }

        public OrderQuery processedAt() {
            return field("processedAt");
        }

        public OrderQuery totalPrice() {
            return field("totalPrice");
        }

        public OrderQuery lineItems(Definition<ConnectionArguments> args, Definition<ConnectionQuery<EdgeQuery<OrderLineItemQuery>>> def) {
            return page("lineItems", new ConnectionArguments(_queryBuilder), args, connection(OrderLineItemQuery::new), def);
        }
    }

    public static class OrderLineItemQuery extends Selection<OrderLineItemQuery> {
        OrderLineItemQuery(StringBuilder sb) {
            super(sb);
        }

        public OrderLineItemQuery title() {
            return field("title");
        }

        public OrderLineItemQuery quantity() {
            return field("quantity");
        }

        public OrderLineItemQuery variant(Definition<ProductVariantQuery> def) {
            return field("variant", ProductVariantQuery::new, def);
        }
    }

    /** Not a Node, so id is asked for like any other field. */
    public static class CustomerQuery extends Selection<CustomerQuery> {
        CustomerQuery(StringBuilder sb) {
            super(sb);
        }

        public CustomerQuery id() {
            return field("id");
        }

        public CustomerQuery email() {
            return field("email");
        }

        public CustomerQuery firstName() {
            return field("firstName");
        }

        public CustomerQuery lastName() {
            return field("lastName");
        }

        public CustomerQuery orders(Definition<ConnectionArguments> args, Definition<ConnectionQuery<EdgeQuery<OrderQuery>>> def) {
            return page("orders", new ConnectionArguments(_queryBuilder), args, connection(OrderQuery::new), def);
        }
    }

    public static class CustomerAccessTokenQuery extends Selection<CustomerAccessTokenQuery> {
        CustomerAccessTokenQuery(StringBuilder sb) {
            super(sb);
        }

        public CustomerAccessTokenQuery accessToken() {
            return field("accessToken");
        }

        public CustomerAccessTokenQuery expiresAt() {
            return field("expiresAt");
        }
    }

    /** A Node: asks for id first. */
    public static class ProductQuery extends Selection<ProductQuery> {
        ProductQuery(StringBuilder sb) {
            super(sb);
            startField("id");
        }

        public ProductQuery title() {
            return field("title");
        }

        public ProductQuery productType() {
            return field("productType");
        }

        public ProductQuery updatedAt() {
            return field("updatedAt");
        }

        public ProductQuery availableForSale() {
            return field("availableForSale");
        }

        public ProductQuery images(Definition<ConnectionArguments> args, Definition<ConnectionQuery<EdgeQuery<ImageQuery>>> def) {
            return page("images", new ConnectionArguments(_queryBuilder), args, connection(ImageQuery::new), def);
        }

        public ProductQuery priceRange(Definition<ProductPriceRangeQuery> def) {
            return field("priceRange", ProductPriceRangeQuery::new, def);
        }
    }

    public static class ProductPriceRangeQuery extends Selection<ProductPriceRangeQuery> {
        ProductPriceRangeQuery(StringBuilder sb) {
            super(sb);
        }

        public ProductPriceRangeQuery minVariantPrice(Definition<MoneyV2Query> def) {
            return field("minVariantPrice", MoneyV2Query::new, def);
        }
    }

    public static class MoneyV2Query extends Selection<MoneyV2Query> {
        MoneyV2Query(StringBuilder sb) {
            super(sb);
        }

        public MoneyV2Query amount() {
            return field("amount");
        }

        public MoneyV2Query currencyCode() {
            return field("currencyCode");
        }
    }

    // ---------------------------------------------------------------- inputs

    /** An input object: its fields in the order they were set. */
    static class InputObject implements Serializable {
        final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        <T> T set(String name, Object value) {
            fields.put(name, value);
            return (T) this;
        }
    }

    public static class CheckoutLineItemInput extends InputObject {
        public CheckoutLineItemInput(int quantity, ID variantId) {
            set("quantity", quantity);
            set("variantId", variantId);
        }
    }

    public static class CheckoutCreateInput extends InputObject {
        public CheckoutCreateInput setEmail(String email) {
            return set("email", email);
        }

        public CheckoutCreateInput setLineItemsInput(Input<List<CheckoutLineItemInput>> lineItems) {
            if (lineItems.isDefined()) set("lineItems", lineItems.getValue());
            else fields.remove("lineItems");
            return this;
        }
    }

    public static class CheckoutLineItemUpdateInput extends InputObject {
        public CheckoutLineItemUpdateInput setId(ID id) {
            return set("id", id);
        }

        public CheckoutLineItemUpdateInput setVariantId(ID variantId) {
            return set("variantId", variantId);
        }

        public CheckoutLineItemUpdateInput setQuantity(Integer quantity) {
            return set("quantity", quantity);
        }
    }

    public static class MailingAddressInput extends InputObject {
        public MailingAddressInput setAddress1(String value) {
            return set("address1", value);
        }

        public MailingAddressInput setAddress2(String value) {
            return set("address2", value);
        }

        public MailingAddressInput setCity(String value) {
            return set("city", value);
        }

        public MailingAddressInput setCountry(String value) {
            return set("country", value);
        }

        public MailingAddressInput setFirstName(String value) {
            return set("firstName", value);
        }

        public MailingAddressInput setLastName(String value) {
            return set("lastName", value);
        }

        public MailingAddressInput setPhone(String value) {
            return set("phone", value);
        }

        public MailingAddressInput setProvince(String value) {
            return set("province", value);
        }

        public MailingAddressInput setZip(String value) {
            return set("zip", value);
        }
    }

    public static class CreditCardPaymentInput extends InputObject {
        public CreditCardPaymentInput(BigDecimal amount, String idempotencyKey, MailingAddressInput billingAddress, String vaultId) {
            set("amount", amount);
            set("idempotencyKey", idempotencyKey);
            set("billingAddress", billingAddress);
            set("vaultId", vaultId);
        }
    }

    public static class TokenizedPaymentInput extends InputObject {
        public TokenizedPaymentInput(BigDecimal amount, String idempotencyKey, MailingAddressInput billingAddress, String type, String paymentData) {
            set("amount", amount);
            set("idempotencyKey", idempotencyKey);
            set("billingAddress", billingAddress);
            set("type", type);
            set("paymentData", paymentData);
        }

        public TokenizedPaymentInput setIdentifier(String identifier) {
            return set("identifier", identifier);
        }
    }

    public static class CustomerAccessTokenCreateInput extends InputObject {
        public CustomerAccessTokenCreateInput(String email, String password) {
            set("email", email);
            set("password", password);
        }
    }

    public static class CustomerCreateInput extends InputObject {
        public CustomerCreateInput(String email, String password) {
            set("email", email);
            set("password", password);
        }

        public CustomerCreateInput setFirstName(String firstName) {
            return set("firstName", firstName);
        }

        public CustomerCreateInput setLastName(String lastName) {
            return set("lastName", lastName);
        }
    }

    // ---------------------------------------------------------------- responses

    public enum CurrencyCode {
        /**
         * This stub has only five codes, while the SDK's enum holds the schema's full list, so a
         * code such as JPY reads as UNKNOWN_VALUE here but as its own constant there.
         */
        AED, EUR, GBP, SAR, USD, UNKNOWN_VALUE;

        static CurrencyCode fromGraphQl(String value) {
            for (CurrencyCode code : values()) {
                if (code.name().equals(value)) return code;
            }
            return UNKNOWN_VALUE;
        }
    }

    interface Parser<E> {
        E parse(JsonObject fields) throws SchemaViolationError;
    }

    /**
     * A response object read from JSON. Every key must be a field of the type (or __typename); JSON null
     * stays null, and a getter of a field that was not selected returns null.
     */
    abstract static class Fields<T extends Fields<T>> extends AbstractResponse<T> {
        Fields() {
        }

        Fields(JsonObject fields) throws SchemaViolationError {
            for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                String name = getFieldName(entry.getKey());
                JsonElement value = entry.getValue();
                Object parsed;
                if (value.isJsonNull()) parsed = null;
                else if (name.equals("__typename")) parsed = jsonAsString(value, name);
                else parsed = parse(name, value);
                responseData.put(entry.getKey(), parsed);
            }
        }

        /** Converts the value of one field; an unknown field is a SchemaViolationError. */
        abstract Object parse(String name, JsonElement value) throws SchemaViolationError;

        /**
         * This answers false for every field here; the SDK's generated types answer true for the
         * fields that hold an object.
         */
        public boolean unwrapsToObject(String key) {
            return false;
        }

        SchemaViolationError unknown(String name, JsonElement value) {
            return new SchemaViolationError(this, name, value);
        }

        ID id(JsonElement value, String name) throws SchemaViolationError {
            return new ID(jsonAsString(value, name));
        }

        /** Money keeps the scale it was sent with ("10.00" stays 10.00); a JSON number is accepted too. */
        BigDecimal money(JsonElement value, String name) throws SchemaViolationError {
            try {
                return new BigDecimal(value.getAsJsonPrimitive().getAsString());
            } catch (RuntimeException e) {
                throw unknown(name, value);
            }
        }

        DateTime dateTime(JsonElement value, String name) throws SchemaViolationError {
            try {
                return DateTime.parse(jsonAsString(value, name));
            } catch (IllegalArgumentException e) {
                throw unknown(name, value);
            }
        }

        <E> List<E> list(JsonElement value, String name, Parser<E> parser) throws SchemaViolationError {
            List<E> list = new ArrayList<>();
            for (JsonElement element : jsonAsArray(value, name)) {
                list.add(parser.parse(jsonAsObject(element, name)));
            }
            return list;
        }
    }

    public static class QueryRoot extends Fields<QueryRoot> {
        public QueryRoot(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        /**
         * Any root field outside these four throws SchemaViolationError here, even one the schema
         * has, whereas the SDK's QueryRoot knows every root field.
         */
        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "shop": return new Shop(jsonAsObject(value, name));
                case "node": return node(jsonAsObject(value, name));
                case "customer": return new Customer(jsonAsObject(value, name));
                case "products": return new ProductConnection(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        /** Picks the class of a node from its __typename. */
        static Node node(JsonObject fields) throws SchemaViolationError {
            JsonElement type = fields.get("__typename");
            // Only five type names get their own class here. Any other __typename, or none, gives
            // UnknownNode, so a MailingAddress node, say, comes back as UnknownNode, where the SDK
            // maps every Node type to its generated class.
            switch (type != null && type.isJsonPrimitive() ? type.getAsString() : "") {
                case "Checkout": return new Checkout(fields);
                case "Payment": return new Payment(fields);
                case "Order": return new Order(fields);
                case "Product": return new Product(fields);
                case "ProductVariant": return new ProductVariant(fields);
                default: return new UnknownNode(fields);
            }
        }

        public Shop getShop() {
            return (Shop) get("shop");
        }

        public Node getNode() {
            return (Node) get("node");
        }

        public Customer getCustomer() {
            return (Customer) get("customer");
        }

        public ProductConnection getProducts() {
            return (ProductConnection) get("products");
        }
    }

    public static class Mutation extends Fields<Mutation> {
        public Mutation(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "checkoutCreate": case "checkoutEmailUpdate": case "checkoutLineItemsUpdate":
                case "checkoutLineItemsRemove": case "checkoutLineItemsAdd": case "checkoutCompleteWithCreditCard":
                case "checkoutShippingAddressUpdate": case "checkoutShippingLineUpdate":
                case "checkoutCompleteWithTokenizedPayment": case "checkoutDiscountCodeApply":
                case "checkoutGiftCardApply": case "checkoutCompleteFree":
                    // All twelve checkout mutations parse into the one CheckoutPayload here, so
                    // getCheckoutCreate and the other checkout getters share a type. In the SDK
                    // each mutation has its own generated payload class, such as
                    // CheckoutCreatePayload, with only that mutation's fields.
                    return new CheckoutPayload(jsonAsObject(value, name));
                case "customerRecover": return new CustomerRecoverPayload(jsonAsObject(value, name));
                case "customerCreate": return new CustomerCreatePayload(jsonAsObject(value, name));
                case "customerAccessTokenCreate": return new CustomerAccessTokenCreatePayload(jsonAsObject(value, name));
                case "customerAccessTokenRenew": return new CustomerAccessTokenRenewPayload(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public CheckoutPayload getCheckoutCreate() {
            return (CheckoutPayload) get("checkoutCreate");
        }

        public CheckoutPayload getCheckoutEmailUpdate() {
            return (CheckoutPayload) get("checkoutEmailUpdate");
        }

        public CheckoutPayload getCheckoutLineItemsUpdate() {
            return (CheckoutPayload) get("checkoutLineItemsUpdate");
        }

        public CheckoutPayload getCheckoutLineItemsRemove() {
            return (CheckoutPayload) get("checkoutLineItemsRemove");
        }

        public CheckoutPayload getCheckoutLineItemsAdd() {
            return (CheckoutPayload) get("checkoutLineItemsAdd");
        }

        public CheckoutPayload getCheckoutCompleteWithCreditCard() {
            return (CheckoutPayload) get("checkoutCompleteWithCreditCard");
        }

        public CheckoutPayload getCheckoutShippingAddressUpdate() {
            return (CheckoutPayload) get("checkoutShippingAddressUpdate");
        }

        public CheckoutPayload getCheckoutShippingLineUpdate() {
            return (CheckoutPayload) get("checkoutShippingLineUpdate");
        }

        public CheckoutPayload getCheckoutCompleteWithTokenizedPayment() {
            return (CheckoutPayload) get("checkoutCompleteWithTokenizedPayment");
        }

        public CheckoutPayload getCheckoutDiscountCodeApply() {
            return (CheckoutPayload) get("checkoutDiscountCodeApply");
        }

        public CheckoutPayload getCheckoutGiftCardApply() {
            return (CheckoutPayload) get("checkoutGiftCardApply");
        }

        public CheckoutPayload getCheckoutCompleteFree() {
            return (CheckoutPayload) get("checkoutCompleteFree");
        }

        public CustomerRecoverPayload getCustomerRecover() {
            return (CustomerRecoverPayload) get("customerRecover");
        }

        public CustomerCreatePayload getCustomerCreate() {
            return (CustomerCreatePayload) get("customerCreate");
        }

        public CustomerAccessTokenCreatePayload getCustomerAccessTokenCreate() {
            return (CustomerAccessTokenCreatePayload) get("customerAccessTokenCreate");
        }

        public CustomerAccessTokenRenewPayload getCustomerAccessTokenRenew() {
            return (CustomerAccessTokenRenewPayload) get("customerAccessTokenRenew");
        }
    }

    public static class Shop extends Fields<Shop> {
        public Shop(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("paymentSettings")) return new PaymentSettings(jsonAsObject(value, name));
            throw unknown(name, value);
        }

        public PaymentSettings getPaymentSettings() {
            return (PaymentSettings) get("paymentSettings");
        }
    }

    public static class PaymentSettings extends Fields<PaymentSettings> {
        public PaymentSettings(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("cardVaultUrl")) return jsonAsString(value, name);
            throw unknown(name, value);
        }

        public String getCardVaultUrl() {
            return (String) get("cardVaultUrl");
        }
    }

    /** The payload of every checkout mutation; payment is there only for the two that take a payment. */
    public static class CheckoutPayload extends Fields<CheckoutPayload> {
        public CheckoutPayload(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "checkout": return new Checkout(jsonAsObject(value, name));
                case "payment": return new Payment(jsonAsObject(value, name));
                case "userErrors": return list(value, name, UserError::new);
            }
            throw unknown(name, value);
        }

        public Checkout getCheckout() {
            return (Checkout) get("checkout");
        }

        public Payment getPayment() {
            return (Payment) get("payment");
        }

        @SuppressWarnings("unchecked")
        public List<UserError> getUserErrors() {
            return (List<UserError>) get("userErrors");
        }
    }

    public static class CustomerRecoverPayload extends Fields<CustomerRecoverPayload> {
        public CustomerRecoverPayload(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("userErrors")) return list(value, name, UserError::new);
            throw unknown(name, value);
        }

        @SuppressWarnings("unchecked")
        public List<UserError> getUserErrors() {
            return (List<UserError>) get("userErrors");
        }
    }

    public static class CustomerCreatePayload extends Fields<CustomerCreatePayload> {
        public CustomerCreatePayload(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "customer": return new Customer(jsonAsObject(value, name));
                case "userErrors": return list(value, name, UserError::new);
            }
            throw unknown(name, value);
        }

        public Customer getCustomer() {
            return (Customer) get("customer");
        }

        @SuppressWarnings("unchecked")
        public List<UserError> getUserErrors() {
            return (List<UserError>) get("userErrors");
        }
    }

    public static class CustomerAccessTokenCreatePayload extends Fields<CustomerAccessTokenCreatePayload> {
        public CustomerAccessTokenCreatePayload(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "customerAccessToken": return new CustomerAccessToken(jsonAsObject(value, name));
                case "userErrors": return list(value, name, UserError::new);
            }
            throw unknown(name, value);
        }

        public CustomerAccessToken getCustomerAccessToken() {
            return (CustomerAccessToken) get("customerAccessToken");
        }

        @SuppressWarnings("unchecked")
        public List<UserError> getUserErrors() {
            return (List<UserError>) get("userErrors");
        }
    }

    /** Same fields as the create payload. */
    public static class CustomerAccessTokenRenewPayload extends CustomerAccessTokenCreatePayload {
        /**
         * Here the renew payload is a subclass of the create payload, so instanceof
         * CustomerAccessTokenCreatePayload is true for a renew payload too; in the SDK the two are
         * separate generated classes.
         */
        public CustomerAccessTokenRenewPayload(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }
    }

    public static class CustomerAccessToken extends Fields<CustomerAccessToken> {
        public CustomerAccessToken(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "accessToken": return jsonAsString(value, name);
                // expiresAt is parsed, but this stub has no getter for it; the SDK's generated
                // class has a getter for each field.
                case "expiresAt": return dateTime(value, name);
            }
            throw unknown(name, value);
        }

        public String getAccessToken() {
            return (String) get("accessToken");
        }
    }

    public static class UserError extends Fields<UserError> {
        public UserError(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "message": return jsonAsString(value, name);
                case "field":
                    List<String> path = new ArrayList<>();
                    for (JsonElement element : jsonAsArray(value, name)) {
                        path.add(jsonAsString(element, name));
                    }
                    return path;
            }
            throw unknown(name, value);
        }

        /** The path of the input field at fault, e.g. [payment, billingAddress, zip]. */
        @SuppressWarnings("unchecked")
        public List<String> getField() {
            return (List<String>) get("field");
        }

        public String getMessage() {
            return (String) get("message");
        }
    }

    /** Not final and with a plain constructor: the app subclasses it (ValrelioCheckout). */
    public static class Checkout extends Fields<Checkout> implements Node {
        public Checkout() {
        }

        public Checkout(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        /**
         * totalPrice, currencyCode and shippingAddress are parsed here, but the stub has no getter
         * for them, unlike the SDK's Checkout, which has one for every field.
         */
        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                case "webUrl": return jsonAsString(value, name);
                case "ready": case "requiresShipping": return jsonAsBoolean(value, name);
                case "paymentDue": case "totalPrice": case "totalTax": case "subtotalPrice": return money(value, name);
                case "currencyCode": return CurrencyCode.fromGraphQl(jsonAsString(value, name));
                case "shippingAddress": return new MailingAddress(jsonAsObject(value, name));
                case "shippingLine": return new ShippingRate(jsonAsObject(value, name));
                case "availableShippingRates": return new AvailableShippingRates(jsonAsObject(value, name));
                case "order": return new Order(jsonAsObject(value, name));
                case "lineItems": return new CheckoutLineItemConnection(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return "Checkout";
        }

        public ID getId() {
            return (ID) get("id");
        }

        public String getWebUrl() {
            return (String) get("webUrl");
        }

        public Boolean getReady() {
            return (Boolean) get("ready");
        }

        public Boolean getRequiresShipping() {
            return (Boolean) get("requiresShipping");
        }

        public BigDecimal getPaymentDue() {
            return (BigDecimal) get("paymentDue");
        }

        public BigDecimal getTotalTax() {
            return (BigDecimal) get("totalTax");
        }

        public BigDecimal getSubtotalPrice() {
            return (BigDecimal) get("subtotalPrice");
        }

        public ShippingRate getShippingLine() {
            return (ShippingRate) get("shippingLine");
        }

        public AvailableShippingRates getAvailableShippingRates() {
            return (AvailableShippingRates) get("availableShippingRates");
        }

        public Order getOrder() {
            return (Order) get("order");
        }

        public CheckoutLineItemConnection getLineItems() {
            return (CheckoutLineItemConnection) get("lineItems");
        }
    }

    public static class MailingAddress extends Fields<MailingAddress> implements Node {
        public MailingAddress(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                // address1 is parsed, but this stub has no getter for it, unlike the SDK's
                // MailingAddress.
                case "address1": return jsonAsString(value, name);
            }
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return "MailingAddress";
        }

        public ID getId() {
            return (ID) get("id");
        }
    }

    public static class ShippingRate extends Fields<ShippingRate> {
        public ShippingRate(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "handle": case "title": return jsonAsString(value, name);
                case "price": return money(value, name);
            }
            throw unknown(name, value);
        }

        public String getHandle() {
            return (String) get("handle");
        }

        public BigDecimal getPrice() {
            return (BigDecimal) get("price");
        }

        public String getTitle() {
            return (String) get("title");
        }
    }

    public static class AvailableShippingRates extends Fields<AvailableShippingRates> {
        public AvailableShippingRates(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                // ready is parsed, but this stub has no getter for it, unlike the SDK's
                // AvailableShippingRates.
                case "ready": return jsonAsBoolean(value, name);
                case "shippingRates": return list(value, name, ShippingRate::new);
            }
            throw unknown(name, value);
        }

        /** Null while the rates are still being worked out. */
        @SuppressWarnings("unchecked")
        public List<ShippingRate> getShippingRates() {
            return (List<ShippingRate>) get("shippingRates");
        }
    }

    public static class CheckoutLineItemConnection extends Fields<CheckoutLineItemConnection> {
        public CheckoutLineItemConnection(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("edges")) return list(value, name, CheckoutLineItemEdge::new);
            throw unknown(name, value);
        }

        @SuppressWarnings("unchecked")
        public List<CheckoutLineItemEdge> getEdges() {
            return (List<CheckoutLineItemEdge>) get("edges");
        }
    }

    public static class CheckoutLineItemEdge extends Fields<CheckoutLineItemEdge> {
        public CheckoutLineItemEdge(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("node")) return new CheckoutLineItem(jsonAsObject(value, name));
            throw unknown(name, value);
        }

        public CheckoutLineItem getNode() {
            return (CheckoutLineItem) get("node");
        }
    }

    public static class CheckoutLineItem extends Fields<CheckoutLineItem> implements Node {
        public CheckoutLineItem(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                // quantity and title are parsed, but this stub has no getter for them, unlike the
                // SDK's CheckoutLineItem.
                case "quantity": return jsonAsInteger(value, name);
                case "title": return jsonAsString(value, name);
                case "variant": return new ProductVariant(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return "CheckoutLineItem";
        }

        public ID getId() {
            return (ID) get("id");
        }

        public ProductVariant getVariant() {
            return (ProductVariant) get("variant");
        }
    }

    public static class ProductVariant extends Fields<ProductVariant> implements Node {
        public ProductVariant(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                // title is parsed, but this stub has no getter for it, unlike the SDK's
                // ProductVariant.
                case "title": return jsonAsString(value, name);
                case "image": return new Image(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return "ProductVariant";
        }

        public ID getId() {
            return (ID) get("id");
        }

        public Image getImage() {
            return (Image) get("image");
        }
    }

    public static class Image extends Fields<Image> {
        public Image(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("originalSrc")) return jsonAsString(value, name);
            throw unknown(name, value);
        }

        public String getOriginalSrc() {
            return (String) get("originalSrc");
        }
    }

    public static class Payment extends Fields<Payment> implements Node {
        public Payment(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                case "ready": return jsonAsBoolean(value, name);
                case "errorMessage": return jsonAsString(value, name);
                // checkout is parsed, but this stub has no getCheckout, unlike the SDK's Payment.
                case "checkout": return new Checkout(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return "Payment";
        }

        public ID getId() {
            return (ID) get("id");
        }

        public Boolean getReady() {
            return (Boolean) get("ready");
        }

        public String getErrorMessage() {
            return (String) get("errorMessage");
        }
    }

    public static class Order extends Fields<Order> implements Node {
        public Order(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                // orderNumber is parsed, but this stub has no getter for it, unlike the SDK's
                // Order.
                case "orderNumber": return jsonAsInteger(value, name);
                case "processedAt": return dateTime(value, name);
                case "totalPrice": return money(value, name);
                case "lineItems": return new OrderLineItemConnection(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return "Order";
        }

        public ID getId() {
            return (ID) get("id");
        }

        public DateTime getProcessedAt() {
            return (DateTime) get("processedAt");
        }

        public BigDecimal getTotalPrice() {
            return (BigDecimal) get("totalPrice");
        }

        public OrderLineItemConnection getLineItems() {
            return (OrderLineItemConnection) get("lineItems");
        }
    }

    public static class OrderLineItemConnection extends Fields<OrderLineItemConnection> {
        public OrderLineItemConnection(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("edges")) return list(value, name, OrderLineItemEdge::new);
            throw unknown(name, value);
        }

        @SuppressWarnings("unchecked")
        public List<OrderLineItemEdge> getEdges() {
            return (List<OrderLineItemEdge>) get("edges");
        }
    }

    public static class OrderLineItemEdge extends Fields<OrderLineItemEdge> {
        public OrderLineItemEdge(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("node")) return new OrderLineItem(jsonAsObject(value, name));
            throw unknown(name, value);
        }

        public OrderLineItem getNode() {
            return (OrderLineItem) get("node");
        }
    }

    public static class OrderLineItem extends Fields<OrderLineItem> {
        public OrderLineItem(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "title": return jsonAsString(value, name);
                // quantity is parsed, but this stub has no getter for it, unlike the SDK's
                // OrderLineItem.
                case "quantity": return jsonAsInteger(value, name);
                case "variant": return new ProductVariant(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getTitle() {
            return (String) get("title");
        }

        public ProductVariant getVariant() {
            return (ProductVariant) get("variant");
        }
    }

    public static class Customer extends Fields<Customer> {
        public Customer(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                case "email": case "firstName": case "lastName": return jsonAsString(value, name);
                case "orders": return new OrderConnection(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public ID getId() {
            return (ID) get("id");
        }

        public String getEmail() {
            return (String) get("email");
        }

        public String getFirstName() {
            return (String) get("firstName");
        }

        public String getLastName() {
            return (String) get("lastName");
        }

        public OrderConnection getOrders() {
            return (OrderConnection) get("orders");
        }
    }

    public static class OrderConnection extends Fields<OrderConnection> {
        public OrderConnection(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "edges": return list(value, name, OrderEdge::new);
                case "pageInfo": return new PageInfo(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        @SuppressWarnings("unchecked")
        public List<OrderEdge> getEdges() {
            return (List<OrderEdge>) get("edges");
        }

        public PageInfo getPageInfo() {
            return (PageInfo) get("pageInfo");
        }
    }

    public static class OrderEdge extends Fields<OrderEdge> {
        public OrderEdge(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "cursor": return jsonAsString(value, name);
                case "node": return new Order(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getCursor() {
            return (String) get("cursor");
        }

        public Order getNode() {
            return (Order) get("node");
        }
    }

    public static class PageInfo extends Fields<PageInfo> {
        public PageInfo(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("hasNextPage")) return jsonAsBoolean(value, name);
            throw unknown(name, value);
        }

        public Boolean getHasNextPage() {
            return (Boolean) get("hasNextPage");
        }
    }

    public static class ProductConnection extends Fields<ProductConnection> {
        public ProductConnection(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "edges": return list(value, name, ProductEdge::new);
                case "pageInfo": return new PageInfo(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        @SuppressWarnings("unchecked")
        public List<ProductEdge> getEdges() {
            return (List<ProductEdge>) get("edges");
        }

        public PageInfo getPageInfo() {
            return (PageInfo) get("pageInfo");
        }
    }

    public static class ProductEdge extends Fields<ProductEdge> {
        public ProductEdge(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "cursor": return jsonAsString(value, name);
                case "node": return new Product(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getCursor() {
            return (String) get("cursor");
        }

        public Product getNode() {
            return (Product) get("node");
        }
    }

    public static class Product extends Fields<Product> implements Node {
        public Product(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "id": return id(value, name);
                case "title": case "productType": return jsonAsString(value, name);
                case "updatedAt": return dateTime(value, name);
                case "availableForSale": return jsonAsBoolean(value, name);
                case "images": return new ImageConnection(jsonAsObject(value, name));
                case "priceRange": return new ProductPriceRange(jsonAsObject(value, name));
            }
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return "Product";
        }

        public ID getId() {
            return (ID) get("id");
        }

        public String getTitle() {
            return (String) get("title");
        }

        public String getProductType() {
            return (String) get("productType");
        }

        public DateTime getUpdatedAt() {
            return (DateTime) get("updatedAt");
        }

        public Boolean getAvailableForSale() {
            return (Boolean) get("availableForSale");
        }

        public ImageConnection getImages() {
            return (ImageConnection) get("images");
        }

        public ProductPriceRange getPriceRange() {
            return (ProductPriceRange) get("priceRange");
        }
    }

    public static class ImageConnection extends Fields<ImageConnection> {
        public ImageConnection(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("edges")) return list(value, name, ImageEdge::new);
            throw unknown(name, value);
        }

        @SuppressWarnings("unchecked")
        public List<ImageEdge> getEdges() {
            return (List<ImageEdge>) get("edges");
        }
    }

    public static class ImageEdge extends Fields<ImageEdge> {
        public ImageEdge(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("node")) return new Image(jsonAsObject(value, name));
            throw unknown(name, value);
        }

        public Image getNode() {
            return (Image) get("node");
        }
    }

    public static class ProductPriceRange extends Fields<ProductPriceRange> {
        public ProductPriceRange(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("minVariantPrice")) return new MoneyV2(jsonAsObject(value, name));
            throw unknown(name, value);
        }

        public MoneyV2 getMinVariantPrice() {
            return (MoneyV2) get("minVariantPrice");
        }
    }

    public static class MoneyV2 extends Fields<MoneyV2> {
        public MoneyV2(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            switch (name) {
                case "amount": return jsonAsString(value, name);
                // currencyCode is parsed, but this stub has no getter for it, unlike the SDK's
                // MoneyV2.
                case "currencyCode": return CurrencyCode.fromGraphQl(jsonAsString(value, name));
            }
            throw unknown(name, value);
        }

        /** A Decimal, kept as the text the server sent ("19.99"). */
        public String getAmount() {
            return (String) get("amount");
        }
    }

    /** A node of a type this app has no class for: only its type name and id are read. */
    public static class UnknownNode extends Fields<UnknownNode> implements Node {
        public UnknownNode(JsonObject fields) throws SchemaViolationError {
            super(fields);
        }

        Object parse(String name, JsonElement value) throws SchemaViolationError {
            if (name.equals("id")) return id(value, name);
            throw unknown(name, value);
        }

        public String getGraphQlTypeName() {
            return (String) get("__typename");
        }

        public ID getId() {
            return (ID) get("id");
        }
    }
}
