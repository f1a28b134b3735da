/*
 * Shows one product's title, price and rating in a row of the product details screen and lets the
 * user toggle the product as a favorite. The constructor binds the views and applies the app font;
 * bind fills text from the product JSON, colors everything from the details styling JSON, reveals
 * the heart on the configured side and picks the faheart_full or faheart drawable by whether the
 * product id has a saved value. Favorite clicks run addToFavoritesFlow, which reads the product
 * kept by bind, updates the per-product saved value, the saved "favorites" JSON array and
 * UserManager's copy, then asks the adapter to redraw this row.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.activities.ReviewsActivity;
import com.valrelio.valrelio.adapters.ProductDetailsAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoHolder extends RecyclerView.ViewHolder {

    public ProductDetailsAdapter adapter;

    @BindView(R.id.ratingStars)
    SimpleRatingBar simpleRatingBar;
    @BindView(R.id.productTitle)
    TextView productTitle; @BindView(R.id.productPrice)
    TextView productPrice;
    @BindView(R.id.productCell)
    RelativeLayout productCell;
    @BindView(R.id.favLeft)
    ImageView favLeft;
    @BindView(R.id.favRight)
    ImageView favRight;
    @BindView(R.id.comparePrice)
    TextView comparePriceTextView;
    Context mContext;
    /**
     * Filled by bind and sent to ReviewsActivity; stays empty if the reviews button is tapped
     * before any bind.
     */
    String productID = "";

    /**
     * Replaced by bind; while still empty, a logged-in favorite click throws JSONException at the
     * first getString, which the click handlers catch and print.
     */
    JSONObject productInfoLocal = new JSONObject();

    public ProductInfoHolder(View itemView, ProductDetailsAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
        new Calligrapher(mContext).setFont(itemView, UserManager.sharedManager().fontPath);
        // Hidden here, and bind never changes its visibility, though bind still sets its rating
        // and colors.
        simpleRatingBar.setVisibility(View.GONE);
    }

    @OnClick(R.id.favLeft)
    public void favoriteClicked() {
        // Both heart buttons run the same toggle; a JSONException is only printed, with no message
        // to the user.
        try {
            addToFavoritesFlow();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.favRight)
    public void favoriteClickedRight() {
        try {
            addToFavoritesFlow();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.viewRatings)
    public void viewReviews() {
        Intent intent = new Intent(mContext, ReviewsActivity.class);
        intent.putExtra("productID", productID);
        mContext.startActivity(intent);
    }

    /**
     * Adds the current product to the saved favorites, or removes it if it is already a favorite
     */
    public void addToFavoritesFlow() throws JSONException {
        // The cast runs before the login check, so the row must be hosted by a
        // ProductDetailsActivity or every favorite click throws ClassCastException.
        ProductDetailsActivity activity = (ProductDetailsActivity) mContext;

        // Only the string "1" counts as logged in; anything else shows an error and changes
        // nothing.
        if (UserManager.sharedManager().isLoggedin.equalsIgnoreCase("1") == false) {
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("You must be logged in to favorite products!"), mContext);
            return;
        }

        // All four keys must be present in the bound product, otherwise getString throws before
        // any saved data is touched.
        String product_id = productInfoLocal.getString("product_id");
        String title = productInfoLocal.getString("title");
        String price = productInfoLocal.getString("price");
        String image = productInfoLocal.getString("main_image_extracted");

        if (Utils.checkValue(mContext, product_id)) {
            // The per-product value is deleted whether or not the stored array holds a matching
            // entry.
            Utils.deleteValue(mContext, product_id);
            Object favoritesSaved = Utils.readFromFileSystem(mContext, "favorites");
            if(favoritesSaved instanceof String) {
                String favoritesString = (String) favoritesSaved;
                JSONArray favorites = new JSONArray(favoritesString);
                // Only the first entry whose product_id matches, ignoring case, is removed; the
                // save, toast and UserManager update happen only on that match, and the loop stops
                // there.
                for(int k=0; k<favorites.length(); k++){
                    JSONObject favorite = favorites.getJSONObject(k);

                    if(favorite.has("product_id") && favorite.getString("product_id").equalsIgnoreCase(product_id)){
                        favorites.remove(k);
                        Utils.saveToFileSystem(mContext, favorites.toString(), "favorites");
                        Toast.makeText(mContext, Utils.localizeString("Removed from favorites!"), Toast.LENGTH_SHORT).show();
                        UserManager.sharedManager().favorites = favorites;
                        break;
                    }
                }
            }

        } else {
            JSONObject favorite = new JSONObject();
            favorite.put("product_id", product_id);
            favorite.put("title", title);
            favorite.put("price", price);
            favorite.put("main_image_extracted", image);

            Object favoritesSaved = Utils.readFromFileSystem(mContext, "favorites");
            // With no string stored yet, a new one-element array is started; in both branches the
            // saved array and UserManager's copy end up identical.
            if(favoritesSaved instanceof String) {
                String favoritesString = (String) favoritesSaved;
                JSONArray favorites = new JSONArray(favoritesString);
                favorites.put(favorite);
                Utils.saveToFileSystem(mContext, favorites.toString(), "favorites");
                UserManager.sharedManager().favorites = favorites;
            }else{
                JSONArray favorites = new JSONArray();
                favorites.put(favorite);
                Utils.saveToFileSystem(mContext, favorites.toString(), "favorites");
                UserManager.sharedManager().favorites = favorites;
            }

            // The per-product value is written after the array update; bind's checkValue on this
            // id is what picks the full heart drawable.
            Utils.saveValue(mContext, product_id, "favorites");
            Toast.makeText(mContext, Utils.localizeString("Added to favorites!"), Toast.LENGTH_SHORT).show();
        }


        // Reached after either branch but not after the logged-out return.
        adapter.notifyItemChanged(getAdapterPosition());

    }

    public void bind(JSONObject productInfo, JSONObject details) throws JSONException
    {
        productInfoLocal = productInfo;
        // rating must be a numeric string, or parseFloat throws NumberFormatException, which bind
        // does not catch.
        simpleRatingBar.setRating(Float.parseFloat(productInfo.getString("rating")));
        productID = productInfo.getString("product_id");

        productTitle.setText(Utils.localizeWebString(productInfo.getString("title")));

        String priceFormat = Utils.currencyConvert(productInfo.getString("price"));
        // The shown price is the money prefix followed by the converted amount, e.g. a prefix "$"
        // and converted "9.99" give "$9.99".
        productPrice.setText(NetworkManager.sharedManager().moneyFormat + priceFormat);

        String comparePriceFormat = Utils.currencyConvert(productInfo.getString("compare_at_price"));

        if(comparePriceFormat.equalsIgnoreCase("")==false && comparePriceFormat.equalsIgnoreCase(priceFormat)==false){
        }

        productTitle.setTextColor(Color.parseColor(details.getString("productTitleColor")));
        productPrice.setTextColor(Color.parseColor(details.getString("productPriceColor")));
        // Binding also stores the price color in the shared UserManager, a side effect visible
        // outside this row.
        UserManager.sharedManager().priceColor = details.getString("productPriceColor");

        productCell.setBackgroundColor(Color.parseColor(details.getString("productTitleDescriptionBackgroundColor")));

        simpleRatingBar.setFillColor(Color.parseColor(details.getString("productRatingColor")));
        simpleRatingBar.setBorderColor(Color.parseColor(details.getString("productRatingColor")));
        simpleRatingBar.setStarBorderWidth(2f);

        // Stays false when favoriteButtonLocation is neither "Left" nor "Right" in any letter
        // case; then no heart tint or drawable is set.
        Boolean isShowing = false;

        if(details.getString("favoriteButtonLocation").equalsIgnoreCase("Left")){
            favLeft.setVisibility(View.VISIBLE);
            isShowing = true;
        }else if(details.getString("favoriteButtonLocation").equalsIgnoreCase("Right")){
            favRight.setVisibility(View.VISIBLE);
            isShowing = true;
        }

        if(isShowing == true) {
            String productFavoriteIconColor = details.getString("heartIconColor");
            // ImageView.setColorFilter tints the view's image content, while the heart chosen
            // below is set as the background with its own filter.
            favRight.setColorFilter(Color.parseColor(productFavoriteIconColor));
            favLeft.setColorFilter(Color.parseColor(productFavoriteIconColor));


            String productFavoriteIcon = details.getString("productFavoriteIcon");
            String url = NetworkManager.sharedManager().IMAGES + productFavoriteIcon + ".png";

            if (Utils.checkValue(mContext, productInfo.getString("product_id"))) {
                // LightingColorFilter multiplies each pixel by the cell background color and adds
                // the accent color; one filtered drawable instance becomes the background of both
                // hearts.
                LightingColorFilter lightingColorFilter = new LightingColorFilter(Color.parseColor(details.getString("productTitleDescriptionBackgroundColor")), Color.parseColor(UserManager.sharedManager().appColorAccent));
                Drawable coloredHeart = mContext.getResources().getDrawable(R.drawable.faheart_full);
                coloredHeart.setColorFilter(lightingColorFilter);
                favLeft.setBackground(coloredHeart);
                favRight.setBackground(coloredHeart);
            } else {


                LightingColorFilter lightingColorFilter = new LightingColorFilter(Color.parseColor(details.getString("productTitleDescriptionBackgroundColor")), Color.parseColor(UserManager.sharedManager().appColorAccent));
                Drawable coloredHeart = mContext.getResources().getDrawable(R.drawable.faheart);
                coloredHeart.setColorFilter(lightingColorFilter);

                favRight.setBackground(coloredHeart);
                favLeft.setBackground(coloredHeart);
            }
        }

    }
}
