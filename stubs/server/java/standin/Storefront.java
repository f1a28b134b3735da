// Stand-in for the Shopify Storefront GraphQL API of one store (checkouts, payments, orders, customers), run by a real
// GraphQL engine (graphql-java) on the schema subset the app's requests use. State is kept in memory; the catalog
// comes from the store's entry in sample-store.json. Rules: shared/gaps/shopify-buy3.md §3.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.GraphQLContext;
import graphql.execution.CoercedVariables;
import graphql.language.FloatValue;
import graphql.language.IntValue;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.DataFetcher;
import graphql.schema.GraphQLScalarType;
import graphql.schema.idl.FieldWiringEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.WiringFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Storefront {

    static final String SDL = """
        schema { query: QueryRoot mutation: Mutation }
        scalar Money
        scalar Decimal
        scalar DateTime
        scalar URL
        enum CurrencyCode { USD EUR GBP SAR AED }
        interface Node { id: ID! }
        type QueryRoot { shop: Shop! node(id: ID!): Node customer(customerAccessToken: String!): Customer
          products(first: Int, after: String, query: String): ProductConnection! }
        type Shop { paymentSettings: PaymentSettings! }
        type PaymentSettings { cardVaultUrl: URL! }
        type Checkout implements Node { id: ID! ready: Boolean! requiresShipping: Boolean! webUrl: URL! email: String
          currencyCode: CurrencyCode! paymentDue: Money! totalPrice: Money! subtotalPrice: Money! totalTax: Money!
          shippingAddress: MailingAddress shippingLine: ShippingRate availableShippingRates: AvailableShippingRates
          order: Order lineItems(first: Int, after: String): CheckoutLineItemConnection! }
        type MailingAddress implements Node { id: ID! address1: String address2: String city: String country: String
          firstName: String lastName: String phone: String province: String zip: String }
        type ShippingRate { handle: String! title: String! price: Money! }
        type AvailableShippingRates { ready: Boolean! shippingRates: [ShippingRate!] }
        type CheckoutLineItemConnection { edges: [CheckoutLineItemEdge!]! }
        type CheckoutLineItemEdge { node: CheckoutLineItem! }
        type CheckoutLineItem implements Node { id: ID! quantity: Int! title: String! variant: ProductVariant }
        type ProductVariant implements Node { id: ID! title: String! image: Image }
        type Image { originalSrc: URL! }
        type Payment implements Node { id: ID! ready: Boolean! errorMessage: String checkout: Checkout! }
        type Order implements Node { id: ID! orderNumber: Int! processedAt: DateTime! totalPrice: Money!
          lineItems(first: Int, after: String): OrderLineItemConnection! }
        type OrderLineItemConnection { edges: [OrderLineItemEdge!]! }
        type OrderLineItemEdge { node: OrderLineItem! }
        type OrderLineItem { title: String! quantity: Int! variant: ProductVariant }
        type UserError { field: [String!] message: String! }
        type Customer { id: ID! email: String firstName: String lastName: String
          orders(first: Int, after: String): OrderConnection! }
        type OrderConnection { edges: [OrderEdge!]! pageInfo: PageInfo! }
        type OrderEdge { cursor: String! node: Order! }
        type PageInfo { hasNextPage: Boolean! }
        type Product implements Node { id: ID! title: String! productType: String! updatedAt: DateTime!
          availableForSale: Boolean! images(first: Int): ImageConnection! priceRange: ProductPriceRange! }
        type ProductConnection { edges: [ProductEdge!]! pageInfo: PageInfo! }
        type ProductEdge { cursor: String! node: Product! }
        type ImageConnection { edges: [ImageEdge!]! }
        type ImageEdge { node: Image! }
        type ProductPriceRange { minVariantPrice: MoneyV2! }
        type MoneyV2 { amount: Decimal! currencyCode: CurrencyCode! }
        type CustomerAccessToken { accessToken: String! expiresAt: DateTime! }
        input CheckoutLineItemInput { quantity: Int! variantId: ID! }
        input CheckoutCreateInput { email: String lineItems: [CheckoutLineItemInput!] }
        input CheckoutLineItemUpdateInput { id: ID variantId: ID quantity: Int }
        input MailingAddressInput { address1: String address2: String city: String company: String country: String
          firstName: String lastName: String phone: String province: String zip: String }
        input CreditCardPaymentInput { amount: Money! idempotencyKey: String! billingAddress: MailingAddressInput!
          vaultId: String! test: Boolean }
        input TokenizedPaymentInput { amount: Money! idempotencyKey: String! billingAddress: MailingAddressInput!
          type: String! paymentData: String! test: Boolean identifier: String }
        input CustomerAccessTokenCreateInput { email: String! password: String! }
        input CustomerCreateInput { email: String! password: String! firstName: String lastName: String }
        type CheckoutCreatePayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutEmailUpdatePayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutLineItemsAddPayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutLineItemsUpdatePayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutLineItemsRemovePayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutShippingAddressUpdatePayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutShippingLineUpdatePayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutDiscountCodeApplyPayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutGiftCardApplyPayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutCompleteFreePayload { checkout: Checkout userErrors: [UserError!]! }
        type CheckoutCompleteWithCreditCardPayload { checkout: Checkout payment: Payment userErrors: [UserError!]! }
        type CheckoutCompleteWithTokenizedPaymentPayload { checkout: Checkout payment: Payment userErrors: [UserError!]! }
        type CustomerRecoverPayload { userErrors: [UserError!]! }
        type CustomerCreatePayload { customer: Customer userErrors: [UserError!]! }
        type CustomerAccessTokenCreatePayload { customerAccessToken: CustomerAccessToken userErrors: [UserError!]! }
        type CustomerAccessTokenRenewPayload { customerAccessToken: CustomerAccessToken userErrors: [UserError!]! }
        type Mutation {
          checkoutCreate(input: CheckoutCreateInput!): CheckoutCreatePayload
          checkoutEmailUpdate(checkoutId: ID!, email: String!): CheckoutEmailUpdatePayload
          checkoutLineItemsAdd(lineItems: [CheckoutLineItemInput!]!, checkoutId: ID!): CheckoutLineItemsAddPayload
          checkoutLineItemsUpdate(checkoutId: ID!, lineItems: [CheckoutLineItemUpdateInput!]!): CheckoutLineItemsUpdatePayload
          checkoutLineItemsRemove(checkoutId: ID!, lineItemIds: [ID!]!): CheckoutLineItemsRemovePayload
          checkoutShippingAddressUpdate(shippingAddress: MailingAddressInput!, checkoutId: ID!): CheckoutShippingAddressUpdatePayload
          checkoutShippingLineUpdate(checkoutId: ID!, shippingRateHandle: String!): CheckoutShippingLineUpdatePayload
          checkoutDiscountCodeApply(discountCode: String!, checkoutId: ID!): CheckoutDiscountCodeApplyPayload
          checkoutGiftCardApply(giftCardCode: String!, checkoutId: ID!): CheckoutGiftCardApplyPayload
          checkoutCompleteWithCreditCard(checkoutId: ID!, payment: CreditCardPaymentInput!): CheckoutCompleteWithCreditCardPayload
          checkoutCompleteWithTokenizedPayment(checkoutId: ID!, payment: TokenizedPaymentInput!): CheckoutCompleteWithTokenizedPaymentPayload
          checkoutCompleteFree(checkoutId: ID!): CheckoutCompleteFreePayload
          customerRecover(email: String!): CustomerRecoverPayload
          customerCreate(input: CustomerCreateInput!): CustomerCreatePayload
          customerAccessTokenCreate(input: CustomerAccessTokenCreateInput!): CustomerAccessTokenCreatePayload
          customerAccessTokenRenew(customerAccessToken: String!): CustomerAccessTokenRenewPayload }
        """;

    private static GraphQL engine;

    /** The engine is the same for every store: each request brings its own root object (see root()). */
    private static synchronized GraphQL engine() {
        if (engine == null) {
            DataFetcher<Object> field = env -> {
                Object v = env.getSource() instanceof Map<?, ?> m ? m.get(env.getField().getName()) : null;
                return v instanceof DataFetcher<?> lazy ? lazy.get(env) : v;
            };
            RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                    .scalar(scalar("Money", true)).scalar(scalar("Decimal", false))
                    .scalar(scalar("DateTime", false)).scalar(scalar("URL", false))
                    .type("Node", b -> b.typeResolver(env -> env.getSchema().getObjectType(
                            (String) ((Map<?, ?>) env.getObject()).get("__type"))))
                    .wiringFactory(new WiringFactory() {
                        @Override public DataFetcher<?> getDefaultDataFetcher(FieldWiringEnvironment e) { return field; }
                    }).build();
            engine = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(SDL), wiring)).build();
        }
        return engine;
    }

    private static GraphQLScalarType scalar(String name, boolean money) {
        return GraphQLScalarType.newScalar().name(name).coercing(new Coercing<Object, Object>() {
            @Override public Object serialize(Object v, GraphQLContext c, Locale l) {
                return money ? money(v) : v.toString();
            }
            @Override public Object parseValue(Object v, GraphQLContext c, Locale l) { return read(v.toString()); }
            @Override public Object parseLiteral(Value<?> v, CoercedVariables vars, GraphQLContext c, Locale l) {
                if (v instanceof StringValue s) return read(s.getValue());
                if (v instanceof IntValue i) return read(i.getValue().toString());
                if (v instanceof FloatValue f) return read(f.getValue().toString());
                throw new CoercingParseLiteralException(name + " must be a string");
            }
            private Object read(String s) {
                if (!money) return s;
                try { return new BigDecimal(s); } catch (NumberFormatException e) { throw new CoercingParseLiteralException("Invalid money: " + s); }
            }
        }).build();
    }

    // ---------------------------------------------------------------- state

    static final class Line { int n; String variantIdAsSent; String variantId; int quantity; }
    static final class Checkout {
        String token, key, email, discountCode; int rateReads; boolean completed;
        List<Line> lines = new ArrayList<>(); List<String> giftCards = new ArrayList<>();
        Map<String, String> address; Map<String, Object> shippingLine; Totals frozen; Order order;
    }
    static final class Payment {
        int n, reads; String checkoutToken, idempotencyKey, state = "pending", errorMessage; BigDecimal amount;
    }
    static final class Order {
        int n, number; String key, processedAt, email; Totals totals; List<Map<String, Object>> lines = new ArrayList<>();
        Map<String, String> address;
    }
    static final class Customer { int n; String email, password, firstName, lastName; }
    record Totals(BigDecimal lineSubtotal, BigDecimal discount, BigDecimal subtotal, BigDecimal tax,
                  BigDecimal shipping, BigDecimal total, BigDecimal gift, BigDecimal due) { }

    final StandInServer server;
    final JsonObject store;
    private final JsonObject rules;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject[]> variants = new LinkedHashMap<>();
    final Map<String, Checkout> checkouts = new LinkedHashMap<>();
    private final Map<Integer, Payment> payments = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Customer> customers = new ArrayList<>();
    private final Map<String, Object[]> accessTokens = new LinkedHashMap<>();
    private final Map<String, BigDecimal> giftBalances = new LinkedHashMap<>();
    private int nextLine = 1, nextAddress = 1, nextOrder = 1;

    Storefront(StandInServer server, JsonObject store) {
        this.server = server;
        this.store = store;
        this.rules = store.getAsJsonObject("checkout");
        for (JsonElement e : store.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.has("updatedAt")) p.addProperty("updatedAt", p.get("createdAt").getAsString());
            products.put(p.get("id").getAsString(), p);
            for (JsonElement v : p.getAsJsonArray("variants")) variants.put(v.getAsJsonObject().get("id").getAsString(), new JsonObject[]{p, v.getAsJsonObject()});
        }
        for (Map.Entry<String, JsonElement> g : rules.getAsJsonObject("giftCards").entrySet()) giftBalances.put(g.getKey().toUpperCase(), new BigDecimal(g.getValue().getAsString()));
        for (JsonElement e : store.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            addCustomer(s(c, "email"), s(c, "password"), s(c, "firstName"), s(c, "lastName"));
        }
    }

    /** Runs one GraphQL request text and returns the response in the GraphQL wire format. */
    Map<String, Object> execute(String query, Map<String, Object> variables) {
        ExecutionInput in = ExecutionInput.newExecutionInput().query(query).root(root())
                .variables(variables == null ? Map.of() : variables).build();
        return engine().execute(in).toSpecification();
    }

    // ---------------------------------------------------------------- catalog helpers (shared with the REST side)

    static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }
    static BigDecimal round2(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP); }
    static String money(Object d) { return round2(d instanceof BigDecimal b ? b : new BigDecimal(d.toString())).toPlainString(); }
    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }
    static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }
    static String hex() { return UUID.randomUUID().toString().replace("-", ""); }
    static boolean validEmail(String e) { return e != null && e.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    /** {type, id} of a raw or Base64 global id, without its "?…" part; null when it is neither. */
    static String[] gid(String id) {
        if (id == null) return null;
        String s = id;
        if (!s.startsWith("gid://")) {
            try { s = new String(Base64.getDecoder().decode(id.trim()), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return null; }
        }
        if (!s.startsWith("gid://shopify/")) return null;
        String rest = s.substring("gid://shopify/".length());
        int q = rest.indexOf('?'), slash = rest.indexOf('/');
        if (q >= 0) rest = rest.substring(0, q);
        return slash < 0 ? null : new String[]{rest.substring(0, slash), rest.substring(slash + 1)};
    }

    static boolean available(JsonObject v) {
        return v.get("inventory_management").isJsonNull() || "continue".equalsIgnoreCase(s(v, "inventory_policy"))
                || v.get("inventory_quantity").getAsInt() > 0;
    }
    static boolean forSale(JsonObject product) {
        for (JsonElement v : product.getAsJsonArray("variants")) if (available(v.getAsJsonObject())) return true;
        return false;
    }
    static BigDecimal minPrice(JsonObject p) {
        BigDecimal min = null;
        for (JsonElement v : p.getAsJsonArray("variants")) {
            BigDecimal d = new BigDecimal(s(v.getAsJsonObject(), "price"));
            if (min == null || d.compareTo(min) < 0) min = d;
        }
        return min;
    }
    /** Absolute URL of image i of a product, or null. */
    String image(JsonObject p, int i) {
        JsonArray images = p.getAsJsonArray("images");
        return i >= 0 && i < images.size() ? server.abs(images.get(i).getAsString()) : null;
    }
    String variantImage(JsonObject p, JsonObject v) { return image(p, v.has("image") ? v.get("image").getAsInt() : 0); }

    /** {product, variant} of a variant number. */
    JsonObject[] variant(String n) { return variants.get(n); }

    private JsonObject[] variantOf(String id) {
        String[] g = gid(id);
        return g != null && g[0].equals("ProductVariant") ? variants.get(g[1]) : null;
    }

    // ---------------------------------------------------------------- totals and rates (§3.5, §3.7)

    private BigDecimal[] subtotal(Checkout c) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line l : c.lines) sum = sum.add(new BigDecimal(s(variants.get(l.variantId)[1], "price")).multiply(BigDecimal.valueOf(l.quantity)));
        BigDecimal discount = BigDecimal.ZERO;
        if (c.discountCode != null) {
            JsonObject d = rules.getAsJsonObject("discounts").getAsJsonObject(c.discountCode);
            discount = d.has("percentage") ? sum.multiply(new BigDecimal(s(d, "percentage"))).divide(BigDecimal.valueOf(100))
                    : new BigDecimal(s(d, "fixed")).min(sum);
        }
        return new BigDecimal[]{round2(sum), round2(discount)};
    }

    Totals totals(Checkout c) {
        if (c.frozen != null) return c.frozen;
        BigDecimal[] st = subtotal(c);
        BigDecimal subtotal = st[0].subtract(st[1]);
        String rate = c.address == null ? null : s(rules.getAsJsonObject("taxRates"), c.address.get("country"));
        BigDecimal tax = rate == null ? BigDecimal.ZERO : round2(subtotal.multiply(new BigDecimal(rate)));
        BigDecimal shipping = c.shippingLine == null ? BigDecimal.ZERO : (BigDecimal) c.shippingLine.get("price");
        BigDecimal total = subtotal.add(shipping).add(tax), gifts = BigDecimal.ZERO;
        for (String g : c.giftCards) gifts = gifts.add(giftBalances.get(g));
        BigDecimal gift = gifts.min(total);
        return new Totals(st[0], st[1], round2(subtotal), round2(tax), round2(shipping), round2(total), round2(gift), round2(total.subtract(gift)));
    }

    boolean requiresShipping(Checkout c) {
        for (Line l : c.lines) {
            JsonObject v = variants.get(l.variantId)[1];
            if (!v.has("requiresShipping") || v.get("requiresShipping").getAsBoolean()) return true;
        }
        return false;
    }

    /** ISO code of a supported country given by name or code, else null. */
    String country(String given) {
        if (given == null) return null;
        for (Map.Entry<String, JsonElement> e : rules.getAsJsonObject("countries").entrySet())
            if (e.getKey().equalsIgnoreCase(given.trim()) || e.getValue().getAsString().equalsIgnoreCase(given.trim())) return e.getKey();
        return null;
    }

    /** The rates the checkout's address and contents allow, cheapest first (no read counting). */
    List<Map<String, Object>> rateList(Checkout c) {
        List<Map<String, Object>> rates = new ArrayList<>();
        if (c.address == null || !requiresShipping(c)) return rates;
        BigDecimal[] st = subtotal(c);
        BigDecimal subtotal = st[0].subtract(st[1]);
        if (subtotal.signum() == 0) {
            rates.add(obj("handle", "free-shipping", "title", "Free Shipping", "price", round2(BigDecimal.ZERO)));
            return rates;
        }
        for (JsonElement z : rules.getAsJsonArray("shippingZones")) {
            JsonObject zone = z.getAsJsonObject();
            if (!zone.getAsJsonArray("countries").toString().contains("\"" + c.address.get("country") + "\"")) continue;
            for (JsonElement r : zone.getAsJsonArray("rates")) {
                JsonObject rate = r.getAsJsonObject();
                BigDecimal price = new BigDecimal(s(rate, "price"));
                if (rate.has("freeAbove") && subtotal.compareTo(new BigDecimal(s(rate, "freeAbove"))) >= 0) price = BigDecimal.ZERO;
                String title = s(rate, "title");
                rates.add(obj("handle", title.toLowerCase().replace(' ', '-') + "-" + money(price), "title", title, "price", round2(price)));
            }
        }
        rates.sort((a, b) -> ((BigDecimal) a.get("price")).compareTo((BigDecimal) b.get("price")));
        return rates;
    }

    /** After a change of lines, discount or address: a shipping line whose handle is gone is dropped. */
    private void refresh(Checkout c) {
        if (c.shippingLine == null) return;
        for (Map<String, Object> r : rateList(c)) if (r.get("handle").equals(c.shippingLine.get("handle"))) return;
        c.shippingLine = null;
    }

    private Object availableRates(Checkout c) {
        if (c.address == null || !requiresShipping(c) || c.completed) return obj("ready", true, "shippingRates", List.of());
        c.rateReads++;
        // Shipping rates stay not ready for a fixed count of reads set by the store's
        // ratesReadyAfterReads rule, and are then served at once. Shopify instead reports ready
        // when its own rate calculation finishes, so here the length of polling depends only on
        // how often the field is read.
        if (c.rateReads <= rules.get("ratesReadyAfterReads").getAsInt()) return obj("ready", false, "shippingRates", null);
        return obj("ready", true, "shippingRates", rateList(c));
    }

    // ---------------------------------------------------------------- orders and payments

    Order createOrder(Checkout c) {
        Totals t = totals(c);
        Order o = new Order();
        o.n = 450000 + nextOrder;
        o.number = 1000 + nextOrder++;
        o.key = hex();
        o.processedAt = now();
        o.email = c.email;
        o.totals = t;
        o.address = c.address;
        for (Line l : c.lines) {
            JsonObject[] pv = variants.get(l.variantId);
            o.lines.add(obj("title", s(pv[0], "title"), "quantity", l.quantity, "variantId", l.variantIdAsSent,
                    "variantTitle", s(pv[1], "title"), "price", money(new BigDecimal(s(pv[1], "price"))), "image", variantImage(pv[0], pv[1])));
            if (!pv[1].get("inventory_management").isJsonNull()) {
                pv[1].addProperty("inventory_quantity", pv[1].get("inventory_quantity").getAsInt() - l.quantity);
                pv[0].addProperty("updatedAt", o.processedAt);
            }
        }
        BigDecimal left = t.gift();
        for (String g : c.giftCards) {
            BigDecimal use = left.min(giftBalances.get(g));
            giftBalances.put(g, giftBalances.get(g).subtract(use));
            left = left.subtract(use);
        }
        c.frozen = t;
        c.completed = true;
        c.order = o;
        orders.add(o);
        return o;
    }

    /** The payment's state is settled at most once, on the read after paymentReadyAfterReads; unpaid unless a test's decision approves. */
    private Map<String, Object> paymentMap(Payment p, boolean read) {
        // No payment gateway is charged. The payment stays pending for paymentReadyAfterReads
        // reads through node, then succeeds or is declined by the server's decision object.
        // Shopify settles a payment from the gateway's answer.
        if (read && "pending".equals(p.state) && ++p.reads > rules.get("paymentReadyAfterReads").getAsInt()) {
            Checkout c = checkouts.get(p.checkoutToken);
            if (!c.completed && server.decision.approve(c.token, p.amount)) {
                createOrder(c);
                p.state = "succeeded";
            } else {
                p.state = "declined";
                p.errorMessage = c.completed ? "Checkout is already completed." : "Your card was declined.";
            }
        }
        return obj("__type", "Payment", "id", b64("gid://shopify/Payment/" + p.n), "ready", !"pending".equals(p.state),
                "errorMessage", p.errorMessage, "checkout", checkoutMap(checkouts.get(p.checkoutToken)));
    }

    Customer addCustomer(String email, String password, String first, String last) {
        Customer c = new Customer();
        c.n = 7001 + customers.size();
        c.email = email.trim();
        c.password = password;
        c.firstName = first;
        c.lastName = last;
        customers.add(c);
        return c;
    }

    /** Orders of a customer: those placed with the customer's e-mail, newest first. */
    List<Order> ordersOf(Customer c) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.email != null && o.email.equalsIgnoreCase(c.email)) list.add(0, o);
        return list;
    }

    Customer customer(String token) {
        Object[] t = token == null ? null : accessTokens.get(token);
        return t == null || Instant.now().isAfter((Instant) t[1]) ? null : (Customer) t[0];
    }

    // ---------------------------------------------------------------- response objects

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    private static Map<String, Object> ue(String message, String... field) {
        return obj("field", field.length == 0 ? null : List.of(field), "message", message);
    }
    private static int first(Object first, int dflt) { return first == null ? dflt : Math.max(0, Math.min(250, (Integer) first)); }
    private static Map<String, Object> edges(List<?> nodes, Object first) {
        List<Object> edges = new ArrayList<>();
        for (Object n : nodes.subList(0, Math.min(nodes.size(), first(first, 250)))) edges.add(obj("node", n));
        return obj("edges", edges);
    }

    String checkoutId(Checkout c) { return b64("gid://shopify/Checkout/" + c.token + "?key=" + c.key); }
    String webUrl(Checkout c) { return server.baseUrl() + "checkouts/" + c.token + "?key=" + c.key; }

    private Map<String, Object> variantMap(String idAsSent, JsonObject[] pv) {
        String img = variantImage(pv[0], pv[1]);
        return obj("__type", "ProductVariant", "id", idAsSent, "title", s(pv[1], "title"), "image", img == null ? null : obj("originalSrc", img));
    }

    Map<String, Object> checkoutMap(Checkout c) {
        Totals t = totals(c);
        List<Object> lines = new ArrayList<>();
        for (Line l : c.lines) {
            JsonObject[] pv = variants.get(l.variantId);
            lines.add(obj("__type", "CheckoutLineItem", "id", b64("gid://shopify/CheckoutLineItem/" + l.n + "?checkout=" + c.token),
                    "quantity", l.quantity, "title", s(pv[0], "title"), "variant", variantMap(l.variantIdAsSent, pv)));
        }
        Map<String, Object> address = null;
        if (c.address != null) {
            address = new LinkedHashMap<>(c.address);
            address.put("id", b64("gid://shopify/MailingAddress/" + c.address.get("n")));
        }
        // Checkout ready is always true here, even right after a change. In Shopify it can read
        // false while the checkout's asynchronous calculations are still pending, and clients poll
        // until it turns true.
        return obj("__type", "Checkout", "id", checkoutId(c), "ready", true, "requiresShipping", requiresShipping(c),
                "webUrl", webUrl(c), "email", c.email, "currencyCode", s(store, "currencyCode"), "paymentDue", t.due(),
                "totalPrice", t.total(), "subtotalPrice", t.subtotal(), "totalTax", t.tax(), "shippingAddress", address,
                "shippingLine", c.shippingLine, "availableShippingRates", (DataFetcher<Object>) e -> availableRates(c),
                "order", c.order == null ? null : orderMap(c.order),
                "lineItems", (DataFetcher<Object>) e -> edges(lines, e.getArgument("first")));
    }

    Map<String, Object> orderMap(Order o) {
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> l : o.lines) {
            JsonObject[] pv = variantOf((String) l.get("variantId"));
            lines.add(obj("title", l.get("title"), "quantity", l.get("quantity"), "variant", pv == null ? null : variantMap((String) l.get("variantId"), pv)));
        }
        return obj("__type", "Order", "id", b64("gid://shopify/Order/" + o.n + "?key=" + o.key), "orderNumber", o.number,
                "processedAt", o.processedAt, "totalPrice", o.totals.total(), "lineItems", (DataFetcher<Object>) e -> edges(lines, e.getArgument("first")));
    }

    private Map<String, Object> productMap(JsonObject p) {
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < p.getAsJsonArray("images").size(); i++) images.add(obj("originalSrc", image(p, i)));
        return obj("__type", "Product", "id", b64("gid://shopify/Product/" + s(p, "id")), "title", s(p, "title"),
                "productType", s(p, "productType"), "updatedAt", s(p, "updatedAt"), "availableForSale", forSale(p),
                "images", (DataFetcher<Object>) e -> edges(images, e.getArgument("first")),
                "priceRange", obj("minVariantPrice", obj("amount", money(minPrice(p)), "currencyCode", s(store, "currencyCode"))));
    }

    private Map<String, Object> customerMap(Customer c) {
        return obj("id", b64("gid://shopify/Customer/" + c.n), "email", c.email, "firstName", c.firstName, "lastName", c.lastName,
                "orders", (DataFetcher<Object>) e -> {
                    List<Order> list = ordersOf(c);
                    int start = 0;
                    String[] after = cursor(e.getArgument("after"), "order");
                    for (int i = 0; after != null && i < list.size(); i++) if (String.valueOf(list.get(i).n).equals(after[1])) start = i + 1;
                    int end = Math.min(list.size(), start + first(e.getArgument("first"), 10));
                    List<Object> edges = new ArrayList<>();
                    for (Order o : list.subList(start, end)) edges.add(obj("cursor", b64("order:" + o.n), "node", orderMap(o)));
                    return obj("edges", edges, "pageInfo", obj("hasNextPage", end < list.size()));
                });
    }

    private static String[] cursor(String cursor, String kind) {
        if (cursor == null) return null;
        try {
            String[] s = new String(Base64.getDecoder().decode(cursor), StandardCharsets.UTF_8).split(":", 2);
            return s.length == 2 && s[0].equals(kind) ? s : null;
        } catch (IllegalArgumentException e) { return null; }
    }

    private Map<String, Object> token(Customer c) {
        String t = hex();
        Instant expires = Instant.now().plus(30, ChronoUnit.DAYS);
        accessTokens.put(t, new Object[]{c, expires});
        return obj("accessToken", t, "expiresAt", expires.truncatedTo(ChronoUnit.SECONDS).toString());
    }

    // ---------------------------------------------------------------- root: queries and mutations

    private Map<String, Object> root() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("shop", obj("paymentSettings", obj("cardVaultUrl", server.baseUrl() + "sessions")));
        r.put("node", (DataFetcher<Object>) e -> node(e.getArgument("id")));
        r.put("customer", (DataFetcher<Object>) e -> {
            Customer c = customer(e.getArgument("customerAccessToken"));
            return c == null ? null : customerMap(c);
        });
        r.put("products", (DataFetcher<Object>) e -> products(e.getArgument("first"), e.getArgument("after"), e.getArgument("query")));
        r.put("checkoutCreate", (DataFetcher<Object>) e -> checkoutCreate(e.getArgument("input")));
        r.put("checkoutEmailUpdate", mutation(e -> {
            Checkout c = e.c;
            String email = e.env.getArgument("email");
            if (!validEmail(email)) return List.of(ue("Email is invalid", "email"));
            c.email = email.trim();
            return List.of();
        }));
        r.put("checkoutLineItemsAdd", mutation(e -> addLines(e.c, e.env.getArgument("lineItems"), "lineItems")));
        r.put("checkoutLineItemsUpdate", mutation(e -> updateLines(e.c, e.env.getArgument("lineItems"))));
        r.put("checkoutLineItemsRemove", mutation(e -> removeLines(e.c, e.env.getArgument("lineItemIds"))));
        r.put("checkoutShippingAddressUpdate", mutation(e -> setAddress(e.c, e.env.getArgument("shippingAddress"), "shippingAddress")));
        r.put("checkoutShippingLineUpdate", mutation(e -> {
            String handle = e.env.getArgument("shippingRateHandle");
            if (e.c.rateReads > rules.get("ratesReadyAfterReads").getAsInt())
                for (Map<String, Object> rate : rateList(e.c)) if (rate.get("handle").equals(handle)) { e.c.shippingLine = rate; return List.of(); }
            return List.of(ue("Shipping rate is invalid", "shippingRateHandle"));
        }));
        r.put("checkoutDiscountCodeApply", mutation(e -> {
            String code = ((String) e.env.getArgument("discountCode")).trim().toUpperCase();
            if (!rules.getAsJsonObject("discounts").has(code))
                return List.of(ue("Unable to find a valid discount matching the code entered", "discountCode"));
            e.c.discountCode = code;
            return List.of();
        }));
        r.put("checkoutGiftCardApply", mutation(e -> {
            String code = ((String) e.env.getArgument("giftCardCode")).trim().toUpperCase();
            if (!giftBalances.containsKey(code)) return List.of(ue("Gift card code is invalid", "giftCardCode"));
            if (giftBalances.get(code).signum() == 0) return List.of(ue("Gift card has no funds left", "giftCardCode"));
            if (e.c.giftCards.contains(code)) return List.of(ue("Gift card has already been applied", "giftCardCode"));
            e.c.giftCards.add(code);
            return List.of();
        }));
        r.put("checkoutCompleteWithCreditCard", (DataFetcher<Object>) e -> complete(e.getArgument("checkoutId"), e.getArgument("payment"), true));
        r.put("checkoutCompleteWithTokenizedPayment", (DataFetcher<Object>) e -> complete(e.getArgument("checkoutId"), e.getArgument("payment"), false));
        r.put("checkoutCompleteFree", mutation(e -> {
            List<Map<String, Object>> errors = readyToComplete(e.c);
            if (!errors.isEmpty()) return errors;
            if (totals(e.c).due().signum() != 0) return List.of(ue("Checkout is not free", "checkoutId"));
            createOrder(e.c);
            return List.of();
        }));
        r.put("customerRecover", (DataFetcher<Object>) e -> {
            String email = e.getArgument("email");
            for (Customer c : customers) if (c.email.equalsIgnoreCase(email.trim())) return obj("userErrors", List.of());
            return obj("userErrors", List.of(ue("Could not find customer", "email")));
        });
        r.put("customerCreate", (DataFetcher<Object>) e -> {
            Map<String, Object> in = e.getArgument("input");
            String email = (String) in.get("email"), password = (String) in.get("password");
            List<Map<String, Object>> errors = new ArrayList<>();
            if (!validEmail(email)) errors.add(ue("Email is invalid", "input", "email"));
            else for (Customer c : customers) if (c.email.equalsIgnoreCase(email.trim())) errors.add(ue("Email has already been taken", "input", "email"));
            if (password.length() < 5) errors.add(ue("Password is too short (minimum is 5 characters)", "input", "password"));
            if (!errors.isEmpty()) return obj("customer", null, "userErrors", errors);
            return obj("customer", customerMap(addCustomer(email, password, (String) in.get("firstName"), (String) in.get("lastName"))), "userErrors", List.of());
        });
        r.put("customerAccessTokenCreate", (DataFetcher<Object>) e -> {
            Map<String, Object> in = e.getArgument("input");
            for (Customer c : customers)
                if (c.email.equalsIgnoreCase(((String) in.get("email")).trim()) && c.password.equals(in.get("password")))
                    return obj("customerAccessToken", token(c), "userErrors", List.of());
            return obj("customerAccessToken", null, "userErrors", List.of(ue("Unidentified customer")));
        });
        r.put("customerAccessTokenRenew", (DataFetcher<Object>) e -> {
            String old = e.getArgument("customerAccessToken");
            Customer c = customer(old);
            if (c == null) return obj("customerAccessToken", null, "userErrors", List.of(ue("Access token does not exist", "customerAccessToken")));
            accessTokens.remove(old);
            return obj("customerAccessToken", token(c), "userErrors", List.of());
        });
        return r;
    }

    private Object node(String id) {
        String[] g = gid(id);
        if (g != null) switch (g[0]) {
            case "Checkout": if (checkouts.containsKey(g[1])) return checkoutMap(checkouts.get(g[1])); break;
            case "Payment": try { if (payments.containsKey(Integer.valueOf(g[1]))) return paymentMap(payments.get(Integer.valueOf(g[1])), true); } catch (NumberFormatException ignored) { } break;
            case "Order": for (Order o : orders) if (String.valueOf(o.n).equals(g[1])) return orderMap(o); break;
            case "Product": if (products.containsKey(g[1])) return productMap(products.get(g[1])); break;
            case "ProductVariant": if (variants.containsKey(g[1])) return variantMap(id, variants.get(g[1])); break;
            default: break;
        }
        throw new IllegalArgumentException("Invalid global id: " + id);
    }

    private Object products(Integer first, String after, String query) {
        List<JsonObject> found = new ArrayList<>();
        String q = query == null ? "" : query.trim();
        for (JsonObject p : products.values()) {
            boolean match = true;
            if (q.toLowerCase().startsWith("product_type:")) {
                match = q.substring("product_type:".length()).replace("\"", "").replace("'", "").trim().equalsIgnoreCase(s(p, "productType"));
            } else for (String term : q.toLowerCase().split("\\s+")) match &= s(p, "title").toLowerCase().contains(term);
            if (match) found.add(p);
        }
        int start = 0;
        String[] a = cursor(after, "product");
        for (int i = 0; a != null && i < found.size(); i++) if (s(found.get(i), "id").equals(a[1])) start = i + 1;
        int end = Math.min(found.size(), start + first(first, 20));
        List<Object> edges = new ArrayList<>();
        for (JsonObject p : found.subList(start, end)) edges.add(obj("cursor", b64("product:" + s(p, "id")), "node", productMap(p)));
        return obj("edges", edges, "pageInfo", obj("hasNextPage", end < found.size()));
    }

    /** A checkout mutation: finds the checkout, applies the change when valid, answers { checkout, userErrors }. */
    private record Change(Checkout c, graphql.schema.DataFetchingEnvironment env) { }
    private DataFetcher<Object> mutation(java.util.function.Function<Change, List<Map<String, Object>>> change) {
        return env -> {
            Object[] found = find(env.getArgument("checkoutId"));
            if (found[0] == null) return obj("checkout", null, "userErrors", List.of(found[1]));
            Checkout c = (Checkout) found[0];
            if (found[1] != null) return obj("checkout", checkoutMap(c), "userErrors", List.of(found[1]));
            List<Map<String, Object>> errors = change.apply(new Change(c, env));
            if (!c.completed) refresh(c);
            return obj("checkout", checkoutMap(c), "userErrors", errors);
        };
    }

    /** {checkout or null, user error or null}. */
    private Object[] find(String id) {
        String[] g = gid(id);
        Checkout c = g != null && g[0].equals("Checkout") ? checkouts.get(g[1]) : null;
        if (c == null) return new Object[]{null, ue("Checkout does not exist", "checkoutId")};
        return new Object[]{c, c.completed ? ue("Checkout is already completed.", "checkoutId") : null};
    }

    private Object checkoutCreate(Map<String, Object> input) {
        Checkout c = new Checkout();
        c.token = hex();
        c.key = hex();
        List<Map<String, Object>> errors = new ArrayList<>();
        if (input.get("lineItems") != null) errors.addAll(addLines(c, (List<Map<String, Object>>) input.get("lineItems"), "input", "lineItems"));
        if (input.get("email") != null && !validEmail((String) input.get("email"))) errors.add(ue("Email is invalid", "input", "email"));
        if (!errors.isEmpty()) return obj("checkout", null, "userErrors", errors);
        c.email = (String) input.get("email");
        checkouts.put(c.token, c);
        return obj("checkout", checkoutMap(c), "userErrors", List.of());
    }

    /** All or nothing: unknown/unavailable variants and quantities below 1 give user errors. */
    private List<Map<String, Object>> addLines(Checkout c, List<Map<String, Object>> items, String... path) {
        List<Map<String, Object>> errors = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonObject[] pv = variantOf((String) items.get(i).get("variantId"));
            if (pv == null || !available(pv[1])) errors.add(ue("Variant is invalid", field(path, i, "variantId")));
            if ((Integer) items.get(i).get("quantity") < 1) errors.add(ue("Quantity must be greater than 0", field(path, i, "quantity")));
        }
        if (!errors.isEmpty()) return errors;
        for (Map<String, Object> item : items) {
            String sent = (String) item.get("variantId"), vid = gid(sent)[1];
            Line line = null;
            for (Line l : c.lines) if (l.variantId.equals(vid)) line = l;
            if (line == null) {
                line = new Line();
                line.n = nextLine++;
                line.variantId = vid;
                line.variantIdAsSent = sent;
                c.lines.add(line);
            }
            line.quantity += (Integer) item.get("quantity");
        }
        return errors;
    }

    private static String[] field(String[] path, int i, String last) {
        String[] f = java.util.Arrays.copyOf(path, path.length + 2);
        f[path.length] = String.valueOf(i);
        f[path.length + 1] = last;
        return f;
    }

    private Line line(Checkout c, String id) {
        String[] g = gid(id);
        if (g != null && g[0].equals("CheckoutLineItem")) for (Line l : c.lines) if (String.valueOf(l.n).equals(g[1])) return l;
        return null;
    }

    private List<Map<String, Object>> updateLines(Checkout c, List<Map<String, Object>> items) {
        List<Map<String, Object>> errors = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> item = items.get(i);
            if (line(c, (String) item.get("id")) == null) errors.add(ue("Line item with id " + item.get("id") + " not found", "lineItems", String.valueOf(i), "id"));
            JsonObject[] pv = item.get("variantId") == null ? null : variantOf((String) item.get("variantId"));
            if (item.get("variantId") != null && (pv == null || !available(pv[1]))) errors.add(ue("Variant is invalid", "lineItems", String.valueOf(i), "variantId"));
            if (item.get("quantity") != null && (Integer) item.get("quantity") < 0) errors.add(ue("Quantity must be greater than 0", "lineItems", String.valueOf(i), "quantity"));
        }
        if (!errors.isEmpty()) return errors;
        for (Map<String, Object> item : items) {
            Line l = line(c, (String) item.get("id"));
            if (item.get("variantId") != null) {
                l.variantIdAsSent = (String) item.get("variantId");
                l.variantId = gid(l.variantIdAsSent)[1];
            }
            if (item.get("quantity") != null) l.quantity = (Integer) item.get("quantity");
            if (l.quantity == 0) c.lines.remove(l);
        }
        return errors;
    }

    private List<Map<String, Object>> removeLines(Checkout c, List<String> ids) {
        List<Map<String, Object>> errors = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) if (line(c, ids.get(i)) == null) errors.add(ue("Line item with id " + ids.get(i) + " not found", "lineItemIds", String.valueOf(i)));
        if (errors.isEmpty()) for (String id : ids) c.lines.remove(line(c, id));
        return errors;
    }

    private static final String[][] REQUIRED = {{"address1", "Address1"}, {"city", "City"}, {"country", "Country"}, {"zip", "Zip"}, {"lastName", "Last name"}};

    /** Errors of a mailing address input under the given field path; empty when it is complete and its country supported. */
    private List<Map<String, Object>> checkAddress(Map<String, Object> a, String... path) {
        List<Map<String, Object>> errors = new ArrayList<>();
        for (String[] f : REQUIRED) {
            Object v = a.get(f[0]);
            if (v == null || v.toString().isBlank()) errors.add(ue(f[1] + " can't be blank", append(path, f[0])));
        }
        if (errors.isEmpty() && country((String) a.get("country")) == null) errors.add(ue("Country is not supported", append(path, "country")));
        return errors;
    }

    private static String[] append(String[] path, String last) {
        String[] f = java.util.Arrays.copyOf(path, path.length + 1);
        f[path.length] = last;
        return f;
    }

    List<Map<String, Object>> setAddress(Checkout c, Map<String, Object> a, String... path) {
        List<Map<String, Object>> errors = checkAddress(a, path);
        if (!errors.isEmpty()) return errors;
        Map<String, String> address = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : a.entrySet()) if (e.getValue() != null) address.put(e.getKey(), e.getValue().toString());
        address.put("country", country((String) a.get("country")));
        address.put("n", String.valueOf(nextAddress++));
        c.address = address;
        c.shippingLine = null;
        c.rateReads = 0;
        return errors;
    }

    private List<Map<String, Object>> readyToComplete(Checkout c) {
        if (c.lines.isEmpty()) return List.of(ue("Checkout has no line items", "checkoutId"));
        if (requiresShipping(c) && c.address == null) return List.of(ue("Shipping address can't be blank", "checkoutId"));
        if (requiresShipping(c) && c.shippingLine == null) return List.of(ue("Shipping line can't be blank", "checkoutId"));
        return List.of();
    }

    private Object complete(String checkoutId, Map<String, Object> pay, boolean card) {
        Object[] found = find(checkoutId);
        Checkout c = (Checkout) found[0];
        if (found[1] != null) return obj("checkout", c == null ? null : checkoutMap(c), "payment", null, "userErrors", List.of(found[1]));
        for (Payment p : payments.values())
            if (p.checkoutToken.equals(c.token) && p.idempotencyKey.equals(pay.get("idempotencyKey")))
                return obj("checkout", checkoutMap(c), "payment", paymentMap(p, false), "userErrors", List.of());
        List<Map<String, Object>> errors = new ArrayList<>(readyToComplete(c));
        if (errors.isEmpty()) errors.addAll(checkAddress((Map<String, Object>) pay.get("billingAddress"), "payment", "billingAddress"));
        if (errors.isEmpty() && ((BigDecimal) pay.get("amount")).subtract(totals(c).due()).abs().compareTo(new BigDecimal("0.005")) > 0)
            errors.add(ue("Amount does not match the payment due", "payment", "amount"));
        if (errors.isEmpty() && card && !server.vaultValid((String) pay.get("vaultId")))
            errors.add(ue("Credit card session is invalid or expired", "payment", "vaultId"));
        if (!errors.isEmpty()) return obj("checkout", checkoutMap(c), "payment", null, "userErrors", errors);
        Payment p = new Payment();
        p.n = 880000 + payments.size() + 1;
        p.checkoutToken = c.token;
        p.idempotencyKey = (String) pay.get("idempotencyKey");
        p.amount = (BigDecimal) pay.get("amount");
        payments.put(p.n, p);
        return obj("checkout", checkoutMap(c), "payment", paymentMap(p, false), "userErrors", List.of());
    }
}
