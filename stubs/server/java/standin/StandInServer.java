// Stand-in for the three servers the app talks to and that can't be had here: the app backend behind NetworkManager
// (REST, shared/gaps/network-manager.md §3), the Storefront GraphQL API with its card vault and web checkout page
// (shared/gaps/shopify-buy3.md §3-4, see Storefront.java) and the loyalty API behind RewardsCenter (§4). One
// in-memory program on one port of this machine; every answer is computed from sample-store.json beside it.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    /** Decides a payment (card or web checkout). The server's own decision answers unpaid; only a test may hand it another. */
    public interface PaymentDecision { boolean approve(String checkoutToken, BigDecimal amount); }

    /** One request as received: method, path below the base URL, and its parameters (the GraphQL text as "query"). */
    public record Call(String method, String path, Map<String, String> params) { }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] STORE_KEYS = {"active", "storefrontAccessToken", "currencyCode", "moneyFormat", "currencies",
            "hasRewards", "hasNativeCheckout", "canCrossOutPrice", "banners"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;
    private final Map<String, Storefront> storefronts = new LinkedHashMap<>();
    private final Map<String, Long> vault = new LinkedHashMap<>();
    private final Map<String, String> loyaltyTokens = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Map<String, String>> stats = new ArrayList<>();
    private final List<Map<String, String>> contactMessages = new ArrayList<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    volatile PaymentDecision decision = (token, amount) -> false;
    private int nextReview = 1;

    public static StandInServer start() throws IOException { return new StandInServer(0); }

    /** For a try by hand: java standin.StandInServer [port] (class path: test classes + the data folder + gson + graphql-java). */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.baseUrl() + " (demo store sample-store.example; sign-in 1001 / 4321)");
        Thread.currentThread().join();
    }

    private StandInServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/sample-store.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (!store.has("products")) {
                storefronts.put(s(store, "domain"), null);
                continue;
            }
            for (JsonElement p : store.getAsJsonArray("products"))
                for (JsonElement rev : p.getAsJsonObject().getAsJsonArray("reviews")) rev.getAsJsonObject().addProperty("id", String.valueOf(nextReview++));
            storefronts.put(s(store, "domain"), new Storefront(this, store));
        }
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- what a test may observe (copies)

    public synchronized List<Call> calls() { return new ArrayList<>(calls); }
    /** Stats posted: stat, value (and id for per-product stats). */
    public synchronized List<Map<String, String>> stats() { return new ArrayList<>(stats); }
    /** Device tokens with their push flag and platform. */
    public synchronized Map<String, Map<String, String>> devices() { return new LinkedHashMap<>(devices); }
    public synchronized List<Map<String, String>> contactMessages() { return new ArrayList<>(contactMessages); }

    /** Reviews kept for a product (newest first): review_text, user, rating, timestamp. */
    public synchronized List<Map<String, String>> reviews(String productId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Storefront sf : storefronts.values())
            if (sf != null && sf.products.containsKey(productId))
                for (JsonElement r : sf.products.get(productId).getAsJsonArray("reviews")) list.add(GSON.fromJson(r, Map.class));
        return list;
    }

    /** Storefront checkouts: token, email, lines (variantId as sent, title, quantity), codes, totals, completed, orderNumber. */
    public synchronized List<Map<String, Object>> checkouts() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Storefront sf : storefronts.values()) if (sf != null) for (Storefront.Checkout c : sf.checkouts.values()) {
            Storefront.Totals t = sf.totals(c);
            List<Object> lines = new ArrayList<>();
            for (Storefront.Line l : c.lines) lines.add(Storefront.obj("variantId", l.variantIdAsSent, "title",
                    s(sf.variant(l.variantId)[0], "title"), "quantity", l.quantity));
            list.add(Storefront.obj("token", c.token, "email", c.email, "lines", lines, "discountCode", c.discountCode,
                    "giftCards", new ArrayList<>(c.giftCards), "shippingAddress", address(c), "shippingLine",
                    c.shippingLine == null ? null : c.shippingLine.get("handle"), "subtotalPrice", Storefront.money(t.subtotal()),
                    "totalTax", Storefront.money(t.tax()), "totalPrice", Storefront.money(t.total()), "paymentDue", Storefront.money(t.due()),
                    "completed", c.completed, "orderNumber", c.order == null ? null : c.order.number));
        }
        return list;
    }

    private static Map<String, String> address(Storefront.Checkout c) {
        if (c.address == null) return null;
        Map<String, String> a = new LinkedHashMap<>(c.address);
        a.remove("n");
        return a;
    }

    /** Storefront customers: id (as the Storefront returns it), email, firstName, lastName. */
    public synchronized List<Map<String, Object>> customers() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Storefront sf : storefronts.values()) if (sf != null) for (Storefront.Customer c : sf.customers)
            list.add(Storefront.obj("id", Storefront.b64("gid://shopify/Customer/" + c.n), "email", c.email, "firstName", c.firstName, "lastName", c.lastName));
        return list;
    }

    /** Orders placed: id (the number orders/{id} takes), orderNumber, email, processedAt, totalPrice, lines. */
    public synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Storefront sf : storefronts.values()) if (sf != null) for (Storefront.Order o : sf.orders)
            list.add(Storefront.obj("id", String.valueOf(o.n), "orderNumber", o.number, "email", o.email, "processedAt", o.processedAt,
                    "totalPrice", Storefront.money(o.totals.total()), "lines", new ArrayList<>(o.lines)));
        return list;
    }

    /** Tests only: who decides payments (the default declines every one). */
    public void setPaymentDecision(PaymentDecision decision) { this.decision = decision; }

    /** Tests only: the owner of the sample store changes one product-page theme setting (null removes it). */
    public synchronized void setProductTheme(String key, String value) {
        JsonObject theme = store("sample-store.example").getAsJsonObject("productTheme");
        if (value == null) theme.remove(key); else theme.addProperty(key, value);
    }

    /** Tests only: the owner of the sample store switches its navigation ("tab", or "menu" for the side menu). */
    public synchronized void setNavigationType(String type) {
        store("sample-store.example").getAsJsonObject("theme").addProperty("navigationType", type);
    }

    /** Tests only: the owner of the sample store changes one rewards setting of the loyalty API. */
    public synchronized void setLoyalty(String key, String value) {
        store("sample-store.example").getAsJsonObject("loyalty").addProperty(key, value);
    }

    // ---------------------------------------------------------------- HTTP

    private record Reply(int status, String type, byte[] body, String location) { }

    private static Reply json(JsonElement e) { return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8), null); }
    private static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + h(title) + "</title><style>body{font-family:sans-serif;margin:16px;color:#222}td{padding:4px 8px}"
                + "a.b,button{display:inline-block;background:#1F3A5F;color:#fff;padding:8px 14px;border:0;text-decoration:none;margin:4px 0}"
                + "input{display:block;margin:4px 0;padding:6px;width:90%}</style></head><body>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }
    private static Reply redirect(String location) { return new Reply(302, "text/plain", new byte[0], location); }
    private static String h(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    private static String u(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (type.contains("x-www-form-urlencoded")) params.putAll(form(body));
            Reply reply;
            try {
                synchronized (this) {
                    calls.add(new Call(ex.getRequestMethod(), path, path.equals("api/graphql") ? Map.of("query", body)
                            : path.equals("sessions") ? Map.of() : params));
                    reply = route(ex.getRequestMethod(), path, params, body, type, ex.getRequestHeaders().getFirst("X-Shopify-Storefront-Access-Token"));
                }
            } catch (RuntimeException e) {
                JsonObject o = err("Server error: " + e);
                reply = new Reply(500, "application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), null);
            }
            if (reply == null) reply = html(404, "Not found", "<h1>Not found</h1>");
            ex.getResponseHeaders().set("Content-Type", reply.type());
            if (reply.location() != null) ex.getResponseHeaders().set("Location", reply.location());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static final Pattern REST = Pattern.compile("auth|store|theme|tags|translations|translate|currency|home(/more)?|collections"
            + "|collections/[^/]+/products|design/[^/]+|products/[^/]+(/live|/reviews)?|orders/[^/]+|contact|device|stats(/product)?");

    private Reply route(String method, String path, Map<String, String> p, String body, String type, String token) {
        if (path.equals("api/graphql")) return graphql(token, body, type);
        if (path.equals("sessions")) return vaultSession(body);
        if (path.startsWith("checkouts/")) return checkoutPage(method, path, p);
        if (path.startsWith("images/")) return image(path);
        if (path.startsWith("pages/") && data.getAsJsonObject("pages").has(path.substring(6)))
            return html(200, path.substring(6), data.getAsJsonObject("pages").get(path.substring(6)).getAsString());
        if (path.equals("loyalty/API/get_loyalty_access_token.php")) return loyaltyToken(p);
        if (path.equals("loyalty/loyalty.php")) return loyaltyPage(p);
        if (!REST.matcher(path).matches()) return null;
        if (path.equals("auth")) return json(auth(p.get("shopid"), p.get("code")));
        JsonObject store = store(p.get("shopid"));
        if (store == null) return json(err("Unknown store"));
        if (path.equals("store")) {
            JsonObject info = new JsonObject();
            for (String k : STORE_KEYS) if (store.has(k)) info.add(k, abs(store.get(k)));
            return json(ok(info));
        }
        Storefront sf = storefronts.get(s(store, "domain"));
        if (!store.get("active").getAsBoolean() || sf == null) return json(err("This store is no longer active"));
        if (path.startsWith("orders/")) return orderPage(sf, path.substring(7));
        JsonElement reply = rest(method, path, p, store, sf);
        return reply == null ? null : json(reply);
    }

    // ---------------------------------------------------------------- app backend (REST)

    static String s(JsonObject o, String k) { return Storefront.s(o, k); }
    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Success");
        o.add("Data", data);
        return o;
    }
    private static JsonObject err(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Error");
        o.addProperty("Message", message);
        return o;
    }

    /** A data value with every "~/" path made absolute against the running base URL (a deep copy). */
    JsonElement abs(JsonElement e) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonPrimitive()) return e.getAsJsonPrimitive().isString() ? new JsonPrimitive(abs(e.getAsString())) : e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(abs(x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), abs(x.getValue()));
        return o;
    }
    String abs(String s) { return s.startsWith("~/") ? baseUrl() + s.substring(2) : s; }

    private JsonObject store(String shopid) {
        if (shopid == null) return null;
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject st = e.getAsJsonObject();
            if (s(st, "domain").equalsIgnoreCase(shopid.trim())) return st;
        }
        return null;
    }

    private JsonObject auth(String shopid, String code) {
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject st = e.getAsJsonObject();
            if (shopid != null && code != null && (s(st, "shopid").equals(shopid.trim()) || s(st, "domain").equalsIgnoreCase(shopid.trim()))
                    && s(st, "code").equals(code.trim())) {
                JsonObject d = new JsonObject();
                d.addProperty("store", s(st, "domain"));
                return ok(d);
            }
        }
        return err("The store id or the code is wrong");
    }

    private JsonElement rest(String method, String path, Map<String, String> p, JsonObject st, Storefront sf) {
        String[] seg = path.split("/");
        switch (path) {
            case "theme": return ok(abs(st.get("theme")));
            case "tags": {
                JsonObject d = new JsonObject();
                d.add("tags", abs(st.get("tags")));
                d.add("articles", abs(st.get("articles")));
                return ok(d);
            }
            case "translations": {
                JsonElement pack = byLanguage(st.getAsJsonObject("translations"), p.get("language"));
                return ok(pack == null ? new JsonArray() : pack);
            }
            case "translate": return translate(st, p);
            case "currency":
                for (JsonElement c : st.getAsJsonArray("currencies"))
                    if (s(c.getAsJsonObject(), "id").equalsIgnoreCase(String.valueOf(p.get("code")))) {
                        JsonObject d = new JsonObject();
                        d.addProperty("code", s(c.getAsJsonObject(), "id"));
                        d.addProperty("rate", s(c.getAsJsonObject(), "rate"));
                        return ok(d);
                    }
                return err("Unknown currency " + p.get("code"));
            case "home": {
                JsonArray out = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("home")) {
                    JsonObject section = abs(e).getAsJsonObject();
                    if (section.has("collection")) {
                        JsonArray items = new JsonArray();
                        for (JsonObject prod : collection(st, sf, s(section, "collection"))) items.add(homeItem(prod, s(section, "collection")));
                        section.add("collectionProducts", items);
                    }
                    out.add(section);
                }
                return ok(out);
            }
            case "home/more": {
                int from = Math.max(0, parse(p.get("from")));
                List<JsonObject> all = new ArrayList<>(sf.products.values());
                JsonArray items = new JsonArray();
                for (JsonObject prod : all.subList(Math.min(from, all.size()), Math.min(from + 6, all.size()))) items.add(homeItem(prod, null));
                JsonObject d = new JsonObject();
                d.add("items", items);
                d.addProperty("more", from + 6 < all.size());
                return ok(d);
            }
            case "collections": {
                JsonArray out = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("collections")) {
                    JsonObject c = e.getAsJsonObject(), row = new JsonObject();
                    row.addProperty("id", s(c, "id"));
                    row.addProperty("title", s(c, "title"));
                    List<JsonObject> prods = collection(st, sf, s(c, "id"));
                    row.addProperty("firstImageInCollection", prods.isEmpty() ? "" : String.valueOf(sf.image(prods.get(0), 0)));
                    out.add(row);
                }
                return ok(out);
            }
            case "contact": {
                if (p.get("message") == null || p.get("message").isBlank()) return err("Please write a message");
                if (!Storefront.validEmail(p.get("email"))) return err("Invalid email");
                contactMessages.add(pick(p, "shopid", "name", "email", "message"));
                return ok(new JsonObject());
            }
            case "device": {
                if (p.get("token") == null || p.get("token").isBlank()) return err("No device token");
                devices.put(p.get("token"), pick(p, "shopid", "push", "platform"));
                return ok(new JsonObject());
            }
            case "stats":
            case "stats/product": {
                if (p.get("stat") == null || p.get("stat").isBlank()) return err("No stat");
                stats.add(pick(p, "shopid", "id", "stat", "value"));
                return ok(new JsonObject());
            }
            default: break;
        }
        if (seg.length == 2 && seg[0].equals("design") && st.getAsJsonObject("designs").has(seg[1])) return ok(abs(st.getAsJsonObject("designs").get(seg[1])));
        if (seg.length == 3 && seg[0].equals("collections") && seg[2].equals("products")) return collectionProducts(st, sf, seg[1], p.get("sort"));
        if (seg.length >= 2 && seg.length <= 3 && seg[0].equals("products")) {
            JsonObject prod = sf.products.get(seg[1]);
            if (prod == null) return err("This product is no longer available");
            if (seg.length == 2) {
                JsonObject d = new JsonObject();
                d.add("product", productInfo(sf, prod));
                d.add("theme", abs(st.get("productTheme")));
                d.add("order", abs(st.get("productOrder")));
                return ok(d);
            }
            if (seg[2].equals("live")) return ok(productInfo(sf, prod));
            if (seg[2].equals("reviews")) return method.equals("POST") ? postReview(prod, p) : reviews(prod, p.get("after"));
        }
        return null;
    }

    private static Map<String, String> pick(Map<String, String> p, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) if (p.containsKey(k)) m.put(k, p.get(k));
        return m;
    }

    private static JsonElement byLanguage(JsonObject perLanguage, String language) {
        for (Map.Entry<String, JsonElement> e : perLanguage.entrySet()) if (e.getKey().equalsIgnoreCase(String.valueOf(language))) return e.getValue();
        return null;
    }

    private JsonObject translate(JsonObject st, Map<String, String> p) {
        JsonArray words;
        try {
            words = JsonParser.parseString(p.getOrDefault("words", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return err("words must be a JSON array");
        }
        JsonElement dict = byLanguage(st.getAsJsonObject("dictionary"), p.get("language"));
        JsonArray out = new JsonArray();
        for (JsonElement w : words) {
            String word = w.isJsonObject() ? s(w.getAsJsonObject(), "w") : null;
            if (word == null || dict == null) continue;
            for (Map.Entry<String, JsonElement> d : dict.getAsJsonObject().entrySet())
                if (d.getKey().equalsIgnoreCase(word.trim())) {
                    JsonObject t = new JsonObject();
                    t.addProperty("word", word);
                    t.addProperty("translation", d.getValue().getAsString());
                    out.add(t);
                    break;
                }
        }
        return ok(out);
    }

    private List<JsonObject> collection(JsonObject st, Storefront sf, String id) {
        for (JsonElement e : st.getAsJsonArray("collections")) {
            if (!s(e.getAsJsonObject(), "id").equals(id)) continue;
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement pid : e.getAsJsonObject().getAsJsonArray("products")) list.add(sf.products.get(pid.getAsString()));
            return list;
        }
        return null;
    }

    private JsonObject homeItem(JsonObject prod, String collection) {
        JsonObject o = new JsonObject();
        o.addProperty("value", s(prod, "id"));
        o.addProperty("product_id", s(prod, "id"));
        o.addProperty("title", s(prod, "title"));
        o.addProperty("price", Storefront.money(Storefront.minPrice(prod)));
        o.addProperty("main_image_extracted", prod.getAsJsonArray("images").isEmpty() ? "" : abs(prod.getAsJsonArray("images").get(0).getAsString()));
        o.addProperty("showPrice", true);
        if (collection != null) {
            o.addProperty("collection_id", collection);
            o.addProperty("colVal", collection);
        }
        return o;
    }

    private JsonObject collectionProducts(JsonObject st, Storefront sf, String id, String sort) {
        List<JsonObject> list = collection(st, sf, id);
        if (list == null) return err("This collection is no longer available");
        Comparator<JsonObject> byTitle = Comparator.comparing(x -> s(x, "title").toLowerCase(Locale.ROOT));
        Comparator<JsonObject> byPrice = Comparator.comparing(Storefront::minPrice);
        Comparator<JsonObject> byDate = Comparator.comparing(x -> s(x, "createdAt"));
        if (sort != null) switch (sort) {
            case "A-Z": list.sort(byTitle); break;
            case "Z-A": list.sort(byTitle.reversed()); break;
            case "Lowest Price": list.sort(byPrice); break;
            case "Highest Price": list.sort(byPrice.reversed()); break;
            case "Newest": list.sort(byDate.reversed()); break;
            case "Oldest": list.sort(byDate); break;
            default: return err("Unknown sort order " + sort);
        }
        JsonArray products = new JsonArray();
        for (JsonObject prod : list) {
            JsonObject first = prod.getAsJsonArray("variants").get(0).getAsJsonObject(), o = new JsonObject();
            o.addProperty("product_id", s(prod, "id"));
            o.addProperty("title", s(prod, "title"));
            o.addProperty("price", Storefront.money(Storefront.minPrice(prod)));
            o.addProperty("compare_at_price", first.has("compare_at_price") ? s(first, "compare_at_price") : "");
            o.addProperty("main_image_extracted", prod.getAsJsonArray("images").isEmpty() ? "" : abs(prod.getAsJsonArray("images").get(0).getAsString()));
            products.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("products", products);
        d.add("theme", abs(st.get("collectionTheme")));
        return ok(d);
    }

    /** The product record the product page reads (S9), with the current stock. */
    private JsonObject productInfo(Storefront sf, JsonObject prod) {
        int pid = Integer.parseInt(s(prod, "id"));
        JsonObject first = prod.getAsJsonArray("variants").get(0).getAsJsonObject(), o = new JsonObject();
        o.addProperty("product_id", s(prod, "id"));
        o.addProperty("title", s(prod, "title"));
        o.addProperty("product_type", s(prod, "productType"));
        o.addProperty("price", s(first, "price"));
        o.addProperty("compare_at_price", first.has("compare_at_price") ? s(first, "compare_at_price") : "");
        double sum = 0;
        JsonArray reviews = prod.getAsJsonArray("reviews");
        for (JsonElement r : reviews) sum += Double.parseDouble(s(r.getAsJsonObject(), "rating"));
        o.addProperty("rating", String.format(Locale.ROOT, "%.1f", reviews.isEmpty() ? 0 : sum / reviews.size()));
        o.addProperty("main_image_extracted", prod.getAsJsonArray("images").isEmpty() ? "" : sf.image(prod, 0));
        o.addProperty("body_html", s(prod, "body_html"));
        JsonArray images = new JsonArray();
        for (int i = 0; i < prod.getAsJsonArray("images").size(); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("id", pid * 100 + i);
            img.addProperty("src", sf.image(prod, i));
            images.add(img);
        }
        o.add("images", images);
        JsonArray variants = new JsonArray();
        for (JsonElement e : prod.getAsJsonArray("variants")) {
            JsonObject v = e.getAsJsonObject(), x = new JsonObject();
            x.addProperty("id", Long.parseLong(s(v, "id")));
            x.addProperty("title", s(v, "title"));
            x.addProperty("price", s(v, "price"));
            if (v.has("compare_at_price")) x.addProperty("compare_at_price", s(v, "compare_at_price"));
            x.addProperty("admin_graphql_api_id", "gid://shopify/ProductVariant/" + s(v, "id"));
            x.add("inventory_quantity", v.get("inventory_quantity"));
            x.add("inventory_policy", v.get("inventory_policy"));
            x.add("inventory_management", v.get("inventory_management"));
            x.add("image_id", v.has("image") ? new JsonPrimitive(pid * 100 + v.get("image").getAsInt()) : JsonNull.INSTANCE);
            variants.add(x);
        }
        o.add("variants", variants);
        o.addProperty("updated_at", s(prod, "updatedAt"));
        return o;
    }

    private JsonObject reviews(JsonObject prod, String after) {
        JsonArray all = prod.getAsJsonArray("reviews"), page = new JsonArray();
        int start = 0;
        for (int i = 0; after != null && i < all.size(); i++) if (s(all.get(i).getAsJsonObject(), "id").equals(after)) start = i + 1;
        for (int i = start; i < Math.min(all.size(), start + 20); i++) page.add(all.get(i));
        return ok(page);
    }

    private JsonObject postReview(JsonObject prod, Map<String, String> p) {
        String text = p.get("review_text");
        double rating;
        try {
            rating = Double.parseDouble(p.get("rating"));
        } catch (RuntimeException e) {
            rating = 0;
        }
        if (text == null || text.isBlank()) return err("You must leave a review before publishing");
        if (rating < 1 || rating > 5) return err("The rating must be between 1 and 5");
        String email = p.getOrDefault("email", "");
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(nextReview++));
        r.addProperty("review_text", text.trim());
        r.addProperty("user", email.contains("@") ? email.substring(0, email.indexOf('@')) : "Unknown");
        r.addProperty("timestamp", LocalDate.now().toString());
        r.addProperty("rating", String.format(Locale.ROOT, "%.1f", rating));
        JsonArray old = prod.getAsJsonArray("reviews"), now = new JsonArray();
        now.add(r);
        now.addAll(old);
        prod.add("reviews", now);
        return ok(new JsonObject());
    }

    private Reply orderPage(Storefront sf, String id) {
        for (Storefront.Order o : sf.orders) {
            if (!String.valueOf(o.n).equals(id)) continue;
            StringBuilder b = new StringBuilder("<h2>Order #").append(o.number).append("</h2><p>Placed ").append(h(o.processedAt))
                    .append(o.email == null ? "" : " by " + h(o.email)).append("</p><table>");
            for (Map<String, Object> l : o.lines)
                b.append("<tr><td>").append(h(l.get("title"))).append(" (").append(h(l.get("variantTitle"))).append(") × ")
                        .append(l.get("quantity")).append("</td><td>").append(h(s(sf.store, "moneyFormat")))
                        .append(Storefront.money(new BigDecimal((String) l.get("price")).multiply(BigDecimal.valueOf((Integer) l.get("quantity"))))).append("</td></tr>");
            Storefront.Totals t = o.totals;
            Object[][] rows = {{"Subtotal", t.lineSubtotal()}, {"Discount", t.discount().negate()}, {"Shipping", t.shipping()},
                    {"Taxes", t.tax()}, {"Gift cards", t.gift().negate()}, {"Total", t.total()}};
            b.append(rows(rows, s(sf.store, "moneyFormat"))).append("</table>");
            if (o.address != null) b.append("<p>Ships to: ").append(h(o.address.get("address1"))).append(", ").append(h(o.address.get("city")))
                    .append(" ").append(h(o.address.get("zip"))).append(", ").append(h(o.address.get("country"))).append("</p>");
            return html(200, "Order #" + o.number, b.toString());
        }
        return html(404, "Order not found", "<h1>Order not found</h1>");
    }

    private static String rows(Object[][] rows, String moneyFormat) {
        StringBuilder b = new StringBuilder();
        for (Object[] r : rows) {
            BigDecimal v = (BigDecimal) r[1];
            b.append("<tr><td>").append(r[0]).append("</td><td>").append(v.signum() < 0 ? "-" : "").append(h(moneyFormat))
                    .append(Storefront.money(v.abs())).append("</td></tr>");
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- Storefront transport, card vault, web checkout

    private Reply graphql(String token, String body, String type) {
        Storefront sf = null;
        for (Storefront x : storefronts.values()) if (x != null && token != null && token.equals(s(x.store, "storefrontAccessToken"))) sf = x;
        if (sf == null) {
            JsonObject e = new JsonObject();
            e.add("errors", JsonParser.parseString("[{\"message\":\"Invalid Storefront access token\"}]"));
            return new Reply(401, "application/json", GSON.toJson(e).getBytes(StandardCharsets.UTF_8), null);
        }
        String query = body;
        Map<String, Object> variables = null;
        if (type.contains("json")) {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            query = s(o, "query");
            if (o.has("variables") && o.get("variables").isJsonObject()) variables = GSON.fromJson(o.get("variables"), Map.class);
        }
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(sf.execute(query, variables)).getBytes(StandardCharsets.UTF_8), null);
    }

    boolean vaultValid(String id) {
        Long created = id == null ? null : vault.get(id);
        return created != null && System.currentTimeMillis() - created < 3_600_000L;
    }

    private Reply vaultSession(String body) {
        JsonObject card, errors = new JsonObject();
        try {
            card = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("credit_card");
        } catch (RuntimeException e) {
            card = null;
        }
        if (card == null) {
            errors.add("credit_card", JsonParser.parseString("[\"is missing\"]"));
        } else {
            String number = String.valueOf(s(card, "number")), cvv = String.valueOf(s(card, "verification_value"));
            int month = parse(s(card, "month")), year = parse(s(card, "year"));
            if (year >= 0 && year < 100) year += 2000;
            if (!number.matches("\\d{12,19}") || !luhn(number)) errors.add("number", JsonParser.parseString("[\"is invalid\"]"));
            if (month < 1 || month > 12) errors.add("month", JsonParser.parseString("[\"is invalid\"]"));
            else if (year < 2000 || YearMonth.of(year, month).isBefore(YearMonth.now())) errors.add("year", JsonParser.parseString("[\"is expired\"]"));
            if (!cvv.matches("\\d{3,4}")) errors.add("verification_value", JsonParser.parseString("[\"is invalid\"]"));
        }
        JsonObject reply = new JsonObject();
        if (errors.size() > 0) {
            reply.add("errors", errors);
            return new Reply(422, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
        }
        String token = "vault-" + java.util.UUID.randomUUID();
        vault.put(token, System.currentTimeMillis());
        reply.addProperty("id", token);
        return json(reply);
    }

    private static int parse(String s) {
        try { return Integer.parseInt(String.valueOf(s).trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static final String[] ADDRESS_FIELDS = {"email", "firstName", "lastName", "address1", "city", "zip", "country"};

    private Reply checkoutPage(String method, String path, Map<String, String> p) {
        String[] seg = path.split("/");
        Storefront sf = null;
        for (Storefront x : storefronts.values()) if (x != null && seg.length > 1 && x.checkouts.containsKey(seg[1])) sf = x;
        if (sf == null || seg.length > 3) return html(404, "Checkout not found", "<h1>Checkout not found</h1>");
        Storefront.Checkout c = sf.checkouts.get(seg[1]);
        String here = baseUrl() + "checkouts/" + c.token, money = s(sf.store, "moneyFormat");
        if (seg.length == 3 && seg[2].equals("processing")) return redirect(here + "/thank_you");
        if (seg.length == 3 && seg[2].equals("thank_you")) {
            if (!c.completed) return redirect(here + "?key=" + c.key);
            return html(200, "Thank you", "<h1>Thank you!</h1><p>Your order #" + c.order.number + " is confirmed.</p>");
        }
        if (seg.length == 3 || !c.key.equals(p.get("key"))) return html(404, "Checkout not found", "<h1>Checkout not found</h1>");
        if (c.completed) return redirect(here + "/thank_you");
        String message = null;
        if (method.equals("POST")) {
            message = payOnWeb(sf, c, p);
            if (message == null) return redirect(here + "/processing");
        }
        Storefront.Totals t = sf.totals(c);
        StringBuilder b = new StringBuilder("<h2>Checkout</h2>");
        if (message != null) b.append("<p style=\"color:#C0392B\"><b>").append(h(message)).append("</b></p>");
        b.append("<table>");
        for (Storefront.Line l : c.lines) {
            JsonObject prod = sf.variant(l.variantId)[0];
            b.append("<tr><td>").append(h(s(prod, "title"))).append(" × ").append(l.quantity).append("</td></tr>");
        }
        Object[][] rows = {{"Subtotal", t.subtotal()}, {"Shipping", t.shipping()}, {"Taxes", t.tax()}, {"Gift cards", t.gift().negate()}, {"Payment due", t.due()}};
        b.append(rows(rows, money));
        b.append("</table><form method=\"post\" action=\"").append(h(here + "?key=" + c.key)).append("\">");
        for (String f : ADDRESS_FIELDS) {
            String v = f.equals("email") ? c.email : c.address == null ? null : c.address.get(f);
            b.append("<input name=\"").append(f).append("\" placeholder=\"").append(f).append("\" value=\"").append(h(v)).append("\">");
        }
        b.append("<button type=\"submit\">Pay now</button></form>");
        return html(200, "Checkout", b.toString());
    }

    /** The web checkout's pay form: null when an order was placed, else the message to show. */
    private String payOnWeb(Storefront sf, Storefront.Checkout c, Map<String, String> p) {
        if (c.lines.isEmpty()) return "Your cart is empty";
        String email = p.get("email");
        if (email != null && !email.isBlank()) {
            if (!Storefront.validEmail(email)) return "Email is invalid";
            c.email = email.trim();
        }
        if (sf.requiresShipping(c)) {
            if (p.get("address1") != null && !p.get("address1").isBlank()) {
                Map<String, Object> address = new LinkedHashMap<>(pick(p, ADDRESS_FIELDS));
                address.remove("email");
                List<Map<String, Object>> errors = sf.setAddress(c, address, "shippingAddress");
                if (!errors.isEmpty()) return (String) errors.get(0).get("message");
            }
            if (c.address == null) return "Enter a shipping address";
            List<Map<String, Object>> rates = sf.rateList(c);
            if (c.shippingLine == null && !rates.isEmpty()) c.shippingLine = rates.get(0);
        }
        BigDecimal due = sf.totals(c).due();
        if (due.signum() != 0 && !decision.approve(c.token, due)) return "Your card was declined.";
        sf.createOrder(c);
        return null;
    }

    // ---------------------------------------------------------------- loyalty API

    private Reply loyaltyToken(Map<String, String> p) {
        JsonObject st = store(p.get("shopid"));
        if (st == null || !st.get("active").getAsBoolean() || !"yes".equalsIgnoreCase(s(st, "hasRewards"))) return json(err("Rewards are not enabled for this store"));
        String token = Storefront.hex();
        loyaltyTokens.put(token, s(st, "domain"));
        JsonObject loyalty = st.getAsJsonObject("loyalty"), d = new JsonObject();
        d.addProperty("accessToken", token);
        for (String k : new String[]{"originURL", "rewardsPosition", "mainbackgroundColor"}) d.add(k, abs(loyalty.get(k)));
        return json(ok(d));
    }

    private Reply loyaltyPage(Map<String, String> p) {
        String domain = loyaltyTokens.get(String.valueOf(p.get("token")));
        if (domain == null) return html(403, "Rewards", "<h1>This rewards link has expired</h1>");
        Storefront sf = storefronts.get(domain);
        JsonObject loyalty = sf.store.getAsJsonObject("loyalty");
        boolean arabic = "arabic".equalsIgnoreCase(p.get("language"));
        JsonElement pack = arabic ? byLanguage(sf.store.getAsJsonObject("translations"), "Arabic") : null;
        String origin = p.getOrDefault("origin", ""), cid = p.getOrDefault("cid", "undefined");
        Storefront.Customer customer = null;
        for (Storefront.Customer c : sf.customers) if (String.valueOf(c.n).equals(cid)) customer = c;
        StringBuilder b = new StringBuilder(arabic ? "<div dir=\"rtl\">" : "<div>").append("<h1>").append(h(word(pack, "Rewards"))).append("</h1>");
        int perUnit = loyalty.get("pointsPerUnit").getAsInt();
        if (customer != null) {
            BigDecimal spent = BigDecimal.ZERO;
            for (Storefront.Order o : sf.ordersOf(customer)) spent = spent.add(o.totals.total());
            b.append("<p>").append(h(word(pack, "Welcome"))).append(", ").append(h(customer.firstName)).append("</p><p><b>")
                    .append(spent.intValue() * perUnit).append("</b> ").append(h(word(pack, "points"))).append("</p>")
                    .append("<a class=\"b\" href=\"").append(h(origin)).append("/account/logout\">").append(h(word(pack, "Log out"))).append("</a>");
        } else {
            b.append("<p>").append(h(word(pack, "Earn points"))).append(": ").append(perUnit).append(" / ").append(h(s(sf.store, "moneyFormat"))).append("1</p>")
                    .append("<a class=\"b\" href=\"").append(h(origin)).append("/account/register\">").append(h(word(pack, "Join now"))).append("</a> ")
                    .append("<a class=\"b\" href=\"").append(h(origin)).append("/account/login\">").append(h(word(pack, "Sign in"))).append("</a>");
        }
        String self = baseUrl() + "loyalty/loyalty.php?token=" + u(p.get("token")) + "&cid=" + u(cid) + "&origin=" + u(origin) + "&language=";
        b.append("<p><a href=\"").append(h(self)).append("english\">English</a> | <a href=\"").append(h(self)).append("arabic\">العربية</a></p><p>");
        for (JsonElement e : loyalty.getAsJsonArray("social"))
            b.append("<a href=\"").append(h(abs(s(e.getAsJsonObject(), "url")))).append("\">").append(h(s(e.getAsJsonObject(), "title"))).append("</a> ");
        return html(200, "Rewards", b.append("</p></div>").toString());
    }

    private static String word(JsonElement pack, String word) {
        if (pack != null) for (JsonElement e : pack.getAsJsonArray())
            if (word.equalsIgnoreCase(s(e.getAsJsonObject(), "word"))) return s(e.getAsJsonObject(), "translation");
        return word;
    }

    // ---------------------------------------------------------------- placeholder images: one solid shape each

    private static final Pattern IMAGE = Pattern.compile("images/(icons|banners|logos|products)/([A-Za-z0-9._-]+)");
    private static final String[][] COLOURS = {{"red", "C0392B"}, {"blue", "2E86C1"}, {"green", "27AE60"}, {"black", "212121"},
            {"white", "FAFAFA"}, {"grey", "95A5A6"}, {"navy", "1F3A5F"}, {"yellow", "F4D03F"}, {"orange", "E67E22"},
            {"purple", "8E44AD"}, {"brown", "8D6E63"}, {"pink", "EC7FA9"}, {"teal", "16A085"}};

    private Reply image(String path) {
        Matcher m = IMAGE.matcher(path);
        if (!m.matches()) return null;
        // Size suffixes such as _grande or _small are removed before the cache lookup and nothing
        // is resized, so every size of one image name returns the same PNG; Shopify's CDN, by
        // contrast, serves the image scaled to the size named.
        String kind = m.group(1), name = m.group(2).replaceAll("_(medium|grande|large|small|compact|thumb)(?=\\.[A-Za-z]+$)", "");
        byte[] png = images.computeIfAbsent(kind + "/" + name, k -> {
            int colour = 0xFF000000 | Integer.parseInt(COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)][1], 16);
            for (String[] c : COLOURS) if (name.toLowerCase(Locale.ROOT).contains(c[0])) colour = 0xFF000000 | Integer.parseInt(c[1], 16);
            switch (kind) {
                case "icons": return png(96, 96, 0, 0xFF333333, Math.floorMod(name.hashCode(), 4));
                case "banners": return png(640, 320, colour, colour, 4);
                case "logos": return png(240, 80, 0, colour, 0);
                default: return png(400, 400, 0xFFECECEC, colour, 0);
            }
        });
        return new Reply(200, "image/png", png, null);
    }

    /** A PNG of w×h: background bg, one shape in fg (0 ellipse, 1 square, 2 diamond, 3 triangle, 4 all). */
    static byte[] png(int w, int h, int bg, int fg, int shape) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        double px = (2.0 * x + 1) / w - 1, py = (2.0 * y + 1) / h - 1;
                        boolean in = switch (shape) {
                            case 0 -> px * px + py * py <= 0.81;
                            case 1 -> Math.abs(px) <= 0.75 && Math.abs(py) <= 0.75;
                            case 2 -> Math.abs(px) + Math.abs(py) <= 0.9;
                            case 3 -> py >= -0.8 && py <= 0.8 && Math.abs(px) <= (py + 0.8) / 1.6 * 0.9;
                            default -> true;
                        };
                        int c = in ? fg : bg;
                        z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (c >>> 24)});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(t);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
