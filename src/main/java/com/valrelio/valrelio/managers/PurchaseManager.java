/*
 * Keeps one shared checkout state for a store app and drives it through the Shopify Storefront
 * GraphQL client held by NetworkManager. createFreshCheckout builds a checkout from UserManager's
 * cart JSON. The email, line item, shipping address, shipping line, discount and gift card
 * mutations then replace currentPurchaseToken and currentCheckout with the checkout the server
 * returns, and persist the token under "currentPurchaseToken". Card payment runs in stages: fetch
 * the card vault URL, vault the card, complete the checkout, poll the payment, then poll the
 * checkout until an order appears and post sales stats. Results arrive asynchronously through
 * one-method callbacks carrying status strings such as "Success" and "Failed".
 */
package com.valrelio.valrelio.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrelio.valrelio.helpers.Utils;
import com.shopify.buy3.CardClient;
import com.shopify.buy3.CreditCard;
import com.shopify.buy3.CreditCardVaultCall;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.RetryHandler;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Input;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public mutable fields of one instance. The GraphQL response callbacks write
 * them, so a reader sees a new checkout only after the matching callback has run. Methods that
 * wrap currentPurchaseToken in an ID need a checkout to exist first; only applyDiscount and
 * applyGiftCard create one themselves when the token is empty.
 */
public class PurchaseManager {
    /**
     * Created on the first sharedManager call and reused for the rest of the process, so every
     * caller shares the same checkout and address fields.
     */
    private static PurchaseManager instance;

    /**
     * Checkout ID string taken from the last successful checkout mutation and written to the
     * "currentPurchaseToken" file each time. An empty value means no checkout exists;
     * applyDiscount and applyGiftCard test for it, and clearAndResetCart puts it back to empty.
     */
    public String currentPurchaseToken = "";
    /**
     * Web checkout address. It is set only by createFreshCheckout, updateCheckoutWithEmail,
     * applyDiscount and applyGiftCard, whose queries select webUrl; the other mutations leave the
     * previous value in place.
     */
    public String webcheckoutURL = "";
    /**
     * Last checkout object returned by a mutation; which of its fields are filled depends on the
     * selection of that query. completePurchase and completeGooglePay read its paymentDue, and
     * every mutation here that assigns this field selects paymentDue, so the amount charged is the
     * one from the latest of them. updateLineItems walks its line item edges, so it must not be
     * null there.
     */
    public Storefront.Checkout currentCheckout= null;

    /**
     * Billing name and address fields. completePurchase uses them for the card holder name and for
     * the MailingAddressInput sent with the payment, and completeGooglePay uses them for its
     * mailing address.
     */
    public String billingFirstName = "";
    public String billingLastName = "";
    public String billingAddress = "";
    public String billingUnit = "";
    public String billingEmail = "";
    public String billingCity = "";

    /**
     * Sent to the API as the province of the billing address; the zip, country and phone below
     * fill the matching MailingAddressInput fields.
     */
    public String billingState = "";
    public String billingZip = "";
    public String billingCountry = "";
    public String billingPhone = "";

    /**
     * Attempt counter for checkForCurrentOrder. completePurchase and completeFreeCheckout set it
     * to 0 before polling, and it goes back to 0 when an order is found or when the limit of 20 is
     * hit.
     */
    public int currentOrderCount = 0;
    /**
     * Attempt counter for pollForShippingRates. validateShippingAddress sets it to 0, and it goes
     * back to 0 when rates arrive, when the server returns GraphQL errors, or when the limit of 11
     * is hit.
     */
    public int pollcount = 0;
    public String finalPrice = "";

    // Shipping info
    public String shippingFirstName = "";
    /**
     * Shipping contact and address fields. validateShippingAddress sends them as the checkout's
     * shipping address (shippingEmail excepted), and saveShippingAddressFlow copies all of them
     * into a saved address entry.
     */
    public String shippingLastName = "";
    public String shippingAddress = "";
    public String shippingUnit = "";
    public String shippingEmail = "";
    public String shippingCity = "";

    /**
     * Sent to the API as the province of the shipping address.
     */
    public String shippingState = "";
    public String shippingZip = "";
    public String shippingCountry = "";
    public String shippingPhone = "";

    /**
     * Discount total held as a string; clearAndResetCart puts it back to "0".
     */
    public String totalDiscount = "0";
    /**
     * Order ID string recorded by checkForCurrentOrder once the polled checkout has an order with
     * an ID.
     */
    public String currentOrderID = "";
    /**
     * Checkout email used by createFreshCheckout and updateCheckoutWithEmail whenever
     * UserManager's email is the empty string.
     */
    public String backupemail = "orders@store.example";
    /**
     * String form of the checkout's paymentDue, recorded when checkForCurrentOrder finds the
     * order; the same value is posted as the "dailysales" stat.
     */
    public String finalRevenue = "";

