/*
 * Robolectric tests that open the app's shell against the server returned by start() and check the
 * home feed, the screens its targets open, and a collection's products and sort orders. Feed tests
 * read rows of the shell's RecyclerView, check view types and texts, and rebind holders directly
 * to test reuse. Click tests pair a click with the shell's next started Intent through
 * clickAndNext and assertOpens. Collection tests open CollectionProducts through openCollection,
 * which waits for loading to end, then read titles in adapter order and compare them with the
 * server's recorded calls.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.adapters.FlexibleListAdapter;
import com.valrelio.valrelio.cellHolders.FourGridHolder;
import com.valrelio.valrelio.cellHolders.ProductHolder;
import com.valrelio.valrelio.cellHolders.QuadHolder;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Jobs 8-11: the home feed, its targets, a collection and its sort orders. */
@RunWith(RobolectricTestRunner.class)
public class HomeCollectionsTest {
    /**
     * Kept only for baseUrl(), which builds the image and page URLs the app is expected to load or
     * open; recorded calls are read through the static calls().
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test holds the server that start() returns at that
        // point.
        server = start();
    }

    /** Clicks a view and returns the activity it started (its class name and extras). */
    private static Intent clickAndNext(ParentActivty shell, View view) {
        click(view);
        // Robolectric removes the intent it returns from the queue, so each call sees only what
        // its own click started, and it gets null when nothing was started.
        return shadowOf(shell).getNextStartedActivity();
    }

