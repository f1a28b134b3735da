/*
 * Cell on the product details screen that holds the add-to-cart button. bind stores the product
 * JSON, colors the cell and button from the customDesign JSON, copies those design values into the
 * shared UserManager, and labels the button either a localized "SOLD OUT" or the configured title.
 * A click reaches addToCart, which builds a cart entry from the product's id and title plus the
 * variant selection held in UserManager. It then hands that entry to ProductDetailsActivity. The
 * holder's context must be that activity, because both bind and addItemToCart cast it.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCartHolder extends RecyclerView.ViewHolder {

    RelativeLayout productCell;
    Button addToCartBtn;

    Context mContext;
    /**
     * This stays null until bind runs, and while it is null a click adds nothing.
     */
    JSONObject mProductInfo = null;

    public ProductCartHolder(View itemView){
        super(itemView);

        ButterKnife.bind(this,itemView);
        mContext = itemView.getContext();

        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * Every customDesign key read here must exist, and each color value must parse with
     * Color.parseColor, for example "#FF0000". Otherwise a JSONException or
     * IllegalArgumentException escapes to the caller.
     */
    public void bind(final JSONObject product, JSONObject customDesign) throws JSONException {

        mProductInfo = product;

        productCell.setBackgroundColor(Color.parseColor(customDesign.getString("productButtonCellBackgroundColor")));

        productCell.setBackgroundColor(Color.parseColor(customDesign.getString("productButtonCellBackgroundColor")));


        // These writes publish the button colors and title to UserManager for other code to read,
        // and each bind overwrites them with the latest design.
        UserManager.sharedManager().cartBtnBGColor = customDesign.getString("productButtonColor");
        UserManager.sharedManager().cartBtnTextColor = customDesign.getString("productButtonTitleColor");
        UserManager.sharedManager().cartCellBGColor = customDesign.getString("productButtonCellBackgroundColor");
        UserManager.sharedManager().cartBtnTitle = customDesign.getString("productButtonTitle");

        // MULTIPLY tints the rounded drawable by the button color: a white pixel becomes the
        // chosen color, and a black pixel stays black.
        Drawable btnImage = mContext.getResources().getDrawable(R.drawable.rounded_cart_btn);
        btnImage.setColorFilter(new PorterDuffColorFilter(Color.parseColor(customDesign.getString("productButtonColor")), PorterDuff.Mode.MULTIPLY));

        addToCartBtn.setBackground(btnImage);
        addToCartBtn.setTextColor(Color.parseColor(customDesign.getString("productButtonTitleColor")));

        // Sold-out state is read from the activity at bind time, so the label changes only when
        // the cell is bound again.
        if(((ProductDetailsActivity) mContext).selectedVariantSoldOut) {
            addToCartBtn.setText(Utils.localizeString("SOLD OUT"));
        }else {
            addToCartBtn.setText(Utils.localizeString(customDesign.getString("productButtonTitle")));
        }
    }

    /**
     * Price, option, image source, variant id and compare-at price come from the current
     * UserManager selection, not from mProductInfo, and admin_graphql_api_id is always an empty
     * string. A JSONException, such as a missing product_id or title, is printed and no item is
     * added.
     */
    public void addItemToCart(){

        ProductDetailsActivity activity = (ProductDetailsActivity) mContext;

        if(mProductInfo != null){
            try {
                JSONObject cartProdObj = new JSONObject();
                cartProdObj.put("id", mProductInfo.getString("product_id"));
                cartProdObj.put("title", mProductInfo.getString("title"));
                cartProdObj.put("price", UserManager.sharedManager().selectedOptionPrice);
                cartProdObj.put("option", UserManager.sharedManager().selectedOption1);
                cartProdObj.put("src", UserManager.sharedManager().selectedOptionSrc);
                cartProdObj.put("admin_graphql_api_id", "");

                cartProdObj.put("variantID", UserManager.sharedManager().selectedVariantID);
                cartProdObj.put("compare_at_price", UserManager.sharedManager().selectedCompareAtPrice);

                activity.addedItemToCart(cartProdObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addToCart() {
        addItemToCart();
    }
}
