/*
 * Binds one product JSON object into a list cell and loads its image. bind sizes the image view
 * from the layout type and the global aspect-ratio mode, sets price visibility and click
 * navigation, and picks the circle or square image view. It then shows a bitmap from the shared
 * UserManager image cache or loads a size-suffixed link with Glide, adds a border off the UI
 * thread and stores the result in that cache. Each bind writes mBoundKey, and every UI-thread
 * completion compares its own key against it, so results for a product the recycled holder no
 * longer shows are dropped. A failed load falls back to retryFailed with the unsized link.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item view's context must be a ParentActivty, because bind casts mContext to it for the
 * screen width and for runOnUiThread.
 */
public class ProductHolder extends RecyclerView.ViewHolder {


    // BINDINGS (set by ProductHolder$$ViewBinder; circle image, price and progress bar are optional)
      RelativeLayout productCell;
      CircleImageView mCircleImageView;
      ImageView  mSquareImageView;
      TextView   mProductText;
      TextView   mProductPrice;
      ProgressBar   progressBar;

    public boolean mIsRound=false;
    /**
     * The item view's context; it is used for Glide, for starting activities, and as the
     * ParentActivty in the casts.
     */
    Context mContext;
    // Cache key of the image the latest bind asked for; a late result for another key is dropped.
    String mBoundKey;



    /**
     * Fields must be bound here before any bind call, since bind dereferences the required views
     * directly. The font from UserManager is then applied to the whole item view tree.
     */
    public ProductHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * Does nothing when the layout has no progress bar. Every load outcome ends here: cache hit,
     * completion, final failure, or a missing image link.
     */
    public  void stopBar() {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requires "title" and "main_image_extracted" in productDetail; getString throws JSONException
     * out of bind without either. titleColor, and priceColor when a price is shown, must be
     * strings Color.parseColor accepts. A Fit mode call forces isRound false. In any other mode,
     * isRound must be non-null because it is unboxed in the branch test.
     */
    public void bind(final JSONObject productDetail,
                     Boolean isRound,
                     String  titleColor,
                     String  productBorderColor,
                     String layouType,
                     String priceColor,
                     Boolean isFullWidth,
                     String cacheKey) throws JSONException {

        // The price color is shared state written by every bind, so the last bound cell's value is
        // the one left there.
        UserManager.sharedManager().priceColor = priceColor;

        // Square image two thirds of the screen wide, using integer division. For example, width
        // 1080 gives 1080/3 = 360, times 2 = 720, so a 720x720 view, centered, 15dp below the top.
        if (layouType.equalsIgnoreCase("pictureCollectionDD")) {
            int screenWidth = Utils.getScreenWidth((ParentActivty)mContext);
            int finalImageWidth = (screenWidth / 3)* 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalImageWidth, finalImageWidth);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = Utils.getPixelsFromDP(15, mContext);
            mSquareImageView.setLayoutParams(layoutParams);
        }

        // Fit mode keeps the whole picture visible and lets the view bounds follow the bitmap's
        // aspect ratio.
        if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
            if (mSquareImageView != null) {
                mSquareImageView.setAdjustViewBounds(true);
                mSquareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // For horizontalDD with a non-empty ddHeight, the view gets a fixed 80x240 size
                // and a 20 top margin, in raw pixels rather than dp. The margin cast needs layout
                // params that support margins.
                if (layouType.equalsIgnoreCase("horizontalDD") && !NetworkManager.sharedManager().ddHeight.equalsIgnoreCase("")) {

                    ((ViewGroup.MarginLayoutParams) mSquareImageView.getLayoutParams()).topMargin = 20;
                    mSquareImageView.getLayoutParams().width = 80;
                    mSquareImageView.getLayoutParams().height = 240;

                }
            }
        }

        // INVISIBLE keeps the price's space, so cells stay aligned. Without a showPrice key, the
        // visibility left by the previous bind of this recycled cell stays unchanged.
        if (productDetail.has("showPrice") && mProductPrice != null) {
            boolean showPrice = productDetail.getBoolean("showPrice");
            if (showPrice == false){
                mProductPrice.setVisibility(View.INVISIBLE);
            } else{
                mProductPrice.setVisibility(View.VISIBLE);
            }
        }

