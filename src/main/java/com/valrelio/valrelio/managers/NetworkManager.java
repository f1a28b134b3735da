/*
 * Sends the app's requests either to the backend over Volley or to the Storefront GraphQL
 * endpoint, and keeps what comes back in public fields. Backend calls go through send and then
 * callBackend, which parses the body; dataObject, dataArray, message and the respond helpers then
 * turn the Status envelope into a status string and a non-null payload. Graph calls are built with
 * Storefront query builders and pass through enqueue, which reduces a GraphResponse to data or a
 * reason. getStoreInfo has to succeed before any Graph call, since it builds graphClient. login or
 * getNewToken supplies the USERACCESSTOKEN that getCustomerInfo and getOrderHistory send.
 */
package com.valrelio.valrelio.managers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that talks to the app backend (Volley, replies wrapped as {"Status":"Success","Data":…}
 * or {"Status":"Error","Message":…}) and to the Storefront API (graphClient), and holds the store
 * settings those replies carry. Every callback runs once, later, on the main thread, and never gets
 * null payloads.
 */
public class NetworkManager {

    /**
     * The single shared object; only sharedManager assigns it, and it is never replaced
     * afterwards.
     */
    private static NetworkManager instance;

    /**
     * Base of every backend, image and loyalty URL, e.g. "http://localhost:8080/". Read from the
     * string resource backend_url on the first call that has a Context, unless set before that.
     */
    public String BASEURL;

    /**
     * IMAGES, AMAZONIMAGES and AMAZONLOGOS stay empty until the first backend request runs setUp,
     * which rebuilds all three from BASEURL on every request.
     */
    public String IMAGES = "";
    public String AMAZONIMAGES = "";
    public String AMAZONLOGOS = "";

    /**
     * Null until getStoreInfo has succeeded.
     */
    public GraphClient graphClient;

    /**
     * The shop domain; it is also the backend's shopid.
     */
    public String STORE = "";
    /**
     * Sent as the language parameter by getTranslations, translateWords and getHomeFeedData;
     * getMoreProducts takes its language as an argument instead.
     */
    public String currentLanguage = "English";

    public String moneyFormat = "";
    /**
     * Kept when the store reply lacks currencyCode, because optString falls back to the current
     * value; getCurrencyConversion sends it as code.
     */
    public String currencyCode = "USD";
    /** How many units of currencyCode one unit of the store's own currency is worth. */
    public BigDecimal currencyRate = BigDecimal.ONE;
    /**
     * Replaced by getStoreInfo with the store's currency list, empty when the reply has none; the
     * same array is handed to that call's callback.
     */
    public JSONArray currenciesArray = new JSONArray();
    /**
     * hasRewards and HASNATIVECHECKOUT hold the server's strings as sent; each is "" when its key
     * is missing, since optString defaults to "".
     */
    public String hasRewards = "";
    public String HASNATIVECHECKOUT = "";
    /**
     * false when the store reply lacks canCrossOutPrice, because optBoolean defaults to false.
     */
    public boolean canCrossOutPrice = false;
    /**
     * Replaced by getStoreInfo with the reply's banners object, or an empty object.
     */
    public JSONObject bannerDic = new JSONObject();

    /**
     * The five layout strings are set by getThemeSettings; each is "" until then, or when the
     * reply lacks its key.
     */
    public String statusBarColor = "";
    public String ASPECTRATIO = "";
    public String ddHeight = "";
    public String quadCellRow = "";
    public String quadCellRowHeight = "";

    /**
     * Replaced by getTranslations on success; a failed reply leaves the previous pack in place.
     */
    public JSONArray translationPack = new JSONArray();
    /**
     * translateWords only appends to this array, so entries from earlier calls stay alongside new
     * ones.
     */
    public JSONArray webTranslations = new JSONArray();
    /**
     * Replaced by getTags with the reply's articles, or an empty array.
     */
    public JSONArray articles = new JSONArray();
    /**
     * getCollections replaces this only when a Data array arrives, so a failed reload keeps the
     * previous list.
     */
    public JSONArray collections = new JSONArray();

    /**
     * "" means no signed-in customer, which getOrderHistory checks for. login and getNewToken set
     * it, and getCustomerInfo, getNewToken and getOrderHistory send it.
     */
    public String USERACCESSTOKEN = "";
    /**
     * The Storefront customer id as returned (Base64 of gid://shopify/Customer/N).
     */
    public String customerID = "";
    public int currentLoginLoop = 0;

    /**
     * The Volley queue and the application context it was built with. setUp rebuilds the queue
     * when a request arrives with a different application context.
     */
    private RequestQueue queue;
    private Context queueContext;

    /**
     * updated_at of the product last loaded by getProductDetails, per product_id.
     */
    private Map<String, String> productUpdates = new HashMap<>();

    /**
     * Protected, so outside this package and its subclasses sharedManager is the only way to get
     * an instance.
     */
    protected NetworkManager() { }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static NetworkManager sharedManager() {
        if (instance == null) {
            instance = new NetworkManager();
        }

        return instance;
    }

