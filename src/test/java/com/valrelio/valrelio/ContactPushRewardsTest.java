/*
 * Robolectric tests for the store app's contact form, push-token registration, push notifications,
 * rewards web panel and attribution storage, each run against a local server started before the
 * test. Most tests open the store shell through AppHarness helpers and then act on views or call
 * handlers directly. They check the result in what the server recorded, files the app wrote,
 * manager singletons or Robolectric shadows. Pushes are delivered on a worker thread while the
 * main looper keeps idling, and notifications are then read from the shadow NotificationManager.
 * The attribution test builds the SDK's callback and sets its static listener by reflection, and
 * must clear that listener afterwards.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.LandingActivity;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.activities.TestActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.RewardsCenter;
import com.valrelio.valrelio.managers.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Jobs 41-46: contact the store, push registration and notifications, the rewards panel, attribution data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactPushRewardsTest {
    /**
     * Assigned in setUp before every test; tests read the contact messages, devices and calls it
     * recorded, and change its loyalty settings through it.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // start() comes from AppHarness and returns the running server, which the tests then
        // inspect.
        server = start();
    }

    @Test
    public void contactFormSendsTheMessageToTheStore() {
        ParentActivty shell = openShell(storeIntent());
        // Opening the fifth tab is what gives mContactFragment a view to read on the next line.
        click(shell.findViewById(R.id.tabAction5));
        View page = shell.mContactFragment.getView();
        // Each row holds name, email, message and the alert expected after sending. The first
        // three rows each break one rule, such as "sam@" giving "Invalid email", so only the last
        // row reaches the server.
        String[][] cases = {{"", "sam@example.com", "Hi", "Please fill out your fullname"},
                {"Sam Lee", "sam@", "Hi", "Invalid email"},
                {"Sam Lee", "sam@example.com", "", "Please fill out a message"},
                {"Sam Lee", "sam@example.com", "Do you ship to Canada?\nThanks", "Message sent!"}};
        for (String[] c : cases) {
            ((EditText) page.findViewById(R.id.fullnameText)).setText(c[0]);
            ((EditText) page.findViewById(R.id.emailText)).setText(c[1]);
            ((EditText) page.findViewById(R.id.messageText)).setText(c[2]);
            // Clears Robolectric's record of shown dialogs, so the wait below matches this send's
            // alert rather than the previous row's.
            ShadowDialog.reset();
            click(page.findViewById(R.id.sendMessageBtn));
            waitForAlert(c[3]);
        }
        // One message, from the fourth row, proves that no failed validation still sent a request.
        assertEquals(1, server.contactMessages().size());
        Map<String, String> sent = server.contactMessages().get(0);
        assertEquals("Do you ship to Canada?\nThanks", sent.get("message"));
        assertEquals("sam@example.com", sent.get("email"));
        assertEquals("Sam Lee", sent.get("name"));
        // The form also sends the shop id the harness opened the store with.
        assertEquals(STORE, sent.get("shopid"));
        // After a successful send the message and name fields are emptied; the email field is not
        // checked here.
        assertEquals("", text(page, R.id.messageText));
        assertEquals("", text(page, R.id.fullnameText));
        EditorInfo keyboard = new EditorInfo();
        // Asking the field for an input connection fills the EditorInfo with its input type, which
        // shows the keyboard the user would get.
        page.findViewById(R.id.emailText).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, keyboard.inputType);

        // The store answers after the user has left the store screen.
        ActivityController<ParentActivty> store = storeController(storeIntent());
        click(store.get().findViewById(R.id.tabAction5));
        page = store.get().mContactFragment.getView();
        ((EditText) page.findViewById(R.id.fullnameText)).setText("Sam Lee");
        ((EditText) page.findViewById(R.id.emailText)).setText("sam@example.com");
        ((EditText) page.findViewById(R.id.messageText)).setText("Hi");
        // The click and the teardown run while this thread holds the server's monitor, so any
        // server code that locks the same object waits until the screen is destroyed.
        synchronized (server) {
            page.findViewById(R.id.sendMessageBtn).performClick();
            store.pause().stop().destroy();
        }
        // Waits for the second message; the extra 300 ms lets the reply run on the main looper
        // against the destroyed screen, and the test passes if nothing throws.
        idleUntil(() -> server.contactMessages().size() == 2, 20_000);
        idleFor(300);
    }

    @Test
    public void deviceTokenIsSavedAndSent() {
        ParentActivty shell = openShell(storeIntent());
        // Called directly, as the messaging service would call it with a new token.
        shell.updateDeviceToken("tok-1");
        idleUntil(() -> server.devices().containsKey("tok-1"), 20_000);
        // The token is kept in the app's local file and in UserManager as well as being sent to
        // the server.
        assertEquals("tok-1", file("devicetokenlocal"));
        // The registration carries push "1" and platform "android" alongside the token.
        assertEquals("1", server.devices().get("tok-1").get("push"));
        assertEquals("android", server.devices().get("tok-1").get("platform"));
        assertEquals("tok-1", UserManager.sharedManager().deviceToken);
    }

    /** Hands the push to the service as Firebase does: on a worker thread, while the app's main thread runs. */
    private static void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("1001@fcm.googleapis.com");
        // Reads the arguments as key, value pairs; an odd last key is dropped, since with three
        // arguments only i = 0 passes i + 1 < 3.
        for (int i = 0; i + 1 < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // Robolectric creates the service and runs its onCreate before the message is handed over.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Thread firebase = new Thread(() -> service.onMessageReceived(message.build()));
        firebase.start();
        // Idling instead of joining keeps the main looper running, so work the service posts to
        // the main thread can run while the worker is still alive.
        idleUntil(() -> !firebase.isAlive(), 20_000);
    }

    private static List<Notification> notifications() {
        // Every notification posted so far and not cancelled, as recorded by the shadow
        // NotificationManager.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification notification(String title) {
        // Returns the first notification whose title matches; a missing title fails the test with
        // that title in the message.
        for (Notification n : notifications()) if (title.equals(shadowOf(n).getContentTitle().toString())) return n;
        throw new AssertionError("no notification " + title);
    }

    private static Intent opens(android.app.PendingIntent intent) {
        // The intent the PendingIntent was built from, which shows where a tap on it would lead.
        return shadowOf(intent).getSavedIntent();
    }

    @Test
    public void pushShowsANotificationWithItsActionsUnlessInCheckout() {
        ActivityController<ParentActivty> store = storeController(storeIntent());
        ParentActivty shell = store.get();
        click(shell.findViewById(R.id.tabAction3));
        // Adding to cart from the cart tab starts the checkout screen, checked on the next lines.
        click(shell.mCartFragment.getView().findViewById(R.id.addToCartBtn));
        Intent checkout = shadowOf(shell).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), checkout.getComponent().getClassName());
        // With checkout built and showing, the next push must not post a notification.
        buildCheckout(checkout);
        push("type", "P", "id", "101", "title", "New tee", "message", "Just in");
        assertEquals(0, notifications().size());

        // Pausing and resuming the shell puts the store back in front, so pushes are shown again.
        store.pause().resume(); // back from checkout to the cart page
        // The attachment URL points at the server, which lets the test check below that the image
        // was fetched and used as the large icon.
        push("type", "P", "id", "101", "title", "New tee", "message", "Just in",
                "attachment", server.baseUrl() + "images/products/classic-tee-white.jpg");
        assertEquals(1, notifications().size());
        Notification product = notification("New tee");
        assertNotNull(product.getLargeIcon());
        assertTrue(server.calls().stream().anyMatch(c -> c.path().equals("images/products/classic-tee-white.jpg")));
        // A product push ("P") gets two actions; only the add-to-cart action's intent carries
        // addtocart, while the tap itself opens the product page.
        assertEquals(2, product.actions.length);
        assertEquals("Add to cart", product.actions[0].title.toString());
        assertEquals("View product", product.actions[1].title.toString());
        assertEquals("true", opens(product.actions[0].actionIntent).getStringExtra("addtocart"));
        Intent view = opens(product.contentIntent);
        assertEquals(ProductDetailsActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("101", view.getStringExtra("id"));
        assertFalse(view.hasExtra("addtocart"));

        // A collection push ("C") gets one action and opens the collection page with the pushed
        // id.
        push("type", "C", "id", "202", "title", "Accessories", "message", "New arrivals");
        Notification collection = notification("Accessories");
        assertEquals(1, collection.actions.length);
        assertEquals("View collection", collection.actions[0].title.toString());
        assertEquals(CollectionProducts.class.getName(), opens(collection.contentIntent).getComponent().getClassName());
        assertEquals("202", opens(collection.contentIntent).getStringExtra("id"));

        // Any other type reopens the app's task as the launcher does.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), LandingActivity.class);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        // Makes the shadow ActivityManager report one running task whose base activity is the
        // landing screen.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        push("type", "news", "title", "Hello", "message", "Sale ends today");
        Notification other = notification("Hello");
        assertNull(other.actions);
        assertEquals(LandingActivity.class.getName(), opens(other.contentIntent).getComponent().getClassName());
        assertTrue(opens(other.contentIntent).hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** A push without a type, while the app has no running task: it reopens the app as the launcher does. */
    @Test
    public void pushWithoutTypeOpensTheApp() {
        // No tasks are set in this test, yet the notification still opens the landing screen.
        push("title", "Hello", "message", "Sale ends today");
        Notification other = notification("Hello");
        assertNull(other.actions);
        assertEquals(LandingActivity.class.getName(), opens(other.contentIntent).getComponent().getClassName());
    }

    @Test
    public void notificationOpensTheProductAddingItToTheCartOrTheCollection() {
        ParentActivty shell = openShell(storeIntent());
        push("type", "P", "id", "102", "title", "Linen", "message", "Back in stock");
        // The first action is "Add to cart"; its saved intent opens the product page with
        // addtocart set.
        Intent addToCart = opens(notification("Linen").actions[0].actionIntent);
        ShadowDialog.reset();
        Robolectric.buildActivity(ProductDetailsActivity.class, addToCart).setup();
        // The page adds product 102 to the cart on its own, shows the confirmation dialog and
        // removes the notification.
        idleUntil(() -> UserManager.sharedManager().cartItems.length() == 1, 20_000);
        assertTrue(UserManager.sharedManager().cartItems.toString().contains("Linen Shirt"));
        assertTrue(dialogText().contains("Added to cart!"));
        assertEquals(0, notifications().size());

        push("type", "C", "id", "203", "title", "Kitchen", "message", "New");
        CollectionProducts collection = Robolectric.buildActivity(CollectionProducts.class,
                opens(notification("Kitchen").contentIntent)).setup().get();
        RecyclerView products = collection.findViewById(R.id.collectionProductsList);
        // The collection page loads its products from the server; once it has, the notification is
        // gone as well.
        idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0, 20_000);
        assertEquals(0, notifications().size());

        // Tapped in the tray: the launcher gets the data, and the store opens the pushed screen once it is ready.
        for (String[] tap : new String[][]{{"C", "201", CollectionProducts.class.getName()}, {"news", "201", null}}) {
            LandingActivity landing = Robolectric.buildActivity(LandingActivity.class,
                    new Intent(app(), LandingActivity.class).putExtra("type", tap[0]).putExtra("id", tap[1])).setup().get();
            // The demo button starts the store screen, and the next line builds that screen from
            // the intent it started.
            click(landing.findViewById(R.id.viewDemo));
            ParentActivty opened = storeController(shadowOf(landing).getNextStartedActivity()).get();
            // What the store itself started after opening, which is the pushed screen for "C" and
            // nothing for "news".
            Intent next = shadowOf(opened).getNextStartedActivity();
            assertEquals(tap[2], next == null ? null : next.getComponent().getClassName());
        }

        // A product page opened without an id.
        ShadowDialog.reset();
        // Without an id the product page shows an error dialog instead of loading.
        Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("title", "PRODUCT")).setup();
        assertTrue(dialogText().contains("Can't load this page, no ID"));
    }

    @Test
    public void rewardsPanelOpensAndItsLinksLogInAndOut() {
        ParentActivty shell = openShell(storeIntent());
        RewardsCenter rewards = RewardsCenter.shared();
        // Two seconds of main-looper time let the button's appear animation finish, giving a scale
        // of 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, rewards.rewardsButtonHolder.getScaleX(), 0.01f);
        assertTrue(shadowOf(rewards.rewardsWebView).getLastLoadedUrl().contains("loyalty.php?token="));
        // Before login the loyalty page is loaded with cid=undefined.
        assertTrue(shadowOf(rewards.rewardsWebView).getLastLoadedUrl().contains("&cid=undefined"));

        click(rewards.rewardsButtonHolder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the button shows the blurred panel at full scale; back closes it again.
        assertEquals(View.VISIBLE, rewards.blurView.getVisibility());
        assertEquals(1f, rewards.blurView.getScaleX(), 0.01f);
        shell.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, rewards.blurView.getVisibility());
        // Reopened so the link checks start from an open panel.
        click(rewards.rewardsButtonHolder);

        // The panel's "Sign in" link: the account page's login form, panel closed.
        String origin = server.baseUrl() + "pages/home";
        // Returning true means the app handles the login link itself: it closes the panel and
        // shows the account login form with the settings button hidden.
        assertTrue(shadowOf(rewards.rewardsWebView).getWebViewClient().shouldOverrideUrlLoading(rewards.rewardsWebView, origin + "/account/login"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, rewards.blurView.getVisibility());
        assertEquals(View.VISIBLE, accountView(shell, R.id.loginAccountHolder).getVisibility());
        assertEquals(View.GONE, shell.findViewById(R.id.settingsBtn).getVisibility());

        // logIn is a harness helper; a successful login sets the rewards flag file and reloads the
        // page with customer id 7001.
        logIn(shell, "jane@example.com", "secret1");
        waitForAlert("Welcome to our rewards center!");
        assertEquals("1", file("isLoggedInRewardsCenter"));
        assertTrue(shadowOf(rewards.rewardsWebView).getLastLoadedUrl().contains("&cid=7001"));
        assertEquals(View.VISIBLE, shell.findViewById(R.id.settingsBtn).getVisibility());

        // Social links leave the app.
        String facebook = server.baseUrl() + "pages/facebook";
        // Registers an app for http and https views so the external intent resolves and is
        // started.
        installApp(Intent.ACTION_VIEW, "http", "https");
        assertTrue(shadowOf(rewards.rewardsWebView).getWebViewClient().shouldOverrideUrlLoading(rewards.rewardsWebView, facebook));
        assertEquals(facebook, shadowOf(shell).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        // The logout link logs the user out, deletes the login files and reloads the page with
        // cid=undefined.
        assertTrue(shadowOf(rewards.rewardsWebView).getWebViewClient().shouldOverrideUrlLoading(rewards.rewardsWebView, origin + "/account/logout"));
        assertTrue(dialogText().contains("You have been logged out."));
        assertEquals("0", UserManager.sharedManager().isLoggedin);
        assertFalse(file("loggedin") instanceof String);
        assertFalse(file("customerID") instanceof String);
        assertFalse(file("isLoggedInRewardsCenter") instanceof String);
        assertTrue(shadowOf(rewards.rewardsWebView).getLastLoadedUrl().contains("&cid=undefined"));

        // A store the loyalty API refuses: the button never appears.
        NetworkManager.sharedManager().STORE = "closed-store.example";
        rewards.initRewards(shell, new RelativeLayout(shell));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleFor(500);
        assertEquals(0f, rewards.rewardsButtonHolder.getScaleX(), 0.01f);
    }

    /** Job 45: the store puts its rewards button at the bottom left, its colour written in short hex. */
    @Test
    public void rewardsButtonTakesTheStoresPosition() {
        // Changes the server's loyalty settings for this test; the finally block puts back the
        // values other tests expect.
        server.setLoyalty("rewardsPosition", "Bottom Left");
        server.setLoyalty("mainbackgroundColor", "#E72");
        try {
            ParentActivty shell = openShell(storeIntent());
            RewardsCenter rewards = RewardsCenter.shared();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(1f, rewards.rewardsButtonHolder.getScaleX(), 0.01f);
            // Bottom left places the button 10 dp, in pixels, from the left edge.
            assertEquals(Utils.getPixelsFromDP(10, shell), rewards.rewardsButtonHolder.getLeft());
        } finally {
            server.setLoyalty("rewardsPosition", "Bottom Right");
            server.setLoyalty("mainbackgroundColor", "#E67E22");
        }
    }

    /** The attribution SDK's callback object, made and called as the SDK does (its names are the SDK's own). */
    private static Object attributionCallback(Map<String, String> shared, WeakReference<Context> context) throws Exception {
        Class<?> lib = Class.forName("com.appsflyer.AppsFlyerLib");
        // Looks up the class's constructor taking the library, the shared map and the context
        // reference, then calls it with a new library instance.
        Constructor<?> make = Class.forName("com.appsflyer.AppsFlyerLib$1").getDeclaredConstructor(lib, Map.class, WeakReference.class);
        make.setAccessible(true);
        return make.newInstance(lib.getDeclaredConstructor().newInstance(), shared, context);
    }

    private static void call(Object callback, String method, Object argument) throws Exception {
        // The parameter type is chosen from the argument: String.class for a string, Map.class for
        // anything else, and the method is looked up on t$c by that name.
        Method m = Class.forName("com.appsflyer.t$c").getDeclaredMethod(method, argument instanceof String ? String.class : Map.class);
        m.setAccessible(true);
        m.invoke(callback, argument);
    }

    /** Sets the SDK's conversion listener, as the app would through the SDK. */
    private static void setListener(AppsFlyerConversionListener listener) throws Exception {
        // Sets every static field of the listener type; null as the target works only because the
        // field is static, and passing null clears it.
        for (Field f : AppsFlyerLib.class.getDeclaredFields())
            if (f.getType() == AppsFlyerConversionListener.class) {
                f.setAccessible(true);
                f.set(null, listener);
            }
    }

    private static String stored() {
        // The stored attribution JSON, or null when nothing has been saved.
        return app().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", null);
    }

    @Test
    public void attributionDataIsMergedStoredAndForwarded() throws Exception {
        Map<String, String> shared = new HashMap<>();
        shared.put("install_time", "2024-05-01");
        shared.put("media_source", "organic");
        Object callback = attributionCallback(shared, new WeakReference<>(app()));
        call(callback, "ˏ", "timeout");
        // With no listener set, the string call stores nothing.
        assertNull(stored()); // no failure listener: ignored

        List<String> heard = new ArrayList<>();
        setListener(new AppsFlyerConversionListener() {
            @Override public void onAppOpenAttribution(Map<String, String> data) { heard.add("open " + data.get("media_source")); }
            @Override public void onAttributionFailure(String error) { heard.add("failure " + error); }
        });
        try {
            // With a listener, the same call saves the shared map, so media_source is "organic",
            // and the listener hears the failure.
            call(callback, "ˏ", "timeout");
            assertEquals("organic", new org.json.JSONObject(stored()).getString("media_source"));
            Map<String, String> data = new HashMap<>();
            data.put("media_source", "newsletter");
            data.put("campaign", "spring");
            // The map call merges over the shared data: media_source becomes "newsletter",
            // campaign is added and install_time is kept.
            call(callback, "ˊ", data);
            org.json.JSONObject saved = new org.json.JSONObject(stored());
            assertEquals("newsletter", saved.getString("media_source"));
            assertEquals("spring", saved.getString("campaign"));
            assertEquals("2024-05-01", saved.getString("install_time"));
            assertEquals("[failure timeout, open newsletter]", heard.toString());

            // With the app's context gone nothing is stored, but the data is still handed on.
            app().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().clear().commit();
            // A cleared context reference stores nothing, but the listener still hears the data,
            // making three events.
            call(attributionCallback(new HashMap<>(), new WeakReference<>(null)), "ˊ", data);
            assertNull(stored());
            assertEquals(3, heard.size());
        } finally {
            // Clears the static listener so later tests do not receive this test's events.
            setListener(null);
        }
    }
}
