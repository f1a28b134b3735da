/*
 * Robolectric tests that drive the store app's account tab and settings screen against a local
 * test server returned by start() before each test. Each test opens the store shell, taps into the
 * account page, fills forms or taps list rows, then waits with idleFor or idleUntil while requests
 * finish. It then checks alert text, the values the app saved to files and preferences, the
 * UserManager and NetworkManager singletons, and the server's own records of customers, orders,
 * devices and calls. placeOrder seeds orders over HTTP the way the web checkout does, so order
 * history has something to list. find and clickDialog reach views inside dialogs, whose windows
 * are outside the activity's view tree.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.valrelio.valrelio.activities.OrderDetailsActivity;
import com.valrelio.valrelio.adapters.AccountAdapter;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.activities.SettingsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandInServer;

/** Jobs 34-40: create an account, log in, reset the password, orders, favourites, push setting, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * Tests use this handle to read the server's customers, orders and devices, and to set whether
     * it approves payments.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    /** The opened store with its account tab chosen. */
    private static ParentActivty accountPage(String... idAndCode) {
        // The optional id and code go straight into storeIntent; tabAction4 is the account tab.
        // The 100 ms idle lets the tab's fragment lay out before callers look up its views.
        ParentActivty shell = openShell(storeIntent(idAndCode));
        click(shell.findViewById(R.id.tabAction4));
        idleFor(100);
        return shell;
    }

    /** Taps the shown view of the latest dialog whose text is label. */
    private static void clickDialog(String label) {
        // Only the latest dialog's window is searched. isShown skips hidden views that carry the
        // same label, and contentEquals compares the CharSequence text as it is. If nothing
        // matches, find returns null and that null is passed to click.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())));
        idleFor(100);
    }

    /**
     * Depth-first search that tests a view before its children and visits children in index order,
     * returning the first match or null. For a view that is not a ViewGroup, the instanceof check
     * fails at once, so the loop never runs.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    /** Places an order for email as the app's web checkout does: a Storefront checkout, paid on its web page. */
    void placeOrder(String email, String variant, int quantity) throws Exception {
        // The email, variant id and quantity are inserted into the mutation text as they are. The
        // reply's data.checkoutCreate.checkout.webUrl is the page that takes the address form.
        String mutation = "mutation{checkoutCreate(input:{email:\"" + email + "\",lineItems:[{variantId:\"gid://shopify/ProductVariant/"
                + variant + "\",quantity:" + quantity + "}]}){checkout{webUrl}}}";
        String reply = post(server.baseUrl() + "api/graphql", "application/graphql", mutation);
        String webUrl = new JSONObject(reply).getJSONObject("data").getJSONObject("checkoutCreate").getJSONObject("checkout").getString("webUrl");
        // Payments are approved only while the address form is posted. The finally block restores
        // the declining decision even if the post throws, so later steps see declined cards.
        server.setPaymentDecision((token, amount) -> true);
        try {
            post(webUrl, "application/x-www-form-urlencoded", "firstName=Jane&lastName=Doe&address1=1+Main+St&city=Austin&zip=73301&country=US");
        } finally {
            server.setPaymentDecision((token, amount) -> false);
        }
    }

    @Test
    public void createAccountLogsTheNewCustomerIn() {
        ParentActivty shell = accountPage();
        // Each row holds a full name, email, password and the alert it must raise. A one-word name
        // and a hyphenated single name both fail the full-name check. The last row uses an email
        // the server already holds.
        String[][] mistakes = {
                {"Mary Ann Smith", "", "pw-123", "Please fill out all the fields"},
                {"Mary", "mary@example.com", "pw-123", "Please enter full name"},
                {"Jean-Luc", "jl@example.com", "pw-123", "Please enter full name"},
                {"Mary Ann Smith", "mary@example", "pw-123", "Invalid email format"},
                {"Jane Doe", "jane@example.com", "pw-123", "Email has already been taken"}};
        for (String[] m : mistakes) {
            typeInAccount(shell, R.id.fullnameField, m[0]);
            typeInAccount(shell, R.id.emailField, m[1]);
            typeInAccount(shell, R.id.passwordField, m[2]);
            // Clearing the recorded dialogs first means waitForAlert can only see the alert raised
            // by this tap.
            ShadowDialog.reset();
            click(accountView(shell, R.id.signUpBtn));
            waitForAlert(m[3]);
        }
        // None of the refused sign-ups created a customer, so the server still holds only the one
        // it started with.
        assertEquals(1, server.customers().size());

        // The password field keeps the value typed on the last loop pass, so only name and email
        // are typed again.
        typeInAccount(shell, R.id.fullnameField, "Mary Ann Smith");
        typeInAccount(shell, R.id.emailField, "mary@example.com");
        ShadowDialog.reset();
        click(accountView(shell, R.id.signUpBtn));
        // The login flag is kept as the string "1" or "0". The test waits up to 20 s for the
        // sign-up and the login that follows it.
        idleUntil(() -> UserManager.sharedManager().isLoggedin.equals("1"), 20_000);
        // An empty dialog text means no alert appeared after the reset, so the successful sign-up
        // raised no error.
        assertEquals("", dialogText());
        // For a three-word name the server receives the last word as the last name and the earlier
        // words joined without a space as the first name. orElse("") makes a missing customer fail
        // the comparison instead of throwing.
        assertEquals("[MaryAnn, Smith]", server.customers().stream().filter(c -> c.get("email").equals("mary@example.com"))
                .map(c -> "[" + c.get("firstName") + ", " + c.get("lastName") + "]").findFirst().orElse(""));
        assertEquals(View.VISIBLE, accountView(shell, R.id.accountView).getVisibility());
        assertEquals("mary@example.com", file("email"));
        // The sign-up form is expected to be cleared once the account view replaces it.
        assertEquals("", text(accountView(shell, R.id.fullnameField)));
        // A new customer has no orders yet.
        idleUntil(() -> UserManager.sharedManager().orderHistory != null, 20_000);
        // orderHistory becomes non-null before the list fragment redraws, so a short idle lets its
        // empty view update.
        idleFor(100);
        assertEquals(View.VISIBLE, shell.mAccountFragment.mOrderHistoryFragment.getView().findViewById(R.id.noItemsView).getVisibility());
    }

    /** The forms' passwords are hidden as typed; their e-mail fields are e-mail text fields to the keyboard. */
    @Test
    public void passwordsAreHiddenAndEmailFieldsTakeEmails() {
        ParentActivty shell = accountPage();
        for (int id : new int[]{R.id.passwordField, R.id.passwordFieldLogin})
            assertTrue(((EditText) accountView(shell, id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        for (int id : new int[]{R.id.emailField, R.id.emailFieldLogin}) {
            // onCreateInputConnection fills the EditorInfo as a keyboard would receive it, so
            // inputType shows the field's configured text class and variation.
            EditorInfo keyboard = new EditorInfo();
            accountView(shell, id).onCreateInputConnection(keyboard);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, keyboard.inputType);
        }
    }

    /** The account page's view made again (the page detached and attached): still its two pages, orders shown. */
    @Test
    public void accountPageMadeAgainShowsItsTwoPages() {
        ParentActivty shell = accountPage();
        logIn(shell, "jane@example.com", "secret1");
        FragmentManager pages = shell.getSupportFragmentManager();
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously. The idle then lets the rebuilt pager attach its pages.
        pages.beginTransaction().detach(shell.mAccountFragment).commitNow();
        pages.beginTransaction().attach(shell.mAccountFragment).commitNow();
        idleFor(300);
        ViewPager pager = (ViewPager) accountView(shell, R.id.accountViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shell.mAccountFragment.mOrderHistoryFragment.getView().isShown());
    }

    @Test
    public void logInSavesTheSessionAndTheNextStartRestoresIt() throws Exception {
        // These two strings are passed into storeIntent as the shop id and code.
        ParentActivty shell = accountPage("1001", "4321");
        // Each row holds an email, a password and a fragment of the expected alert. The first two
        // are caught by the form; the wrong password is refused by the server.
        String[][] mistakes = {{"jane@example.com", "", "Please fill out all the fields"},
                {"jane-at-example.com", "secret1", "Invalid email format"},
                {"jane@example.com", "wrong", "Unidentified customer"}};
        for (String[] m : mistakes) {
            logIn(shell, m[0], m[1]);
            assertTrue(dialogText(), dialogText().contains(m[2]));
            assertEquals("0", UserManager.sharedManager().isLoggedin);
        }
        logIn(shell, "jane@example.com", "secret1");
        // A login stores the flag, the email, a backup email and the access token in files, and
        // the saved token must equal the one NetworkManager holds.
        assertEquals("1", file("loggedin"));
        assertEquals("jane@example.com", file("email"));
        assertEquals("jane@example.com", file("backupemail"));
        String token = NetworkManager.sharedManager().USERACCESSTOKEN;
        assertFalse(token.isEmpty());
        assertEquals(token, file("loginToken"));
        assertEquals(View.VISIBLE, accountView(shell, R.id.accountView).getVisibility());
        assertEquals("", text(accountView(shell, R.id.emailFieldLogin)));

        // The app starts again (fresh process state): the saved session is used without a new login.
        start();
        // The shell is opened again after the restart with no login step.
        ParentActivty again = accountPage();
        assertEquals("1", UserManager.sharedManager().isLoggedin);
        // The restored token must match the one saved before the restart, and the order history is
        // then fetched with it.
        assertEquals(token, NetworkManager.sharedManager().USERACCESSTOKEN);
        assertEquals(View.VISIBLE, accountView(again, R.id.accountView).getVisibility());
        idleUntil(() -> UserManager.sharedManager().orderHistory != null, 20_000);
    }

    @Test
    public void resetPasswordSendsTheRecoveryForTheEnteredEmail() {
        ParentActivty shell = accountPage();
        // The trouble-logging link is on the login form, so the test switches to that form first.
        click(accountView(shell, R.id.goToLogin));
        // Each pass opens a new recovery dialog: first with an email the server does not know,
        // then with one it does, each with its own alert.
        for (String[] c : new String[][]{{"nobody@example.com", "Could not find customer"}, {"jane@example.com", "Instructions sent!"}}) {
            click(accountView(shell, R.id.troubleLoggingView));
            // The latest alert dialog is the one the tap just opened, and its only EditText takes
            // the email.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(c[0]);
            ShadowDialog.reset();
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            waitForAlert(c[1]);
        }
        // The server records each graphql request, and at least one must carry the recovery
        // mutation for the known email.
        assertTrue(calls("api/graphql").stream().anyMatch(call ->
                call.params().get("query").contains("customerRecover") && call.params().get("query").contains("jane@example.com")));
    }

    @Test
    public void orderHistoryListsTheCustomersOrdersAndOpensTheirDetails() throws Exception {
        // Two orders are placed before login so the history list has rows to show.
        placeOrder("jane@example.com", "1011", 2);
        placeOrder("jane@example.com", "1021", 1);
        // The expected row count and the newest order come from the server's records. reduce((a,
        // b) -> b) keeps the last matching order in stream order, and the assertions below expect
        // that order to fill the list's first row.
        long janes = server.orders().stream().filter(o -> "jane@example.com".equals(o.get("email"))).count();
        Map<String, Object> newest = server.orders().stream().filter(o -> "jane@example.com".equals(o.get("email")))
                .reduce((a, b) -> b).get();

        ParentActivty shell = accountPage();
        logIn(shell, "jane@example.com", "secret1");
        // The wait covers both the data and the adapter, so getItemCount is never read on an
        // adapter that is not set yet.
        idleUntil(() -> UserManager.sharedManager().orderHistory != null
                && ((RecyclerView) accountView(shell, R.id.orderList)).getAdapter() != null, 20_000);
        RecyclerView orders = (RecyclerView) accountView(shell, R.id.orderList);
        assertEquals(janes, orders.getAdapter().getItemCount());
        View first = row(orders, 0).itemView;
        assertEquals("Linen Shirt", text(first, R.id.productTitle));
        // endsWith allows the currency prefix that the price text carries before the amount.
        assertTrue(text(first, R.id.productPrice).endsWith(newest.get("totalPrice").toString()));
        assertEquals(View.GONE, shell.mAccountFragment.mOrderHistoryFragment.getView().findViewById(R.id.noItemsView).getVisibility());

        click(first);
        // getNextStartedActivity returns the recorded intent without starting anything, so the
        // details activity is built from that intent by hand.
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
        WebView web = details.findViewById(R.id.orderWebView);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 20_000);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Linen Shirt"));
        // The details page must have requested this order by its id from the server.
        assertFalse(calls("orders/" + newest.get("id")).isEmpty());

        // An order the store does not know.
        UserManager.sharedManager().orderDetailsID = android.util.Base64.encodeToString(
                "gid://shopify/Order/1?key=x".getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        // The order id here is the Base64 of an order id the server does not have. The activity is
        // built without an intent, so it takes the id from UserManager and must show the loading
        // error.
        ShadowDialog.reset();
        Robolectric.buildActivity(OrderDetailsActivity.class).setup();
        waitForAlert("Error loading");
    }

    @Test
    public void favouritesOpenAProductOrRemoveIt() throws Exception {
        // Favourites are seeded in two places: a JSON array file with each product's fields, and
        // one preference per product id. The removal checks below look at both.
        JSONArray favorites = new JSONArray();
        for (String[] p : new String[][]{{"101", "Classic Tee", "19.99"}, {"102", "Linen Shirt", "39.00"}}) {
            favorites.put(new JSONObject().put("product_id", p[0]).put("title", p[1]).put("price", p[2])
                    .put("main_image_extracted", server.baseUrl() + "images/products/" + p[0] + ".jpg"));
            Utils.saveValue(app(), p[0], "favorites");
        }
        Utils.saveToFileSystem(app(), favorites.toString(), "favorites");

        ParentActivty shell = accountPage();
        logIn(shell, "jane@example.com", "secret1");
        RecyclerView list = (RecyclerView) accountView(shell, R.id.favoriteList);
        assertEquals(2, list.getAdapter().getItemCount());

        // Rows follow the array's order, so row 1 is the second product and its id must reach the
        // started screen as the "id" extra.
        click(row(list, 1).itemView);
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));

        // The first row's option button opens a dialog whose Remove entry deletes the favourite
        // from the list, the preferences and the file.
        click(row(list, 0).itemView.findViewById(R.id.favoritesOption));
        clickDialog("Remove");
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(shell).contains("101"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(shell).contains("102"));
        assertTrue(file("favorites").toString().contains("Linen Shirt") && !file("favorites").toString().contains("Classic Tee"));
        View empty = shell.mAccountFragment.mFavoritesFragment.getView().findViewById(R.id.noItemsView);
        // One favourite remains, so the empty view stays hidden until the last one goes.
        assertEquals(View.GONE, empty.getVisibility());

        click(row(list, 0).itemView.findViewById(R.id.favoritesOption));
        clickDialog("Remove");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** The account pager's two pages (order history, favourites) are made and taken down again. */
    @Test
    public void accountPagerAddsAndRemovesItsPages() {
        // The adapter is used without a ViewPager. Each page is built into an empty FrameLayout,
        // must be its child 0, and must be gone after destroyItem, so the container starts empty
        // for the next page.
        AccountAdapter pager = new AccountAdapter(app());
        ViewGroup container = new FrameLayout(app());
        for (int page = 0; page < pager.getCount(); page++) {
            Object view = pager.instantiateItem(container, page);
            assertTrue(pager.isViewFromObject(container.getChildAt(0), view));
            pager.destroyItem(container, page, view);
            assertEquals(0, container.getChildCount());
        }
    }

    /** The account page header's settings button, then the settings screen it starts. */
    private static SettingsActivity openSettings(ParentActivty shell) {
        // The settings button sits in the shell's header; the screen it starts is built from the
        // recorded intent.
        click(shell.findViewById(R.id.settingsBtn));
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        idleFor(100);
        return settings;
    }

    @Test
    public void pushSwitchTurnsNotificationsOffAndOn() {
        // Saving "0" before the shell opens makes the switch start unchecked.
        Utils.saveToFileSystem(app(), "0", "pushon");
        ParentActivty shell = accountPage();
        // The token is registered so the server's devices map has a record, keyed by this token,
        // for the switch to update.
        shell.updateDeviceToken("tok-39");
        SettingsActivity settings = openSettings(shell);
        Switch push = row(settings.findViewById(R.id.settingsList), 0).itemView.findViewById(R.id.pushSwitch);
        assertFalse(push.isChecked());

        click(push);
        // getOrDefault with an empty map avoids a null record while the device is not yet stored
        // on the server.
        idleUntil(() -> "1".equals(server.devices().getOrDefault("tok-39", Map.of()).get("push")), 20_000);
        assertEquals("1", file("pushon"));
        click(push);
        // The record exists after the first toggle, so get is used directly.
        idleUntil(() -> "0".equals(server.devices().get("tok-39").get("push")), 20_000);
        assertEquals("0", file("pushon"));
        assertFalse(push.isChecked());
    }

    @Test
    public void logOutAfterConfirmationClearsTheSession() throws Exception {
        // The controller is kept so the test can pause and resume the shell after logging out.
        ActivityController<ParentActivty> controller = storeController(storeIntent());
        ParentActivty shell = controller.get();
        click(shell.findViewById(R.id.tabAction4));
        logIn(shell, "jane@example.com", "secret1");

        SettingsActivity settings = openSettings(shell);
        View logout = row(settings.findViewById(R.id.settingsList), 0).itemView.findViewById(R.id.logoutHolder);
        click(logout);
        // Answering No keeps the session, so the saved flag is still "1".
        clickDialog("No");
        assertEquals("1", file("loggedin"));

        click(logout);
        clickDialog("Yes");
        assertTrue(dialogText().contains("Logout success!"));
        // file returns something other than a String once the value is removed, so both saved
        // values must be gone.
        assertFalse(file("loggedin") instanceof String);
        assertFalse(file("loginToken") instanceof String);
        assertEquals("0", UserManager.sharedManager().isLoggedin);
        assertEquals("", NetworkManager.sharedManager().USERACCESSTOKEN);

        // Pausing and resuming makes the account page check the session again and hide the account
        // view.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, accountView(shell, R.id.accountView).getVisibility());
    }
}
