/*
 * A RecyclerView row that shows a four-picture product grid with a tappable header that opens the
 * whole collection. bind reads the title, icon name and colors from a details JSON object, styles
 * the header, and loads the icon from the shared image base address. Each of the four product
 * pictures comes either from a bitmap map shared through UserManager or from Glide, which stores
 * its result back into that map. addTapsToCollectionProducts, called from bind, gives each picture
 * a tap that opens that product's details, and records the collection id and title that
 * viewCollection later sends to the collection screen.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourGridHolder extends RecyclerView.ViewHolder {

    ImageView image1, image2, image3, image4;
    RelativeLayout bottomHeader;
    ImageView rightIcon;
    TextView rightText;
    RelativeLayout gridHolder;
    Context mContext;
    /**
     * Default header title that viewCollection sends until addTapsToCollectionProducts sets the
     * real one.
     */
    String collectionTitleServer = "COLLECTION";
    /**
     * Empty until a bind sets it from the products; viewCollection sends whatever value it holds
     * at tap time.
     */
    String collectionID = "";

    public FourGridHolder(View view) {
        super(view);

        mContext = view.getContext();
        // Must run before bind, which reads all eight bound views; it also hooks viewCollection to
        // the bottom header.
        ButterKnife.bind(this, view);

        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(view, UserManager.sharedManager().fontPath);
    }

    // Bound to R.id.bottomHeader by FourGridHolder$$ViewBinder
    public void viewCollection() {
        // Opens the collection screen with the id and title left by the latest
        // addTapsToCollectionProducts run, or the defaults if none has run.
        Intent details = new Intent(mContext, CollectionProducts.class);
        details.putExtra("id", collectionID);
        details.putExtra("title", collectionTitleServer);
        mContext.startActivity(details);
    }

    /**
     * The four image views go into a JSONArray only so they can be picked by index 0 to 3; product
     * i gets view i.
     */
    public void addTapsToCollectionProducts(final JSONArray collectionProducts, String title) throws JSONException {

        JSONArray imagesArray = new JSONArray();
        imagesArray.put(image1);
        imagesArray.put(image2);
        imagesArray.put(image3);
        imagesArray.put(image4);

        // Set before the loop, so the title is kept even if the loop throws partway through.
        collectionTitleServer = title;
        for (int i = 0; i < collectionProducts.length(); i++) {

            // With more than four products, get(4) throws JSONException and ends the loop; the
            // first four taps are already in place.
            ImageView image = (ImageView) imagesArray.get(i);
            // Overwritten on each pass, so after the loop it holds the last product's
            // collection_id; with products A, B, C and D it ends as D's.
            collectionID = collectionProducts.getJSONObject(i).getString("collection_id");

            // A final copy of the index for the listener, which reads the product from the
            // captured array only when tapped.
            final int finalI = i;
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JSONObject product;
                    try {
                        product = collectionProducts.getJSONObject(finalI);
                        String id = product.getString("product_id");
                        String title = product.getString("title");

                        Intent details = new Intent(mContext, ProductDetailsActivity.class);
                        details.putExtra("id", id);
                        details.putExtra("title", title);
                        // The shared header colors travel with the intent so the details screen
                        // can style its header the same way.
                        details.putExtra("headerBGColor", UserManager.sharedManager().headerBackgroundColor);
                        details.putExtra("headerTitleColor", UserManager.sharedManager().headerTitleColor);
                        mContext.startActivity(details);
                    } catch (JSONException e) {
                        // A product missing product_id or title only logs the error, and nothing
                        // opens.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * collectionProducts is read twice, once for the taps and once for the pictures; both pair
     * product i with image view i.
     */
    public void bind(JSONObject details) throws JSONException {

        // Errors are swallowed so styling still runs. If collectionProducts is missing, the taps,
        // collection id and title stay as the row's previous bind left them, although the same
        // array is read again further down and throws out of bind then.
        try {
            addTapsToCollectionProducts(details.getJSONArray("collectionProducts"), details.getString("fourGridDDTitle"));
        } catch (JSONException e) {
        }

        String icon, iconColor, title, actionTitleColor, backgroundColor, spacingColor;

        // Each key must be present; getString throws JSONException for a missing one and ends bind
        // before any view is styled.
        icon = details.getString("fourGridDDIcon");
        iconColor = details.getString("fourGridDDIconColor");
        title = details.getString("fourGridDDTitle");
        actionTitleColor = details.getString("fourGridDDActionTitleColor");
        backgroundColor = details.getString("fourGridDDBackgroundColor");
        spacingColor = details.getString("fourGridDDSpacingColor");

        // Each empty value falls back to "#FFFFFF", even the icon name; an empty title stays empty.
        if (icon.equalsIgnoreCase("") || icon == null) {
            icon = "#FFFFFF";
        }

        if (iconColor.equalsIgnoreCase("") || iconColor == null) {
            iconColor = "#FFFFFF";
        }

        if (title.equalsIgnoreCase("") || title == null) {
            title = "";
        }

        if (actionTitleColor.equalsIgnoreCase("") || actionTitleColor == null) {
            actionTitleColor = "#FFFFFF";
        }

        if (backgroundColor.equalsIgnoreCase("") || backgroundColor == null) {
            backgroundColor = "#FFFFFF";
        }

        if (spacingColor.equalsIgnoreCase("") || spacingColor == null) {
            spacingColor = "#FFFFFF";
        }

        rightText.setText(title);
        // Color.parseColor throws IllegalArgumentException for text it cannot read as a color, so
        // each color value must be a form such as "#FF0000" by this point.
        rightText.setTextColor(Color.parseColor(actionTitleColor));
        rightIcon.setColorFilter(Color.parseColor(iconColor));

        // The spacing color goes to the grid container and the background color to the header
        // strip.
        gridHolder.setBackgroundColor(Color.parseColor(spacingColor));
        bottomHeader.setBackgroundColor(Color.parseColor(backgroundColor));

        // At least four products are required; getJSONObject throws for a missing index, e.g. a
        // three-item array fails at index 3.
        JSONArray products = details.getJSONArray("collectionProducts");
        JSONObject product1 = products.getJSONObject(0);
        JSONObject product2 = products.getJSONObject(1);
        JSONObject product3 = products.getJSONObject(2);
        JSONObject product4 = products.getJSONObject(3);

        // The icon value is a file name placed between the shared image base and ".png"; e.g. icon
        // "star" gives IMAGES + "star.png".
        String iconUrl = NetworkManager.sharedManager().IMAGES + icon + ".png";

        // The icon uses Glide's default caching, with a thumbnail at 20 percent of full size shown
        // while the full image loads.
        Glide.with(mContext).load(iconUrl).asBitmap().thumbnail(0.2f).fitCenter()
                .into(new BitmapImageViewTarget(rightIcon) {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        rightIcon.setImageBitmap(resource);
                    }
                });

        String image1Extracted = product1.getString("main_image_extracted");
        String image2Extracted = product2.getString("main_image_extracted");
        String image3Extracted = product3.getString("main_image_extracted");
        String image4Extracted = product4.getString("main_image_extracted");
        // Below Android 5.0 every occurrence of "https" in each address becomes "http" before
        // loading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            image1Extracted = image1Extracted.replace("https", "http");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            image2Extracted = image2Extracted.replace("https", "http");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            image3Extracted = image3Extracted.replace("https", "http");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            image4Extracted = image4Extracted.replace("https", "http");
        }

        // Keys use the address after the https step with a "4_" prefix, e.g. "a.jpg" becomes
        // "4_a.jpg", so older devices cache under the changed address.
        final String cacheKey1 = "4_" + image1Extracted;
        final String cacheKey2 = "4_" + image2Extracted;
        final String cacheKey3 = "4_" + image3Extracted;
        final String cacheKey4 = "4_" + image4Extracted;

        // Cleared so a recycled row does not show the previous grid's pictures while cache lookups
        // and loads run. A load still pending from the previous bind is cancelled too, or it would
        // land over a picture that the cache branch below sets.
        Glide.clear(image1);
        Glide.clear(image2);
        Glide.clear(image3);
        Glide.clear(image4);
        image1.setImageBitmap(null);
        image2.setImageBitmap(null);
        image3.setImageBitmap(null);
        image4.setImageBitmap(null);

        // In Fit mode each view shows the whole picture and resizes its bounds to keep the
        // picture's aspect; in any other mode the layout's scale type stays, and Glide crops
        // instead.
        if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
            image4.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image4.setAdjustViewBounds(true);

            image3.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image3.setAdjustViewBounds(true);

            image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image2.setAdjustViewBounds(true);

            image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image1.setAdjustViewBounds(true);
        }
        //first image
        if (UserManager.sharedManager().cachedImages.has(cacheKey1)) {
            Bitmap bitmap = (Bitmap) UserManager.sharedManager().cachedImages.get(cacheKey1);
            if (bitmap != null) {
                image1.setImageBitmap(bitmap);
            }
        } else {
            // A miss loads through Glide with the logo as placeholder; the Fit and other branches
            // differ only in fitCenter versus centerCrop.
            if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
                Glide.with(mContext)
                        .load(image1Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(image1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Shown first, then stored under the slot's key, so later binds of
                                // the same address take the cache branch and skip the network.
                                image1.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey1, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // Non-Fit mode crops the picture to fill the view.
                Glide.with(mContext)
                        .load(image1Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(image1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                image1.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey1, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

        //second image
        if (UserManager.sharedManager().cachedImages.has(cacheKey2)) {
            Bitmap bitmap = (Bitmap) UserManager.sharedManager().cachedImages.get(cacheKey2);
            if (bitmap != null) {
                image2.setImageBitmap(bitmap);
            }
        } else {
            if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
                Glide.with(mContext)
                        .load(image2Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(image2) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                image2.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey2, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                Glide.with(mContext)
                        .load(image2Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(image2) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                image2.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey2, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

        //third image
        if (UserManager.sharedManager().cachedImages.has(cacheKey3)) {
            Bitmap bitmap = (Bitmap) UserManager.sharedManager().cachedImages.get(cacheKey3);
            if (bitmap != null) {
                image3.setImageBitmap(bitmap);
            }
        } else {
            if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
                Glide.with(mContext)
                        .load(image3Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(image3) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                image3.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey3, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                Glide.with(mContext)
                        .load(image3Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(image3) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                image3.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey3, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

        //fourth image
        if (UserManager.sharedManager().cachedImages.has(cacheKey4)) {
            Bitmap bitmap = (Bitmap) UserManager.sharedManager().cachedImages.get(cacheKey4);
            if (bitmap != null) {
                image4.setImageBitmap(bitmap);
            }
        } else {
            if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
                Glide.with(mContext)
                        .load(image4Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(image4) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                image4.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey4, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                Glide.with(mContext)
                        .load(image4Extracted)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(image4) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                image4.setImageBitmap(resource);
                                try {
                                    UserManager.sharedManager().cachedImages.put(cacheKey4, resource);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }
}
