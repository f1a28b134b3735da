/*
 * Fills one RecyclerView product cell with a product's title, price and image, styled by a theme
 * JSON object. The constructor binds the views and applies the shared font. bind reads theme keys,
 * sets colors and text, and can strike through a compare-at price. It then takes either a list
 * path, with a circle thumbnail, a tinted action icon and a separator, or a grid path, with a
 * square image plus alignment and visibility rules. Images load through Glide, and on success a
 * background task may add a border before posting the bitmap back to the UI thread, where mProduct
 * is checked against the bound product. On load failure, retryFailedCircle or retryFailedSquare
 * reloads the unsized URL once.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionProductHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.productTitle) TextView mProductText;
    /**
     * Nullable so that list layouts may leave it out. The grid branch of bind uses it without a
     * null check, so grid layouts must include it.
     */
    @Nullable
    @BindView(R.id.squareImageView) ImageView mSquareImageView;
    @BindView(R.id.productCell) RelativeLayout productCell;
    @BindView(R.id.productPrice) TextView mProductPrice;
    /**
     * The list branch of bind uses circleImageView, actionImage and lineSep without null checks,
     * so List layouts must contain all three.
     */
    @Nullable
    @BindView(R.id.circleImageView)CircleImageView circleImageView;
    @Nullable @BindView(R.id.actionImage) ImageView actionImage;
    @Nullable @BindView(R.id.lineSep) View lineSep;
    /**
     * Made visible at the start of every bind and hidden by stopProgress once an image has been
     * applied.
     */
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Taken from the item view. Image callbacks cast it to CollectionProducts to reach
     * runOnUiThread, so the holder must be created from that activity's context or the cast throws
     * ClassCastException.
     */
    Context mContext;
    /**
     * The product of the latest bind. An image task of an earlier bind that ends late leaves the
     * reused cell alone.
     */
    JSONObject mProduct;

    public CollectionProductHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // Fills the annotated fields from itemView. Required views missing from the layout make
        // this fail here, not later in bind.
        ButterKnife.bind(this, itemView);
        // Applies the font file at the shared UserManager path to the item view's hierarchy, once
        // per holder rather than on every bind.
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * Ends the spinner for this cell. It is called on the UI thread by the image callbacks and
     * retry targets once a bitmap is ready.
     */
    public void stopProgress(){
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rebinds this holder to product using themeData. Every key read with getString must exist, or
     * JSONException reaches the caller. Theme colors go through Color.parseColor, which throws
     * IllegalArgumentException on a malformed color string. Image work keeps running after this
     * returns, inside Glide callbacks.
     */
    public void bind(JSONObject product, JSONObject themeData) throws JSONException {

        String backgroundColor = themeData.getString("collectionViewBackground");
        final String collectionsNumImagesPerRow =  themeData.getString("collectionsNumImagesPerRow");

        // Set before any Glide request is made, so the callbacks started by this bind find their
        // own product here until a later bind replaces it.
        mProduct = product;
        productCell.setBackgroundColor(Color.parseColor(backgroundColor));
        // Shown again because stopProgress, run for the previous product, left it hidden.
        progressBar.setVisibility(View.VISIBLE);

        mProductText.setText(Utils.localizeWebString(product.getString("title")));
        mProductText.setTextColor(Color.parseColor(themeData.getString("collectionProductTitleColor")));

        String price = Utils.currencyConvert(product.getString("price"));
        // moneyFormat is prefixed as it is. With "$" and a converted price of "10.00", the text is
        // "$10.00".
        mProductPrice.setText(NetworkManager.sharedManager().moneyFormat + price);
        mProductPrice.setTextColor(Color.parseColor(themeData.getString("collectionProductPriceColor")));

        // Only when the shared flag is on does the price text become the price followed by a
        // struck-through compare-at price. An empty converted compare value, or one equal to the
        // raw price string, keeps the plain text set above.
        if(NetworkManager.sharedManager().canCrossOutPrice){


            String valueCompared = Utils.currencyConvert(product.getString("compare_at_price"));

            if(!valueCompared.equalsIgnoreCase("") && !valueCompared.equalsIgnoreCase(product.getString("price"))) {

                // Any exception while building the span is swallowed, and the plain price text set
                // above stays.
                try{
                    String comparePriceText = NetworkManager.sharedManager().moneyFormat + valueCompared;
                    String priceText = NetworkManager.sharedManager().moneyFormat + Utils.currencyConvert(product.getString("price"));
                    // With priceText "$10.00" (6 chars) and compare text "$12.00", fullPrice is
                    // "$10.00 $12.00" (13 chars), so the span runs from index 7 to 13 and skips
                    // both the price and the space.
                    String fullPrice = priceText + " " +comparePriceText;
                    SpannableString spannableString = new SpannableString(fullPrice);
                    // strike through the compare-at price that follows the real price
                    spannableString.setSpan(new StrikethroughSpan(), priceText.length() + 1, fullPrice.length() , 0);
                    mProductPrice.setText(spannableString);

                } catch (Exception ignored){}

            }

        }

        // mainImage is the URL that is actually requested and may get a scheme change and a size
        // suffix. originalUrl is later re-read from product, so retries use the untouched value.
        String mainImage = product.getString("main_image_extracted");

        // Below API 21, every "https" in the URL text becomes "http". The retry URL is re-read
        // from product and does not get this change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mainImage = mainImage.replace("https", "http");
        }


        // The layout type is matched case-insensitively, and "List" selects the circle-thumbnail
        // path. Any other value takes the grid path below.
        if( themeData.getString("collectionPageType").equalsIgnoreCase("List")){
            String rowSeparatorColor = themeData.getString("collectionCellRowSeparator");
            String listIconImage = themeData.getString("collectionCellListIcon");
            String collectionIconColor = themeData.getString("collectionIconColor");
            actionImage.setColorFilter(Color.parseColor(collectionIconColor));


            lineSep.setBackgroundColor(Color.parseColor(rowSeparatorColor));

            // The icon URL is the shared images base, then the theme's icon name, then ".png". The
            // overridden setResource puts the bitmap straight on actionImage.
            Glide.with(mContext)
                .load(NetworkManager.sharedManager().IMAGES +listIconImage + ".png")
                .asBitmap()
                .thumbnail(0.5f)
                .fitCenter()
                .into(new BitmapImageViewTarget(actionImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        actionImage.setImageBitmap(resource);
                    }
                });

            // Cleared so that the previous product's picture does not show while this product's
            // image loads.
            circleImageView.setImageBitmap(null);

            final String originalUrl = product.getString("main_image_extracted");

            // Inserts "_medium" before the first matching extension, checked on a lowercased copy
            // in the order .png, .jpg, .jpeg. String.replace changes every exact-case match, so
            // "a/shirt.jpg?v=1" becomes "a/shirt_medium.jpg?v=1". ".JPG" passes the check but is
            // not replaced, so that URL is requested unchanged, as is one with no listed
            // extension.
            if(mainImage.toLowerCase().contains(".png")) {
                mainImage = mainImage.replace(".png","_"+"medium"+".png");
            } else if(mainImage.toLowerCase().contains(".jpg")) {
                mainImage = mainImage.replace(".jpg", "_"+"medium"+".jpg");
            } else if(mainImage.toLowerCase().contains(".jpeg")) {
                mainImage = mainImage.replace(".jpeg","_"+"medium"+".jpeg");
            }

            // Skips Glide's memory cache and keeps only the source on disk. The logo placeholder
            // shows until a bitmap arrives.
            Glide.with(mContext)
                    .load(mainImage)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.biglogo)
                    .dontAnimate()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(circleImageView){
                        // Runs Glide's own failure handling first, then one retry with the unsized
                        // original URL.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            retryFailedCircle(originalUrl);
                        }
                        // Glide calls this on the UI thread. The bitmap is handed to a background
                        // task, and the view is updated later through runOnUiThread rather than
                        // here.
                        @Override
                        protected void setResource(final Bitmap resource) {

                            final CollectionProducts collectionProducts = (CollectionProducts) mContext;
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // With one image per row the bitmap is shown as it is.
                                        // Otherwise a border is drawn first.
                                        if(collectionsNumImagesPerRow.equalsIgnoreCase("1")) {

                                            collectionProducts.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // product is the bind argument captured by this
                                                    // closure and is compared by reference. An
                                                    // equal-looking JSON object from a newer bind still
                                                    // counts as a different product.
                                                    if (mProduct != product) return;
                                                    stopProgress();
                                                    circleImageView.setImageBitmap(resource);
                                                }
                                            });

                                        } else {

                                            // An empty border color falls back to white
                                            // ("#FFFFFF"). A missing key throws JSONException,
                                            // which is caught below.
                                            String collectionProductBorderColor = themeData.getString("collectionProductBorderColor");

                                            if (collectionProductBorderColor.equalsIgnoreCase("")) {
                                                collectionProductBorderColor = "#FFFFFF";
                                            }

                                            // Runs off the UI thread. A null result falls back to
                                            // the unbordered bitmap when posted.
                                            final Bitmap bitmap = Utils.addBorderNoneCircle(resource, Color.parseColor(collectionProductBorderColor), 2, 2, mContext);

                                            collectionProducts.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mProduct != product) return;
                                                    stopProgress();
                                                    if (bitmap != null) {
                                                        circleImageView.setImageBitmap(bitmap);
                                                    } else {
                                                        circleImageView.setImageBitmap(resource);
                                                    }
                                                }
                                            });

                                        }

                                    }catch (JSONException e){
                                        // If the border key is missing, only the trace is printed.
                                        // Nothing is posted, so the spinner keeps running for this
                                        // cell.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    });

        } else {

            //not list

            String showProductTitle = themeData.getString("collectionShowProductTitle");
            String showProductPrice = themeData.getString("collectionShowProductPrice");

            // Grid mode. Theme strings are compared case-insensitively, and any show value other
            // than "Show" hides that text view.
            String titleAndPriceAlignment = themeData.getString("collectionTitleAndPriceAlignment");


            // "Left" maps to text start and "Right" to text end. Any other value, including an
            // empty string, centers both views.
            if(titleAndPriceAlignment.equalsIgnoreCase("Left")){
                mProductText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mProductPrice.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else if(titleAndPriceAlignment.equalsIgnoreCase("Right")){
                mProductText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                mProductPrice.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            } else {
                mProductText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                mProductPrice.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }



            // With one image per row, hiding texts also changes the layout. If the price is hidden
            // and the title shown, the title's Y becomes 20 pixels. If both are hidden, the square
            // image height becomes 182 dp.
            if(collectionsNumImagesPerRow.equalsIgnoreCase("1")){

                Boolean priceHidden = false;
                Boolean titleHidden = false;

                if(showProductTitle.equalsIgnoreCase("Show")){
                    mProductText.setVisibility(View.VISIBLE);
                } else {
                    titleHidden = true;
                    mProductText.setVisibility(View.GONE);
                }

                if(showProductPrice.equalsIgnoreCase("Show")){
                    mProductPrice.setVisibility(View.VISIBLE);
                } else {
                    priceHidden = true;
                    mProductPrice.setVisibility(View.GONE);
                }

                if(priceHidden && !titleHidden){
                    mProductText.setY(20f);
                } else if(priceHidden && titleHidden){

                    // Converts 182 dp to pixels for the screen density. For example, at density
                    // 2.0 this gives 364 px. The cast truncates any fraction.
                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182,
                            mContext.getResources().getDisplayMetrics());

                    mSquareImageView.getLayoutParams().height = pixels;

                }

            } else {

                if(showProductTitle.equalsIgnoreCase("Show")){
                    mProductText.setVisibility(View.VISIBLE);
                } else {
                    mProductText.setVisibility(View.GONE);
                }

                if(showProductPrice.equalsIgnoreCase("Show")){
                    mProductPrice.setVisibility(View.VISIBLE);
                } else {
                    mProductPrice.setVisibility(View.GONE);
                }

            }

            // Cleared so that the recycled cell does not show the previous product's image while
            // loading.
            mSquareImageView.setImageBitmap(null);

            final String originalUrl = product.getString("main_image_extracted");

            // Same suffix rule as the list path, but with "_grande", so "a/shirt.png" becomes
            // "a/shirt_grande.png".
            if(mainImage.toLowerCase().contains(".png")) {
                mainImage = mainImage.replace(".png","_"+"grande"+".png");
            } else if(mainImage.toLowerCase().contains(".jpg")) {
                mainImage = mainImage.replace(".jpg", "_"+"grande"+".jpg");
            } else if(mainImage.toLowerCase().contains(".jpeg")) {
                mainImage = mainImage.replace(".jpeg","_"+"grande"+".jpeg");
            }

            // The shared ASPECTRATIO equal to "Fit" (any case) selects fit-center with adjusted
            // bounds, and anything else selects center-crop. retryFailedSquare makes the same
            // choice.
            if(NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {

                mSquareImageView.setAdjustViewBounds(true);
                mSquareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                Glide.with(mContext)
                        .load(mainImage)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .placeholder(R.drawable.biglogo)
                        .into(new BitmapImageViewTarget(mSquareImageView) {
                            // One retry with the unsized original URL, after Glide's default
                            // failure handling.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                retryFailedSquare(originalUrl);
                            }
                            @Override
                            protected void setResource(final Bitmap resource) {

                                final CollectionProducts collectionProducts = (CollectionProducts) mContext;
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {


                                            // Same rule as the list path: one image per row posts
                                            // the raw bitmap, and other counts get a border first.
                                            if(collectionsNumImagesPerRow.equalsIgnoreCase("1")) {
                                                collectionProducts.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Returns early if the holder was rebound. The
                                                        // reference comparison uses the product captured by
                                                        // this bind.
                                                        if (mProduct != product) return;
                                                        stopProgress();
                                                        mSquareImageView.setImageBitmap(resource);
                                                    }
                                                });

                                            } else {

                                                // An empty value defaults to white. A missing key
                                                // ends in the catch below.
                                                String collectionProductBorderColor = themeData.getString("collectionProductBorderColor");

                                                if (collectionProductBorderColor.equalsIgnoreCase("")) {
                                                    collectionProductBorderColor = "#FFFFFF";
                                                }

                                                // Drawn off the UI thread. A null result makes the
                                                // posted runnable use the unbordered bitmap.
                                                final Bitmap bitmap = Utils.addBorderNoneCircle(resource, Color.parseColor(collectionProductBorderColor), 2, 2, mContext);

                                                collectionProducts.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mProduct != product) return;
                                                        stopProgress();
                                                        if (bitmap != null) {
                                                            mSquareImageView.setImageBitmap(bitmap);
                                                        } else {
                                                            mSquareImageView.setImageBitmap(resource);
                                                        }
                                                    }
                                                });
                                            }

                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });

            } else {

                // Center-crop variant. Apart from the transform, it matches the Fit request,
                // including the retry, border and stale-product handling.
                Glide.with(mContext)
                        .load(mainImage)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .placeholder(R.drawable.biglogo)
                        .into(new BitmapImageViewTarget(mSquareImageView) {
                            // A failure reloads the unsized URL through retryFailedSquare.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                retryFailedSquare(originalUrl);
                            }
                            @Override
                            protected void setResource(final Bitmap resource) {

                                final CollectionProducts collectionProducts = (CollectionProducts) mContext;
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {


                                            // One image per row skips the border. Otherwise the
                                            // theme border is applied before posting.
                                            if(collectionsNumImagesPerRow.equalsIgnoreCase("1")) {
                                                collectionProducts.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A bitmap for an earlier product is dropped here
                                                        // when the reused holder has moved on.
                                                        if (mProduct != product) return;
                                                        stopProgress();
                                                        mSquareImageView.setImageBitmap(resource);
                                                    }
                                                });

                                            } else {

                                                // Falls back to white when the theme leaves the
                                                // border color empty.
                                                String collectionProductBorderColor = themeData.getString("collectionProductBorderColor");

                                                if (collectionProductBorderColor.equalsIgnoreCase("")) {
                                                    collectionProductBorderColor = "#FFFFFF";
                                                }

                                                final Bitmap bitmap = Utils.addBorderNoneCircle(resource, Color.parseColor(collectionProductBorderColor), 2, 2, mContext);

                                                collectionProducts.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Reference check against the captured product
                                                        // before touching the shared views.
                                                        if (mProduct != product) return;
                                                        stopProgress();
                                                        if (bitmap != null) {
                                                            mSquareImageView.setImageBitmap(bitmap);
                                                        } else {
                                                            mSquareImageView.setImageBitmap(resource);
                                                        }
                                                    }
                                                });
                                            }

                                        }catch (JSONException e){
                                            // A missing border key prints the trace, and no bitmap
                                            // is posted for this load.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });

            }

        }
    }


    /**
     * Second and last attempt for the circle thumbnail, using the URL with no size suffix and no
     * scheme change. This target has no failure override, so another failure starts no further
     * retry.
     */
    public void retryFailedCircle(String original) {

        // Returns early when the bound layout has no circle view.
        if(circleImageView == null){
            return;
        }

        Glide.with(mContext)
                .load(original)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.biglogo)
                .centerCrop()
                .into(new BitmapImageViewTarget(circleImageView) {
                    // Runs on the UI thread. It stops the spinner and sets the bitmap directly,
                    // with no border and no background step.
                    @Override
                    protected void setResource(Bitmap resource) {
                        stopProgress();
                        if(resource != null && circleImageView != null) {
                            circleImageView.setImageBitmap(resource);
                        }
                    }
                });

    }

    /**
     * Square-image counterpart of retryFailedCircle. It loads the unsized URL once more, with no
     * further retry on failure.
     */
    public void retryFailedSquare(String original) {

        if(mSquareImageView == null){
            return;
        }

        // Reads ASPECTRATIO again, so the transform matches the first request: fit-center for
        // "Fit", center-crop otherwise.
        if(NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {

            Glide.with(mContext)
                    .load(original)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.biglogo)
                    .fitCenter()
                    .into(new BitmapImageViewTarget(mSquareImageView) {
                        // Stops the spinner and sets the bitmap directly on the UI thread, without
                        // a border.
                        @Override
                        protected void setResource(Bitmap resource) {
                            stopProgress();
                            if(resource != null && mSquareImageView != null) {
                                mSquareImageView.setImageBitmap(resource);
                            }
                        }
                    });
        } else {

            Glide.with(mContext)
                    .load(original)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.biglogo)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(mSquareImageView) {
                        // Center-crop retry result, applied the same way as the fit-center one.
                        @Override
                        protected void setResource(Bitmap resource) {
                            stopProgress();
                            if(resource != null && mSquareImageView != null) {
                                mSquareImageView.setImageBitmap(resource);
                            }
                        }
                    });

        }

    }


}
