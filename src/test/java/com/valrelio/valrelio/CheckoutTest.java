/*
 * Robolectric tests for checkout from the cart: the web checkout through the pay page, and the
 * native checkout through its shipping, payment, review and billing steps to a placed order.
 * Private helpers move a checkout step by step, since Robolectric records started activities but
 * does not start them. startCheckout, toPayment and toReview each build on the previous one, and
 * openBilling with submitBilling pause and resume the checkout around the billing screen. By
 * default the server declines payments. Tests that need a paid order swap in an approving decision
 * and restore the declining one in finally. Failure tests point NetworkManager's Storefront client
 * at an endpoint whose requests fail.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.valrelio.valrelio.activities.BillingAddressActivity;
import com.valrelio.valrelio.activities.OrderDetailsActivity;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.PayActivity;
import com.valrelio.valrelio.activities.TestActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import com.shopify.buy3.GraphClient;

import io.card.payment.CardIOActivity;

import xyz.belvi.luhn.customTextInputLayout.inputLayouts.CardTextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Jobs 27-33: web checkout, and the native checkout from its start to the placed order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Static because the static helper down() builds its endpoint from this server's base URL.
     */
    private static StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    private static String header(Activity activity) {
        return text(activity.findViewById(R.id.headerTitle));
    }

    private static void proceed(Activity activity) {
        activity.findViewById(R.id.btn_proceed).performClick();
        // Every step change goes through this button, and 200 ms lets the screen switch.
        idleFor(200);
    }

    /** The cart's checkout button, and the checkout screen it starts, ready for input. */
    private static ActivityController<TestActivity> startCheckout(ParentActivty shell) {
        // The cart's addToCartBtn starts the native checkout. The proceed button only becomes
        // visible once the checkout has loaded, so the wait ends there.
        shell.findViewById(R.id.addToCartBtn).performClick();
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TestActivity> checkout = buildCheckout(next);
        idleUntil(() -> checkout.get().findViewById(R.id.btn_proceed).getVisibility() == View.VISIBLE, 20_000);
        idleFor(200);
        return checkout;
    }

    /**
     * ids and values are paired by index, so values must have at least as many entries as ids.
     */
    private static void type(View form, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        idleFor(100);
    }

    /** Fills the shipping form as a user does, the country through its picker. */
    private static void fillShipping(TestActivity checkout, String name, String email) {
        // The shipping form is the first row of the shipping list.
        View form = row(checkout.shippingFragment.shippingList, 0).itemView;
        type(form, new int[]{R.id.fullname, R.id.email, R.id.address, R.id.city, R.id.state, R.id.zip},
                name, email, "1 Main St", "Springfield", "IL", "62701");
        form.findViewById(R.id.selectCountry).performClick();
        idleFor(200);
        // The test expects the picker's child 0 to be the search field and child 1 the list.
        // Typing the name filters the list, and item 0 is then clicked.
        ViewGroup picker = (ViewGroup) checkout.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER").getView();
        ((EditText) picker.getChildAt(0)).setText("United States");
        ((ListView) picker.getChildAt(1)).performItemClick(null, 0, 0);
        idleFor(200);
    }

    /** Jobs 28 and 29 as a user goes through them: the checkout, left on its payment step. */
    private static ActivityController<TestActivity> toPayment(ParentActivty shell) {
        ActivityController<TestActivity> checkout = startCheckout(shell);
        fillShipping(checkout.get(), "Jane Doe", "jane@example.com");
        proceed(checkout.get());
        idleUntil(() -> header(checkout.get()).equals("PAYMENT"), 20_000);
        // Reaching PAYMENT raises an offer to save the address, and this helper declines it.
        answer(R.id.cancel_button);
        return checkout;
    }

    private static void typeCard(TestActivity checkout, String expiry) {
        ((TextInputLayout) checkout.findViewById(R.id.cti_card_number_input)).getEditText().setText("4242424242424242");
        // The card number goes through the card layout's own field. Expiry and CVV are typed into
        // the payment holder's fields.
        type(checkout.findViewById(R.id.paymentHolder), new int[]{R.id.tiet_exp_input, R.id.tiet_cvv_input}, expiry, "123");
    }

    /** Jobs 28-30: the checkout, left on its review step. */
    private static ActivityController<TestActivity> toReview(ParentActivty shell) {
        ActivityController<TestActivity> checkout = toPayment(shell);
        typeCard(checkout.get(), "1230");
        proceed(checkout.get());
        return checkout;
    }

    /** Job 32's screen, from the review's button; its offer to copy the shipping address is taken. */
    private static BillingAddressActivity openBilling(ActivityController<TestActivity> checkout) {
        // On the review step the button opens the billing screen. The checkout is paused, as it
        // would be behind that screen.
        proceed(checkout.get());
        Intent next = shadowOf(checkout.get()).getNextStartedActivity();
        assertEquals(BillingAddressActivity.class.getName(), next.getComponent().getClassName());
        checkout.pause();
        BillingAddressActivity billing = Robolectric.buildActivity(BillingAddressActivity.class, next).setup().get();
        // The copy offer is accepted, so the billing form starts filled from the shipping form.
        assertTrue(dialogText().contains("use your shipping info as your billing info"));
        answer(R.id.confirm_button);
        return billing;
    }

    /** Sends the billing form; the checkout comes back to the front as the billing screen closes. */
    private static void submitBilling(BillingAddressActivity billing, ActivityController<TestActivity> checkout) {
        billing.findViewById(R.id.theBtn).performClick();
        // The billing screen finishes once its update succeeds. Resuming the checkout lets it
        // continue toward payment.
        idleUntil(billing::isFinishing, 20_000);
        assertTrue(UserManager.sharedManager().billingWasSet);
        checkout.resume();
    }

    /** Job 28. */
    @Test
    public void checkoutButtonStartsTheShippingStep() throws Exception {
        TestActivity checkout = startCheckout(openCart(TEE, MUG)).get();
        assertEquals("SHIPPING", header(checkout));
        // The loading page is gone once the checkout has been created.
        assertEquals(View.GONE, checkout.loadingPage.getVisibility());
        assertEquals("Continue", text(checkout.findViewById(R.id.btn_proceed)));
        // The server's checkout has one line per cart item, and its token is saved to a file.
        assertEquals(2, ((List<?>) lastCheckout().get("lines")).size());
        assertTrue(file("currentPurchaseToken") instanceof String);
    }

    /** Job 29: the form's checks, the address and its rates, and the saved-address offer on the next checkout. */
    @Test
    public void shippingAddressGetsRatesAndIsOfferedNextTime() throws Exception {
        ParentActivty shell = openCart(TEE, MUG);
        TestActivity checkout = startCheckout(shell).get();
        // Three rejected forms come first: a one-word name, an email without a dotted domain, and
        // a hyphenated single name.
        fillShipping(checkout, "Jane", "jane@example.com");
        proceed(checkout);
        assertTrue(dialogText().contains("Enter your full name!"));
        fillShipping(checkout, "Jane Doe", "jane@example");
        proceed(checkout);
        assertTrue(dialogText().contains("Invalid email address"));
        fillShipping(checkout, "Jean-Luc", "jane@example.com");
        proceed(checkout);
        assertTrue(dialogText().contains("Enter your full name!"));

        fillShipping(checkout, "Jane Doe", "jane@example.com");
        proceed(checkout);
        idleUntil(() -> header(checkout).equals("PAYMENT"), 20_000);
        Map<String, Object> sent = lastCheckout();
        assertEquals("US", ((Map<?, ?>) sent.get("shippingAddress")).get("country"));
        // The standard rate is chosen by default, and the shipping email is kept as the backup
        // email.
        assertEquals("standard-10.00", sent.get("shippingLine"));
        assertEquals("jane@example.com", file("backupemail"));
        // Accepting the save offer writes the address to the savedshipping file.
        assertTrue(dialogText().contains("save this shipping address"));
        answer(R.id.confirm_button);
        assertTrue(((String) file("savedshipping")).contains("1 Main St"));

        // The first checkout is finished before the second starts; typing into its address field
        // brings up the saved-address offer.
        checkout.finish();
        TestActivity next = startCheckout(shell).get();
        RecyclerView.ViewHolder form = row(next.shippingFragment.shippingList, 0);
        type(form.itemView, new int[]{R.id.address}, "2 Other Rd");
        assertTrue(dialogText().contains("use a saved shipping address"));
        answer(R.id.confirm_button);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        // A saved address is listed as street, city, state, country and zip joined by spaces, and
        // picking it refills the form.
        assertEquals("1 Main St Springfield IL US 62701", saved.getListView().getAdapter().getItem(0));
        shadowOf(saved).clickOnItem(0);
        idleFor(200);
        assertEquals("1 Main St", text(rowView(next.shippingFragment.shippingList, 0, R.id.address)));
    }

    /** Job 31's shipping line seen back on the cart, in a currency other than the store's: converted, rounded totals. */
    @Test
    public void cartTotalsWithShippingAreInTheChosenCurrency() throws Exception {
        Utils.saveToFileSystem(app(), "SAR", "currencycode");
        // The currency and money format are saved before the cart opens. The format's trailing
        // space gives "SAR 110.59".
        Utils.saveToFileSystem(app(), "SAR ", "moneyformat");
        ParentActivty shell = openCart(TEE, MUG);
        // Going as far as payment sets a shipping line on the checkout. Pausing and resuming the
        // cart then makes it load the checkout's totals.
        toPayment(shell).get().finish();
        new Instrumentation().callActivityOnPause(shell);
        new Instrumentation().callActivityOnResume(shell);
        idleFor(200);
        View info = row((RecyclerView) shell.mCartFragment.getView().findViewById(R.id.cartList), 3).itemView;
        assertEquals("Subtotal SAR 110.59", text(info, R.id.totalText));
        assertEquals("Total SAR 119.44", text(info, R.id.subTotalText));
        // Total less Subtotal is 119.44 - 110.59 = 8.85, and the Discounts line shows that amount
        // with a minus sign.
        assertEquals("Discounts SAR -8.85", text(info, R.id.discountText));
    }

    /** Job 30: the empty card field offers the scanner; an invalid expiry is flagged and keeps Continue off; then on to the review. */
    @Test
    public void cardDetailsEnableContinue() throws Exception {
        TestActivity checkout = toPayment(openCart(TEE, MUG)).get();
        View button = checkout.findViewById(R.id.btn_proceed);
        // Continue stays disabled until the card details are valid.
        assertFalse(button.isEnabled());
        ((CardTextInputLayout) checkout.findViewById(R.id.cti_card_number_input)).getPasswordToggleView().performClick();
        Intent scan = shadowOf(checkout).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        typeCard(checkout, "1320");
        TextInputLayout expiry = checkout.findViewById(R.id.ctil_expiry_input);
        // Focus moves from expiry to CVV, so the expiry is checked as it loses focus.
        expiry.getEditText().requestFocus();
        checkout.findViewById(R.id.tiet_cvv_input).requestFocus();
        assertEquals("Enter a valid expiration date", String.valueOf(expiry.getError()));
        assertFalse(button.isEnabled());

        // A valid expiry alone enables the button; the card number and CVV were already typed.
        expiry.getEditText().setText("1230");
        assertTrue(button.isEnabled());
        proceed(checkout);
        assertEquals("REVIEW", header(checkout));
        assertEquals("Process Order", text(button));
    }

    /** Job 31: the review's totals, and a picked rate is what the checkout charges. */
    @Test
    public void reviewShowsTotalsAndChargesThePickedRate() throws Exception {
        TestActivity checkout = toReview(openCart(TEE, MUG)).get();
        View review = checkout.reviewFragment.getView();
        assertEquals("$ 10.00", text(review, R.id.shipping));
        // The total is 41.85 with the 10.00 standard rate.
        assertEquals("$ 41.85", text(review, R.id.total));

        review.findViewById(R.id.shippingHandle).performClick();
        // Item 1 of the rate list is the express rate. The total rises by 25.00 - 10.00 to 56.85,
        // and the server's checkout asks for the same amount.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> "express-25.00".equals(lastCheckout().get("shippingLine")), 20_000);
        idleFor(200);
        assertEquals("$ 25.00", text(review, R.id.shipping));
        assertEquals("$ 56.85", text(review, R.id.total));
        assertEquals("56.85", lastCheckout().get("paymentDue"));
    }

    /** Jobs 32 and 33 in a normal run: the billing form's checks, then the card is declined and the cart stays. */
    @Test
    public void billingThenDeclinedCardKeepsTheCart() throws Exception {
        ActivityController<TestActivity> checkout = toReview(openCart(TEE, MUG));
        BillingAddressActivity billing = openBilling(checkout);
        RecyclerView.ViewHolder form = row(billing.findViewById(R.id.billingList), 0);
        ((EditText) form.itemView.findViewById(R.id.fullname)).setText("Jane");
        billing.findViewById(R.id.theBtn).performClick();
        assertTrue(dialogText().contains("Enter your full name!"));
        ((EditText) form.itemView.findViewById(R.id.fullname)).setText("Jane Doe");
        ((EditText) form.itemView.findViewById(R.id.city)).setText("");
        idleFor(100);
        billing.findViewById(R.id.theBtn).performClick();
        assertTrue(dialogText().contains("Enter your city"));
        assertFalse(billing.isFinishing());
        ((EditText) form.itemView.findViewById(R.id.city)).setText("Springfield");
        idleFor(100);

        submitBilling(billing, checkout);
        // The checkout's email is the one from the shipping form.
        assertEquals("jane@example.com", lastCheckout().get("email"));
        // With the default declining decision, the card is refused, no order screen starts, and
        // the cart and its file stay.
        waitForAlert("Your card was declined.");
        assertEquals("Process Order", text(checkout.get().findViewById(R.id.btn_proceed)));
        assertNull(shadowOf(checkout.get()).getNextStartedActivity());
        assertEquals(2, UserManager.sharedManager().cartItems.length());
        assertTrue(file("cart") instanceof String);
        assertFalse((Boolean) lastCheckout().get("completed"));
    }

    /** Job 33 with the billing stand-in set to paid by this test: the order is placed and shown, the cart cleared. */
    @Test
    public void paidCardPlacesTheOrder() throws Exception {
        // The server approves only a charge of exactly 41.85, the review total, so any other
        // amount is declined.
        server.setPaymentDecision((token, amount) -> amount.toPlainString().equals("41.85"));
        try {
            ActivityController<TestActivity> checkout = toReview(openCart(TEE, MUG));
            submitBilling(openBilling(checkout), checkout);
            // peekNextStartedActivity leaves the intent in place while waiting;
            // getNextStartedActivity then takes it.
            idleUntil(() -> shadowOf(checkout.get()).peekNextStartedActivity() != null, 30_000);
            assertEquals(OrderDetailsActivity.class.getName(), shadowOf(checkout.get()).getNextStartedActivity().getComponent().getClassName());
            // The new order's id is handed to UserManager, where the order details screen reads
            // it.
            assertEquals(PurchaseManager.sharedManager().currentOrderID, UserManager.sharedManager().orderDetailsID);
            assertTrue((Boolean) lastCheckout().get("completed"));
            assertEquals(0, UserManager.sharedManager().cartItems.length());
            assertFalse(file("cart") instanceof String);
        } finally {
            server.setPaymentDecision((token, amount) -> false);
        }
    }

    /** Job 33, free order: no shipping and nothing due goes straight to the review and completes without payment. */
    @Test
    public void freeOrderCompletesWithoutPayment() throws Exception {
        // The zero-priced item needs no shipping, so there is no form. The email is set on
        // UserManager directly, and the checkout opens on REVIEW.
        ParentActivty shell = openCart(STICKERS);
        UserManager.sharedManager().email = "jane@example.com";
        TestActivity checkout = startCheckout(shell).get();
        assertEquals("REVIEW", header(checkout));
        proceed(checkout);
        idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null, 30_000);
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue((Boolean) lastCheckout().get("completed"));
        assertEquals("0.00", lastCheckout().get("paymentDue"));
        assertEquals("jane@example.com", lastCheckout().get("email"));
        assertEquals(0, UserManager.sharedManager().cartItems.length());
    }

    /** A Storefront client whose requests fail, as with the network down. */
    private static GraphClient down() {
        // The client is built for the "down" path on the same server, and the tests expect each
        // request through it to fail.
        return GraphClient.builder(app()).endpointUrl(server.baseUrl() + "down").build();
    }

    /** Job 33, checked mistake: the Storefront fails as the card payment completes, then (paid on the retry) as the order is looked up; each shows its error. */
    @Test
    public void storefrontFailureWhilePayingShowsTheError() throws Exception {
        ActivityController<TestActivity> checkout = toReview(openCart(TEE, MUG));
        BillingAddressActivity billing = openBilling(checkout);
        billing.findViewById(R.id.theBtn).performClick();
        idleUntil(billing::isFinishing, 20_000);
        // The working client is kept so it can be restored after the first failure.
        GraphClient storefront = NetworkManager.sharedManager().graphClient, failing = down();
        synchronized (server) { // the payment is sent after the Storefront went down
            // Holding the server's lock across both statements keeps any server code that takes
            // the same lock from running between the resume and the client swap.
            checkout.resume();
            NetworkManager.sharedManager().graphClient = failing;
        }
        waitForAlert("Storefront request failed");
        // After the error the button is back to Process Order, so the user can retry.
        assertEquals("Process Order", text(checkout.get().findViewById(R.id.btn_proceed)));

        NetworkManager.sharedManager().graphClient = storefront;
        // On the retry, the swap happens at the moment the payment is judged. The payment is
        // approved and the checkout completes on the server, but the order lookup after it goes
        // through the failing client.
        server.setPaymentDecision((token, amount) -> {
            NetworkManager.sharedManager().graphClient = failing;
            return true;
        });
        try {
            ShadowDialog.reset();
            proceed(checkout.get()); // the billing screen again, filled in as it was left
            checkout.pause();
            // The retry's billing screen is built from the intent the review's button just
            // recorded.
            submitBilling(Robolectric.buildActivity(BillingAddressActivity.class, shadowOf(checkout.get()).getNextStartedActivity()).setup().get(), checkout);
            waitForAlert("Storefront request failed");
            // The server shows the checkout completed even though the app showed the error.
            assertTrue((Boolean) lastCheckout().get("completed"));
            assertEquals("Process Order", text(checkout.get().findViewById(R.id.btn_proceed)));
        } finally {
            server.setPaymentDecision((token, amount) -> false);
        }
    }

    /** Job 33, free order, checked mistake: the Storefront fails as the order completes; the error shows. */
    @Test
    public void freeOrderFailureShowsTheError() throws Exception {
        TestActivity checkout = startCheckout(openCart(STICKERS)).get();
        // The failing client is installed before Process Order, so completing the free order
        // fails.
        NetworkManager.sharedManager().graphClient = down();
        proceed(checkout);
        waitForAlert("Storefront request failed");
        assertEquals("Process Order", text(checkout.findViewById(R.id.btn_proceed)));
    }

    /** Sends the web checkout page's pay form, as the user's tap on "Pay now" in the page does. */
    private static String pay(String url) throws Exception {
        // The form is posted to the checkout's page URL, the same request the page's pay button
        // sends.
        return post(url, "application/x-www-form-urlencoded",
                "email=jane%40example.com&firstName=Jane&lastName=Doe&address1=1+Main+St&city=Springfield&zip=62701&country=US");
    }

    /** Web checkout from the cart: the pay page opens; back on the cart, the order is looked up. */
    private String webCheckout(ParentActivty shell) throws Exception {
        shell.findViewById(R.id.checkoutWeb).performClick();
        idleUntil(() -> shadowOf(shell).peekNextStartedActivity() != null, 20_000);
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The cart is paused while the pay page is in front, as a real activity switch would do.
        new Instrumentation().callActivityOnPause(shell);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        String url = PurchaseManager.sharedManager().webcheckoutURL;
        assertTrue(url.startsWith(server.baseUrl() + "checkouts/"));
        // The page's WebView is the first child of the content view and must have loaded the
        // checkout URL.
        assertEquals(url, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        String answer = pay(url);
        page.onBackPressed();
        // Back on the cart, the resume triggers the order lookup. The wait ends once the
        // clickedweb file is removed, which marks the lookup as done.
        new Instrumentation().callActivityOnResume(shell);
        idleUntil(() -> !(file("clickedweb") instanceof String), 20_000);
        idleFor(200);
        return answer;
    }

    /** Job 27: unpaid the cart stays; paid (set by this test) the cart finds the order and is cleared. */
    @Test
    public void webCheckoutPaysOnThePageAndTheCartFindsTheOrder() throws Exception {
        ParentActivty shell = openCart(TEE, MUG);
        // With the default decision, the page's reply reports the decline, and the cart and the
        // open checkout stay.
        assertTrue(webCheckout(shell).contains("Your card was declined."));
        assertEquals(2, UserManager.sharedManager().cartItems.length());
        assertFalse((Boolean) lastCheckout().get("completed"));

        server.setPaymentDecision((token, amount) -> true);
        try {
            assertTrue(webCheckout(shell).contains("Thank you!"));
            waitForAlert("Your recent order was successfully placed");
            assertEquals(0, UserManager.sharedManager().cartItems.length());
            assertFalse(file("cart") instanceof String);
            assertEquals(View.VISIBLE, shell.findViewById(R.id.noItemsView).getVisibility());
        } finally {
            server.setPaymentDecision((token, amount) -> false);
        }
    }

    /** Jobs 27 and 28, checked mistake: a checkout the server refuses shows its message on either button. */
    @Test
    public void refusedCheckoutShowsTheServersMessage() throws Exception {
        // The second item string names a variant the server refuses, so creating the checkout
        // fails on either button.
        ParentActivty shell = openCart(TEE, "101:Classic Tee:21.99:Black / L:1013");
        shell.findViewById(R.id.checkoutWeb).performClick();
        waitForAlert("Variant is invalid");
        assertNull(shadowOf(shell).getNextStartedActivity());

        shell.findViewById(R.id.addToCartBtn).performClick();
        TestActivity checkout = buildCheckout(shadowOf(shell).getNextStartedActivity()).get();
        waitForAlert("Variant is invalid");
        // With the checkout refused, the proceed button stays invisible, and back still finishes
        // the screen.
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.btn_proceed).getVisibility());
        checkout.onBackPressed();
        assertTrue(checkout.isFinishing());
    }

    /** Job 32, checked mistake: a billing update the server refuses shows its message and back still leaves. */
    @Test
    public void refusedBillingUpdateStillLetsTheUserGoBack() throws Exception {
        BillingAddressActivity billing = openBilling(toReview(openCart(TEE, MUG)));
        // The purchase token is replaced with a checkout id the server does not have, so the
        // billing update is refused.
        PurchaseManager.sharedManager().currentPurchaseToken = "gid://shopify/Checkout/0";
        billing.findViewById(R.id.theBtn).performClick();
        waitForAlert("Checkout does not exist");
        billing.onBackPressed();
        assertTrue(billing.isFinishing());
    }
}
