/*
 * Fills the cart summary row with the item subtotal, the total and the discount. bind adds up
 * quantity × converted price over UserManager's cartItems, rounding to two places at each step. If
 * PurchaseManager has a checkout and a non-empty purchase token, bind takes the checkout's payment
 * due (less shipping, when there is any) as the total, and the gap from the subtotal as the
 * discount. bind also writes back into PurchaseManager and saves a non-zero discount, so it has
 * effects beyond the views.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class CartInfoHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.totalText) TextView totalText;
    @BindView(R.id.subTotalText) TextView subTotalText;
    @BindView(R.id.discountText) TextView discountText;

    Context mContext;

    public CartInfoHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    public void bind(JSONObject pallete, JSONObject texts) throws JSONException {
        totalText.setTextColor(Color.parseColor(pallete.getString("cart_priceDescriptions")));
        subTotalText.setTextColor(Color.parseColor(pallete.getString("cart_priceDescriptions")));
        discountText.setTextColor(Color.parseColor(pallete.getString("cart_priceDescriptions")));
        // This is the running subtotal in the shown currency, built only from cart items.
        Double totalPrice = 0.0;

        for (int i = 0; i < UserManager.sharedManager().cartItems.length(); i++){
            JSONObject item = UserManager.sharedManager().cartItems.getJSONObject(i);
            // quantity is stored as a string, and parseInt throws NumberFormatException if it is
            // not a whole number.
            int quantity = Integer.parseInt(item.getString("quantity"));
            String price = Utils.currencyConvert(item.getString("price"));
            // An item whose converted price is empty adds nothing. For example, quantity 2 at
            // 12.50 adds 25.00.
            if(price.length() != 0){
                Double parsedPrice = round(Double.valueOf(price), 2);
                totalPrice = totalPrice + (quantity * parsedPrice);
                // Rounding after each addition keeps floating-point drift out of the shown sum.
                totalPrice = round(totalPrice, 2);
            }
        }

        // totalPrice is appended through Double's string form, so 25.00 appears as "25.0" and not
        // as "25.00".
        String subTotal = Utils.localizeString("Subtotal") + " " + NetworkManager.sharedManager().moneyFormat + totalPrice;
        totalText.setText(subTotal);

        // The checkout figures are used only when a checkout exists and a purchase token has been
        // set. Otherwise, the else branch shows the subtotal as the total.
        if (PurchaseManager.sharedManager().currentCheckout != null && !PurchaseManager.sharedManager().currentPurchaseToken.equalsIgnoreCase("")){
            // The payment due passes through the same currency conversion as the item prices, so
            // the subtraction compares like with like.
            Double finalPrice = Double.valueOf(Utils.currencyConvert("" + PurchaseManager.sharedManager().currentCheckout.getPaymentDue().doubleValue()));
            Double discount = totalPrice - finalPrice;

            if(PurchaseManager.sharedManager().currentCheckout.getShippingLine() != null) {
                // Shipping is taken out of the payment due, so the discount compares goods only,
                // both in the shown currency. For example, items 50.00 and payment due 47.00
                // including 5.00 shipping give 50 − (47 − 5) = 8.00.
                String goodsDue = Utils.currencyConvert(PurchaseManager.sharedManager().currentCheckout.getPaymentDue().subtract(PurchaseManager.sharedManager().currentCheckout.getShippingLine().getPrice()).toPlainString());
                discount = totalPrice - Double.valueOf(goodsDue);
                subTotalText.setText(Utils.localizeString("Total") + " " + NetworkManager.sharedManager().moneyFormat + goodsDue);
            }else{
                // With no shipping line, the full payment due is the total, and the discount from
                // above stands as computed.
                String total = String.valueOf(PurchaseManager.sharedManager().currentCheckout.getPaymentDue());
                subTotalText.setText(Utils.localizeString("Total") + " " + NetworkManager.sharedManager().moneyFormat + Utils.currencyConvert(total));
            }

            // This test checks for exactly zero. Display rounding happens only afterwards, so a
            // tiny floating gap still counts as a discount.
            if(discount != 0) {
                discountText.setText(Utils.localizeString("Discounts") + " " + NetworkManager.sharedManager().moneyFormat + round(discount, 2));
                // The rounded discount is kept on PurchaseManager and also saved under the name
                // "discount".
                PurchaseManager.sharedManager().totalDiscount = String.valueOf(round(discount, 2));
                Utils.saveToFileSystem(mContext, PurchaseManager.sharedManager().totalDiscount, "discount");
            }
            else
                discountText.setText(Utils.localizeString("Discounts") + " " + NetworkManager.sharedManager().moneyFormat + "0");
        }
        else{
            // With no active checkout, the discount shows 0 and the total equals the item
            // subtotal.
            discountText.setText(Utils.localizeString("Discounts") + " " + NetworkManager.sharedManager().moneyFormat + "0");
            subTotalText.setText(Utils.localizeString("Total") + " " + NetworkManager.sharedManager().moneyFormat + totalPrice);
        }
        // finalPrice is set in every branch to the item subtotal, not to the checkout's payment
        // due.
        PurchaseManager.sharedManager().finalPrice = String.valueOf(totalPrice);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so round(2.675, 2) gives 2.67, because
     * 2.675 is stored as slightly less. Negative places throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