        // The listener captures this bind's productDetail. Rebinding replaces it, so a tap always
        // opens the product currently shown.
        productCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                    try {

                        // The id is chosen in priority order value, then product_id, then
                        // bannerDDLinkToValue, and it stays empty when none is present.
                        String id = "";
                        String title = "";
                        if (productDetail.has("value")) {
                            id = productDetail.getString("value");
                        } else if (productDetail.has("product_id")){
                            id = productDetail.getString("product_id");
                        } else if (productDetail.has("bannerDDLinkToValue")) {
                            id = productDetail.getString("bannerDDLinkToValue");
                        }

                        // A missing title throws here, and the empty catch below turns the tap
                        // into a no-op.
                        title = productDetail.getString("title");

                        // With no linkType, the details screen opens only after resolveActivity
                        // confirms an activity can handle the intent. Otherwise an error alert is
                        // shown.
                        if (!productDetail.has("linkType")) {

                            Intent newIntent = new Intent(mContext, ProductDetailsActivity.class);
                            if (newIntent.resolveActivity(mContext.getPackageManager()) != null) {
                                newIntent.putExtra("id", id);
                                newIntent.putExtra("title", title);
                                mContext.startActivity(newIntent);

                            } else {
                                String errorTitle = "Oops!";
                                String errorMsg = "Cannot open the new intent";
                                Utils.showSweetAlertError(errorTitle, errorMsg, mContext);
                            }

                        } else {
                            // linkType "Collection", in any case, opens the collection list. Every
                            // other value opens product details, without the resolve check used
                            // above.
                            if (productDetail.getString("linkType").equalsIgnoreCase("Collection")) {
                                Intent newIntent = new Intent(mContext, CollectionProducts.class);
                                newIntent.putExtra("id", id);
                                newIntent.putExtra("title", title);
                                mContext.startActivity(newIntent);
                            } else  {
                                Intent newIntent = new Intent(mContext, ProductDetailsActivity.class);
                                newIntent.putExtra("id", id);
                                newIntent.putExtra("title", title);
                                mContext.startActivity(newIntent);
                            }
                        }

                    } catch (JSONException e) {

                    }

            }
        });

        // A full-width quad layout fits three cells across. For example, width 1080 makes each
        // cell 360 wide, and the image is 360 minus 10dp in pixels (at 3 px per dp, 360 - 30 =
        // 330).
        if (layouType.equalsIgnoreCase("quadCollectionDD") && isFullWidth == true) {
            int screenWidth = Utils.getScreenWidth((ParentActivty)mContext);
            int imageWidth = (screenWidth/3) - Utils.getPixelsFromDP(10, mContext);
            mSquareImageView.getLayoutParams().width = imageWidth;
            productCell.getLayoutParams().width = Utils.getScreenWidth((ParentActivty)mContext) / 3;

        }



        // Size suffix inserted before the file extension: "grande" by default, "medium" for the
        // two horizontal layouts.
        String imageSizeAppend = "grande";
        if (layouType.equalsIgnoreCase("horizontalDD") || layouType.equalsIgnoreCase("horizontalDDRound")) {
            imageSizeAppend = "medium";
        }

        // A recycled cell shows its spinner again until this bind's image arrives.
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        // With no image link there is nothing to load, so the bar stops at once.
        if (!productDetail.has("main_image_extracted") || productDetail.getString("main_image_extracted").equalsIgnoreCase("")) {
            stopBar();
        }

        // Fit mode always takes the square path, whatever the caller asked for, and so does a
        // layout without the optional circle view.
        if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
            // Assigning false also keeps the unboxing in the next test from seeing a null isRound
            // in Fit mode.
            isRound = false;
        }


        // The circle path needs both a round request and a circle view in this layout; otherwise
        // the square view is used.
        if (isRound && mCircleImageView != null) {

            // Recycled holders still show the previous product's bitmap until cleared. A load
            // still pending from that bind is cancelled, so it cannot land over this one.
            Glide.clear(mCircleImageView);
            // The square view is a required binding, so it can be cleared here without a null
            // check, which keeps the hidden view from holding an old bitmap.
            mSquareImageView.setImageBitmap(null);
            if (mCircleImageView != null) {
                mCircleImageView.setImageBitmap(null);
            }
            mCircleImageView.setVisibility(View.VISIBLE);
            mSquareImageView.setVisibility(View.GONE);

            // White behind the circle while the placeholder or a transparent image is showing.
            mCircleImageView.setBackgroundColor(Color.WHITE);

            String name = productDetail.getString("main_image_extracted");
            // unsized link, used when the sized image fails to load
            final String original = productDetail.getString("main_image_extracted");

            // Only the first matching extension, checked in the order png, jpg, jpeg, is
            // rewritten. For example, "shirt.jpg" becomes "shirt_grande.jpg". The test is
            // case-insensitive but replace is not, so "SHIRT.JPG" matches yet stays unchanged.
            // replace rewrites every occurrence in the string.
            if (name.toLowerCase().contains(".png")) {
                name = name.replace(".png", "_" + imageSizeAppend + ".png");
            } else  if (name.toLowerCase().contains(".jpg")) {
                name = name.replace(".jpg", "_" + imageSizeAppend + ".jpg");
            } else  if (name.toLowerCase().contains(".jpeg")) {
                name = name.replace(".jpeg", "_" + imageSizeAppend + ".jpeg");
            }

            // For example, cacheKey "home" and name "shirt_grande.jpg" give
            // "home_shirt_grande.jpg". It is recorded as the bound key before any load starts, so
            // callbacks can check for staleness.
            final String thisCacheKey = cacheKey + "_" + name;
            mBoundKey = thisCacheKey;

            // On a cache hit no request is made. A stored null entry also just stops the bar and
            // leaves the view empty.
            if (UserManager.sharedManager().cachedImages.has(thisCacheKey)) {
                Bitmap cachedImage = (Bitmap) UserManager.sharedManager().cachedImages.get(thisCacheKey);
                if (cachedImage != null) {
                    mCircleImageView.setImageBitmap(cachedImage);
                    stopBar();
                } else {
                    stopBar();
                }
            } else {

                String finalImageLink = name;
                // Below Lollipop every "https" in the link becomes "http", not only the scheme.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    finalImageLink = finalImageLink.replace("https", "http");
                }

                // Glide's memory cache is skipped, and the bordered result is stored in the shared
                // cache instead. The disk cache keeps the downloaded source, and the logo
                // placeholder shows while loading.
                Glide.with(mContext)
                        .load(finalImageLink)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(mCircleImageView) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // The retry keeps the same cache key, so its result passes the
                                // stale check and fills the same cache entry.
                                retryFailed(original, productBorderColor, thisCacheKey, mCircleImageView);
                            }

                            @Override
                            protected void setResource(final Bitmap resource) {

                                // Border drawing runs on a background executor, and the view
                                // update is posted back to the UI thread through the activity.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The circle border takes the color string as given.
                                        // Unlike the square paths, an empty color is not replaced
                                        // with white here.
                                        final Bitmap bordered = Utils.addBorder(resource, mContext, productBorderColor);
                                        ((ParentActivty) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The holder may have been bound to another product meanwhile.
                                                if (!thisCacheKey.equals(mBoundKey)) {return;}
                                                stopBar();
                                                // When no bordered bitmap is produced, the
                                                // undecorated download is shown and cached under the
                                                // same key.
                                                if (bordered != null) {
                                                    mCircleImageView.setImageBitmap(bordered);
                                                    try {
                                                        UserManager.sharedManager().cachedImages.put(thisCacheKey, bordered);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    mCircleImageView.setImageBitmap(resource);
                                                    try {
                                                        UserManager.sharedManager().cachedImages.put(thisCacheKey, resource);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }

        } else {
            // The square path cancels any pending request on the square view and clears both
            // views, so nothing from the previous product can appear.
            Glide.clear(mSquareImageView);
            mSquareImageView.setImageBitmap(null);
            if (mCircleImageView != null) {
                mCircleImageView.setImageBitmap(null);
                mCircleImageView.setVisibility(View.GONE);
            }
            mSquareImageView.setVisibility(View.VISIBLE);


            // Transparent background so a fit-centered image shows whatever is behind the view
            // around its edges.
            mSquareImageView.setBackgroundColor(Color.TRANSPARENT);
            String name = productDetail.getString("main_image_extracted");
            // unsized link, used when the sized image fails to load
            final String original = productDetail.getString("main_image_extracted");

            if (name.toLowerCase().contains(".png")) {
                name = name.replace(".png", "_" + imageSizeAppend + ".png");
            } else  if (name.toLowerCase().contains(".jpg")) {
                name = name.replace(".jpg", "_" + imageSizeAppend + ".jpg");
            } else  if (name.toLowerCase().contains(".jpeg")) {
                name = name.replace(".jpeg", "_" + imageSizeAppend + ".jpeg");
            }

            final String thisCacheKey = cacheKey + "_" + name;
            mBoundKey = thisCacheKey;


            if (UserManager.sharedManager().cachedImages.has(thisCacheKey)) {
                Bitmap cachedImage = (Bitmap)UserManager.sharedManager().cachedImages.get(thisCacheKey);
                if (cachedImage != null) {
                    mSquareImageView.setImageBitmap(cachedImage);
                    stopBar();
                } else {
                    stopBar();
                }
            } else {

                String finalImageLink = name;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    finalImageLink = finalImageLink.replace("https", "http");
                }

                // Fit mode uses fitCenter and the other mode uses centerCrop; the rest of the two
                // requests is the same.
                if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
                    Glide.with(mContext)
                            .load(finalImageLink)
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.biglogo)
                            .fitCenter()
                            .into(new BitmapImageViewTarget(mSquareImageView) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    retryFailed(original, productBorderColor, thisCacheKey, mSquareImageView);
                                }

                                @Override
                                protected void setResource(final Bitmap resource) {

                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            String finalBorderColor = productBorderColor;
                                            // An empty border color falls back to white before
                                            // parsing; any other value must be one
                                            // Color.parseColor accepts.
                                            if (finalBorderColor.equalsIgnoreCase("")) {finalBorderColor = "#FFFFFF";}
                                                final Bitmap bordered = Utils.addBorderNoneCircle(resource, Color.parseColor(finalBorderColor), 2,2, mContext);
                                                ((ParentActivty) mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!thisCacheKey.equals(mBoundKey)) {return;}
                                                        stopBar();
                                                        if (bordered != null) {
                                                            mSquareImageView.setImageBitmap(bordered);
                                                            try {
                                                                UserManager.sharedManager().cachedImages.put(thisCacheKey, bordered);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            mSquareImageView.setImageBitmap(resource);
                                                            try {
                                                                UserManager.sharedManager().cachedImages.put(thisCacheKey, resource);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                });
                                        }
                                    });
                                }
                            });
                } else {
                    Glide.with(mContext)
                            .load(finalImageLink)
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.biglogo)
                            .centerCrop()
                            .into(new BitmapImageViewTarget(mSquareImageView) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    retryFailed(original, productBorderColor, thisCacheKey, mSquareImageView);
                                }

                                @Override
                                protected void setResource(final Bitmap resource) {

                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            String finalBorderColor = productBorderColor;
                                            if (finalBorderColor.equalsIgnoreCase("")) {finalBorderColor = "#FFFFFF";}
                                            final Bitmap bordered = Utils.addBorderNoneCircle(resource, Color.parseColor(finalBorderColor), 2,2, mContext);
                                            ((ParentActivty) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!thisCacheKey.equals(mBoundKey)) {return;}
                                                    stopBar();
                                                    if (bordered != null) {
                                                        mSquareImageView.setImageBitmap(bordered);
                                                        try {
                                                            UserManager.sharedManager().cachedImages.put(thisCacheKey, bordered);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        mSquareImageView.setImageBitmap(resource);
                                                        try {
                                                            UserManager.sharedManager().cachedImages.put(thisCacheKey, resource);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
            }
        }


            // The title and its color are set on every path, after image handling, so a
            // JSONException from the image link leaves the previous title in place.
            mProductText.setText(Utils.localizeWebString(productDetail.getString("title")));
            mProductText.setTextColor(Color.parseColor(titleColor));

            // The converted price gets the money format as a prefix. For example, "$" and "10.00"
            // show "$10.00". Without a price key, the previous text stays.
            if (productDetail.has("price") && mProductPrice != null) {

                String price = productDetail.getString("price");
                price = Utils.currencyConvert(price);
                mProductPrice.setText(NetworkManager.sharedManager().moneyFormat + price);
                mProductPrice.setTextColor(Color.parseColor(priceColor));
            }
    }


    /**
     * Fallback load of the unsized link into the given view. It always uses centerCrop and the
     * square border, even when the view is the circle view. Its failure handler only stops the
     * bar, so each bind tries a link at most twice.
     */
    public void retryFailed(String original, final String productBorderColor, final String thisCacheKey, final ImageView imageView) {
        // Returns without stopping the bar when there is no view to load into.
        if (imageView == null) {return;}
        Glide.with(mContext)
                .load(original)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.biglogo)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // The second failure ends the attempts for this bind: the bar stops and
                        // the placeholder or error drawable remains.
                        stopBar();
                    }

                    @Override
                    protected void setResource(final Bitmap resource) {

                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                String finalBorderColor = productBorderColor;
                                if (finalBorderColor.equalsIgnoreCase("")) {finalBorderColor = "#FFFFFF";}
                                final Bitmap bordered = Utils.addBorderNoneCircle(resource, Color.parseColor(finalBorderColor), 2,2, mContext);
                                ((ParentActivty) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The key is the one from the bind that started the first
                                        // attempt, so a retry finishing after the holder was
                                        // rebound is discarded.
                                        if (!thisCacheKey.equals(mBoundKey)) {return;}
                                        stopBar();
                                        if (bordered != null) {
                                            imageView.setImageBitmap(bordered);
                                            try {
                                                UserManager.sharedManager().cachedImages.put(thisCacheKey, bordered);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            imageView.setImageBitmap(resource);
                                            try {
                                                UserManager.sharedManager().cachedImages.put(thisCacheKey, resource);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

}
