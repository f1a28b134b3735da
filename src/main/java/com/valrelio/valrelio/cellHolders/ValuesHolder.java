/*
 * Shows one option value in a list row: its localized title, a price or sold-out label, highlight
 * colors when it matches the shared selected option, and a circular thumbnail. The constructor
 * binds the views and applies the shared font. bind then sets colors, calls inventoryControl for
 * the price text, and picks a thumbnail from the shared option image list. Thumbnails come from
 * the shared bitmap map when present, or else from Glide using a medium-size URL, with
 * retryFailedSquare trying the unsuffixed URL once on failure. mBindCount tags each bind, so late
 * callbacks from a recycled row's earlier bind leave the circle alone.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View holder for a single option value
 */
public class ValuesHolder extends RecyclerView.ViewHolder {

    /**
     * Last thumbnail URL chosen by bind. It holds the medium-size variant only when a network load
     * was started; otherwise it holds the unsuffixed URL.
     */
    public String imageSrc = "";
    // Counts binds, so a load started for an earlier bind does not touch the circle.
    int mBindCount = 0;
    Context mContext;

    //views assigned by the view binder
    RelativeLayout valueCell;
    TextView valuePrice;
    TextView valueText;
    CircleImageView selectedView;
    View lineSep;

    public ValuesHolder(View view) {
        super(view);

        // Context of the item view, reused for every Glide request this holder makes.
        mContext = view.getContext();

        // set up view binder
        ButterKnife.bind(this, view);
        (new Calligrapher(mContext)).setFont(view, UserManager.sharedManager().fontPath);
    }

    //get the inventory value during creation of cell
    public void inventoryControl(JSONObject singleInfo) throws JSONException {
        // The price is converted before any branch, so a missing price key throws JSONException
        // even in cases where no label is set.
        String price = Utils.currencyConvert(singleInfo.getString("price"));

        // When the inventory_management key is absent, valuePrice is not written here and keeps
        // whatever text it had before.
        if (singleInfo.has("inventory_management")) {
            // A null inventory_management or a missing quantity skips the stock check and shows
            // the price.
            if (singleInfo.has("inventory_quantity") && !singleInfo.isNull("inventory_management")) {

                int inventory = singleInfo.getInt("inventory_quantity");
                if (singleInfo.has("inventory_policy")) {
                    String policy = singleInfo.getString("inventory_policy");
                    // Example: quantity 0 with policy "Deny" shows the localized SOLD OUT label.
                    // Quantity 0 with any other policy, or quantity 3 with deny, shows the price
                    // prefixed by moneyFormat.
                    if (inventory < 1 && policy.equalsIgnoreCase("deny")) {
                        valuePrice.setText(Utils.localizeString("SOLD OUT"));
                    } else {
                        valuePrice.setText(NetworkManager.sharedManager().moneyFormat + price);
                    }
                } else {
                    valuePrice.setText(NetworkManager.sharedManager().moneyFormat + price);
                }
            } else {
                valuePrice.setText(NetworkManager.sharedManager().moneyFormat + price);
            }
        }
    }