    /**
     * Posts the shop id and code to auth. The explicit shopid pair overrides the one that params
     * adds from the current STORE. A Data object holding store sets STORE, which params then adds
     * to every later backend request. A failure reports the server's Message, "Failed" when the
     * reply has none, or "Please check your internet" when the request failed or the body was not
     * JSON.
     */
    public void authStore(Context context, String shopID, String code, final AuthCallBack callback) {
        callBackend(context, Request.Method.POST, "auth", params("shopid", shopID, "code", code), json -> {
            JSONObject data = dataObject(json);
            if (data != null && data.has("store")) {
                STORE = data.optString("store");
                callback.onResponse("Success", "");
            } else {
                callback.onResponse("Failed", message(json));
            }
        });
    }

    /**
     * Fills the store settings and builds graphClient. A currency chosen in showCurrencies (files
     * "currencycode" and "moneyformat") wins over the store default. An inactive store raises
     * storeNotActiveFlag, forgets the saved store and closes the store screen, so the sign-in screen
     * shows its alert and stays there instead of reopening the store.
     */
    public void getStoreInfo(final Context context, final APICallback callback) {
        // params() sends only shopid, taken from STORE, so STORE should already name the shop, for
        // example after authStore.
        callBackend(context, Request.Method.GET, "store", params(), json -> {
            JSONObject data = dataObject(json);
            if (data == null) {
                callback.onResponse("Failed", new JSONArray());
                return;
            }
            // optString with the current value as fallback keeps the previous currencyCode and
            // moneyFormat when the reply lacks them.
            currencyCode = data.optString("currencyCode", currencyCode);
            // Reset to one because currencyCode may change on this reply; getCurrencyConversion
            // later sets the rate for the code that is in effect.
            currencyRate = BigDecimal.ONE;
            moneyFormat = data.optString("moneyFormat", moneyFormat);
            Object savedCode = Utils.readFromFileSystem(context, "currencycode");
            Object savedFormat = Utils.readFromFileSystem(context, "moneyformat");
            // Both files must hold strings. If only one was saved, both store defaults stay, so a
            // saved code is never paired with the store's format.
            if (savedCode instanceof String && savedFormat instanceof String) {
                currencyCode = (String) savedCode;
                moneyFormat = (String) savedFormat;
            }
            currenciesArray = orEmpty(data.optJSONArray("currencies"));
            hasRewards = data.optString("hasRewards");
            HASNATIVECHECKOUT = data.optString("hasNativeCheckout");
            canCrossOutPrice = data.optBoolean("canCrossOutPrice");
            bannerDic = orEmpty(data.optJSONObject("banners"));

            // active defaults to true, so a reply without the key counts as an active store. On
            // the inactive path context has to be an Activity, and graphClient is not built.
            if (!data.optBoolean("active", true)) {
                UserManager.sharedManager().storeNotActiveFlag = true;
                Utils.deleteFileFromSystem(context, "loggedinpreview");
                Utils.deleteFileFromSystem(context, "loggedinstore");
                ((Activity) context).finish();
                return;
            }

            graphClient = GraphClient.builder(context.getApplicationContext())
                    .shopDomain(STORE)
                    .accessToken(data.optString("storefrontAccessToken"))
                    .endpointUrl(BASEURL + "api/graphql")
                    .build();

            callback.onResponse("Success", currenciesArray);
        });
    }

    /**
     * Sets the nav overrides and layout settings before calling back, because applyTheme reads
     * them. An empty store means STORE.
     */
    public void getThemeSettings(String store, Context context, final ThemeAPICallback callback) {
        // An explicit store replaces the shopid that params adds from STORE; null or "" keeps
        // STORE.
        callBackend(context, Request.Method.GET, "theme", params("shopid", storeOrDefault(store)), json -> {
            JSONObject data = dataObject(json);
            if (data == null) {
                callback.onResponse("Failed", new JSONArray(), "", new JSONObject());
                return;
            }
            // A missing navOverrides object, or a missing entry in it, becomes an empty
            // JSONObject, so each UserManager override is non-null after a successful reply.
            JSONObject overrides = orEmpty(data.optJSONObject("navOverrides"));
            UserManager.sharedManager().homePageNavOverride = orEmpty(overrides.optJSONObject("homePage"));
            UserManager.sharedManager().productsNavOverride = orEmpty(overrides.optJSONObject("products"));
            UserManager.sharedManager().accountsNavOverride = orEmpty(overrides.optJSONObject("accounts"));
            UserManager.sharedManager().searchNavOverride = orEmpty(overrides.optJSONObject("search"));
            UserManager.sharedManager().cartNavOverride = orEmpty(overrides.optJSONObject("cart"));
            UserManager.sharedManager().collectionsNavOverride = orEmpty(overrides.optJSONObject("collections"));

            statusBarColor = data.optString("statusBarColor");
            ASPECTRATIO = data.optString("aspectRatio");
            ddHeight = data.optString("ddHeight");
            quadCellRow = data.optString("quadCellRow");
            quadCellRowHeight = data.optString("quadCellRowHeight");

            callback.onResponse("Success", orEmpty(data.optJSONArray("menu")), data.optString("navigationType"),
                    orEmpty(data.optJSONObject("navigation")));
        });
    }

