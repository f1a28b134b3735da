/*
 * Robolectric tests, with native graphics, of the product page: ProductDetailsActivity opened with
 * "id" and "title" extras after setUp has started the server and opened the shell. open() waits
 * until the page's list has an adapter. view() reaches a view inside a row through the row
 * constants, and next() reads the page's next started Intent. Tests click through options, cart,
 * links, favourites, pictures, related products and reviews. They check the singleton managers'
 * fields, the saved "cart" and "favorites" files, the default preferences, dialogs and toasts, and
 * what the server recorded.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.valrelio.valrelio.activities.ImageDetailsActivity;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.activities.ReviewsActivity;
import com.valrelio.valrelio.cellHolders.ProductLinkHolder;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 12-20: a product opened from a home-feed row (extras id, title) in the opened sample store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest {
    /** Rows of the sample store's product page order, related products appended last. */
    private static final int PICTURES = 0, INFO = 1, OPTIONS = 2, CART = 3, LINKS = 5, RELATED = 6;
    /**
     * Used for baseUrl(), stats(), reviews() and product theme settings.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The shell is opened before each test so that every product page starts in an opened
        // store.
        server = start();
        openShell();
    }

    private ProductDetailsActivity open(String id, String title) {
        // Both extras are added here; tests that need one missing build their own intent.
        Intent intent = new Intent(app(), ProductDetailsActivity.class).putExtra("id", id).putExtra("title", title);
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // The adapter is set once the product has loaded, so the wait allows up to 20 s.
        idleUntil(() -> list(page).getAdapter() != null, 20_000);
        return page;
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(R.id.productDetailList);
    }

    private static View view(Activity page, int row, int id) {
        return rowView(list(page), row, id);
    }

    private static String cartButton(Activity page) {
        return text(view(page, CART, R.id.addToCartBtn));
    }

    private Intent next(Activity page) {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void viewProductDetails() {
        ProductDetailsActivity page = open("101", "Classic Tee");
        // Seven rows, indexes 0 to 6, with RELATED as the last.
        assertEquals(7, list(page).getAdapter().getItemCount());
        // On open the page selects the product's variant without any user choice.
        assertEquals("gid://shopify/ProductVariant/1011", UserManager.sharedManager().selectedVariantID);
        assertEquals("Classic Tee", text(view(page, INFO, R.id.productTitle)));
        assertEquals("$ 19.99", text(view(page, INFO, R.id.productPrice)));
        assertEquals("Add to cart", cartButton(page));
        idleUntil(() -> page.findViewById(R.id.loadingView).getVisibility() == View.GONE, 10_000); // stock checked
        // The page must report a "numviews" stat for product 101 to the server.
        idleUntil(() -> server.stats().stream().anyMatch(s -> "101".equals(s.get("id")) && "numviews".equals(s.get("stat"))), 10_000);
    }

    @Test
    public void soldOutGoneAndMissingProducts() {
        ProductDetailsActivity soldOut = open("115", "Vintage Poster");
        // Product 115 is sold out, so the cart button shows "SOLD OUT" instead of "Add to cart".
        assertEquals("SOLD OUT", cartButton(soldOut));

        // With no "id" extra the page shows its error dialog at once.
        Robolectric.buildActivity(ProductDetailsActivity.class, new Intent(app(), ProductDetailsActivity.class).putExtra("title", "X")).setup();
        assertTrue(dialogText().contains("Can't load this page, no ID"));

        // The unknown id 999 is answered only after a request, so this case waits for its dialog.
        Robolectric.buildActivity(ProductDetailsActivity.class, new Intent(app(), ProductDetailsActivity.class).putExtra("id", "999")).setup();
        idleUntil(() -> dialogText().contains("This product is no longer available"), 10_000);
    }

    @Test
    public void chooseAnOption() {
        ProductDetailsActivity page = open("110", "Ceramic Mug");
        // Opening the first option shows the dim overlay and a values list with three values.
        click(view(page, OPTIONS, R.id.option1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.dimView).getVisibility());
        RecyclerView values = page.findViewById(R.id.valuesList);
        assertEquals(3, values.getAdapter().getItemCount());
        // Choosing value 1 selects variant 1102 and sets an option image whose source contains
        // "ceramic-mug-blue".
        click(row(values, 1).itemView);
        assertEquals("gid://shopify/ProductVariant/1102", UserManager.sharedManager().selectedVariantID);
        assertTrue(UserManager.sharedManager().selectedOptionSrc.contains("ceramic-mug-blue"));

        // Value 2 is sold out. The page warns, and the earlier variant 1102 stays selected.
        click(row(values, 2).itemView);
        assertTrue(dialogText().contains("The selected style is sold out. Try another"));
        assertEquals("gid://shopify/ProductVariant/1102", UserManager.sharedManager().selectedVariantID);

        // Confirming closes the overlay and writes the chosen value into the options row.
        click(page.findViewById(R.id.confirmValue));
        assertEquals(View.GONE, page.findViewById(R.id.dimView).getVisibility());
        assertEquals("Blue", text(view(page, OPTIONS, R.id.styleValue)));
    }

    @Test
    public void addToCart() throws Exception {
        ProductDetailsActivity page = open("101", "Classic Tee");
        // The first add creates one cart item and saves the cart to the "cart" file as a JSON
        // array with its variantID.
        click(view(page, CART, R.id.addToCartBtn));
        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Added to cart!", shadowOf(added).getTitle().toString());
        assertEquals(1, UserManager.sharedManager().cartItems.length());
        assertEquals("gid://shopify/ProductVariant/1011", new JSONArray((String) file("cart")).getJSONObject(0).getString("variantID"));
        // Dialog item 0 closes the page.
        shadowOf(added).clickOnItem(0);
        assertTrue(page.isFinishing());

        page = open("101", "Classic Tee");
        // Adding the same variant again updates the existing item: the title changes and quantity
        // becomes the string "2".
        click(view(page, CART, R.id.addToCartBtn));
        AlertDialog updated = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updated cart!", shadowOf(updated).getTitle().toString());
        assertEquals("2", UserManager.sharedManager().cartItems.getJSONObject(0).getString("quantity"));
        // Dialog item 1 also closes the page and sets clickedViewCart.
        shadowOf(updated).clickOnItem(1);
        assertTrue(page.isFinishing());
        assertTrue(UserManager.sharedManager().clickedViewCart);
    }

    /** Job 14, checked mistake: when the checkout refuses the added unit, the cart keeps its earlier quantity. */
    @Test
    public void refusedCheckoutUpdateTakesBackOnlyTheAddedUnit() throws Exception {
        ProductDetailsActivity page = open("101", "Classic Tee");
        click(view(page, CART, R.id.addToCartBtn));
        // A fresh checkout is created first, and the wait allows up to 20 s for currentCheckout to
        // be set.
        PurchaseManager.sharedManager().createFreshCheckout((status, error) -> { }, app());
        idleUntil(() -> PurchaseManager.sharedManager().currentCheckout != null, 20_000);
        // This token is expected to make the second add's checkout update fail with "Checkout does
        // not exist". After that failure the cart must still hold one item with quantity "1".
        PurchaseManager.sharedManager().currentPurchaseToken = "gid://shopify/Checkout/0";
        click(view(page, CART, R.id.addToCartBtn));
        waitForAlert("Checkout does not exist");
        assertEquals(1, UserManager.sharedManager().cartItems.length());
        assertEquals("1", UserManager.sharedManager().cartItems.getJSONObject(0).getString("quantity"));
    }

    @Test
    public void oneFreeItemAndNoSoldOutStyle() {
        // Each call to open() builds a new page. The second add of the zero-priced product is
        // refused, and the sold-out poster is refused as well, so only one item reaches the cart.
        click(view(open("114", "Sticker Pack"), CART, R.id.addToCartBtn));
        click(view(open("114", "Sticker Pack"), CART, R.id.addToCartBtn));
        assertTrue(dialogText().contains("Only 1 item priced at 0 is allowed"));
        click(view(open("115", "Vintage Poster"), CART, R.id.addToCartBtn));
        assertTrue(dialogText().contains("The selected style is sold out. Try another"));
        assertEquals(1, UserManager.sharedManager().cartItems.length());
    }

    @Test
    public void followAnExternalLink() {
        ProductDetailsActivity page = open("101", "Classic Tee");
        // Link 1 of the sample product is refused with an invalid-format dialog before any intent
        // is started.
        click(view(page, LINKS, R.id.link1Btn));
        assertTrue(dialogText().contains("This link is in invalid format"));

        // With an http handler installed, link 2 opens the store's shipping page.
        installApp(Intent.ACTION_VIEW, "http");
        click(view(page, LINKS, R.id.link2Btn));
        Intent browser = next(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "pages/shipping", browser.getDataString());
    }

    @Test
    public void externalLinkKeepsItsCase() throws Exception {
        ProductDetailsActivity page = open("101", "Classic Tee");
        ProductLinkHolder links = (ProductLinkHolder) row(list(page), LINKS);
        // The URL holds an uppercase query, "Ref=App". The started intent's data must equal it
        // exactly, so the case of the link is kept.
        String url = server.baseUrl() + "pages/size-guide?Ref=App";
        // The "_1" suffix on the title, icon and URL keys feeds the first link button.
        links.bind(new JSONObject(), new JSONObject().put("externalLinkCellBackground", "#FFFFFF").put("externalLinkTextColor", "#222222")
                .put("externalLinkIconColor", "#1F3A5F").put("externalLinks", new JSONArray().put(new JSONObject()
                        .put("externalLinkTitle_1", "Size guide").put("externalLinkPickerIcon_1", "ruler").put("externalLinkURL_1", url))));
        installApp(Intent.ACTION_VIEW, "http");
        click(links.itemView.findViewById(R.id.link1Btn));
        assertEquals(url, next(page).getDataString());
    }

    @Test
    public void cartButtonCallsTheStore() {
        // These theme keys make the cart button dial a number instead of adding to the cart.
        server.setProductTheme("productButtonLinkTo", "Call a Phone Number");
        server.setProductTheme("productButtonActionValue", "+15550100");
        try {
            // Registers a handler for DIAL on "tel", so the button starts a dial intent whose
            // scheme-specific part is the number. The cart stays empty.
            installApp(Intent.ACTION_DIAL, "tel");
            ProductDetailsActivity page = open("101", "Classic Tee");
            click(view(page, CART, R.id.addToCartBtn));
            Intent dialer = next(page);
            assertEquals(Intent.ACTION_DIAL, dialer.getAction());
            assertEquals("+15550100", dialer.getData().getSchemeSpecificPart());
            assertEquals(0, UserManager.sharedManager().cartItems.length());
        } finally {
            // Setting the keys back to null in finally clears them even when an assertion above
            // fails.
            server.setProductTheme("productButtonLinkTo", null);
            server.setProductTheme("productButtonActionValue", null);
        }
    }

    @Test
    public void favouriteAndUnfavourite() {
        ProductDetailsActivity page = open("101", "Classic Tee");
        // While not logged in, the favourite button only shows a dialog.
        click(view(page, INFO, R.id.favLeft));
        assertTrue(dialogText().contains("You must be logged in to favorite products!"));

        // isLoggedin is a String flag, and "1" counts as logged in here.
        UserManager.sharedManager().isLoggedin = "1";
        click(view(page, INFO, R.id.favLeft));
        assertEquals("Added to favorites!", ShadowToast.getTextOfLatestToast());
        // Adding writes a "product_id" entry to the "favorites" file and a key named after the
        // product id to the default preferences.
        assertTrue(((String) file("favorites")).contains("\"product_id\":\"101\""));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).contains("101"));

        // A second click on the same button removes both, leaving the file as "[]".
        click(view(page, INFO, R.id.favLeft));
        assertEquals("Removed from favorites!", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", file("favorites"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("101"));
    }

    @Test
    public void viewImagesFullScreen() {
        ProductDetailsActivity page = open("110", "Ceramic Mug");
        RecyclerView pictures = (RecyclerView) view(page, PICTURES, R.id.pictureScroll);
        // Picture 1 opens ImageDetailsActivity. Building that activity from the same intent shows
        // all three of the mug's pictures.
        click(row(pictures, 1).itemView.findViewById(R.id.picture));
        Intent intent = next(page);
        assertEquals(ImageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ImageDetailsActivity images = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        assertEquals(3, ((RecyclerView) images.findViewById(R.id.imageList)).getAdapter().getItemCount());
    }

    @Test
    public void browseRelatedProducts() {
        ProductDetailsActivity page = open("101", "Classic Tee");
        RecyclerView strip = (RecyclerView) view(page, RELATED, R.id.related_product_recycler);
        // The related strip fills in after the page itself, so it gets its own wait of up to 10 s.
        idleUntil(() -> strip.getAdapter() != null, 10_000);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Related item 1 opens product 102 with its id and title extras.
        click(row(strip, 1).itemView);
        Intent intent = next(page);
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("id"));
        assertEquals("Linen Shirt", intent.getStringExtra("title"));
    }

    @Test
    public void relatedProductsFoldWhenTheyCannotLoad() {
        ProductDetailsActivity page = open("101", "Classic Tee");
        View related;
        synchronized (server) { // the Storefront answers the product type, then no more
            related = row(list(page), RELATED).itemView;
            // With no graph client, the related products cannot load.
            NetworkManager.sharedManager().graphClient = null;
        }
        // Folding means the label and progress view are GONE and the loading view's height is 0.
        idleUntil(() -> related.findViewById(R.id.related_products_label).getVisibility() == View.GONE, 10_000);
        assertEquals(View.GONE, related.findViewById(R.id.related_products_progress).getVisibility());
        assertEquals(0, related.findViewById(R.id.relatedLoadingView).getLayoutParams().height);
    }

    private ReviewsActivity openReviews(String id, String title) {
        ProductDetailsActivity page = open(id, title);
        // The page is expected to start ReviewsActivity from this click. That intent is then built
        // into the activity, whose adapter is set once reviews arrive.
        click(view(page, INFO, R.id.viewRatings));
        ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class, next(page)).setup().get();
        idleUntil(() -> reviews.mReviewsAdapter != null, 10_000);
        return reviews;
    }

    @Test
    public void readProductReviews() {
        ReviewsActivity reviews = openReviews("110", "Ceramic Mug");
        RecyclerView list = reviews.findViewById(R.id.reviewsList);
        // Three adapter rows, one of which shows "My favourite morning mug.".
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(screenText(reviews).contains("My favourite morning mug."));
    }

    @Test
    public void postAProductReview() throws Exception {
        ReviewsActivity reviews = openReviews("102", "Linen Shirt");
        RecyclerView list = reviews.findViewById(R.id.reviewsList);
        // Row 0 holds the review form: its button, rating bar and text field.
        View top = row(list, 0).itemView;
        int before = reviews.reviews.length();
        click(top.findViewById(R.id.reviewBtn));
        // Publishing requires a login first, and then a rating.
        assertTrue(dialogText().contains("You must be logged in to review products!"));

        UserManager.sharedManager().isLoggedin = "1";
        UserManager.sharedManager().email = "jane@example.com";
        click(top.findViewById(R.id.reviewBtn));
        assertTrue(dialogText().contains("You must give a rating before publishing"));

        // The review shown is read in full; the new review then takes its row, collapsed.
        click(rowView(list, 1, R.id.readMore));
        ((SimpleRatingBar) top.findViewById(R.id.reviewRating)).setRating(4);
        ((EditText) top.findViewById(R.id.reviewText)).setText("Cool on hot days.");
        click(top.findViewById(R.id.reviewBtn));
        idleUntil(() -> reviews.reviews.length() == before + 1, 10_000);
        // The new review is first in reviews, and its user equals the part of the email before
        // "@".
        assertEquals("jane", reviews.reviews.getJSONObject(0).getString("user"));
        assertEquals(View.VISIBLE, rowView(list, 1, R.id.readMore).getVisibility());
        // The server's newest stored review for product 102 holds the exact text.
        assertEquals("Cool on hot days.", server.reviews("102").get(0).get("review_text"));
        // The text field is emptied after the review is published.
        assertEquals("", text(top, R.id.reviewText));
    }
}