    /*
        data binding situation that is data entering UI
     */
    public void bind(JSONObject singleInfo, int selectedPosition, JSONArray options) throws JSONException {
        //divider that separates options
        lineSep.setBackgroundColor(Color.parseColor(UserManager.sharedManager().optionsLinSepColor));

        // The price label is set before the colors below, which then recolor it along with the
        // title.
        inventoryControl(singleInfo);
        String title = Utils.localizeWebString(singleInfo.getString("title"));

        //text of value
        valueText.setText(title);
        //check if value was selected and changing background to selected colors
        if (title.equalsIgnoreCase(UserManager.sharedManager().selectedOption1)) {
            // Selection is matched by comparing the localized title with selectedOption1, ignoring
            // case, and a match uses the cart button colors. Color.parseColor throws
            // IllegalArgumentException if a stored color string is malformed.
            valueCell.setBackgroundColor(Color.parseColor(UserManager.sharedManager().cartBtnBGColor));
            valueText.setTextColor(Color.parseColor(UserManager.sharedManager().cartBtnTextColor));
            valuePrice.setTextColor(Color.parseColor(UserManager.sharedManager().cartBtnTextColor));
        } else {
            valueCell.setBackgroundColor(Color.parseColor(UserManager.sharedManager().optionsBackgroundColor));
            valueText.setTextColor(Color.parseColor(UserManager.sharedManager().optionsTextColor));
            valuePrice.setTextColor(Color.parseColor(UserManager.sharedManager().optionsTextColor));
        }
        // Clears the recycled image first, so rows with nothing to show, such as when optionImages
        // is empty, do not keep an earlier row's thumbnail.
        selectedView.setImageBitmap(null);
        // Increment, then capture: each callback compares its captured value with mBindCount and
        // drops its result once the holder has been bound again.
        final int bindCount = ++mBindCount;

        //checking if value has image assigned to it
        if (singleInfo.has("image_id")) {
            // A present but null image_id falls back to the first option image, the same as a
            // missing key.
            if (!singleInfo.isNull("image_id")) {
                int imageId = singleInfo.getInt("image_id");
                //look for the assigned image among option images
                for (int i = 0; i < UserManager.sharedManager().optionImages.length(); i++) {
                    // The loop does not stop at a match, so every entry whose id equals imageId
                    // starts its own display or load.
                    JSONObject singleImage = UserManager.sharedManager().optionImages.getJSONObject(i);
                    // Below Lollipop, every "https" in the URL becomes "http" before it is used as
                    // the cache key or load URL.
                    String src = singleImage.getString("src");
                    //if 4.4 and less
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) src = src.replace("https", "http");
                    //getting information of image if it is assigned
                    if (imageId == singleImage.getInt("id")) {
                        //adding size for medium size and assign image
                        imageSrc = src;
                        // Unsuffixed URL, kept for the retry and, through finalSrc, used as the
                        // cache key.
                        final String originalSrc = imageSrc;

                        //if image already in memory showing it else loading it from net
                        if (UserManager.sharedManager().cachedImages.has(imageSrc)) {
                            // The shared map stores Bitmaps as JSON values. A null entry leaves
                            // the circle cleared.
                            Bitmap cachedImage = (Bitmap) UserManager.sharedManager().cachedImages.get(imageSrc);
                            if (cachedImage != null) {
                                selectedView.setImageBitmap(cachedImage);
                            }
                        } else {
                            // Example: .../shirt.png becomes .../shirt_medium.png. The test
                            // lowercases the URL but replace is case-sensitive, so an upper-case
                            // .PNG passes the test and the URL stays unchanged. replace also
                            // rewrites every occurrence in the URL.
                            if (imageSrc.toLowerCase().contains(".png"))
                                imageSrc = imageSrc.replace(".png", "" + "_" + "medium" + ".png");
                            else if (imageSrc.toLowerCase().contains(".jpg"))
                                imageSrc = imageSrc.replace(".jpg", "" + "_" + "medium" + ".jpg");
                            else if (imageSrc.toLowerCase().contains(".jpeg"))
                                imageSrc = imageSrc.replace(".jpeg", "" + "_" + "medium" + ".jpeg");

                            final String finalSrc = src;
                            // Glide's memory cache is skipped while the source data is kept on
                            // disk, and the shared map serves as the in-memory store. The
                            // placeholder shows until the bitmap arrives.
                            Glide.with(mContext).load(imageSrc).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).centerCrop()
                                    .into(new BitmapImageViewTarget(selectedView) {
                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // Failures from an earlier bind are ignored, so no
                                            // retry starts for a row that now shows another value.
                                            if (bindCount != mBindCount) return;
                                            super.onLoadFailed(e, errorDrawable);

                                            // Retries once, using the URL before the medium suffix
                                            // was added.
                                            ValuesHolder.this.retryFailedSquare(originalSrc);
                                        }

                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            // The bitmap is stored under the unsuffixed URL even
                                            // when the row has moved on, so later binds of this
                                            // value hit the cache.
                                            if (bindCount == mBindCount) selectedView.setImageBitmap(resource);

                                            try {
                                                UserManager.sharedManager().cachedImages.put(finalSrc, resource);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        }
                    }
                }
            } else {
                //load first image if no image assigned to value
                if (UserManager.sharedManager().optionImages.length() != 0) {
                    // This is the same fallback as the missing-key branch below: the first entry
                    // of optionImages, with identical cache and load steps.
                    JSONObject singleImage = UserManager.sharedManager().optionImages.getJSONObject(0);
                    imageSrc = singleImage.getString("src");

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) imageSrc = imageSrc.replace("https", "http");


                    if (UserManager.sharedManager().cachedImages.has(imageSrc)) {
                        Bitmap cachedImage = (Bitmap) UserManager.sharedManager().cachedImages.get(imageSrc);
                        if (cachedImage != null) {
                            selectedView.setImageBitmap(cachedImage);
                        }
                    } else {
                        final String originalSrc = imageSrc;
                        if (imageSrc.toLowerCase().contains(".png"))
                            imageSrc = imageSrc.replace(".png", "" + "_" + "medium" + ".png");
                        else if (imageSrc.toLowerCase().contains(".jpg"))
                            imageSrc = imageSrc.replace(".jpg", "" + "_" + "medium" + ".jpg");
                        else if (imageSrc.toLowerCase().contains(".jpeg"))
                            imageSrc = imageSrc.replace(".jpeg", "" + "_" + "medium" + ".jpeg");

                        Glide.with(mContext).load(imageSrc).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).centerCrop()
                                .into(new BitmapImageViewTarget(selectedView) {
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        if (bindCount != mBindCount) return;
                                        super.onLoadFailed(e, errorDrawable);

                                        ValuesHolder.this.retryFailedSquare(originalSrc);
                                    }

                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        if (bindCount == mBindCount) selectedView.setImageBitmap(resource);
                                        try {
                                            // Cached under originalSrc, the URL before the medium
                                            // suffix, which matches the lookup key used above.
                                            UserManager.sharedManager().cachedImages.put(originalSrc, resource);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }
        } else {
            //load first image if no image assigned to value
            if (UserManager.sharedManager().optionImages.length() != 0) {
                // Fallback when image_id is missing. Nothing is loaded when optionImages is empty.
                JSONObject singleImage = UserManager.sharedManager().optionImages.getJSONObject(0);
                imageSrc = singleImage.getString("src");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) imageSrc = imageSrc.replace("https", "http");


                if (UserManager.sharedManager().cachedImages.has(imageSrc)) {
                    Bitmap cachedImage = (Bitmap) UserManager.sharedManager().cachedImages.get(imageSrc);
                    if (cachedImage != null) {
                        selectedView.setImageBitmap(cachedImage);
                    }
                } else {
                    final String originalSrc = imageSrc;
                    if (imageSrc.toLowerCase().contains(".png"))
                        imageSrc = imageSrc.replace(".png", "" + "_" + "medium" + ".png");
                    else if (imageSrc.toLowerCase().contains(".jpg"))
                        imageSrc = imageSrc.replace(".jpg", "" + "_" + "medium" + ".jpg");
                    else if (imageSrc.toLowerCase().contains(".jpeg"))
                        imageSrc = imageSrc.replace(".jpeg", "" + "_" + "medium" + ".jpeg");

                    Glide.with(mContext).load(imageSrc).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).centerCrop()
                            .into(new BitmapImageViewTarget(selectedView) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    if (bindCount != mBindCount) return;
                                    super.onLoadFailed(e, errorDrawable);

                                    ValuesHolder.this.retryFailedSquare(originalSrc);
                                }

                                @Override
                                protected void setResource(Bitmap resource) {
                                    if (bindCount == mBindCount) selectedView.setImageBitmap(resource);
                                    try {
                                        UserManager.sharedManager().cachedImages.put(originalSrc, resource);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        }
    }

    /*
        reloading image 1 time
     */
    public void retryFailedSquare(final String imageUrl) {
        // Captured without incrementing: the caller has already passed its own bind check, so this
        // value equals the failed load's tag.
        final int bindCount = mBindCount;
        // Loads the given URL once. This target has no failure override and does not write the
        // shared map, so a second failure starts no further retry.
        Glide.with(mContext).load(imageUrl).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).centerCrop()
                .into(new BitmapImageViewTarget(selectedView) {

                    @Override
                    protected void setResource(Bitmap resource) {

                        // The result is shown only while the holder is still on the bind that
                        // started the retry.
                        if (resource != null && selectedView != null && bindCount == mBindCount) {
                            selectedView.setImageBitmap(resource);
                        }
                    }
                });
    }
}