    /**
     * Keeps the blog articles in articles and hands back the tags.
     */
    public void getTags(String store, Context context, final APICallback callback) {
        // articles is replaced only on success; a failed call leaves the previous articles in
        // place.
        callBackend(context, Request.Method.GET, "tags", params("shopid", storeOrDefault(store)), json -> {
            JSONObject data = dataObject(json);
            if (data == null) {
                callback.onResponse("Failed", new JSONArray());
                return;
            }
            articles = orEmpty(data.optJSONArray("articles"));
            callback.onResponse("Success", orEmpty(data.optJSONArray("tags")));
        });
    }

    /**
     * Loads the app's own words for currentLanguage into translationPack.
     */
    public void getTranslations(Context context, String type, final APICallback callback) {
        // type is passed through unchanged. A reply whose Data is not an array counts as a failure
        // and leaves translationPack untouched.
        callBackend(context, Request.Method.GET, "translations", params("type", type, "language", currentLanguage), json -> {
            JSONArray data = dataArray(json);
            if (data == null) {
                callback.onResponse("Failed", new JSONArray());
                return;
            }
            translationPack = data;
            callback.onResponse("Success", data);
        });
    }

    /**
     * The message is the rate of currencyCode, which is also kept in currencyRate.
     */
    public void getCurrencyConversion(Context context, final LoginAPICallback callback) {
        // Asks for the rate of whatever currencyCode holds now, so call this after getStoreInfo
        // has applied any saved currency.
        callBackend(context, Request.Method.GET, "currency", params("code", currencyCode), json -> {
            JSONObject data = dataObject(json);
            if (data == null) {
                callback.onResponse("Failed", "", Boolean.FALSE, Boolean.FALSE);
                return;
            }
            // The rate string is parsed exactly as sent. For example, "0.92" means one unit of the
            // store currency is worth 0.92 of currencyCode, so 10 store units come to 9.20.
            currencyRate = new BigDecimal(data.optString("rate"));
            callback.onResponse("Success", data.optString("rate"), Boolean.FALSE, Boolean.FALSE);
        });
    }

    /**
     * words holds {"w": text, "t": 1} entries; the translations found for currentLanguage are
     * appended to webTranslations as {"word", "translation"}.
     */
    public void translateWords(Context context, JSONArray words, final APICallbackSearch callback) throws JSONException {
        // words is sent as its JSON text in a single form field, e.g. [{"w":"Cart","t":1}],
        // together with currentLanguage.
        callBackend(context, Request.Method.POST, "translate", params("language", currentLanguage, "words", words.toString()), json -> {
            JSONArray data = dataArray(json);
            if (data == null) {
                callback.onResponse("Failed", new JSONArray(), Boolean.FALSE);
                return;
            }
            // Only object entries are appended to webTranslations; other entries are skipped,
            // while the callback still receives the whole Data array.
            for (int i = 0; i < data.length(); i++) {
                JSONObject translation = data.optJSONObject(i);
                if (translation != null) {
                    webTranslations.put(translation);
                }
            }
            callback.onResponse("Success", data, Boolean.FALSE);
        });
    }

    /**
     * updateToken and updatePush both post the full device record (token and push setting
     * together), so either change resends both.
     */
    public void updateToken(Context context) {
        postDevice(context);
    }

    public void updatePush(Context context) {
        postDevice(context);
    }

    /**
     * The reply is ignored, failures included, so nothing reports whether the stat was stored.
     */
    public void postProductStat(String value, String stat, Context context) {
        callBackend(context, Request.Method.POST, "stats", params("stat", stat, "value", value), json -> { });
    }

    /**
     * Posts one product's stat to stats/product; value comes last in the argument list, after
     * context.
     */
    public void postDetailProductStat(String id, String stat, Context context, String value) {
        callBackend(context, Request.Method.POST, "stats/product", params("id", id, "stat", stat, "value", value), json -> { });
    }

    /**
     * An explicit store overrides shopid. Data must be an array for "Success"; otherwise the
     * callback gets "Failed" and an empty array.
     */
    public void getHomeFeedData(String store, Context context, final APICallback callback) {
        callBackend(context, Request.Method.GET, "home", params("shopid", storeOrDefault(store), "language", currentLanguage),
                json -> respond(dataArray(json), callback));
    }

    /**
     * Next page of home products from firstIndex; the flag tells whether more pages follow.
     */
    public void getMoreProducts(Context context, String language, String firstIndex, final APICallbackSearch callback) {
        // firstIndex is sent as the from parameter. shopid is always STORE here, since no store
        // argument is taken. A reply without more gives false, which ends paging.
        callBackend(context, Request.Method.GET, "home/more", params("language", language, "from", firstIndex), json -> {
            JSONObject data = dataObject(json);
            if (data == null) {
                callback.onResponse("Failed", new JSONArray(), Boolean.FALSE);
                return;
            }
            callback.onResponse("Success", orEmpty(data.optJSONArray("items")), data.optBoolean("more"));
        });
    }

    /**
     * The respond call reports the same result whether or not collections was replaced.
     */
    public void getCollections(Context context, final APICallback callback) {
        callBackend(context, Request.Method.GET, "collections", params(), json -> {
            JSONArray data = dataArray(json);
            if (data != null) {
                collections = data;
            }
            respond(data, callback);
        });
    }