    /**
     * Protected so that code outside the package and its subclasses goes through sharedManager and
     * shares the single instance.
     */
    protected PurchaseManager() {
    }
    /**
     * Lazily creates the instance on first use; later calls return the same object, whose fields
     * persist until the process ends.
     */
    public static PurchaseManager sharedManager() {
        if(instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Creates a new checkout from every item in UserManager's cart and makes it the current one.
     * Each cart entry must hold "variantID" and a numeric "quantity" string. A missing key throws
     * JSONException to the caller before any request is sent, and a non-numeric quantity throws
     * NumberFormatException. On success the token, web URL and checkout are stored and the token
     * is persisted before the callback gets "Success".
     */
    public void createFreshCheckout(final CartCheckoutCallBack cartCheckoutCallBack, final Context context) throws JSONException {

        // One line item input per cart entry, in cart order; two entries with the same variant
        // become two separate inputs.
        List<Storefront.CheckoutLineItemInput> lineitems = new ArrayList<>();
        for (int i = 0; i < UserManager.sharedManager().cartItems.length(); i++) {
            JSONObject jsonObject = UserManager.sharedManager().cartItems.getJSONObject(i);
            String variantid = jsonObject.getString("variantID");
            // Quantity is kept as a string in the cart JSON, so it is parsed here; for example "3"
            // becomes 3 units of that variant.
            int quantity = Integer.parseInt(jsonObject.getString("quantity"));
            Storefront.CheckoutLineItemInput lineItem = new Storefront.CheckoutLineItemInput(quantity, new ID(variantid));
            lineitems.add(lineItem);
        }
        String email = UserManager.sharedManager().email;
        // Only the empty string triggers the fallback, so a user email made of spaces is still
        // sent as it is.
        if (email.equalsIgnoreCase("")) {
            email = backupemail;
        }
        Storefront.CheckoutCreateInput input = new Storefront.CheckoutCreateInput();
        input.setLineItemsInput(Input.value(lineitems));
        input.setEmail(email);

        // Selects the totals, the shipping address and line, webUrl and up to the first 250 line
        // items, so the stored checkout carries paymentDue and the web URL needed later; items
        // beyond 250 are not returned.
        Storefront.MutationQuery query = Storefront.mutation(mutationQuery ->
                mutationQuery
                        .checkoutCreate(input, createPayload -> createPayload
                                .checkout(checkout -> checkout
                                        .paymentDue()
                                        .totalPrice()
                                        .currencyCode()
                                        .shippingAddress(shipping -> shipping.address1())
                                        .totalTax()
                                        .subtotalPrice()
                                        .requiresShipping()
                                        .webUrl()
                                        .shippingLine(shipping -> shipping.handle().price().title())
                                        .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title()))))
                                ).userErrors(userErrors -> userErrors.field().message())));

        // The request runs asynchronously, so this method returns before any state changes; the
        // fields below are updated only inside the callback.
        NetworkManager.sharedManager().graphClient.mutateGraph(query).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // Top-level GraphQL errors are checked before the payload's userErrors, and in
                // both cases only the first message is passed on with "Failed".
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    cartCheckoutCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutCreate().getUserErrors().isEmpty()) {
                        // Do something with the user errors
                        String error = response.data().getCheckoutCreate().getUserErrors().get(0).getMessage();
                        cartCheckoutCallBack.onResponse("Failed", error);
                    } else {
                        // Do something with the data
                        String checkoutId = response.data().getCheckoutCreate().getCheckout().getId().toString();
                        currentPurchaseToken = checkoutId;
                        webcheckoutURL = response.data().getCheckoutCreate().getCheckout().getWebUrl();
                        currentCheckout = response.data().getCheckoutCreate().getCheckout();
                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                        cartCheckoutCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Transport failures always report the same fixed message; the GraphError details
                // are not passed on.
                cartCheckoutCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Sets the email on the current checkout. The address sent is UserManager's email, or
     * backupemail when that is empty. Needs a non-empty currentPurchaseToken. On success it stores
     * the returned ID, checkout and web URL and persists the token, following the same error order
     * as createFreshCheckout.
     */
    public void updateCheckoutWithEmail(String email, final CartCheckoutCallBack cartCheckoutCallBack, final Context context) throws JSONException{

        String userEmail = UserManager.sharedManager().email;
        // Computed once before the query is built, because the lambda needs a final value.
        final String checkoutEmail = userEmail.equalsIgnoreCase("") ? backupemail : userEmail;

        // Same selection as createFreshCheckout apart from the shipping address and currency code,
        // so those fields are not filled on the checkout stored from this response.
        Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                .checkoutEmailUpdate(new ID(currentPurchaseToken), checkoutEmail, updatePayload -> updatePayload
                                .checkout(checkout -> checkout
                                                .paymentDue()
                                                .totalPrice()
                                                .totalTax()
                                                .subtotalPrice()
                                                .requiresShipping()
                                                .webUrl()
                                                .shippingLine(shipping -> shipping.handle().price().title())
                                                .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                        .userErrors(userErrors -> userErrors.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(query).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // GraphQL errors first, then the mutation's userErrors; only the first message of
                // either is reported.
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    cartCheckoutCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutEmailUpdate().getUserErrors().isEmpty()) {
                        // Do something with the user errors
                        String error = response.data().getCheckoutEmailUpdate().getUserErrors().get(0).getMessage();
                        cartCheckoutCallBack.onResponse("Failed", error);
                    } else {
                        // Do something with the data
                        String checkoutId = response.data().getCheckoutEmailUpdate().getCheckout().getId().toString();
                        currentPurchaseToken = checkoutId;
                        currentCheckout = response.data().getCheckoutEmailUpdate().getCheckout();
                        webcheckoutURL =  response.data().getCheckoutEmailUpdate().getCheckout().getWebUrl();
                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                        cartCheckoutCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Network failure reports the fixed message and leaves all stored state as it was.
                cartCheckoutCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Sets the given email on the current checkout as it is, with no fallback. The query does not
     * select webUrl and the success branch does not touch webcheckoutURL, so the previous URL is
     * kept. Needs a non-empty currentPurchaseToken.
     */
    public void updateBillingCheckoutWithEmail(String email, final CartCheckoutCallBack cartCheckoutCallBack, final Context context) throws JSONException{

        Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                .checkoutEmailUpdate(new ID(currentPurchaseToken), email, updatePayload -> updatePayload
                                .checkout(checkout -> checkout
                                                .paymentDue()
                                                .totalPrice()
                                                .totalTax()
                                                .subtotalPrice()
                                                .requiresShipping()
                                                .shippingLine(shipping -> shipping.handle().price().title())
                                                .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                        .userErrors(userErrors -> userErrors.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(query).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // Errors are handled in the same order as the other mutations: GraphQL errors,
                // then userErrors, each reporting only the first message.
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    cartCheckoutCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutEmailUpdate().getUserErrors().isEmpty()) {
                        // Do something with the user errors
                        String error = response.data().getCheckoutEmailUpdate().getUserErrors().get(0).getMessage();
                        cartCheckoutCallBack.onResponse("Failed", error);
                    } else {
                        // Do something with the data
                        String checkoutId = response.data().getCheckoutEmailUpdate().getCheckout().getId().toString();
                        currentPurchaseToken = checkoutId;
                        currentCheckout = response.data().getCheckoutEmailUpdate().getCheckout();
                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                        cartCheckoutCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Network failure reports the fixed message and leaves the stored checkout as it
                // was.
                cartCheckoutCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Pushes cart quantities onto lines that already exist in currentCheckout. Each cart entry is
     * matched to a checkout line by variant ID, ignoring case, and an update input carrying that
     * line's own ID and the cart quantity is built. Cart variants with no matching line produce no
     * input, so they are not added by this call. For example, a cart of A×2 and C×1 against a
     * checkout with lines for A and B sends one update, A to 2; B keeps its quantity and C stays
     * absent. currentCheckout must be non-null.
     */
    public void updateLineItems(final CartCheckoutCallBack cartCheckoutCallBack, final Context context) throws JSONException{
        List<Storefront.CheckoutLineItemUpdateInput> lineItemUpdateInputs = new ArrayList<>();

        for (int i = 0; i < UserManager.sharedManager().cartItems.length(); i++) {
            JSONObject jsonObject = UserManager.sharedManager().cartItems.getJSONObject(i);
            String variantid = jsonObject.getString("variantID");
            int quantity = Integer.parseInt(jsonObject.getString("quantity"));

            Storefront.CheckoutLineItemEdge lineItemEdge;
            // Scans the checkout's line edges for this variant; the break means at most one update
            // input per cart entry, taken from the first matching line.
            for (int g = 0; g < currentCheckout.getLineItems().getEdges().size();g++) {
                lineItemEdge = currentCheckout.getLineItems().getEdges().get(g);
                if (lineItemEdge.getNode().getVariant().getId().toString().equalsIgnoreCase(variantid)) {
                    ID varID = new ID(variantid);
                    Storefront.CheckoutLineItemUpdateInput checkoutLineItemUpdateInput = new Storefront.CheckoutLineItemUpdateInput();
                    // The update must target the checkout line's own ID, not the variant ID, so
                    // that ID is taken from the matched edge.
                    checkoutLineItemUpdateInput.setId(lineItemEdge.getNode().getId());
                    checkoutLineItemUpdateInput.setVariantId(varID);
                    checkoutLineItemUpdateInput.setQuantity(quantity);

                    lineItemUpdateInputs.add(checkoutLineItemUpdateInput);
                    break;
                }
            }
        }


        // Sends all collected updates in one mutation against the current token; an empty list is
        // still sent when nothing matched.
        Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                .checkoutLineItemsUpdate(new ID(currentPurchaseToken), lineItemUpdateInputs, updatePayload -> updatePayload
                                .checkout(checkout -> checkout
                                                .paymentDue()
                                                .totalPrice()
                                                .currencyCode()
                                                .shippingAddress(shipping -> shipping.address1())
                                                .totalTax()
                                                .subtotalPrice()
                                                .requiresShipping()
                                                .shippingLine(shipping -> shipping.handle().price().title())
                                                .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                        .userErrors(userErrors -> userErrors.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(query).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // Same error order as the other mutations: GraphQL errors first, then userErrors,
                // passing on only the first message.
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    cartCheckoutCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutLineItemsUpdate().getUserErrors().isEmpty()) {
                        // Do something with the user errors
                        String error = response.data().getCheckoutLineItemsUpdate().getUserErrors().get(0).getMessage();
                        cartCheckoutCallBack.onResponse("Failed", error);
                    } else {
                        // Do something with the data
                        String checkoutId = response.data().getCheckoutLineItemsUpdate().getCheckout().getId().toString();
                        currentPurchaseToken =  checkoutId;
                        currentCheckout = response.data().getCheckoutLineItemsUpdate().getCheckout();
                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                        cartCheckoutCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Network failure reports the fixed message; nothing stored is changed.
                cartCheckoutCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Removes the given checkout line items, passed to checkoutLineItemsRemove as line IDs, from
     * the current checkout. UserManager's cart JSON is not changed here. On success the returned
     * checkout replaces the stored one and the token is persisted.
     */
    public void removeItemFromCheckout(List<ID> itemids, final CartCheckoutCallBack cartCheckoutCallBack, final Context context) throws JSONException{
        Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                .checkoutLineItemsRemove(new ID(currentPurchaseToken), itemids, updatePayload -> updatePayload
                                .checkout(checkout -> checkout
                                                .paymentDue()
                                                .totalPrice()
                                                .totalTax()
                                                .subtotalPrice()
                                                .requiresShipping()
                                                .shippingLine(shipping -> shipping.handle().price().title())
                                                .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                        .userErrors(userErrors -> userErrors.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(query).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // GraphQL errors are checked first, then userErrors; only the first message of
                // either is reported with "Failed".
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    cartCheckoutCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutLineItemsRemove().getUserErrors().isEmpty()) {
                        // Do something with the user errors
                        String error = response.data().getCheckoutLineItemsRemove().getUserErrors().get(0).getMessage();
                        cartCheckoutCallBack.onResponse("Failed", error);
                    } else {
                        // Do something with the data
                        String checkoutId = response.data().getCheckoutLineItemsRemove().getCheckout().getId().toString();
                        currentPurchaseToken = checkoutId;
                        currentCheckout = response.data().getCheckoutLineItemsRemove().getCheckout();
                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                        cartCheckoutCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Network failure reports the fixed message and leaves the stored checkout as it
                // was.
                cartCheckoutCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Appends the given line item inputs to the current checkout; the SDK call takes the inputs
     * before the checkout ID. The cart JSON is not touched. On success the returned checkout
     * replaces the stored one and the token is persisted.
     */
    public void addItemToCheckout(List<Storefront.CheckoutLineItemInput> lineItemInputs, final CartCheckoutCallBack cartCheckoutCallBack, final Context context) throws JSONException{
        Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                .checkoutLineItemsAdd(lineItemInputs, new ID(currentPurchaseToken), updatePayload -> updatePayload
                                .checkout(checkout -> checkout
                                                .paymentDue()
                                                .totalPrice()
                                                .totalTax()
                                                .subtotalPrice()
                                                .requiresShipping()
                                                .shippingLine(shipping -> shipping.handle().price().title())
                                                .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                        .userErrors(userErrors -> userErrors.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(query).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // GraphQL errors are checked first, then userErrors; only the first message is
                // passed on.
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    cartCheckoutCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutLineItemsAdd().getUserErrors().isEmpty()) {
                        // Do something with the user errors
                        String error = response.data().getCheckoutLineItemsAdd().getUserErrors().get(0).getMessage();
                        cartCheckoutCallBack.onResponse("Failed", error);
                    } else {
                        // Do something with the data
                        String checkoutId = response.data().getCheckoutLineItemsAdd().getCheckout().getId().toString();
                        currentPurchaseToken = checkoutId;
                        currentCheckout = response.data().getCheckoutLineItemsAdd().getCheckout();
                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                        cartCheckoutCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Network failure reports the fixed message; no state changes.
                cartCheckoutCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Drops the checkout from memory and disk and empties the cart, so the next purchase must
     * start with createFreshCheckout. The billing and shipping fields, the counters and the order
     * ID are left as they are.
     */
    public void clearAndResetCart(Context context) {
        webcheckoutURL = "";
        currentPurchaseToken = "";
        currentCheckout = null;
        UserManager.sharedManager().cartItems = new JSONArray();
        totalDiscount = "0";
        // Deletes both persisted files, the checkout token and the cart, so neither is read back
        // on a later run.
        Utils.deleteFileFromSystem(context, "currentPurchaseToken");
        Utils.deleteFileFromSystem(context, "cart");
    }

    /**
     * Pays for the current checkout by card. It first queries the shop's card vault URL and sends
     * the card details to that vault, getting a token back. It then completes the checkout with
     * that token and the amount currentCheckout.paymentDue. Next it polls the payment until it is
     * ready, and finally polls the checkout for its order. Each stage reports failure through the
     * callback and stops. currentCheckout must be set before the vault succeeds.
     */
    public void completePurchase(final String creditcardnumber, final String expmonth, final String expyr, final String verification, final CompletePurchaseCallBack completePurchaseCallBack, final Context context) throws JSONException {
        // Reset so checkForCurrentOrder starts with its full budget: the counter is incremented
        // before the check against 20, so a run starting at 0 queries on calls 1 to 19 and fails
        // on call 20.
        currentOrderCount = 0;
        Storefront.QueryRootQuery vaultUrlQuery = Storefront.query(rootQuery -> rootQuery
                .shop(shop -> shop
                        .paymentSettings(payment -> payment
                                .cardVaultUrl()
                        )));

        NetworkManager.sharedManager().graphClient.queryGraph(vaultUrlQuery).enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(GraphResponse<Storefront.QueryRoot> response) {
                // Missing data is tested before errors, so a response that has errors but no data
                // reports "NullData" rather than the error message.
                if (response.data() == null) {
                    completePurchaseCallBack.onResponse("NullData","Connection error 101");
                } else {
                    if (response.hasErrors()) {
                        // Do something about the errors
                        String err = response.errors().get(0).message();
                        completePurchaseCallBack.onResponse("Error",err);
                    } else {
                        try
                        {
                            // The getter chain sits inside the try, so a null shop or null payment
                            // settings throws and is reported as "NullData"/"Empty shop" by the
                            // catch below.
                            String vault = response.data().getShop().getPaymentSettings().getCardVaultUrl();

                            if (vault != null) {
                                // The card number and code are sent to the vault URL by
                                // CardClient, not through the GraphQL mutation; only the token
                                // that comes back is used afterwards.
                                CardClient client = new CardClient();

                                CreditCard card = CreditCard.builder()
                                        .firstName(billingFirstName)
                                        .lastName(billingLastName)
                                        .number(creditcardnumber)
                                        .expireMonth(expmonth)
                                        .expireYear(expyr)
                                        .verificationCode(verification)
                                        .build();

                                CreditCardVaultCall call = client.vault(card, vault);
                                call.enqueue(new CreditCardVaultCall.Callback() {
                                    @Override
                                    public void onResponse(String vaultToken) {
                                        // Store the vaultToken for use in checkout steps
                                        String idempotencyKey = UUID.randomUUID().toString();

                                        // The billing fields become the address attached to the
                                        // card payment, with billingState as the province and
                                        // billingUnit as the second address line.
                                        Storefront.MailingAddressInput mailingAddressInput = new Storefront.MailingAddressInput()
                                                .setAddress1(billingAddress)
                                                .setAddress2(billingUnit)
                                                .setCity(billingCity)
                                                .setCountry(billingCountry)
                                                .setFirstName(billingFirstName)
                                                .setLastName(billingLastName)
                                                .setPhone(billingPhone)
                                                .setProvince(billingState)
                                                .setZip(billingZip);

                                        // The amount charged is the paymentDue of the last stored
                                        // checkout, so any discount, gift card or shipping change
                                        // must have come back from the server before this point.
                                        Storefront.CreditCardPaymentInput paymentInput = new Storefront.CreditCardPaymentInput(currentCheckout.getPaymentDue(), idempotencyKey, mailingAddressInput, vaultToken);

                                        Storefront.MutationQuery completecheckoutQuery = Storefront.mutation(mutationQuery -> mutationQuery
                                                .checkoutCompleteWithCreditCard(currentCheckout.getId(), paymentInput, payload -> payload
                                                        .payment(payment -> payment.ready().errorMessage())
                                                        .checkout(checkout -> checkout.ready().shippingLine(shipping -> shipping.handle().price().title()).lineItems(arg -> arg.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                                        .userErrors(userErrors -> userErrors.field().message())));

                                        NetworkManager.sharedManager().graphClient.mutateGraph(completecheckoutQuery).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
                                            @Override
                                            public void onResponse(GraphResponse<Storefront.Mutation> response1) {
                                                // GraphQL errors end the purchase with "Error" and
                                                // the first message; userErrors are checked next.
                                                if (response1.hasErrors()) {
                                                    String err = response1.errors().get(0).message();
                                                    completePurchaseCallBack.onResponse("Error",err);
                                                } else {
                                                    if (response1.data().getCheckoutCompleteWithCreditCard().getUserErrors().isEmpty()) {

                                                        // Payment was successful, poll for receipt

                                                        UserManager.sharedManager().clickedBackOnError = false;
                                                        // Marks billing as accepted and clears any earlier
                                                        // billing message on UserManager before the payment
                                                        // is polled.
                                                        UserManager.sharedManager().billingWasSet = true;
                                                        UserManager.sharedManager().billingError = "";

                                                        // The payment ID returned by the completion mutation
                                                        // is what the first polling stage queries.
                                                        String paymentID = response1.data().getCheckoutCompleteWithCreditCard().getPayment().getId().toString();
                                                        // Two polling stages run in sequence: payment
                                                        // readiness first, and only on "Success" the order
                                                        // lookup, whose status becomes the final result. A
                                                        // payment failure skips the order lookup.
                                                        pollingForCheckoutCompletion("",paymentID, new OrderCallBack() {
                                                            @Override
                                                            public void onResponse(String status, String error) {
                                                                if (status.equalsIgnoreCase("Success")){
                                                                    checkForCurrentOrder(context, new OrderCallBack() {
                                                                        @Override
                                                                        public void onResponse(String status, String error) {
                                                                            completePurchaseCallBack.onResponse(status,error);
                                                                        }
                                                                    });
                                                                } else {
                                                                    completePurchaseCallBack.onResponse(status, error);
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // possibly a billing error
                                                        if (response1.data().getCheckoutCompleteWithCreditCard().getUserErrors().get(0).getField().toString().contains("billingAddress")) {
                                                            // billing error
                                                            UserManager.sharedManager().billingError = response1.data().getCheckoutCompleteWithCreditCard().getUserErrors().get(0).getMessage();

                                                        } else {
                                                            UserManager.sharedManager().clickedBackOnError = false;
                                                            UserManager.sharedManager().billingWasSet = true;
                                                            UserManager.sharedManager().billingError = "";
                                                        }
                                                        // Either branch ends the purchase with "Error" and
                                                        // the first userError message.
                                                        completePurchaseCallBack.onResponse("Error",response1.data().getCheckoutCompleteWithCreditCard().getUserErrors().get(0).getMessage());
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onFailure(GraphError error) {
                                                // A transport failure on the completion mutation
                                                // passes the GraphError message on with "Error".
                                                completePurchaseCallBack.onResponse("Error",error.getMessage());
                                            }
                                        });
                                    }
                                    @Override
                                    public void onFailure(IOException error) {
                                        // A vault failure passes the IOException message on; no
                                        // checkout mutation has been sent at this point.
                                        completePurchaseCallBack.onResponse("Error",error.getMessage());
                                    }
                                });

                            }   else {
                                // A shop without a card vault URL cannot take card payments here,
                                // so the purchase stops before any card data is sent.
                                completePurchaseCallBack.onResponse("NullData","Vault empty");
                            }
                        } catch (Exception e) {
                            completePurchaseCallBack.onResponse("NullData","Empty shop");
                        }
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // A failed vault URL query is logged and reported with the distinct status
                // "VaultFailed".
                Log.e("FAILUR", "Failed to execute query", error);
                completePurchaseCallBack.onResponse("VaultFailed", error.getMessage());
            }
        });
    }

    /**
     * Polls the current checkout until it has an order, re-issuing the query from inside its own
     * response callback with no delay between attempts. When the order has an ID it records the
     * order ID and revenue, posts a "dailysales" stat and one "numpurchased" stat per cart item,
     * then reports "Success". Needs a non-empty currentPurchaseToken, and currentOrderCount should
     * start at 0 for the full budget of 19 queries.
     */
    public void checkForCurrentOrder(final Context context, final OrderCallBack orderCallBack) {
        currentOrderCount++;
        // The check is for equality, so the count must start below 20; on the 20th call it gives
        // up with "OrderFailed" and resets the counter for the next purchase.
        if (currentOrderCount == 20) {
            orderCallBack.onResponse("OrderFailed", "Order error 101");
            currentOrderCount = 0;
        } else {

            // Queries the checkout by its token as a generic node and selects its order number
            // along with the totals, which is how the order's presence is detected.
            Storefront.QueryRootQuery checkoutQuery = Storefront.query(rootQuery -> rootQuery.node(new ID(currentPurchaseToken), node -> node
                    .onCheckout(checkout -> checkout.order(order -> order.orderNumber())
                            .paymentDue()
                            .totalPrice()
                            .currencyCode()
                            .shippingAddress(shipping -> shipping.address1())
                            .totalTax()
                            .subtotalPrice()
                            .requiresShipping()
                            .shippingLine(shipping -> shipping.handle().price().title())
                            .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))));

            NetworkManager.sharedManager().graphClient.queryGraph(checkoutQuery).enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
                @Override
                public void onResponse(GraphResponse<Storefront.QueryRoot> response) {

                    if (response.data() == null) {
                        orderCallBack.onResponse("Success","");
                    } else {
                        // The node is cast to Checkout before errors are checked, so the token
                        // must identify a checkout.
                        Storefront.Checkout graphcheckout = (Storefront.Checkout) response.data().getNode();
                        if (response.hasErrors()) {
                            // Do something about the errors
                            String err = response.errors().get(0).message();
                            orderCallBack.onResponse("Failed",err);
                        } else {
                            // A null order means the checkout has not turned into an order yet, so
                            // another attempt is made and the counter moves on by one.
                            if (graphcheckout.getOrder() == null) {
                                checkForCurrentOrder(context, orderCallBack);

                                // poll again
                            } else {
                                // order is done
                                if (graphcheckout.getOrder().getId() != null) {
                                    // Recording the ID and setting the counter to 0 here means a
                                    // later purchase starts its own polling from zero.
                                    currentOrderID = graphcheckout.getOrder().getId().toString();
                                    currentOrderCount = 0;
                                    // Revenue is the string form of the checkout's paymentDue from
                                    // this response; it is stored in finalRevenue and posted as
                                    // the daily sales stat.
                                    String totalrevenue = graphcheckout.getPaymentDue().toString();
                                    finalRevenue = totalrevenue;
                                    NetworkManager.sharedManager().postProductStat(totalrevenue, "dailysales", context);
                                    // Posts one purchase-count stat per cart entry with its
                                    // quantity string. An entry missing a key is skipped after
                                    // printing the stack trace, and the cart itself is not cleared
                                    // here.
                                    for (int i = 0; i < UserManager.sharedManager().cartItems.length(); i++) {
                                        try {
                                            JSONObject jsonObject = UserManager.sharedManager().cartItems.getJSONObject(i);
                                            String quantity = jsonObject.getString("quantity");
                                            String variantID = jsonObject.getString("variantID");
                                            NetworkManager.sharedManager().postDetailProductStat(variantID, "numpurchased", context, quantity);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Reached only after an order with an ID was found and the
                                    // stats were posted.
                                    orderCallBack.onResponse("Success","");
                                } else {
                                    // poll again
                                    checkForCurrentOrder(context, orderCallBack);
                                }
                            }
                        }
                    }
                }
                // A transport failure drops the cart and the persisted checkout token, so the next
                // checkout starts from an empty state, and reports Failed to the caller.
                @Override
                public void onFailure(GraphError error) {
                    // Do something with the error
                    sharedManager().clearAndResetCart(context);
                    // The message passed on is the GraphError's localized message, not the fixed
                    // internet-check text used elsewhere.
                    orderCallBack.onResponse("Failed", error.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Sends the shipping fields as the checkout's shipping address, and sets pollcount to 0 so a
     * following pollForShippingRates gets its full set of attempts. The server's userErrors, for
     * example on an address it rejects, are reported with "Failed" and the first message. On
     * success the returned checkout replaces the stored one and the token is persisted.
     */
    public void validateShippingAddress(final Context context, final ShippingValidatorCallBack shippingValidatorCallBack) {
        pollcount = 0;
        // shippingUnit becomes the second address line and shippingState the province;
        // shippingEmail is not part of the address.
        Storefront.MailingAddressInput mailingAddressInput = new Storefront.MailingAddressInput()
                .setAddress1(shippingAddress)
                .setAddress2(shippingUnit)
                .setCity(shippingCity)
                .setCountry(shippingCountry)
                .setFirstName(shippingFirstName)
                .setLastName(shippingLastName)
                .setPhone(shippingPhone)
                .setProvince(shippingState)
                .setZip(shippingZip);

        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation -> mutation
                .checkoutShippingAddressUpdate(mailingAddressInput, new ID(currentPurchaseToken), checkoutPayload -> checkoutPayload
                                .checkout(checkout -> checkout
                                        .paymentDue()
                                        .totalPrice()
                                        .currencyCode()
                                        .shippingAddress(shipping -> shipping.address1())
                                        .totalTax()
                                        .subtotalPrice()
                                        .requiresShipping()
                                        .shippingLine(shipping -> shipping.handle().price().title())
                                        .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                .userErrors(error -> error.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(mutationQuery).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // GraphQL errors are checked first, then userErrors, and only the first message is
                // reported.
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    shippingValidatorCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutShippingAddressUpdate().getUserErrors().isEmpty()) {
                        // Show error to user
                        String error = response.data().getCheckoutShippingAddressUpdate().getUserErrors().get(0).getMessage();
                        shippingValidatorCallBack.onResponse("Failed", error);
                    } else {
                        // Stores the returned ID and checkout and persists the token; the web URL
                        // is unchanged.
                        String checkoutId = response.data().getCheckoutShippingAddressUpdate().getCheckout().getId().toString();
                        currentPurchaseToken = checkoutId;
                        currentCheckout = response.data().getCheckoutShippingAddressUpdate().getCheckout();

                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");

                        shippingValidatorCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Network failure reports the fixed message; the shipping fields stay as entered.
                shippingValidatorCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Sets the checkout's shipping line to the given rate, identified by its handle. On success
     * the returned checkout, whose paymentDue now includes that rate's price, replaces the stored
     * one and the token is persisted. Needs a non-empty currentPurchaseToken.
     */
    public void updateShippingLine(final Context context, Storefront.ShippingRate shippingRate, final OrderCallBack orderCallBack) {
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutationQuery1 -> mutationQuery1
                .checkoutShippingLineUpdate(new ID(currentPurchaseToken), shippingRate.getHandle(), mutation -> mutation
                                .userErrors(error -> error.field().message())
                                .checkout(checkout -> checkout
                                        .paymentDue()
                                        .totalPrice()
                                        .currencyCode()
                                        .shippingAddress(shipping -> shipping.address1())
                                        .totalTax()
                                        .subtotalPrice()
                                        .requiresShipping()
                                        .shippingLine(shipping -> shipping.handle().price().title())
                                        .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                                .userErrors(error -> error.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(mutationQuery).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // GraphQL errors are checked first, then userErrors; the first message is passed
                // on with "Failed".
                if (response.errors().size() != 0) {
                    // Do something with the errors
                    String error = response.errors().get(0).message();
                    orderCallBack.onResponse("Failed", error);
                } else {
                    if (!response.data().getCheckoutShippingLineUpdate().getUserErrors().isEmpty()) {
                        // Show error to user
                        String error = response.data().getCheckoutShippingLineUpdate().getUserErrors().get(0).getMessage();
                        orderCallBack.onResponse("Failed", error);
                    } else {
                        // Stores the returned ID and checkout and persists the token before
                        // reporting "Success".
                        String checkoutId = response.data().getCheckoutShippingLineUpdate().getCheckout().getId().toString();
                        currentPurchaseToken = checkoutId;
                        currentCheckout = response.data().getCheckoutShippingLineUpdate().getCheckout();
                        Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                        orderCallBack.onResponse("Success", "");
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Network failure reports the fixed message; the previous shipping line stays in
                // force on the stored checkout.
                orderCallBack.onResponse("Failed", "Please check your internet");
            }
        });
    }

    /**
     * Queries the current checkout's available shipping rates, repeating the query straight away
     * while none are returned. When rates arrive, the first one is applied through
     * updateShippingLine and the whole list is handed to the handler. pollcount is incremented
     * before the limit check, so from 0 the calls 1 to 10 query and call 11 reports "Failed" with
     * a null list.
     */
    public void pollForShippingRates(final Context context, final ShippingRatesHandler shippingRatesHandler) {
        pollcount++;
        if (pollcount == 11) {
            pollcount = 0;
            shippingRatesHandler.onResponse("Failed", "Couldn't get rates. Try again", null);
        } else {
            // Selects the rate list with each rate's handle, price and title; the handle is what
            // updateShippingLine needs to choose a rate.
            Storefront.QueryRootQuery checkoutQuery = Storefront.query(query -> query
                    .node(new ID(currentPurchaseToken),  node -> node.onCheckout(checkout -> checkout
                                    .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title()))))
                                    .shippingLine(shipping -> shipping.handle().price().title())
                                    .availableShippingRates(rates -> rates.ready().shippingRates(item -> item.handle().price().title())))));

            NetworkManager.sharedManager().graphClient.queryGraph(checkoutQuery).enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
                @Override
                public void onResponse(GraphResponse<Storefront.QueryRoot> response) {
                    // GraphQL errors stop polling and set the counter to 0, so the next attempt
                    // starts fresh.
                    if (response.hasErrors()) {
                        pollcount = 0;
                        String error = response.errors().get(0).message();
                        shippingRatesHandler.onResponse("Failed", error, null);
                    } else {
                        // No data, no node, no rate list or an empty list all count as rates not
                        // ready, and each leads to another attempt that uses up one unit of
                        // pollcount.
                        if (response.data() == null) {
                            // Repeat the query, the shipping rates are not ready yet
                            pollForShippingRates(context, shippingRatesHandler);
                        } else {
                            if (response.data().getNode() == null) {
                                pollForShippingRates(context, shippingRatesHandler);
                                return;
                            }
                            Storefront.Checkout graphCheckout = (Storefront.Checkout)response.data().getNode();
                            if (graphCheckout == null) {
                                pollForShippingRates(context, shippingRatesHandler);
                            } else {
                                List<Storefront.ShippingRate> availablerates = graphCheckout.getAvailableShippingRates().getShippingRates();
                                if (availablerates == null) {
                                    pollForShippingRates(context, shippingRatesHandler);
                                } else {
                                    if (availablerates.size() == 0) {
                                        pollForShippingRates(context, shippingRatesHandler);
                                    } else {
                                        // rates are ready
                                        pollcount = 0;
                                        // Rates are ready: the counter goes to 0, and the first
                                        // rate is applied as the default shipping line.
                                        Storefront.ShippingRate firstShippingRate = availablerates.get(0);

                                        // update shipping line to the first rate
                                        updateShippingLine(context, firstShippingRate, new OrderCallBack() {
                                            @Override
                                            public void onResponse(String status, String error) {
                                                // stop polling
                                                shippingRatesHandler.onResponse(status, error, availablerates);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
                @Override
                public void onFailure(GraphError error) {
                    // A transport failure ends polling without setting pollcount to 0;
                    // validateShippingAddress resets it before the next round.
                    shippingRatesHandler.onResponse("Failed", error.getMessage(), null);
                }
            });
        }
    }

    /**
     * Attempts to complete the current checkout with a tokenized payment, built from the billing
     * fields and currentCheckout's paymentDue and sent against currentPurchaseToken.
     */
    public void completeGooglePay() {
        // A new random idempotency key is made on every call.
        String idempotencyKey = UUID.randomUUID().toString();
        // Same billing address mapping as in completePurchase: billingUnit as line two,
        // billingState as the province.
        Storefront.MailingAddressInput mailingAddressInput = new Storefront.MailingAddressInput()
                .setAddress1(billingAddress)
                .setAddress2(billingUnit)
                .setCity(billingCity)
                .setCountry(billingCountry)
                .setFirstName(billingFirstName)
                .setLastName(billingLastName)
                .setPhone(billingPhone)
                .setProvince(billingState)
                .setZip(billingZip);

        Storefront.TokenizedPaymentInput tokenizedPaymentInput = new Storefront.TokenizedPaymentInput(currentCheckout.getPaymentDue(), idempotencyKey, mailingAddressInput, "google_pay", "YOUR_PAYMENT_TOKEN").setIdentifier("publicKeyHash");
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutationQuery1 -> mutationQuery1
                .checkoutCompleteWithTokenizedPayment(new ID(currentPurchaseToken), tokenizedPaymentInput, payload -> payload
                        .payment(payment -> payment.ready().errorMessage())
                        .checkout(checkout -> checkout.ready())
                        .userErrors(userErrors -> userErrors.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(mutationQuery).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                boolean checkoutReady = false;
                boolean paymentReady = false;
                if (response.data().getCheckoutCompleteWithTokenizedPayment().getUserErrors().isEmpty()) {
                    checkoutReady = response.data().getCheckoutCompleteWithTokenizedPayment().getCheckout().getReady();
                    paymentReady = response.data().getCheckoutCompleteWithTokenizedPayment().getPayment().getReady();
                }
            }
            @Override
            public void onFailure(GraphError error) {

            }
        });
    }


    /**
     * Applies a discount code to the current checkout. When the token is empty it first creates a
     * checkout from the cart, then calls itself again; by then the token is set, so the second
     * call takes the mutation branch. If creation fails, its status and message are passed on and
     * there is no second call.
     */
    public void applyDiscount(final String discountCode, final OrderCallBack orderCallBack, final Context context) throws JSONException {
        // if there's no token yet, create a fresh checkout from the cart line items first
        if (sharedManager().currentPurchaseToken.equalsIgnoreCase("")) {
            createFreshCheckout(new CartCheckoutCallBack() {
                @Override
                public void onResponse(String status, String error) {
                    if (status.equalsIgnoreCase("Success")) {
                        try {
                            // createFreshCheckout has stored the token before reporting success,
                            // so this call cannot land in the empty-token branch again.
                            applyDiscount(discountCode, orderCallBack, context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            orderCallBack.onResponse(status, e.getMessage());
                        }
                    } else {
                        orderCallBack.onResponse(status, error);
                    }
                }
            }, context);
        } else {

            // Selects webUrl along with the totals, so the success branch can refresh the stored
            // web checkout URL after the discount changes the price.
            Storefront.MutationQuery mutationQuery = Storefront.mutation(mutationQuery1 -> mutationQuery1
                    .checkoutDiscountCodeApply(discountCode, new ID(currentPurchaseToken), mutation -> mutation
                                    .checkout(checkout -> checkout
                                            .paymentDue()
                                            .totalPrice()
                                            .currencyCode()
                                            .webUrl()
                                            .shippingAddress(address -> address.address1())
                                            .shippingLine(shipping -> shipping.handle().price().title())
                                            .totalTax()
                                            .subtotalPrice()
                                            .requiresShipping()
                                            .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                            .userErrors(error -> error.field().message())));

            NetworkManager.sharedManager().graphClient.mutateGraph(mutationQuery).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
                @Override
                public void onResponse(GraphResponse<Storefront.Mutation> response) {
                    // GraphQL errors are checked first, then the mutation's userErrors, such as a
                    // code the server rejects; only the first message is reported.
                    if (response.errors().size() != 0) {
                        // Do something with the errors
                        String error = response.errors().get(0).message();
                        orderCallBack.onResponse("Failed", error);
                    } else {
                        if (response.data().getCheckoutDiscountCodeApply().getUserErrors().isEmpty()) {
                            // Stores the returned ID and checkout, copies its web URL and persists
                            // the token before reporting "Success".
                            String checkoutId = response.data().getCheckoutDiscountCodeApply().getCheckout().getId().toString();
                            currentPurchaseToken = checkoutId;
                            currentCheckout = response.data().getCheckoutDiscountCodeApply().getCheckout();
                            webcheckoutURL = currentCheckout.getWebUrl();
                            Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                            orderCallBack.onResponse("Success", "");
                        } else {
                            String error = response.data().getCheckoutDiscountCodeApply().getUserErrors().get(0).getMessage();
                            orderCallBack.onResponse("Failed", error);
                        }
                    }
                }
                @Override
                public void onFailure(GraphError error) {
                    // Network failure reports the fixed message and keeps the previous checkout.
                    orderCallBack.onResponse("Failed", "Please check your internet");
                }
            });
        }
    }


    /**
     * Applies a gift card code the same way applyDiscount applies a discount: create a checkout
     * first when the token is empty, then call itself again so the mutation runs against the new
     * token.
     */
    public void applyGiftCard(final String giftCode, final OrderCallBack orderCallBack, final Context context) throws JSONException {
        // if there's no token yet, create a fresh checkout from the cart line items first
        if (sharedManager().currentPurchaseToken.equalsIgnoreCase("")) {
            createFreshCheckout(new CartCheckoutCallBack() {
                @Override
                public void onResponse(String status, String error) {
                    if (status.equalsIgnoreCase("Success")) {
                        try {
                            // The token was stored by createFreshCheckout before its success
                            // callback, so this second call goes straight to the mutation.
                            applyGiftCard(giftCode, orderCallBack, context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            orderCallBack.onResponse(status, e.getMessage());
                        }
                    } else {
                        orderCallBack.onResponse(status, error);
                    }
                }
            }, context);
        } else {
            // Selects webUrl and the totals so the stored checkout and web URL reflect the gift
            // card.
            Storefront.MutationQuery giftCardQuery = Storefront.mutation(mutation -> mutation
                    .checkoutGiftCardApply(giftCode, new ID(currentPurchaseToken), payload -> payload
                                    .checkout(checkout -> checkout
                                            .paymentDue().totalPrice().currencyCode()
                                            .webUrl()
                                            .shippingAddress(address -> address.address1())
                                            .shippingLine(shipping -> shipping.handle().price().title())
                                            .totalTax().subtotalPrice().requiresShipping()
                                            .lineItems(argument -> argument.first(250), con -> con.edges(edge -> edge.node(lineItem -> lineItem.quantity().title().variant(variant -> variant.title())))))
                                    .userErrors(error -> error.field().message())));

            NetworkManager.sharedManager().graphClient.mutateGraph(giftCardQuery).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
                @Override
                public void onResponse(GraphResponse<Storefront.Mutation> response) {
                    // GraphQL errors are checked first, then userErrors; only the first message is
                    // passed on.
                    if (response.errors().size() != 0) {
                        String error = response.errors().get(0).message();
                        orderCallBack.onResponse("Failed", error);
                    } else {
                        if (response.data().getCheckoutGiftCardApply().getUserErrors().isEmpty()) {
                            // Stores the returned ID and checkout, refreshes the web URL from it
                            // and persists the token.
                            String checkoutId = response.data().getCheckoutGiftCardApply().getCheckout().getId().toString();
                            currentPurchaseToken = checkoutId;
                            currentCheckout = response.data().getCheckoutGiftCardApply().getCheckout();
                            webcheckoutURL = currentCheckout.getWebUrl();
                            Utils.saveToFileSystem(context, currentPurchaseToken, "currentPurchaseToken");
                            orderCallBack.onResponse("Success", "");
                        } else {
                            String error = response.data().getCheckoutGiftCardApply().getUserErrors().get(0).getMessage();
                            orderCallBack.onResponse("Failed", error);
                        }
                    }
                }
                @Override
                public void onFailure(GraphError error) {
                    // Network failure reports the fixed message; the stored checkout is unchanged.
                    orderCallBack.onResponse("Failed", "Please check your internet");
                }
            });
        }
    }


    /**
     * Completes the current checkout through checkoutCompleteFree, with no card or vault step. On
     * success it goes straight to checkForCurrentOrder and passes that status on, skipping the
     * payment polling stage of completePurchase. Needs a non-empty currentPurchaseToken.
     */
    public void completeFreeCheckout(final CompletePurchaseCallBack completePurchaseCallBack, final Context context) throws JSONException {

        // Reset so checkForCurrentOrder gets its full budget of 19 queries for this order.
        currentOrderCount = 0;
        Storefront.MutationQuery checkoutQuery = Storefront.mutation(mutation -> mutation
                .checkoutCompleteFree(new ID(currentPurchaseToken), payload -> payload
                        .checkout(checkout -> checkout
                                .ready()
                                .shippingLine(shipping -> shipping.handle().price().title())
                                .lineItems(args -> args.first(250), con -> con.edges(edge -> edge.node(lineitem -> lineitem.quantity().title().variant(variant -> variant.title())))))
                        .userErrors(userErrors -> userErrors.field().message())));

        NetworkManager.sharedManager().graphClient.mutateGraph(checkoutQuery).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(GraphResponse<Storefront.Mutation> response) {
                // GraphQL errors end the attempt with "Error" and the first message before
                // userErrors are looked at.
                if (response.hasErrors()) {
                    // Do something about the errors
                    String err = response.errors().get(0).message();
                    completePurchaseCallBack.onResponse("Error",err);
                } else {
                    if (response.data().getCheckoutCompleteFree().getUserErrors().isEmpty()) {
                        boolean ready = response.data().getCheckoutCompleteFree().getCheckout().getReady();

                        // The final status comes from the order lookup, so "Success" here means an
                        // order with an ID was found.
                        checkForCurrentOrder(context, new OrderCallBack() {
                            @Override
                            public void onResponse(String status, String error) {
                                completePurchaseCallBack.onResponse(status,error);
                            }
                        });
                    } else {
                        // A rejection by the server is reported with "Error" and the first
                        // userError message.
                        completePurchaseCallBack.onResponse("Error",response.data().getCheckoutCompleteFree().getUserErrors().get(0).getMessage());
                    }
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // A transport failure passes the GraphError message on with "Error".
                completePurchaseCallBack.onResponse("Error",error.getMessage());
            }
        });
    }

    /**
     * Queries the payment by its ID as a generic node and reports "Failed" with the payment's
     * error message, or "Success" when that message is null or empty. Readiness is waited for by
     * the retry handler, not by re-calling this method.
     */
    public void pollingForCheckoutCompletion(String token, String paymentID, final OrderCallBack orderCallBack) {
        ID id = new ID(paymentID);
        // Selects the payment's error message and ready flag, and the order fields of its
        // checkout.
        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .node(id, node -> node
                        .onPayment(payment -> payment
                                .checkout(checkout -> checkout
                                        .order(order -> order
                                                .processedAt()
                                                .orderNumber()
                                                .totalPrice()
                                        ))
                                .errorMessage()
                                .ready()
                        )));

        NetworkManager.sharedManager().graphClient.queryGraph(query).enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(GraphResponse<Storefront.QueryRoot> response) {
                // The node is cast to Payment, so the ID must be a payment ID such as the one
                // returned by the completion mutation.
                Storefront.Payment payment = (Storefront.Payment) response.data().getNode();
                if (payment.getErrorMessage() != null && !payment.getErrorMessage().isEmpty()) {
                    orderCallBack.onResponse("Failed", payment.getErrorMessage());
                } else {
                    orderCallBack.onResponse("Success", "");
                }
            }
            @Override
            public void onFailure(GraphError error) {
                // Transport failure passes the GraphError's localized message on with "Failed".
                orderCallBack.onResponse("Failed", error.getLocalizedMessage());
            }
        }, null, RetryHandler
                .exponentialBackoff(500, TimeUnit.MILLISECONDS, 1.2f)
                // retry while the payment is not ready yet
                .whenResponse(res -> !((Storefront.Payment) ((Storefront.QueryRoot) res.data()).getNode()).getReady())
                .maxCount(12)
                .build());
    }

    /**
     * Offers to save the current shipping fields as a reusable address. With no saved addresses it
     * always asks. Otherwise it asks only when no saved entry has the same JSON string, ignoring
     * case. A "Yes" appends the entry to UserManager's savedShipping, writes the whole array to
     * the "savedshipping" file and shows a toast on the given activity.
     */
    public void saveShippingAddressFlow(final Context context, Activity activity) {
         // add shipping profile

        final JSONObject jsonObject = new JSONObject();

        try {
            // Keys are added in a fixed order, and the same key set is stored on save, so the
            // string comparison below is against entries built the same way.
            jsonObject.put("firstname", PurchaseManager.sharedManager().shippingFirstName);
            jsonObject.put("lastname", PurchaseManager.sharedManager().shippingLastName);
            jsonObject.put("email", PurchaseManager.sharedManager().shippingEmail);
            jsonObject.put("address", PurchaseManager.sharedManager().shippingAddress);
            jsonObject.put("city", PurchaseManager.sharedManager().shippingCity);
            jsonObject.put("state", PurchaseManager.sharedManager().shippingState);
            jsonObject.put("zip", PurchaseManager.sharedManager().shippingZip);
            jsonObject.put("country", PurchaseManager.sharedManager().shippingCountry);
            jsonObject.put("phone", PurchaseManager.sharedManager().shippingPhone);
            jsonObject.put("unit", PurchaseManager.sharedManager().shippingUnit);

            // An empty saved list skips the duplicate check, since there is nothing to compare
            // with.
            if (UserManager.sharedManager().savedShipping.length() == 0) {
                // pop up to save shipping detail for future use
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Would you like to save this shipping address for the future?").setCancelText("No").setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Appends and then writes the full serialized array, so the file always
                        // holds every saved address, not just the new one.
                        UserManager.sharedManager().savedShipping.put(jsonObject);
                        Utils.saveToFileSystem(context, UserManager.sharedManager().savedShipping.toString(), "savedshipping");
                        Toast.makeText(activity, "Shipping address saved!", Toast.LENGTH_SHORT).show();
                    }
                }).show();

            } else {
                // Set when any saved entry's string form matches this one ignoring case; for
                // example, the same address typed in different capitalisation counts as already
                // saved.
                Boolean isSame = false;
                for (int i = 0; i < UserManager.sharedManager().savedShipping.length(); i++) {
                    JSONObject jsonshipping = UserManager.sharedManager().savedShipping.getJSONObject(i);
                    if (jsonObject.toString().equalsIgnoreCase(jsonshipping.toString())) {
                        isSame = true;
                    }
                }
                // Only a new address triggers the dialog; the dialog and the save steps are the
                // same as in the empty-list branch.
                if (!isSame) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Would you like to save this shipping address for the future?").setCancelText("No").setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            UserManager.sharedManager().savedShipping.put(jsonObject);
                            Utils.saveToFileSystem(context, UserManager.sharedManager().savedShipping.toString(), "savedshipping");
                            Toast.makeText(activity, "Shipping address saved!", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Reports the result of a checkout mutation: "Success" with an empty message, or "Failed" with
     * the first server message or the fixed network message.
     */
    public interface CartCheckoutCallBack {
        void onResponse(String status, String error);
    }
    /**
     * Used by the order lookup, the shipping line update, the payment poll and the discount and
     * gift card methods; the statuses seen here are "Success", "Failed" and "OrderFailed".
     */
    public interface OrderCallBack {
        void onResponse(String status, String error);
    }
    /**
     * Final result of a purchase: "NullData", "Error" or "VaultFailed" from the payment stages, or
     * any status passed through from the payment poll and the order lookup.
     */
    public interface CompletePurchaseCallBack {
        void onResponse(String status, String error);
    }
    /**
     * Result of validateShippingAddress: "Success", or "Failed" with the first error message or
     * the fixed network message.
     */
    public interface ShippingValidatorCallBack {
        void onResponse(String status, String error);
    }
    /**
     * Result of pollForShippingRates. The rate list is non-null only after rates were found and
     * the first one was applied, in which case the status is that of updateShippingLine; the other
     * failures pass a null list.
     */
    public interface ShippingRatesHandler {
        void onResponse(String status, String error, List<Storefront.ShippingRate> rates);
    }
}