    /**
     * Compares the started component with the screen's fully qualified class name, then the "id"
     * and "title" extras; a null next fails with an exception rather than an assertion message.
     */
    private static void assertOpens(Intent next, Class<?> screen, String id, String title) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
        assertEquals(title, next.getStringExtra("title"));
    }

    /** Job 8: every section type of the sample feed, each filled from its collection. */
    @Test
    public void homeFeedShowsEverySectionType() {
        ParentActivty shell = openShell(storeIntent());
        RecyclerView feed = feed(shell);
        // Expected view type of each feed row, in order: row 0 has type 1, and rows 2 and 7 both
        // have type 7.
        int[] types = {1, 2, 7, 4, 5, 6, 3, 7};
        assertEquals(types.length, feed.getAdapter().getItemCount());
        // The row index in the message shows which row's type differs.
        for (int i = 0; i < types.length; i++) assertEquals("row " + i, types[i], feed.getAdapter().getItemViewType(i));

        // Row 1 holds "Summer Collection" with six products, and rows 4 and 6 each hold five.
        assertEquals("Summer Collection", text(row(feed, 1).itemView, R.id.leftText));
        assertEquals(6, ((RecyclerView) rowView(feed, 1, R.id.horizontalList)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) rowView(feed, 4, R.id.horizontalList)).getAdapter().getItemCount());
        assertEquals("On Sale", text(row(feed, 5).itemView, R.id.title));
        assertEquals(3, ((RecyclerView) rowView(feed, 5, R.id.quadList)).getAdapter().getItemCount());
        assertEquals("Home and Kitchen", text(row(feed, 6).itemView, R.id.leftText));
        assertEquals(5, ((RecyclerView) rowView(feed, 6, R.id.horizontalList)).getAdapter().getItemCount());
        RecyclerView products = (RecyclerView) rowView(feed, 1, R.id.horizontalList);
        assertEquals("Linen Shirt", text(row(products, 1).itemView, R.id.productTitle));
        // The expected price format is a currency sign, a space, then two decimals.
        assertEquals("$ 39.50", text(row(products, 1).itemView, R.id.productPrice));
        // Gives delayed main-thread work 500 ms of simulated time before the loading image must be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, shell.loadingImage.getVisibility());
    }

    /** Job 8: a quad row bound again for another element, as the feed reuses rows, shows that element's title, subtitle and view-all. */
    @Test
    public void reusedQuadRowShowsWhatItsNewElementAsks() throws Exception {
        RecyclerView feed = feed(openShell(storeIntent()));
        QuadHolder quad = (QuadHolder) row(feed, 5);
        // Element 5 is copied through toString so that the puts below change only new objects,
        // never the adapter's own data.
        String element = ((FlexibleListAdapter) feed.getAdapter()).mhomeData.getJSONObject(5).toString();
        // The first bind asks for the "Hide" title style; the second uses a fresh copy without
        // that key. All four views must then be visible, so a holder that only ever hides views on
        // bind fails here.
        quad.bind(new JSONObject(element).put("quadCollectionDDTitleStyle", "Hide"));
        quad.bind(new JSONObject(element).put("isHorizontal", "true"));
        for (int id : new int[]{R.id.title, R.id.subTitle, R.id.arrow, R.id.viewAll})
            assertEquals(View.VISIBLE, quad.itemView.findViewById(id).getVisibility());
    }

    /** Job 8, other language: the feed waits for the store's translations of its titles. */
    @Test
    public void arabicFeedShowsTranslatedTitles() {
        // Saved before the shell opens, so the feed is loaded with "Arabic" under the
        // "savedlanguage" key.
        Utils.saveToFileSystem(app(), "Arabic", "savedlanguage");
        ParentActivty shell = openShell(storeIntent());
        RecyclerView products = (RecyclerView) rowView(feed(shell), 1, R.id.horizontalList);
        // The translated title is compared exactly with the escaped text.
        assertEquals("\u0642\u0645\u064a\u0635 \u0643\u062a\u0627\u0646", text(row(products, 1).itemView, R.id.productTitle));
        // Proves the English title was sent in the "words" parameter of a "translate" call, not
        // shown untranslated.
        assertTrue(calls("translate").stream().anyMatch(c -> c.params().get("words").contains("Linen Shirt")));
    }

    private static Bitmap picture(View cell, int id) {
        // Throws a ClassCastException if the ImageView's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) cell.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Job 8: a grid or product cell rebound to cached pictures while its earlier load is pending keeps them. */
    @Test
    public void reboundCellsKeepTheirCachedPictures() throws Exception {
        ParentActivty shell = openShell(storeIntent());
        String red = server.baseUrl() + "images/products/other-red.jpg", blue = server.baseUrl() + "images/products/other-blue.jpg";
        // Row 3's element; other is a deep copy whose first product image points at the red
        // picture instead.
        JSONObject grid = ((FlexibleListAdapter) feed(shell).getAdapter()).mhomeData.getJSONObject(3);
        JSONObject other = new JSONObject(grid.toString());
        other.getJSONArray("collectionProducts").getJSONObject(0).put("main_image_extracted", red);
        // The cache key for the grid's first image is "4_" followed by its URL.
        String first = "4_" + grid.getJSONArray("collectionProducts").getJSONObject(0).getString("main_image_extracted");
        FourGridHolder gridCell = (FourGridHolder) row(feed(shell), 3);
        // Waits up to 20 s until that picture is cached, so the bind back to grid can take it from
        // the cache.
        idleUntil(() -> UserManager.sharedManager().cachedImages.has(first), 20_000);
        // Binding to other starts a load of the red picture; binding straight back to grid must
        // leave the cached picture in place after that load ends.
        gridCell.bind(other);
        gridCell.bind(grid);

        ProductHolder productCell = (ProductHolder) row((RecyclerView) rowView(feed(shell), 1, R.id.horizontalList), 0);
        Bitmap cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Stored under "k_" plus the blue URL with "_medium" put before ".jpg", for example
        // ".../other-blue_medium.jpg". The last assertion holds only if the holder, given "k" as
        // its final bind argument, looks up that key.
        UserManager.sharedManager().cachedImages.put("k_" + blue.replace(".jpg", "_medium.jpg"), cached);
        // The red bind has no cached entry, so it starts a load. The blue bind that follows finds
        // the cached bitmap, and after two seconds the red result must not have replaced it.
        productCell.bind(new JSONObject().put("title", "Red").put("main_image_extracted", red), false, "#000000", "#FFFFFF", "horizontalDD", "#000000", false, "k");
        productCell.bind(new JSONObject().put("title", "Blue").put("main_image_extracted", blue), false, "#000000", "#FFFFFF", "horizontalDD", "#000000", false, "k");
        idleFor(2000);
        // assertSame checks identity, so the cells must show the exact cached Bitmap objects, not
        // copies.
        assertSame(UserManager.sharedManager().cachedImages.get(first), picture(gridCell.itemView, R.id.image1));
        assertSame(cached, picture(productCell.itemView, R.id.squareImageView));
    }

    /** Job 9: a product, a collection row, a banner, a four-grid tile and header, a quad title; a web banner without a browser. */
    @Test
    public void feedTargetsOpenTheirScreens() {
        ParentActivty shell = openShell(storeIntent());
        RecyclerView feed = feed(shell);
        RecyclerView products = (RecyclerView) rowView(feed, 1, R.id.horizontalList);
        // Each target is checked through the id and title extras it sends: products open
        // ProductDetailsActivity, and collection rows, banners and headers open
        // CollectionProducts.
        assertOpens(clickAndNext(shell, row(products, 1).itemView.findViewById(R.id.productCell)), ProductDetailsActivity.class, "102", "Linen Shirt");
        assertOpens(clickAndNext(shell, rowView(feed, 1, R.id.horizontalHolder)), CollectionProducts.class, "201", "Summer Collection");
        assertOpens(clickAndNext(shell, rowView(feed, 2, R.id.bannerCell)), CollectionProducts.class, "204", "Sale");
        assertOpens(clickAndNext(shell, rowView(feed, 3, R.id.image2)), ProductDetailsActivity.class, "107", "Baseball Cap");
        assertOpens(clickAndNext(shell, rowView(feed, 3, R.id.bottomHeader)), CollectionProducts.class, "202", "Accessories");
        assertOpens(clickAndNext(shell, rowView(feed, 5, R.id.title)), CollectionProducts.class, "204", "On Sale");

        // Row 7's banner points at a web page. With no app installed for it, nothing starts and
        // the app shows a dialog instead.
        assertNull(clickAndNext(shell, rowView(feed, 7, R.id.bannerCell)));
        assertTrue(dialogText().contains("Cannot open the web intent"));
        // Registers a handler for VIEW on http and https, so the same click now starts the page's
        // VIEW intent.
        installApp(Intent.ACTION_VIEW, "http", "https");
        Intent web = clickAndNext(shell, rowView(feed, 7, R.id.bannerCell));
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "pages/about", web.getDataString());
    }

    private static CollectionProducts openCollection(Intent intent) {
        // setup() runs the activity up to resumed; the wait then allows up to 20 s for the
        // products to load.
        CollectionProducts screen = Robolectric.buildActivity(CollectionProducts.class, intent).setup().get();
        idleUntil(() -> screen.loadingView.getVisibility() == View.GONE, 20_000);
        return screen;
    }

    private static List<String> titles(CollectionProducts screen) {
        // Reads the productTitle of every adapter item in order; it throws if the screen set no
        // adapter.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.collectionProductsList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(text(row(list, i).itemView, R.id.productTitle));
        return titles;
    }

    /** Job 10: the collection opened from the home feed's row, then one of its products; an unknown collection. */
    @Test
    public void collectionListsItsProducts() {
        ParentActivty shell = openShell(storeIntent());
        // Opened from the feed's row-1 header, so the intent carries exactly the extras the feed
        // sends (id 201, "Summer Collection").
        CollectionProducts screen = openCollection(clickAndNext(shell, rowView(feed(shell), 1, R.id.horizontalHolder)));
        assertEquals(List.of("Classic Tee", "Linen Shirt", "Canvas Shorts", "Beach Towel", "Sunglasses", "Zip Hoodie"), titles(screen));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.collectionProductsList);
        // Row 2 is "Canvas Shorts", whose product id is expected to be "104".
        click(row(list, 2).itemView);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("id"));

        // An id of 999 is expected to fail, so the screen shows an error dialog and never sets an
        // adapter.
        Intent gone = new Intent(app(), CollectionProducts.class).putExtra("id", "999").putExtra("title", "Old");
        CollectionProducts missing = openCollection(gone);
        assertTrue(dialogText().contains("There was an error loading in the products"));
        assertNull(((RecyclerView) missing.findViewById(R.id.collectionProductsList)).getAdapter());
    }

    /** Job 10 in English: a title with a double quote or a backslash goes to translation as it is. */
    @Test
    public void titlesGoToTranslationAsTheyAre() throws Exception {
        List<JSONArray> sent = new ArrayList<>();
        // The Java literal is the title 12" Vinyl \ Red. The callback collects each array passed
        // to it, and the first object's "w" must hold that title unchanged, with neither character
        // escaped.
        Utils.getTranslatedWord(new JSONArray().put(new JSONObject().put("title", "12\" Vinyl \\ Red")), sent::add);
        assertEquals("12\" Vinyl \\ Red", sent.get(0).getJSONObject(0).getString("w"));
    }

    /** Job 11: each sort option reloads the list in its order; Cancel sends nothing. */
    @Test
    public void sortOptionsReloadTheCollection() {
        ParentActivty shell = openShell(storeIntent());
        // Row 2's banner opens collection 204.
        CollectionProducts screen = openCollection(clickAndNext(shell, rowView(feed(shell), 2, R.id.bannerCell)));
        // Each entry holds the "sort" value the server must receive, then the three titles
        // expected in that order. Entry i is dialog item i, so these rows must stay in the
        // dialog's item order.
        String[][] orders = {
                {"A-Z", "Baseball Cap", "Classic Tee", "Coffee Beans"},
                {"Z-A", "Coffee Beans", "Classic Tee", "Baseball Cap"},
                {"Lowest Price", "Baseball Cap", "Coffee Beans", "Classic Tee"},
                {"Highest Price", "Classic Tee", "Coffee Beans", "Baseball Cap"},
                {"Newest", "Coffee Beans", "Classic Tee", "Baseball Cap"},
                {"Oldest", "Baseball Cap", "Classic Tee", "Coffee Beans"}};
        for (int i = 0; i < orders.length; i++) {
            click(screen.findViewById(R.id.settingsBtn));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            idleUntil(() -> screen.loadingView.getVisibility() == View.GONE, 20_000);
            // Only the latest products call for collection 204 is checked, since every earlier
            // option also recorded a call.
            List<StandInServer.Call> loads = calls("collections/204/products");
            assertEquals(orders[i][0], loads.get(loads.size() - 1).params().get("sort"));
            assertEquals(List.of(orders[i][1], orders[i][2], orders[i][3]), titles(screen));
        }
        // Item 6 follows the six sort options. After 300 ms the number of calls must not change,
        // and the dialog must be closed.
        int loads = calls("collections/204/products").size();
        click(screen.findViewById(R.id.settingsBtn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(6);
        idleFor(300);
        assertEquals(loads, calls("collections/204/products").size());
        assertFalse(dialog.isShowing());
    }
}