    /**
     * Failure is reported as "failed", which CollectionProducts checks for.
     */
    public void getCollectionProductsWithTheme(Context context, String store, String collectionID, String mode, final APICallbackCollectionTheme callback) {
        getCollectionProducts(context, collectionID, params("shopid", storeOrDefault(store), "mode", mode), callback);
    }

    /**
     * sort is one of "A-Z", "Z-A", "Lowest Price", "Highest Price", "Newest", "Oldest".
     */
    public void getCollectionProductsWithThemeWithFilter(Context context, String store, String collectionID, String mode, String sort, final APICallbackCollectionTheme callback) {
        // sort is sent unchanged as the sort parameter, alongside shopid and mode.
        getCollectionProducts(context, collectionID, params("shopid", storeOrDefault(store), "mode", mode, "sort", sort), callback);
    }

    /**
     * Each design screen reads a Data object from its own path under design/; a missing or
     * non-object Data reports "Failed" with an empty object.
     */
    public void getSearchDesign(Context context, final AccountAPICallback callback) {
        getDesign(context, "design/search", callback);
    }

    public void getAccountDesign(Context context, final AccountAPICallback callback) {
        getDesign(context, "design/account", callback);
    }

    public void getCartDesign(Context context, final AccountAPICallback callback) {
        getDesign(context, "design/cart", callback);
    }

    /**
     * An after of "-1" or "" starts from the first page.
     */
    public void searchProducts(Context context, String query, String after, final APICallBackProducts callback) {
        // Runs as a Storefront query with 20 products per page, so it needs the graphClient that
        // getStoreInfo builds.
        queryProducts(query, after, callback);
    }

    /**
     * query is a Storefront search such as "product_type:Shirts".
     */
    public void loadRelatedProducts(Context context, String query, final APIRelated callback) {
        // Always asks for the first page, because an empty cursor adds no after argument; the
        // lambda only forwards the result to the APIRelated callback.
        queryProducts(query, "", (status, edges, hasNextPage) -> callback.onResponse(status, edges, hasNextPage));
    }

    /**
     * Reports "Success_" followed by the product type of the product with that numeric id.
     */
    public void getProductType(String productID, final DeltaCallBack callback) {
        Storefront.QueryRootQuery query = Storefront.query(root -> root
                .node(productNodeID(productID), node -> node.onProduct(product -> product.productType())));

        enqueue(graphClient == null ? null : graphClient.queryGraph(query), (data, error) -> {
            // No node, or a node of another type, counts as a failure.
            if (data != null && data.getNode() instanceof Storefront.Product) {
                String productType = ((Storefront.Product) data.getNode()).getProductType();
                // For example, a product of type Shirts gives "Success_Shirts"; a null type gives
                // "Success_" alone.
                callback.onResponse("Success_" + (productType == null ? "" : productType), Boolean.TRUE);
            } else {
                callback.onResponse("Failed", Boolean.FALSE);
            }
        });
    }

    /**
     * Data holds {"product", "theme", "order"}. A reply with Status "Error" still reports "Success",
     * with the whole reply as info, so the product page shows its Message.
     */
    public void getProductDetails(Context context, final String productID, final APICallBackProductDetails callback) {
        // Uri.encode keeps an id that contains slashes or spaces inside a single path segment.
        callBackend(context, Request.Method.GET, "products/" + Uri.encode(productID), params(), json -> {
            JSONObject data = dataObject(json);
            if (data != null) {
                JSONObject product = orEmpty(data.optJSONObject("product"));
                // Keyed by the reply's product_id, falling back to the requested id, so that
                // resolveDeltasForProductID can find it. updated_at is "" when the reply lacks it.
                productUpdates.put(product.optString("product_id", productID), product.optString("updated_at"));
                callback.onResponse("Success", product, orEmpty(data.optJSONObject("theme")), orEmpty(data.optJSONArray("order")));
            } else if (json != null && !ok(json)) {
                callback.onResponse("Success", json, new JSONObject(), new JSONArray());
            } else {
                // Reached when the request failed, the body was not JSON, or a Success reply had
                // no Data object.
                callback.onResponse("Failed", new JSONObject(), new JSONObject(), new JSONArray());
            }
        });
    }

