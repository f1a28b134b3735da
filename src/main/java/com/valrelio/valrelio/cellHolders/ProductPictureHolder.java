/*
 * Shows a product's picture carousel with a page indicator and a favorite-heart button inside a
 * RecyclerView row. The constructor binds the views, sets the cell height from the screen width,
 * and sets up a horizontal, snapping, single-row picture list with an indicator decoration and
 * overscroll. bind then fills the row from a product JSON (its "images" array) and a UI-config
 * JSON that gives colors, the heart icon name and the heart's corner. Taps on the heart reach
 * addToFavorites through the view binder. The context is cast to ProductDetailsActivity in several
 * places, so the row only works inside that activity.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.adapters.PictureAdapter;
import com.valrelio.valrelio.adapters.ProductDetailsAdapter;
import com.valrelio.valrelio.helpers.CirclePagerIndicatorDecoration;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPictureHolder extends RecyclerView.ViewHolder {

    /**
     * These four view fields are package-private so the binder in this package can assign them
     * during ButterKnife.bind.
     */
    ImageView favImage;
    RelativeLayout productCell;
    RecyclerView pictureScroll;
    RelativeLayout pageControl;


    Context mContext;
    ProductDetailsAdapter adapter;
    /**
     * Starts empty and is replaced by the product passed to each bind call.
     */
    JSONObject productInfoLocal = new JSONObject();
    GridLayoutManager gridLayoutManager;


    PictureAdapter pictureAdapter;

    public ProductPictureHolder(View itemView, ProductDetailsAdapter adapter) {
        super(itemView);

        // Must run first, because the lines below dereference productCell and pictureScroll, which
        // only this call assigns.
        ButterKnife.bind(this, itemView);
        this.adapter = adapter;
        mContext = itemView.getContext();
        // Height is the screen width plus 38; a width of 1080 gives 1118. The cast throws
        // ClassCastException if the context is not a ProductDetailsActivity.
        productCell.getLayoutParams().height = Utils.getScreenWidth(((ProductDetailsActivity) mContext)) + 38;
        // A grid with a span count of 1 in horizontal orientation lays the pictures out as a
        // single row.
        gridLayoutManager = new GridLayoutManager(mContext, 1, LinearLayoutManager.HORIZONTAL, false);


        // Makes a fling come to rest with the picture nearest the center snapped into place.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(pictureScroll);

        pictureScroll.setLayoutManager(gridLayoutManager);
        pictureScroll.setHasFixedSize(true);
        // Keeps up to 20 off-screen picture views before they are recycled.
        pictureScroll.setItemViewCacheSize(20);
        pictureScroll.setDrawingCacheEnabled(true);
        pictureScroll.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        pictureScroll.addItemDecoration(new CirclePagerIndicatorDecoration(4, false));

        OverScrollDecoratorHelper.setUpOverScroll(pictureScroll, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

    }


    /**
     * A JSONException from the flow is only printed, so a click never crashes the row.
     */
    public void addToFavorites() {
        try {
            addToFavoritesFlow();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addToFavoritesFlow() throws JSONException {
        ProductDetailsActivity activity = ((ProductDetailsActivity) mContext);

        // Only the string "1", compared without case, counts as logged in; any other value shows
        // the error alert.
        if (!UserManager.sharedManager().isLoggedin.equalsIgnoreCase("1")) {

            Utils.showSweetAlertError("Oops!", "You must be logged in to favorite products!", mContext);
        }
    }

    /**
     * getString and getJSONArray throw JSONException when a key is absent, and Color.parseColor
     * throws IllegalArgumentException on a malformed color, so the config must supply
     * circlePageControlBackground, images, favoriteButtonLocation and, for a known corner,
     * heartIconColor and productFavoriteIcon.
     */
    public void bind(JSONObject itemInfo, JSONObject uiInfo) throws JSONException {


        productInfoLocal = itemInfo;

        pageControl.setBackgroundColor(Color.parseColor(uiInfo.getString("circlePageControlBackground")));

        // A fresh adapter on each bind makes a recycled holder show the new product's images.
        pictureAdapter = new PictureAdapter(mContext, productInfoLocal.getJSONArray("images"),false);
        pictureScroll.setAdapter(pictureAdapter);

        Resources r = mContext.getResources();
        // Converts 30 dp to pixels; at density 2.0 favPx is 60 and pagePx (50 dp) is 100.
        float favPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30,
                r.getDisplayMetrics()
        );

        float pagePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50,
                r.getDisplayMetrics()
        );

        // Stays false for any location other than the four named corners, and in that case this
        // method neither changes the heart's visibility nor loads an icon.
        Boolean shouldShowFav = false;
        if (uiInfo.getString("favoriteButtonLocation").equalsIgnoreCase("Bottom Left")){

            // Places the heart above the indicator: with a width of 1080 and density 2.0, Y is
            // 1080 − 100 − 30 = 950, and X is 30.
            favImage.setY(((float) Utils.getScreenWidth(((ProductDetailsActivity) mContext)) - pagePx) - favPx / 2);
            favImage.setX(favPx/2);
            favImage.setVisibility(View.VISIBLE);
            shouldShowFav = true;
        }else if (uiInfo.getString("favoriteButtonLocation").equalsIgnoreCase("Bottom Right")){

            favImage.setVisibility(View.VISIBLE);
            favImage.setY(((float) Utils.getScreenWidth(((ProductDetailsActivity) mContext)) - pagePx) - favPx / 2);
            // X is the width minus one and a half favPx; with the same numbers, 1080 − 60 − 30 =
            // 990.
            favImage.setX((float) Utils.getScreenWidth(((ProductDetailsActivity) mContext)) - favPx - favPx/2);

            shouldShowFav = true;
        }else if (uiInfo.getString("favoriteButtonLocation").equalsIgnoreCase("Top Left")){

            favImage.setVisibility(View.VISIBLE);
            // Top corners sit one favPx down, which is 60 px at density 2.0.
            favImage.setY(favPx);
            favImage.setX(favPx/2);

            shouldShowFav = true;

        }else if (uiInfo.getString("favoriteButtonLocation").equalsIgnoreCase("Top Right")){

            favImage.setVisibility(View.VISIBLE);
            favImage.setY(favPx);
            favImage.setX((float) Utils.getScreenWidth(((ProductDetailsActivity) mContext)) - favPx - favPx/2);
            shouldShowFav = true;

        }

        if (shouldShowFav){
            String heartColor = uiInfo.getString("heartIconColor");
            // Tints the loaded icon with the configured heart color.
            favImage.setColorFilter(Color.parseColor(heartColor));

            String heart = uiInfo.getString("productFavoriteIcon");
            // The icon URL is the NetworkManager IMAGES prefix, then the icon name, then ".png".
            String iconUrl = NetworkManager.sharedManager().IMAGES + heart + ".png";
            // Glide loads the bitmap asynchronously and center-crops it, and the custom target
            // puts it straight into favImage when it arrives.
            Glide.with(mContext)
                    .load(iconUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(favImage) {
                        @Override
                        protected void setResource(Bitmap resource) {

                            favImage.setImageBitmap(resource);

                        }
                    });
        }
    }

    /**
     * Builds a transparent background with 20 px rounded corners and a 1 px border in the given
     * color.
     */
    private GradientDrawable setBackColor(String color) {

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(20);
        shape.setStroke(1, Color.parseColor(color));
        shape.setColor(Color.TRANSPARENT);

        return shape;
    }

}
