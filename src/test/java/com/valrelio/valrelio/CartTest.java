/*
 * Robolectric tests for the cart page: its rows, totals and badge, the quantity buttons, emptying
 * the cart, and the discount and gift-code fields. Carts are built by the harness's openStore and
 * openCart from product constants. Results are read from the list rows, the saved cart file,
 * UserManager's cartItems and the last checkout the server received. The list always ends with a
 * discount row and an info row after the items, which is why enter and the total checks address
 * rows counted from the end. A checkout exists only after a code is applied, so one test covers
 * quantity changes without a checkout and one covers them with a checkout.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** Jobs 23-26: the cart page, its quantities, emptying it, discount and gift codes. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    /**
     * The list lives inside the cart fragment's view, so that fragment must already be shown.
     */
    private static RecyclerView cartList(ParentActivty shell) {
        return shell.mCartFragment.getView().findViewById(R.id.cartList);
    }

    /**
     * A click on one view inside a row, followed by an idle so dialogs and the list can update.
     */
    private static void click(RecyclerView list, int position, int id) {
        rowView(list, position, id).performClick();
        idleFor(100);
    }

    /** Types a code into a field of the discount row and presses the keyboard's Done. */
    private static void enter(RecyclerView list, int id, String code) {
        // With two items there are four rows: 0 and 1 are items, 2 is the discount row and 3 is
        // the info row. So count minus 2 always reaches the discount row.
        EditText field = (EditText) rowView(list, list.getAdapter().getItemCount() - 2, id);
        field.setText(code);
        // onEditorAction with IME_ACTION_DONE runs the field's action as the keyboard's Done key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static JSONArray savedCart() throws Exception {
        // The saved cart is JSON array text; the cast fails if no cart is saved.
        return new JSONArray((String) file("cart"));
    }

    /** Job 23. */
    @Test
    public void cartShowsItemsTotalsAndBadge() throws Exception {
        ParentActivty shell = openStore(TEE, MUG);
        // The badge shows the number of cart items, here 2.
        assertEquals("2", text(shell.findViewById(R.id.cartTotal)));
        showCart(shell);
        RecyclerView list = cartList(shell);
        // Two items plus the discount and info rows make 4.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Classic Tee", text(row(list, 0).itemView, R.id.productTitle));
        assertEquals("Ceramic Mug", text(row(list, 1).itemView, R.id.productTitle));
        // With no discount both lines show the same 29.49. The totalText view holds the Subtotal
        // line and subTotalText holds the Total line.
        assertEquals("Subtotal $ 29.49", text(row(list, 3).itemView, R.id.totalText));
        assertEquals("Total $ 29.49", text(row(list, 3).itemView, R.id.subTotalText));
        assertEquals(View.VISIBLE, shell.findViewById(R.id.checkoutWeb).getVisibility());
        assertEquals(View.VISIBLE, shell.findViewById(R.id.addToCartBtn).getVisibility());
        assertEquals(View.GONE, shell.findViewById(R.id.noItemsView).getVisibility());
    }

    /** Job 24 without a checkout: the zero-price rule, "+", "−" at 1 declined, then removal. */
    @Test
    public void quantityRulesAndRemovalWithoutCheckout() throws Exception {
        // Three items move the discount row to index 3 and the info row to index 4.
        RecyclerView list = cartList(openCart(STICKERS, TEE, MUG));
        // "+" and "−" take the store's quantity colour, which shows on the white cell.
        assertEquals(new PorterDuffColorFilter(0xFF1F3A5F, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) rowView(list, 0, R.id.plusImage)).getColorFilter());
        // Row 0 is the zero-priced item, which may not go above quantity 1, so "+" raises an alert
        // and the quantity stays 1.
        click(list, 0, R.id.addQuantityBtn);
        assertTrue(dialogText().contains("Only 1 item priced at 0 is allowed"));
        assertEquals("1", text(row(list, 0).itemView, R.id.quantityText));

        // A second unit of the item in row 1 adds 19.99 to the subtotal (49.48 - 29.49) and is
        // saved to the cart file.
        click(list, 1, R.id.addQuantityBtn);
        assertEquals("2", text(row(list, 1).itemView, R.id.quantityText));
        assertEquals("2", savedCart().getJSONObject(1).getString("quantity"));
        assertEquals("Subtotal $ 49.48", text(row(list, 4).itemView, R.id.totalText));

        // "−" at quantity 1 asks whether to remove the item; cancelling keeps all three.
        click(list, 2, R.id.minusQuantityBtn);
        answer(R.id.cancel_button);
        assertEquals(3, UserManager.sharedManager().cartItems.length());

        // After the confirmed removal two items are saved, and the list shows 2 items plus 2 fixed
        // rows, which is 4.
        click(list, 2, R.id.remove_item);
        answer(R.id.confirm_button);
        assertTrue(dialogText().contains("Removed item from cart"));
        assertEquals(2, savedCart().length());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Job 24 with a checkout (made by a coupon): "+" and removal change the checkout's lines too. */
    @Test
    public void quantityChangesReachTheCheckout() throws Exception {
        RecyclerView list = cartList(openCart(TEE, MUG));
        // Applying a coupon creates a checkout on the server, so the quantity changes after it are
        // sent there too.
        enter(list, R.id.couponText, "FIVEOFF");
        waitForAlert("Discount applied!");

        click(list, 0, R.id.addQuantityBtn);
        // The wait ends when the server's last checkout has a line with quantity 2; the idle then
        // lets the info row redraw. The total is 44.48, which is the 49.48 subtotal less 5.00.
        idleUntil(() -> ((List<?>) lastCheckout().get("lines")).toString().contains("quantity=2"), 20_000);
        idleFor(300);
        assertEquals("Total $ 44.48", text(row(list, 3).itemView, R.id.subTotalText));

        click(list, 1, R.id.remove_item);
        answer(R.id.confirm_button);
        waitForAlert("Removed item from cart");
        // After the second item is removed, the server's checkout keeps only the first item's
        // line.
        List<?> lines = (List<?>) lastCheckout().get("lines");
        assertEquals(1, lines.size());
        assertTrue(lines.toString().contains("Classic Tee"));
        assertEquals(1, savedCart().length());
    }

    /** Job 25, and its check on an empty cart. */
    @Test
    public void trashButtonEmptiesTheCart() throws Exception {
        ParentActivty shell = openCart(TEE, MUG);
        // On the cart page this header button empties the cart after confirmation.
        shell.findViewById(R.id.settingsBtn).performClick();
        answer(R.id.confirm_button);
        assertTrue(dialogText().contains("Items cleared!"));
        assertEquals(0, UserManager.sharedManager().cartItems.length());
        // The cart file is removed, and the checkout buttons hide while the empty view shows.
        assertFalse(file("cart") instanceof String);
        assertEquals(View.VISIBLE, shell.findViewById(R.id.noItemsView).getVisibility());
        assertEquals(View.GONE, shell.findViewById(R.id.checkoutWeb).getVisibility());
        assertEquals(View.GONE, shell.findViewById(R.id.addToCartBtn).getVisibility());

        shell.findViewById(R.id.settingsBtn).performClick();
        // With nothing left, the same button shows this message instead of asking for
        // confirmation.
        assertTrue(dialogText().contains("You have no cart items to remove."));
    }

    /** Job 25 through the list's own clear: the item, discount and info rows all go. */
    @Test
    public void clearingTheListRemovesEveryRow() throws Exception {
        ParentActivty shell = openCart(TEE, MUG);
        // clear is called on the adapter directly. After the idle, the list must have no child
        // views, including the discount and info rows.
        shell.mCartFragment.cartAdapter.clear();
        idleFor(500);
        assertEquals(0, cartList(shell).getChildCount());
    }

    /** Job 26: the server's refusals are shown, valid codes reach the checkout and the totals. */
    @Test
    public void discountAndGiftCodesApplyToTheCheckout() throws Exception {
        RecyclerView list = cartList(openCart(TEE, MUG));
        // An empty code must send no request, so the graphql call count stays the same.
        long requests = calls("api/graphql").size();
        enter(list, R.id.couponText, "");
        idleFor(300);
        assertEquals(requests, calls("api/graphql").size());

        enter(list, R.id.couponText, "BOGUS");
        waitForAlert("Unable to find a valid discount matching the code entered");
        // The code is typed in lower case, but the server's checkout holds it in upper case.
        enter(list, R.id.couponText, "save10");
        waitForAlert("Discount applied!");
        // The code field is cleared after a successful apply.
        assertEquals("", text(row(list, 2).itemView, R.id.couponText));
        assertEquals("SAVE10", lastCheckout().get("discountCode"));
        assertTrue(file("currentPurchaseToken") instanceof String);
        // A discount of 2.95 and a total of 26.54 add back up to the 29.49 subtotal.
        assertEquals("Discounts $ 2.95", text(row(list, 3).itemView, R.id.discountText));
        assertEquals("Total $ 26.54", text(row(list, 3).itemView, R.id.subTotalText));

        enter(list, R.id.giftText, "EMPTYCARD");
        waitForAlert("Gift card has no funds left");
        enter(list, R.id.giftText, "GIFT25");
        waitForAlert("Gift card applied!");
        // The gift card covers 25.00 of the 26.54, leaving 1.54 due, and the discount code stays
        // on the checkout.
        assertEquals("1.54", lastCheckout().get("paymentDue"));
        assertEquals("Total $ 1.54", text(row(list, 3).itemView, R.id.subTotalText));
        assertEquals("[GIFT25]", lastCheckout().get("giftCards").toString());
        assertEquals("SAVE10", lastCheckout().get("discountCode"));
    }
}