    /**
     * The flag tells whether the product changed in the store since getProductDetails loaded it.
     */
    public void resolveDeltasForProductID(final String productID, final DeltaCallBack callback) {
        Storefront.QueryRootQuery query = Storefront.query(root -> root
                .node(productNodeID(productID), node -> node.onProduct(product -> product.updatedAt())));

        enqueue(graphClient == null ? null : graphClient.queryGraph(query), (data, error) -> {
            if (data != null && data.getNode() instanceof Storefront.Product) {
                DateTime updatedAt = ((Storefront.Product) data.getNode()).getUpdatedAt();
                String loaded = productUpdates.get(productID);
                // Starts as changed, so a missing updatedAt, an id never loaded, or a stored
                // string that fails to parse all report a change.
                boolean changed = true;
                try {
                    // isEqual compares instants, so the same moment written with different offsets
                    // counts as unchanged.
                    changed = updatedAt == null || loaded == null || !updatedAt.isEqual(new DateTime(loaded));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                callback.onResponse("Success", changed);
            } else {
                callback.onResponse("Failed", Boolean.FALSE);
            }
        });
    }

    /**
     * The product's current record, with its stock.
     */
    public void resolveServerDelta(Context context, String productID, final DeltaCallBackWithDic callback) {
        // Reads products/{id}/live. A Data object reports "Success"; anything else reports
        // "Failed" with an empty object.
        callBackend(context, Request.Method.GET, "products/" + Uri.encode(productID) + "/live", params(),
                json -> respond(dataObject(json), callback));
    }

    /**
     * An after of "-1" starts from the newest review.
     */
    public void getReviews(Context context, String productID, String after, final APICallbackCollectionTheme callback) {
        // after is passed through as given. A failure still hands the callback an empty array and
        // an empty object.
        callBackend(context, Request.Method.GET, "products/" + Uri.encode(productID) + "/reviews", params("after", after), json -> {
            JSONArray data = dataArray(json);
            callback.onResponse(data != null ? "Success" : "Failed", orEmpty(data), new JSONObject());
        });
    }

    /**
     * A refusal reports the server's message, a failed request "Failed".
     */
    public void postReview(Context context, String productID, String reviewText, String rating, final APICallback callback) {
        // The customer and email come from the current session; params turns a null email into "".
        callBackend(context, Request.Method.POST, "products/" + Uri.encode(productID) + "/reviews",
                params("review_text", reviewText, "rating", rating, "customer", customerID, "email", UserManager.sharedManager().email), json -> {
            if (ok(json)) {
                callback.onResponse("Success", new JSONArray());
            } else {
                // A refusal reports the server's Message, or "Failed" when it has none. Here a
                // missing JSON body reports "Failed", not the internet message that message(json)
                // would give.
                callback.onResponse(json == null ? "Failed" : message(json), new JSONArray());
            }
        });
    }

    /**
     * On success the message is the customer access token, which is also kept in USERACCESSTOKEN.
     * Otherwise the message is the reason and needLogin is true.
     */
    public void login(Context context, String email, String password, final LoginAPICallback callback) {
        // Asks only for the token and the user errors; just the first user error's message is ever
        // reported.
        Storefront.MutationQuery query = Storefront.mutation(mutation -> mutation
                .customerAccessTokenCreate(new Storefront.CustomerAccessTokenCreateInput(email, password), payload -> payload
                        .customerAccessToken(token -> token.accessToken())
                        .userErrors(userErrors -> userErrors.field().message())));

        enqueue(graphClient == null ? null : graphClient.mutateGraph(query), (data, error) -> {
            Storefront.CustomerAccessTokenCreatePayload payload = data == null ? null : data.getCustomerAccessTokenCreate();
            if (payload != null && payload.getCustomerAccessToken() != null) {
                USERACCESSTOKEN = payload.getCustomerAccessToken().getAccessToken();
                callback.onResponse("Success", USERACCESSTOKEN, Boolean.FALSE, Boolean.FALSE);
            } else {
                // With no user errors, the reason is enqueue's text: "Please check your internet"
                // after a network failure, a GraphQL error message, or "" when data arrived
                // without a token.
                String reason = payload != null && !payload.getUserErrors().isEmpty() ? payload.getUserErrors().get(0).getMessage() : error;
                callback.onResponse(reason, "", Boolean.FALSE, Boolean.TRUE);
            }
        });
    }

    /**
     * Keeps the customer's id in customerID and in the file "customerID".
     */
    public void getCustomerInfo(final Context context, final LoginAPICallback callback) {
        // Sends USERACCESSTOKEN as the customer token, so it needs login or getNewToken to have
        // run first.
        Storefront.QueryRootQuery query = Storefront.query(root -> root
                .customer(USERACCESSTOKEN, customer -> customer.id().email()));

        enqueue(graphClient == null ? null : graphClient.queryGraph(query), (data, error) -> {
            if (data != null && data.getCustomer() != null) {
                customerID = data.getCustomer().getId().toString();
                // The file is written before the callback, so the file and customerID already
                // agree when the callback runs.
                Utils.saveToFileSystem(context, customerID, "customerID");
                callback.onResponse("Success", customerID, Boolean.FALSE, Boolean.FALSE);
            } else {
                callback.onResponse("Failed", "", Boolean.FALSE, Boolean.TRUE);
            }
        });
    }

    /**
     * A refusal reports its reason as the status.
     */
    public void createCustomer(Context context, String firstName, String lastName, String email, String password, final AccountAPICallback callback) {
        // Success needs both no user errors and a returned customer. A payload with neither
        // reports enqueue's "" as the reason.
        Storefront.CustomerCreateInput input = new Storefront.CustomerCreateInput(email, password)
                .setFirstName(firstName)
                .setLastName(lastName);
        Storefront.MutationQuery query = Storefront.mutation(mutation -> mutation
                .customerCreate(input, payload -> payload
                        .customer(customer -> customer.id())
                        .userErrors(userErrors -> userErrors.field().message())));

        enqueue(graphClient == null ? null : graphClient.mutateGraph(query), (data, error) -> {
            Storefront.CustomerCreatePayload payload = data == null ? null : data.getCustomerCreate();
            if (payload != null && payload.getUserErrors().isEmpty() && payload.getCustomer() != null) {
                callback.onResponse("Success", new JSONObject());
            } else {
                String reason = payload != null && !payload.getUserErrors().isEmpty() ? payload.getUserErrors().get(0).getMessage() : error;
                callback.onResponse(reason, new JSONObject());
            }
        });
    }

    /**
     * Renews USERACCESSTOKEN.
     */
    public void getNewToken(Context context, final APICallback callback) {
        // Renews the current token. On failure USERACCESSTOKEN keeps its old value.
        Storefront.MutationQuery query = Storefront.mutation(mutation -> mutation
                .customerAccessTokenRenew(USERACCESSTOKEN, payload -> payload
                        .customerAccessToken(token -> token.accessToken())
                        .userErrors(userErrors -> userErrors.field().message())));

        enqueue(graphClient == null ? null : graphClient.mutateGraph(query), (data, error) -> {
            Storefront.CustomerAccessTokenRenewPayload payload = data == null ? null : data.getCustomerAccessTokenRenew();
            if (payload != null && payload.getCustomerAccessToken() != null) {
                USERACCESSTOKEN = payload.getCustomerAccessToken().getAccessToken();
                callback.onResponse("Success", new JSONArray());
            } else {
                callback.onResponse("Failed", new JSONArray());
            }
        });
    }

    /**
     * An empty cursor loads the first page into UserManager.orderHistory; any other cursor appends
     * the page after it. Without a signed-in customer nothing is asked.
     */
    public void getOrderHistory(final String cursor, final OrderHistoryAPICallBack callback) {
        // The early failure is posted to the main looper, so it still arrives later, like every
        // other result.
        if (USERACCESSTOKEN.equalsIgnoreCase("")) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse("Failed", Boolean.FALSE, ""));
            return;
        }
        Storefront.QueryRootQuery query = Storefront.query(root -> root
                .customer(USERACCESSTOKEN, customer -> customer
                        .orders(args -> {
                            // Pages of ten orders. Each order brings only its first line item,
                            // with that item's title and its variant's image URL.
                            args.first(10);
                            if (!cursor.equalsIgnoreCase("")) {
                                args.after(cursor);
                            }
                        }, orders -> orders
                                .edges(edge -> edge
                                        .cursor()
                                        .node(order -> order
                                                .processedAt()
                                                .totalPrice()
                                                .lineItems(lineArgs -> lineArgs.first(1), lines -> lines
                                                        .edges(lineEdge -> lineEdge
                                                                .node(line -> line
                                                                        .title()
                                                                        .variant(variant -> variant.image(image -> image.originalSrc())))))))
                                .pageInfo(pageInfo -> pageInfo.hasNextPage()))));

