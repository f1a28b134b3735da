/*
 * Shows one search result row, either a product or a collection, in a recycled list cell. The
 * constructor binds the views and sets the app font. bind then colors the row from a styles
 * object, fills in the title and price, builds a product image URL, and loads it with Glide into
 * either the round image or the plain image. The action icon is loaded last. Each loaded bitmap is
 * stored in the shared UserManager cachedImages under the unmodified URL, and a failed product
 * load falls back to retryFailedSquare with that same URL.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsHolder extends RecyclerView.ViewHolder {

    RelativeLayout productCell;

    TextView title;

    TextView price;

    CircleImageView productImage;

    ImageView imageView;

    View lineSep;

    ImageView actionImage;


    /**
     * Context of the item view, used for every Glide request this holder makes.
     */
    Context mContext;

    public SearchResultsHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        // Must run before bind, because every view field that bind uses is set here.
        ButterKnife.bind(this, itemView);

        // Apply the configured app font to this cell
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * Every style key is read with getString before any view changes, so a missing key throws
     * JSONException first. Color.parseColor throws IllegalArgumentException for a malformed color
     * string. isCollection is unboxed, so it must not be null.
     */
    public void bind(JSONObject styles, JSONObject product, Boolean isCollection) throws JSONException {
        String productImageURL;
        String searchTitleTextColor = styles.getString("search_productTitle");
        String cellLineColor = styles.getString("search_cellSeparator");
        String cellBackgroundColor = styles.getString("search_cellBackground");

        String actionIconColor = styles.getString("search_actionIconColor");
        String actionImageURL = styles.getString("search_cellListIcon");

        String priceTextColor = styles.getString("search_productPrice");

        actionImage.setColorFilter(Color.parseColor(actionIconColor));
        productCell.setBackgroundColor(Color.parseColor(cellBackgroundColor));
        lineSep.setBackgroundColor(Color.parseColor(cellLineColor));
        title.setTextColor(Color.parseColor(searchTitleTextColor));

        // A collection shows an upper-cased title and a fixed localized caption in grey in place
        // of a price. It also reads its image from a different product key than a product does.
        if(isCollection) {
            productImageURL = "firstImageInCollection";
            title.setText(product.getString("title").toUpperCase());
            price.setText(Utils.localizeString("View Collection").toUpperCase());
            price.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            productImageURL = "main_image_extracted";
            title.setText(Utils.localizeWebString(product.getString("title")));
            String convertedPrice = Utils.currencyConvert(product.getString("price"));
            // The price is the shared money format prefix followed by the converted amount; for
            // example, a prefix "$" and a converted "12.00" give "$12.00".
            price.setText(NetworkManager.sharedManager().moneyFormat+convertedPrice);

            price.setTextColor(Color.parseColor(priceTextColor));

            product.has("compare_at_price");

        }

        // Clears the bitmap left from the row this recycled holder showed before, so it does not
        // linger while the new image loads.
        productImage.setImageBitmap(null);

        // Up to here productImageURL holds a JSON key name; from here on it holds the URL read
        // under that key.
        productImageURL = product.getString(productImageURL);
        // The original URL is used as the cache key and for retries
        String linkToCache = productImageURL;

        // For products, a size suffix is inserted before the extension, so ".../shoe.jpg" becomes
        // ".../shoe_medium.jpg". The first match in the order png, jpg, jpeg wins. Collection URLs
        // are used unchanged.
        if(!isCollection) {
            String imageSetting = "medium";
            // On devices below Lollipop, "https" in the URL is replaced with "http" before
            // loading.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                productImageURL = productImageURL.replace("https", "http");
            }
            if (productImageURL.toLowerCase().contains(".png")) {
                productImageURL = productImageURL.replace(".png", "_" + imageSetting + ".png");
            } else if (productImageURL.toLowerCase().contains(".jpg")) {
                productImageURL = productImageURL.replace(".jpg", "_" + imageSetting + ".jpg");
            } else if (productImageURL.toLowerCase().contains(".jpeg")) {
                productImageURL = productImageURL.replace(".jpeg", "_" + imageSetting + ".jpeg");
            }
        }
        // Only one of the two image views is visible in a row. Collections, and products in "Fit"
        // mode, use the rectangular imageView; other products use the circular productImage.
        if(isCollection) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            productImage.setVisibility(View.GONE);
            // Skips the memory cache, keeps the source data in the disk cache, and shows the logo
            // placeholder until the bitmap arrives.
            Glide.with(mContext).load(productImageURL).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }
                @Override
                protected void setResource(Bitmap resource) {
                    imageView.setImageBitmap(resource);
                    try {
                        // Putting into the shared cache can throw JSONException, which is printed
                        // and ignored so the image still shows.
                        UserManager.sharedManager().cachedImages.put(linkToCache, resource);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                productImage.setVisibility(View.GONE);
                Glide.with(mContext).load(productImageURL).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).fitCenter().into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Retries with linkToCache, the URL from before the size suffix and scheme
                        // change, so the retry requests the plain image.
                        retryFailedSquare(linkToCache);
                    }
                    @Override
                    protected void setResource(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                        try {
                            UserManager.sharedManager().cachedImages.put(linkToCache, resource);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                productImage.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                Glide.with(mContext).load(productImageURL).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).centerCrop().into(new BitmapImageViewTarget(productImage) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        retryFailedSquare(linkToCache);
                    }
                    @Override
                    protected void setResource(Bitmap resource) {
                        productImage.setImageBitmap(resource);
                        try {
                            UserManager.sharedManager().cachedImages.put(linkToCache, resource);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


        // The icon URL is the shared IMAGES base, then the style's icon name, then ".png". A
        // 0.3-scale thumbnail is shown while the full icon loads.
        Glide.with(mContext)
                .load(NetworkManager.sharedManager().IMAGES + actionImageURL + ".png")
                .asBitmap()
                .thumbnail(0.3f)
                .fitCenter()
                .into(new BitmapImageViewTarget(actionImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        actionImage.setImageBitmap(resource);
                        // The icon is mirrored horizontally when the current language is not
                        // English and the language direction is not Arabic.
                        if (!NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English") && !UserManager.sharedManager().languageDirection.equalsIgnoreCase("Arabic")) {
                            actionImage.setScaleX(-1);
                        }
                    }
                });
    }

    /**
     * Reloads the given URL into whichever view the current ASPECTRATIO setting uses, with the
     * same caching and placeholder as bind. It does not handle a further failure or store the
     * bitmap, and it skips null bitmaps and null views.
     */
    public void retryFailedSquare(String productImageURL) {
        if (NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {
            Glide.with(mContext).load(productImageURL).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).fitCenter().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    if(resource != null && imageView != null)
                        imageView.setImageBitmap(resource);
                }
            });
        } else {
            Glide.with(mContext).load(productImageURL).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).centerCrop().into(new BitmapImageViewTarget(productImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    if(resource != null && productImage != null)
                        productImage.setImageBitmap(resource);
                }
            });
        }
    }

}
