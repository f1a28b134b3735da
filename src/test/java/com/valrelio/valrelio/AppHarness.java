package com.valrelio.valrelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import com.squareup.picasso.PicassoProvider;
import com.valrelio.valrelio.activities.LandingActivity;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.TestActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandInServer;

/**
 * What the tests share: the host's part (one stand-in server per sandbox, the backend_url setting pointed
 * at it, the manifest's content provider), fresh app singletons per test, ways to wait, look and tap, and the
 * screens and server look-ups more than one test class uses.
 */
public final class AppHarness {
    public static final String STORE = "sample-store.example";
    /** Cart entries of the sample store as product:title:price:option:variant. */
    public static final String TEE = "101:Classic Tee:19.99:White / S:1011", MUG = "110:Ceramic Mug:9.50:Red:1101",
            STICKERS = "114:Sticker Pack:0.00:Default Title:1141";
    private static StandInServer server;

    private AppHarness() {}

    /** Call first in every test (from @Before): fresh managers, the server, the setting, Picasso's provider. */
    public static StandInServer start() throws Exception {
        for (Class<?> manager : new Class<?>[]{NetworkManager.class, UserManager.class, PurchaseManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // ButterKnife allows one tap per frame through a static flag; a test that ended right after a tap
        // would leave it off for the next one.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        if (server == null) server = StandInServer.start();
        NetworkManager.sharedManager().BASEURL = server.baseUrl();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** TestActivity (the checkout) started with intent; the server answers after its first frame, as a network does. */
    public static ActivityController<TestActivity> buildCheckout(Intent intent) {
        synchronized (server) {
            return Robolectric.buildActivity(TestActivity.class, intent).setup();
        }
    }

    /** Runs the main looper until done says so, or fails after the given time. */
    public static void idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** The sample store opened as the demo button opens it, its start-up chain finished (home feed shown). */
    public static ParentActivty openShell() {
        NetworkManager.sharedManager().STORE = STORE;
        return openShell(new Intent(RuntimeEnvironment.getApplication(), ParentActivty.class));
    }

    /** ParentActivty started with intent for the store NetworkManager.STORE names, its start-up chain finished. */
    public static ParentActivty openShell(Intent intent) {
        // ParentActivty's own Resources (helpers.Res) load framework drawables through the system class
        // loader, which under this host is not the app's: a spinner made first puts them in the shared cache.
        new ProgressBar(RuntimeEnvironment.getApplication());
        ParentActivty shell = Robolectric.buildActivity(ParentActivty.class, intent).setup().get();
        idleUntil(() -> feed(shell) != null && feed(shell).getAdapter() != null && feed(shell).getAdapter().getItemCount() > 0, 30_000);
        idleFor(300);
        return shell;
    }

    /** All texts shown by the latest dialog (SweetAlert or AlertDialog), joined by newlines, or "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.getWindow() == null) return "";
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** All texts shown in an activity, joined by newlines. */
    public static String screenText(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            texts.append(((TextView) view).getText().toString().trim()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** What the app saved under key with Utils.saveToFileSystem (a new Object() when nothing is saved). */
    public static Object file(String key) {
        return Utils.readFromFileSystem(RuntimeEnvironment.getApplication(), key);
    }

    /** The application the tests run in. */
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A tap as a user makes it: the click, then the frame after it (ButterKnife takes one tap per frame). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a TextView (or EditText) shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the TextView with that id inside view. */
    public static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /** Waits until the latest dialog shows text, then lets it settle. */
    public static void waitForAlert(String text) {
        idleUntil(() -> dialogText().contains(text), 20_000);
        idleFor(200);
    }

    /** Clicks a button (confirm_button / cancel_button) of the latest SweetAlert. */
    public static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idleFor(300);
    }

    /** The view holder at position, once the list has scrolled it into its window. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) idleFor(20);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The view with that id in the row at position, scrolled into view. */
    public static View rowView(RecyclerView list, int position, int id) {
        return row(list, position).itemView.findViewById(id);
    }

    /** The home feed of an opened store (null before its page is made). */
    public static RecyclerView feed(ParentActivty shell) {
        return shell.mHomeFragment.getView() == null ? null : (RecyclerView) shell.mHomeFragment.getView().findViewById(R.id.flexibleList);
    }

    /** The device gets an app that opens links of these schemes with this action. */
    public static void installApp(String action, String... schemes) {
        ComponentName app = new ComponentName("org.example." + schemes[0], "org.example.Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The calls the stand-in server has had to path so far, oldest first. */
    public static List<StandInServer.Call> calls(String path) {
        return server.calls().stream().filter(call -> call.path().equals(path)).collect(Collectors.toList());
    }

    /** The checkout the stand-in server made or changed last. */
    public static Map<String, Object> lastCheckout() {
        List<Map<String, Object>> checkouts = server.checkouts();
        return checkouts.get(checkouts.size() - 1);
    }

    /** POSTs body as type to url (with the Storefront token, as the app sends it) and returns the reply. */
    public static String post(String url, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("X-Shopify-Storefront-Access-Token", "sample-storefront-token-5f2c9a");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The store opened with a cart saved as the product page saves it (entries as TEE), on its cart tab. */
    public static ParentActivty openCart(String... items) throws Exception {
        return showCart(openStore(items));
    }

    /** The store opened with a cart saved as the product page saves it (entries as TEE). */
    public static ParentActivty openStore(String... items) throws Exception {
        JSONArray cart = new JSONArray();
        for (String spec : items) {
            String[] f = spec.split(":");
            String variant = "gid://shopify/ProductVariant/" + f[4];
            cart.put(new JSONObject().put("id", f[0]).put("title", f[1]).put("price", f[2]).put("option", f[3])
                    .put("src", server.baseUrl() + "images/products/p" + f[0] + ".jpg").put("admin_graphql_api_id", variant)
                    .put("variantID", variant).put("compare_at_price", "").put("quantity", "1"));
        }
        Utils.saveToFileSystem(app(), cart.toString(), "cart");
        return openShell();
    }

    /** The shell's cart tab chosen, once its list is filled. */
    public static ParentActivty showCart(ParentActivty shell) {
        shell.findViewById(R.id.tabAction3).performClick();
        idleUntil(() -> shell.mCartFragment.cartAdapter != null, 20_000);
        idleFor(200);
        return shell;
    }

    /** The launcher: it reopens a saved store itself, else signs in with id and code, else opens the demo store. */
    public static Intent storeIntent(String... idAndCode) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        if (idAndCode.length == 2) {
            ((EditText) landing.findViewById(R.id.shopid)).setText(idAndCode[0]);
            ((EditText) landing.findViewById(R.id.codeid)).setText(idAndCode[1]);
            click(landing.findViewById(R.id.signInBtnLanding));
            idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null, 20_000);
        } else if (shadowOf(landing).peekNextStartedActivity() == null) {
            click(landing.findViewById(R.id.viewDemo));
        }
        return shadowOf(landing).getNextStartedActivity();
    }

    /** The opened store, as a controller to pause and resume it; returns once its pages are styled. */
    public static ActivityController<ParentActivty> storeController(Intent intent) {
        ActivityController<ParentActivty> controller = Robolectric.buildActivity(ParentActivty.class, intent).setup();
        ParentActivty shell = controller.get();
        idleUntil(() -> shell.mAccountFragment != null && shell.mAccountFragment.mOrderHistoryFragment.orderDesign.length() > 0, 30_000);
        return controller;
    }

    /** The view with that id on the account page. */
    public static View accountView(ParentActivty shell, int id) {
        return shell.mAccountFragment.getView().findViewById(id);
    }

    /** Types text into the account page's field id. */
    public static void typeInAccount(ParentActivty shell, int id, String text) {
        ((EditText) accountView(shell, id)).setText(text);
    }

    /** Fills the account page's login form and taps sign in; waits for the logged-in state or an alert. */
    public static void logIn(ParentActivty shell, String email, String password) {
        click(accountView(shell, R.id.goToLogin));
        typeInAccount(shell, R.id.emailFieldLogin, email);
        typeInAccount(shell, R.id.passwordFieldLogin, password);
        ShadowDialog.reset();
        click(accountView(shell, R.id.signInBtn));
        idleUntil(() -> UserManager.sharedManager().isLoggedin.equals("1") || !dialogText().isEmpty(), 20_000);
    }
}