        enqueue(graphClient == null ? null : graphClient.queryGraph(query), (data, error) -> {
            if (data == null || data.getCustomer() == null) {
                callback.onResponse("Failed", Boolean.FALSE, "");
                return;
            }
            List<Storefront.OrderEdge> edges = data.getCustomer().getOrders().getEdges();
            // A null list is also started fresh, so a cursor call made before any first page still
            // works.
            if (cursor.equalsIgnoreCase("") || UserManager.sharedManager().orderHistory == null) {
                UserManager.sharedManager().orderHistory = new ArrayList<>(edges);
            } else {
                UserManager.sharedManager().orderHistory.addAll(edges);
            }
            // The last edge's cursor is what the next call passes back. An empty page yields "",
            // and passing that back would restart from the first page.
            String lastCursor = edges.isEmpty() ? "" : edges.get(edges.size() - 1).getCursor();
            callback.onResponse("Success", data.getCustomer().getOrders().getPageInfo().getHasNextPage(), lastCursor);
        });
    }

    /**
     * The status is the order page's HTML, or "Failed".
     */
    public void loadOrderDetails(Context context, String orderID, final APICallback callback) {
        // Uses send directly, so the raw body, not parsed JSON, reaches the callback as its
        // status.
        send(context, Request.Method.GET, "orders/" + Uri.encode(orderID), params(),
                response -> callback.onResponse(response, new JSONArray()),
                error -> callback.onResponse("Failed", new JSONArray()));
    }

    /**
     * A refusal or a failed request reports its reason as the status.
     */
    public void contactStore(Context context, String message, String email, String name, final APICallback callback) {
        // On failure message(json) gives the server's Message, "Failed" when it has none, or
        // "Please check your internet" when no JSON arrived.
        callBackend(context, Request.Method.POST, "contact", params("message", message, "email", email, "name", name),
                json -> callback.onResponse(ok(json) ? "Success" : message(json), new JSONArray()));
    }

    /**
     * Sends deviceToken and pushOn from UserManager, with null sent as ""; platform is always
     * "android".
     */
    private void postDevice(Context context) {
        callBackend(context, Request.Method.POST, "device", params("token", UserManager.sharedManager().deviceToken,
                "push", UserManager.sharedManager().pushOn, "platform", "android"), json -> { });
    }

    /**
     * The caller's params already hold shopid, mode and any sort; only collectionID goes into the
     * path, encoded.
     */
    private void getCollectionProducts(Context context, String collectionID, Map<String, String> params, final APICallbackCollectionTheme callback) {
        callBackend(context, Request.Method.GET, "collections/" + Uri.encode(collectionID) + "/products", params, json -> {
            JSONObject data = dataObject(json);
            if (data == null) {
                callback.onResponse("failed", new JSONArray(), new JSONObject());
                return;
            }
            callback.onResponse("Success", orEmpty(data.optJSONArray("products")), orEmpty(data.optJSONObject("theme")));
        });
    }

    /**
     * Shared by the three design getters; only path differs between them.
     */
    private void getDesign(Context context, String path, final AccountAPICallback callback) {
        callBackend(context, Request.Method.GET, path, params(), json -> respond(dataObject(json), callback));
    }

    /**
     * Each edge carries its cursor, title, availability, first image URL and minimum variant
     * price; these are the only fields readable from the returned edges.
     */
    private void queryProducts(String search, String after, final APICallBackProducts callback) {
        Storefront.QueryRootQuery query = Storefront.query(root -> root
                .products(args -> {
                    // The search text goes through unchanged. "" and "-1" both skip after, so both
                    // start from the first page.
                    args.first(20).query(search);
                    if (!after.equalsIgnoreCase("") && !after.equalsIgnoreCase("-1")) {
                        args.after(after);
                    }
                }, products -> products
                        .edges(edge -> edge
                                .cursor()
                                .node(product -> product
                                        .title()
                                        .availableForSale()
                                        .images(imageArgs -> imageArgs.first(1), images -> images
                                                .edges(imageEdge -> imageEdge.node(image -> image.originalSrc())))
                                        .priceRange(range -> range.minVariantPrice(price -> price.amount()))))
                        .pageInfo(pageInfo -> pageInfo.hasNextPage())));

        enqueue(graphClient == null ? null : graphClient.queryGraph(query), (data, error) -> {
            if (data == null || data.getProducts() == null) {
                callback.onResponse("Failed", new ArrayList<>(), Boolean.FALSE);
            } else {
                callback.onResponse("Success", data.getProducts().getEdges(), data.getProducts().getPageInfo().getHasNextPage());
            }
        });
    }

    private static ID productNodeID(String productID) {
        String gid = "gid://shopify/Product/" + productID;
        return new ID(Base64.encodeToString(gid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /**
     * Sends the call and hands its data, or null and a reason, to result on the main thread. A
     * null call (no graphClient, or nothing to ask) reports "Failed".
     */
    private <T extends AbstractResponse<T>> void enqueue(GraphCall<T> call, final GraphResult<T> result) {
        // Bound to the main looper whatever thread calls enqueue, so every result, including the
        // null-call case, runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (call == null) {
            mainHandler.post(() -> result.onResponse(null, "Failed"));
            return;
        }
        call.enqueue(new GraphCall.Callback<T>() {
            @Override
            public void onResponse(final GraphResponse<T> response) {
                mainHandler.post(() -> {
                    // Only the first GraphQL error's message is passed on, and the data is dropped
                    // even if part of it arrived.
                    if (response.hasErrors()) {
                        result.onResponse(null, response.errors().get(0).message());
                    } else if (response.data() == null) {
                        result.onResponse(null, "Failed");
                    } else {
                        result.onResponse(response.data(), "");
                    }
                });
            }

            @Override
            public void onFailure(GraphError error) {
                // Every transport failure, whatever its cause, is reported with this fixed text.
                mainHandler.post(() -> result.onResponse(null, "Please check your internet"));
            }
        });
    }

    /**
     * Reads backend_url once, derives the image and loyalty URLs from BASEURL, and keeps one
     * request queue per application.
     */
    private void setUp(Context context) {
        // null means not set yet; a value assigned before the first request wins over the
        // resource.
        if (BASEURL == null) {
            BASEURL = context.getString(R.string.backend_url);
        }
        IMAGES = BASEURL + "images/icons/";
        AMAZONIMAGES = BASEURL + "images/banners/";
        AMAZONLOGOS = BASEURL + "images/logos/";
        RewardsCenter.shared().REWARDSAPI = BASEURL + "loyalty/API/";
        RewardsCenter.shared().REWARDSFOLDER = BASEURL + "loyalty/";

        Context appContext = context.getApplicationContext();
        // The queue is tied to the application context rather than an Activity. Comparing
        // references rebuilds it only when a different application context shows up.
        if (queue == null || queueContext != appContext) {
            if (queue != null) {
                // The old queue is stopped before it is replaced, so its dispatcher threads end.
                queue.stop();
            }
            queue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
    }

    /**
     * GET sends params in the query string, POST as a form.
     */
    private void send(Context context, int method, String path, final Map<String, String> params,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        setUp(context);

        String url = BASEURL + path;
        if (method == Request.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // For GET, every pair, shopid included, is appended to the query string in HashMap
            // order.
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }

        // Volley reads getParams only for POST and PUT bodies, so for GET the query string built
        // above carries the parameters.
        StringRequest sr = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Caching is off, so a repeated GET always reaches the server instead of returning a
        // stored reply.
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * Hands the parsed reply to callback, or null when the request failed or the reply is not JSON.
     */
    private void callBackend(Context context, int method, String path, Map<String, String> params, final Response.Listener<JSONObject> callback) {
        send(context, method, path, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // json stays null when the body is not valid JSON, so callers see the same null as
                // for a failed request.
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResponse(json);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is dropped; callers cannot tell an HTTP error from a lost
                // connection.
                callback.onResponse(null);
            }
        });
    }

    /**
     * shopid is always STORE unless a pair overrides it; null values are sent as "".
     */
    private Map<String, String> params(String... pairs) {
        // shopid goes in first, so a pair named shopid replaces it. A trailing key without a value
        // is skipped by the i + 1 check; e.g. params("a", "1", "b") gives {shopid, a=1}.
        Map<String, String> params = new HashMap<>();
        params.put("shopid", STORE == null ? "" : STORE);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return params;
    }

    private String storeOrDefault(String store) {
        // A null or empty store falls back to STORE; any other value is used as given.
        return store == null || store.equalsIgnoreCase("") ? STORE : store;
    }

    private static boolean ok(JSONObject json) {
        // Status is matched ignoring case, so "success" also passes; a missing Status gives "" and
        // fails.
        return json != null && json.optString("Status").equalsIgnoreCase("Success");
    }

    private static JSONObject dataObject(JSONObject json) {
        // null when the reply is not ok or when Data is not an object; dataArray does the same for
        // arrays.
        return ok(json) ? json.optJSONObject("Data") : null;
    }

    private static JSONArray dataArray(JSONObject json) {
        return ok(json) ? json.optJSONArray("Data") : null;
    }

    private static String message(JSONObject json) {
        // Tells a failed request or non-JSON body (null) apart from a refusal that carries no
        // Message ("Failed").
        return json == null ? "Please check your internet" : json.optString("Message", "Failed");
    }

    private static JSONArray orEmpty(JSONArray array) {
        return array != null ? array : new JSONArray();
    }

    private static JSONObject orEmpty(JSONObject object) {
        return object != null ? object : new JSONObject();
    }

    /**
     * Non-null data means "Success"; null means "Failed" with an empty payload in its place. The
     * overloads below do the same for object callbacks.
     */
    private static void respond(JSONArray data, APICallback callback) {
        callback.onResponse(data != null ? "Success" : "Failed", orEmpty(data));
    }

    private static void respond(JSONObject data, AccountAPICallback callback) {
        callback.onResponse(data != null ? "Success" : "Failed", orEmpty(data));
    }

    private static void respond(JSONObject data, DeltaCallBackWithDic callback) {
        callback.onResponse(data != null ? "Success" : "Failed", orEmpty(data));
    }

    /**
     * error is "" whenever data is non-null, and data is null whenever error holds a reason.
     */
    private interface GraphResult<T> {
        void onResponse(T data, String error);
    }

    public interface APICallback {
        void onResponse(String status, JSONArray data);
    }

    /**
     * flag is the more-pages flag for getMoreProducts and always FALSE for translateWords.
     */
    public interface APICallbackSearch {
        void onResponse(String status, JSONArray data, Boolean flag);
    }

    /**
     * object is the theme for collection products, and an empty object for getReviews.
     */
    public interface APICallbackCollectionTheme {
        void onResponse(String status, JSONArray data, JSONObject object);
    }

    /**
     * edges is an empty list on failure, never null.
     */
    public interface APICallBackProducts {
        void onResponse(String status, List<Storefront.ProductEdge> edges, Boolean hasNextPage);
    }

    /**
     * Same shape as APICallBackProducts; loadRelatedProducts forwards every value to it unchanged.
     */
    public interface APIRelated {
        void onResponse(String result, List<Storefront.ProductEdge> edges, Boolean flag);
    }

    /**
     * info holds the product, or the whole reply when the server refused; theme and order are then
     * empty.
     */
    public interface APICallBackProductDetails {
        void onResponse(String status, JSONObject info, JSONObject theme, JSONArray order);
    }

    public interface AccountAPICallback {
        void onResponse(String status, JSONObject data);
    }

    /**
     * Every call here passes FALSE as flag1. flag2 is TRUE only when login or getCustomerInfo
     * fails.
     */
    public interface LoginAPICallback {
        void onResponse(String status, String message, Boolean flag1, Boolean flag2);
    }

    /**
     * lastCursor is "" when the call failed or the page was empty.
     */
    public interface OrderHistoryAPICallBack {
        void onResponse(String status, Boolean moreRecords, String lastCursor);
    }

    /**
     * navigationType is "" and navigationObject empty when the reply lacks them.
     */
    public interface ThemeAPICallback {
        void onResponse(String status, JSONArray menu, String navigationType, JSONObject navigationObject);
    }

    /**
     * error is "" on success.
     */
    public interface AuthCallBack {
        void onResponse(String status, String error);
    }

    /**
     * flag means "changed" for resolveDeltasForProductID, and whether a product type was found for
     * getProductType.
     */
    public interface DeltaCallBack {
        void onResponse(String status, Boolean flag);
    }

    public interface DeltaCallBackWithDic {
        void onResponse(String status, JSONObject data);
    }
}
