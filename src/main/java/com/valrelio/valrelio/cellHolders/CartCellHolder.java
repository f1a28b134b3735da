/*
 * Shows one cart line in a RecyclerView and handles its buttons. bind takes the item at the given
 * position from UserManager's shared cartItems array and fills the title, option, price and
 * quantity. It colours them from the strings in the cart argument and shows the image from
 * UserManager's bitmap cache or loads it with Glide. The quantity buttons edit that same
 * JSONObject in place, then sync through PurchaseManager.updateLineItems when a purchase token
 * exists, reverting on failure. Removal asks for confirmation, then drops the entry locally or
 * only after its checkout line item is removed; these paths then notify the cart fragment's
 * adapter and save the array to the "cart" file.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartCellHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.cartCell) RelativeLayout cartCell;
    @BindView(R.id.productImage) ImageView productImage;
    @BindView(R.id.productTitle) TextView productTitle;
    @BindView(R.id.productOption) TextView productOption;
    @BindView(R.id.productPrice) TextView productPrice;
    @BindView(R.id.minusImage) ImageView minusImage;
    @BindView(R.id.plusImage) ImageView plusImage;
    @BindView(R.id.quantityText) TextView quantityLabel;
    @BindView(R.id.swipe_layout) public SwipeRevealLayout swipeRevealLayout;
    @BindView(R.id.remove_item) TextView remove_item;

    /**
     * Taken from the item view and used for resources, dialogs and starting activities; the
     * constructor also casts it to ParentActivty, so the row must be inflated with that activity's
     * context.
     */
    Context mContext;


    /**
     * Holds the very object stored in cartItems (getJSONObject returns the element itself), so a
     * put on it changes the shared cart directly; it is replaced on each bind, which the image
     * callback relies on to detect a rebound row.
     */
    JSONObject mCurrentData = null;
    /**
     * Position passed to the last bind, -1 before that; quantity writes and removals use it as the
     * cartItems index, and JSONArray_remove ignores a negative value.
     */
    int mCurrentPosition = -1;
    ParentActivty parentActivty = null;

    public CartCellHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // Must run before any field is touched; it fills the annotated fields and attaches the
        // click handlers below.
        ButterKnife.bind(this, itemView);

        parentActivty = (ParentActivty)mContext;



        Calligrapher mCalligrapher = new Calligrapher(mContext);
        // Applies the font at UserManager's fontPath to the text views under the item view.
        mCalligrapher.setFont(itemView, UserManager.sharedManager().fontPath);


    }


    @OnClick(R.id.remove_item) public void removeItem()
    {
        removeTheCurrentItem();
    }



    @OnClick(R.id.topCart) public void viewCartProduct()
    {
        // Opens the product page with the item's id and title as extras; if either key is missing,
        // the JSONException is printed and no activity starts.
        Intent productDetails = new Intent(mContext, ProductDetailsActivity.class);

        try {
            productDetails.putExtra("id",mCurrentData.getString("id"));
            productDetails.putExtra("title",mCurrentData.getString("title"));
            mContext.startActivity(productDetails);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The cart argument supplies only colour strings under cart_* keys; the item itself comes from
     * UserManager's cartItems at position. A missing title, option, price, quantity or src key, or
     * any of the six colour keys, throws JSONException to the caller before the row is finished.
     */
    public void bind(JSONObject cart, int position) throws JSONException {

        // Set on each bind so the swipe action label follows the current localization.
        remove_item.setText(Utils.localizeString("Remove"));

        mCurrentPosition = position;

        JSONObject currentItem = UserManager.sharedManager().cartItems.getJSONObject(position);
        mCurrentData = currentItem;


        productTitle.setText(currentItem.getString("title"));

        // An option equal to "Default Title", in any case, is treated as no option, and GONE
        // removes the line from the layout rather than leaving a blank gap.
        if(currentItem.getString("option").equalsIgnoreCase("Default Title")) {
            productOption.setVisibility(View.GONE);
        }
        else
        {
            productOption.setVisibility(View.VISIBLE);
            productOption.setText(currentItem.getString("option"));

        }


        String price = currentItem.getString("price");
        String converted = Utils.currencyConvert(price);

        // The shown text is moneyFormat followed by the converted amount, for example a prefix "$"
        // and a converted "12.50" give "$12.50".
        productPrice.setText(NetworkManager.sharedManager().moneyFormat+converted);
        quantityLabel.setText(currentItem.getString("quantity"));



        // Compare at price
        if (currentItem.has("compare_at_price")) {
            String priceCompare = Utils.currencyConvert(currentItem.getString("compare_at_price"));
            String normal = currentItem.getString("compare_at_price");
            if (!priceCompare.equalsIgnoreCase("") && !normal.equalsIgnoreCase(currentItem.getString("price"))) {
                priceCompare.equalsIgnoreCase("null");
            }
        }

       // getString throws when a key is absent, so the white default below covers only empty
       // values; cellBackground has no default and must hold a colour string that Color.parseColor
       // accepts.
       String cellBackground = cart.getString("cart_cellBackground");
       String titleColor = cart.getString("cart_productTitle");
       String optionColor = cart.getString("cart_optionColor");
       String priceColor = cart.getString("cart_priceColor");
       String quantityColor = cart.getString("cart_quantityColor");
       String labelColor = cart.getString("cart_quantityTextColor");

       if(titleColor == null || titleColor.equalsIgnoreCase("")) { titleColor = "#FFFFFF"; }
       if(optionColor == null || optionColor.equalsIgnoreCase("")) { optionColor = "#FFFFFF"; }
       if(priceColor == null || priceColor.equalsIgnoreCase("")) { priceColor = "#FFFFFF"; }
       if(quantityColor == null || quantityColor.equalsIgnoreCase("")) { quantityColor = "#FFFFFF"; }
       if(labelColor == null || labelColor.equalsIgnoreCase("")) { labelColor = "#FFFFFF"; }

       // SRC_ATOP paints the colour only where the rounded drawable already has pixels, so the
       // card takes the configured colour and keeps its rounded corners.
       Drawable d = mContext.getResources().getDrawable(R.drawable.corner_rounded_btn);
       d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(cellBackground), PorterDuff.Mode.SRC_ATOP));
       cartCell.setBackground(d);


       productTitle.setTextColor(Color.parseColor(titleColor));
       productOption.setTextColor(Color.parseColor(optionColor));
        productPrice.setTextColor(Color.parseColor(priceColor));

        quantityLabel.setTextColor(Color.parseColor(labelColor));
        // The plus and minus icons take quantityColor, while the count between them uses
        // labelColor.
        minusImage.setColorFilter(Color.parseColor(quantityColor));
        plusImage.setColorFilter(Color.parseColor(quantityColor));

        // Image loading

        String image_url = currentItem.getString("src");
        // Clears the recycled view and any load still pending for it first, so a previous row's
        // bitmap is not shown while this one loads.
        Glide.clear(productImage);
        productImage.setImageBitmap(null);

        // cachedImages is a JSONObject keyed by image URL whose values are Bitmaps; a hit is shown
        // at once with no Glide request. Only the crop branch below writes to it, so in Fit mode
        // the image is fetched again on each bind.
        if(UserManager.sharedManager().cachedImages.has(image_url)) {

            Bitmap image = (Bitmap)UserManager.sharedManager().cachedImages.get(image_url);

            if(image!=null) {
                productImage.setImageBitmap(image);
            }

        }

       else
        {

            // On devices below API 21 every occurrence of "https" in the URL is replaced with
            // "http" before loading.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                image_url = image_url.replace("https","http");
            }

            // An ASPECTRATIO of "Fit", in any case, selects fit-centre with no border and no
            // caching; any other value selects centre-crop with a white border and caching.
            if(NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {

                productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                productImage.setAdjustViewBounds(true);

                // skipMemoryCache keeps Glide from holding its own in-memory copy, while SOURCE
                // stores the downloaded original on disk; biglogo shows until the bitmap arrives.
                Glide.with(mContext)
                        .load(image_url)
                         .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .fitCenter()


                        .into(new BitmapImageViewTarget(productImage) {


                            @Override
                            protected void setResource(final Bitmap resource) {



                                // The bitmap is set directly, unbordered, as soon as Glide
                                // delivers it.
                                productImage.setImageBitmap(resource);


                            }



                        });

            }


            else {

                // Copied into a final local because image_url may have been reassigned above, so
                // it cannot be captured by the anonymous classes below.
                final String finalImage_url = image_url;
                Glide.with(mContext)
                        .load(image_url)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .centerCrop()

                        .into(new BitmapImageViewTarget(productImage) {
                            @Override
                            protected void setResource(final Bitmap resource) {


                                    // Drawing the border runs on a background thread through
                                    // AsyncTask's serial executor. Showing and caching the result
                                    // is posted back to the UI thread; it is shown only while the
                                    // row still holds the same item.
                                    Runnable bordered = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Utils.addBorder draws a white border on a copy of
                                            // the bitmap; if it returns null, the raw bitmap is
                                            // shown and cached instead.
                                            final Bitmap bmpWithBorder = Utils.addBorder(resource, mContext, "#FFFFFF");
                                            ((ParentActivty) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bmpWithBorder != null) {
                                                        // The cache entry is written even when the row has
                                                        // moved on, so the next bind of this URL takes the
                                                        // cached branch.
                                                        if (mCurrentData == currentItem) {
                                                            productImage.setImageBitmap(bmpWithBorder);
                                                        }
                                                        try {
                                                            UserManager.sharedManager().cachedImages.put(finalImage_url, bmpWithBorder);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        if (mCurrentData == currentItem) {
                                                            productImage.setImageBitmap(resource);
                                                        }

                                                        try {
                                                            UserManager.sharedManager().cachedImages.put(finalImage_url, resource);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }


                                                    }


                                                }
                                            });

                                        }
                                    };
                                    AsyncTask.execute(bordered);

                            }






                        });}
        }


    }



    /**
     * Adds one to the quantity. If the item at the adapter position and this row's item are both
     * priced "0.00", an alert is shown and nothing changes; since both lookups normally reach the
     * same object, a free item stays at quantity 1. Example: price "5.00", quantity "2" stores "3"
     * and syncs with false, meaning an increase.
     */
    @OnClick(R.id.addQuantityBtn) public void addItemQuantity()
    {
        try {
            String price = mCurrentData.getString("price");

            JSONObject item = UserManager.sharedManager().cartItems.getJSONObject(getAdapterPosition());




            if(item.has("price")) {
                if (item.getString("price").equalsIgnoreCase("0.00")) {
                    if (price.equalsIgnoreCase("0.00")) {
                        Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Only 1 item priced at 0 is allowed"), mContext);
                        return;
                    }
                }
            }
            // The quantity is kept as a string, so it is parsed, incremented and written back as a
            // string.
            int currentQuantity = Integer.parseInt(mCurrentData.getString("quantity")) + 1;


            mCurrentData.put("quantity",String.valueOf(currentQuantity));
            // Writing the object back at mCurrentPosition keeps the array slot pointing at this
            // row's item.
            UserManager.sharedManager().cartItems.put(mCurrentPosition,mCurrentData);

            // Sync the new quantity with the checkout, if one exists


            updateCartItemsFromCheckout(currentQuantity,false);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Removes an element through reflection on the array's backing list
    public void JSONArray_remove(int index, JSONArray jsonArray) throws Exception {
        if(index<0){
            return;
        }


        Field valuesField = JSONArray.class.getDeclaredField("values");
        valuesField.setAccessible(true);
        List<Object> values = (List<Object>) valuesField.get(jsonArray);


        if(index >= values.size()){
            return;
        }
        values.remove(index);
        return;
    }


    /**
     * Builds the confirmation dialog. Yes removes the item locally when the purchase token is
     * empty, otherwise from the checkout first; No only closes the swipe panel.
     */
    private  void removeTheCurrentItem() {
        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Utils.localizeString("Remove Item"))
                .setCancelText(Utils.localizeString("No"))
                .setConfirmButton(Utils.localizeString("Yes"), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // Closes the swipe panel without animation so the row is not left open
                        // while it is being removed.
                        if(swipeRevealLayout.isOpened()) {
                            swipeRevealLayout.close(false);
                        }
                        // Remove the current item in the cart using the LineItems update

                        if (PurchaseManager.sharedManager().currentPurchaseToken.equalsIgnoreCase("")) {


                            // No purchase token, so only the local array changes: the entry is
                            // removed, the list refreshed, the cart saved and, if empty, the
                            // checkout state reset.
                            try {

                              JSONArray_remove(mCurrentPosition,UserManager.sharedManager().cartItems);

                                // An empty cart clears the adapter with a full refresh; otherwise
                                // notifyItemRemoved animates just this row out.
                                if (UserManager.sharedManager().cartItems.length() == 0) {
                                    parentActivty.mCartFragment.cartAdapter.clear();
                                    parentActivty.mCartFragment.cartAdapter.notifyDataSetChanged();
                                }
                                else
                                    parentActivty.mCartFragment.cartAdapter.notifyItemRemoved(mCurrentPosition);


                                Utils.showSweetAlertSuccess(Utils.localizeString("Success"), Utils.localizeString("Removed item from cart"), mContext);

                                String saveCart = UserManager.sharedManager().cartItems.toString();

                                // Saving after the removal keeps the "cart" file in line with the
                                // in-memory array.
                                Utils.saveToFileSystem(mContext, saveCart, "cart");




                                if (parentActivty != null) {
                                    // The full refresh rebinds the rows that shifted up, so their
                                    // mCurrentPosition again matches their index in cartItems.
                                    parentActivty.mCartFragment.cartAdapter.notifyDataSetChanged();
                                }


                                if (UserManager.sharedManager().cartItems.length() == 0) {

                                    // An empty cart resets PurchaseManager's checkout state and
                                    // recomputes the fragment's totals.
                                    PurchaseManager.sharedManager().clearAndResetCart(mContext);
                                    parentActivty.mCartFragment.checkCartTotals();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            sweetAlertDialog.dismissWithAnimation();
                        } else {
                            sweetAlertDialog.dismissWithAnimation();

                            // The loader is shown before the request and hidden in the callback, or
                            // on each early return below.
                            parentActivty.mCartFragment.loadingText.setText(Utils.localizeString("Removing..."));
                            // The dialog is dismissed before the loader appears so the loader is
                            // not hidden behind it.
                            parentActivty.mCartFragment.initialLoader.setVisibility(View.VISIBLE);


                            // Collects the checkout line item IDs to remove; the loop below adds
                            // at most one, the first line whose variant id matches, and if none
                            // matches the list stays empty when passed on.
                            List<ID> lineItemIds = new ArrayList();


                            try {
                                JSONObject checkedOutItem = UserManager.sharedManager().cartItems.getJSONObject(getAdapterPosition());
                                String variantID = checkedOutItem.getString("variantID");

                                // A token with no checkout object cannot be matched, so the local
                                // cart is reset and emptied, the loader hidden, an error shown,
                                // and no request is sent.
                                if(PurchaseManager.sharedManager().currentCheckout == null) {

                                    PurchaseManager.sharedManager().clearAndResetCart(mContext);
                                    UserManager.sharedManager().cartItems = new JSONArray();

                                    parentActivty.mCartFragment.cartAdapter.clear();
                                    parentActivty.mCartFragment.cartAdapter.notifyDataSetChanged();
                                    parentActivty.mCartFragment.initialLoader.setVisibility(View.GONE);
                                    parentActivty.mCartFragment.loadingText.setText("Loading...");



                                    Utils.showSweetAlertError("Oops!", "There was an error with the checkout. Refreshing...", mContext);
                                    return;
                                }

                                // A checkout with zero line items gets the same reset and return
                                // as a missing checkout.
                                if(PurchaseManager.sharedManager().currentCheckout.getLineItems().getEdges().size() == 0) {
                                    Utils.showSweetAlertError("Oops!", "There was an error with the checkout. Refreshing...", mContext);
                                    PurchaseManager.sharedManager().clearAndResetCart(mContext);
                                    UserManager.sharedManager().cartItems = new JSONArray();
                                    parentActivty.mCartFragment.cartAdapter.clear();
                                    parentActivty.mCartFragment.cartAdapter.notifyDataSetChanged();
                                    parentActivty.mCartFragment.initialLoader.setVisibility(View.GONE);
                                    parentActivty.mCartFragment.loadingText.setText("Loading...");
                                    return;
                                }

                                    for (int i = 0; i < PurchaseManager.sharedManager().currentCheckout.getLineItems().getEdges().size(); i++) {

                                        Storefront.CheckoutLineItemEdge edge = PurchaseManager.sharedManager().currentCheckout.getLineItems().getEdges().get(i);



                                        // Line items are matched to the row by comparing the
                                        // variant's ID string with the stored variantID, ignoring
                                        // case.
                                        String lineVariantId = edge.getNode().getVariant().getId().toString();
                                        if (lineVariantId.equalsIgnoreCase(variantID)) {
                                            ID item = edge.getNode().getId();

                                            lineItemIds.add(item);
                                            break;
                                        }
                                    }


                            } catch (JSONException e) {
                                e.printStackTrace();

                                // A JSON error in the lookup hides the loader, restores its text
                                // and shows the exception message, and no request is sent.
                                parentActivty.mCartFragment.initialLoader.setVisibility(View.GONE);
                                parentActivty.mCartFragment.loadingText.setText("Loading...");
                                Utils.showSweetAlertError("Oops",e.getMessage(),mContext);


                                return;
                            }


                            try {
                                // The local entry is removed only inside the callback, after the
                                // checkout change has been answered.
                                PurchaseManager.sharedManager().removeItemFromCheckout(lineItemIds, new PurchaseManager.CartCheckoutCallBack() {
                                    @Override
                                    public void onResponse(final String status, final String errorMessage) {

                                        // The response is handled on the UI thread because it
                                        // changes views and the adapter.
                                        parentActivty.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                parentActivty.mCartFragment.initialLoader.setVisibility(View.GONE);
                                                parentActivty.mCartFragment.loadingText.setText("Loading...");

                                                // Only a status of "Success", in any case, changes
                                                // the cart; any other status is shown as the error
                                                // text and the item stays.
                                                if (status.equalsIgnoreCase("Success")) {
                                                    try {

                                                        // Repeats the local removal steps: remove, notify,
                                                        // save, full refresh and reset when empty.
                                                        JSONArray_remove(mCurrentPosition,UserManager.sharedManager().cartItems);

                                                        if (UserManager.sharedManager().cartItems.length() == 0) {
                                                            parentActivty.mCartFragment.cartAdapter.clear();
                                                            parentActivty.mCartFragment.cartAdapter.notifyDataSetChanged();
                                                        }
                                                        else
                                                            parentActivty.mCartFragment.cartAdapter.notifyItemRemoved(mCurrentPosition);


                                                        Utils.showSweetAlertSuccess("Success", "Removed item from cart", mContext);

                                                        String saveCart = UserManager.sharedManager().cartItems.toString();

                                                        Utils.saveToFileSystem(mContext, saveCart, "cart");




                                                        if (parentActivty != null) {
                                                            parentActivty.mCartFragment.cartAdapter.notifyDataSetChanged();
                                                        }


                                                        if (UserManager.sharedManager().cartItems.length() == 0) {

                                                            PurchaseManager.sharedManager().clearAndResetCart(mContext);
                                                            parentActivty.mCartFragment.checkCartTotals();
                                                        }
                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Utils.showSweetAlertError("Oops", status, mContext);

                                                }
                                            }
                                        });

                                    }
                                },mContext);
                            } catch (JSONException e) {
                                e.printStackTrace();

                                parentActivty.mCartFragment.initialLoader.setVisibility(View.GONE);
                                parentActivty.mCartFragment.loadingText.setText("Loading...");

                                Utils.showSweetAlertError("Oops", "Error removing", mContext);


                            }

                        }
                    }

                });

        // Declining closes the swipe panel with animation and leaves the cart unchanged.
        dialog.setCancelButton(Utils.localizeString("No"), new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(swipeRevealLayout.isOpened()) {

                    swipeRevealLayout.close(true);
                }
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        dialog.setContentText(Utils.localizeString("Are you sure you want to remove this item?"));
        dialog.show();

    }

    /**
     * Subtracts one from the quantity. Example: "3" stores "2" and syncs with true, meaning a
     * decrease; "1" would reach 0, so the removal dialog opens instead and the quantity stays "1"
     * if the user declines.
     */
    @OnClick(R.id.minusQuantityBtn) public void removeItemQuantity()
    {
        if(mCurrentData!=null)
        {


                try {
                    int currentQuantity = Integer.parseInt(mCurrentData.getString("quantity")) -1;

                    if(currentQuantity==0){
                        // We want to remove the cart item

                        removeTheCurrentItem();

                    }

                    else {

                        mCurrentData.put("quantity", String.valueOf(currentQuantity));

                        // Writing the object back at mCurrentPosition keeps the array slot
                        // pointing at this row's item.
                        UserManager.sharedManager().cartItems.put(mCurrentPosition, mCurrentData);

                        // Sync the new quantity with the checkout, if one exists


                        updateCartItemsFromCheckout(currentQuantity, true);
                    }





                } catch (JSONException e) {
                    e.printStackTrace();
                }


        }
    }
    /**
     * With a purchase token it shows the loader and calls updateLineItems; on failure it undoes
     * the change by one step in the other direction, for example a decrease from 3 to 2 goes back
     * to 3. Without a token it only refreshes and saves.
     */
    public void updateCartItemsFromCheckout(final int currentQuantity, final Boolean remove) throws JSONException {

        if(!PurchaseManager.sharedManager().currentPurchaseToken.equalsIgnoreCase(""))
        {
            parentActivty.mCartFragment.loadingText.setText("Updating...");
            parentActivty.mCartFragment.initialLoader.setVisibility(View.VISIBLE);

            PurchaseManager.sharedManager().updateLineItems(new PurchaseManager.CartCheckoutCallBack() {
                @Override
                public void onResponse(final String status, final String errorMessage) {

                    parentActivty.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The loader is hidden on every outcome before the status is checked.
                            parentActivty.mCartFragment.initialLoader.setVisibility(View.GONE);

                            if (status.equalsIgnoreCase("Success")) {
                                updateCart();

                            } else {

                                // Revert the local quantity change
                                int newValue = currentQuantity;



                                if (remove) {
                                    newValue = newValue + 1;
                                } else {
                                    newValue = newValue - 1;
                                }
                                try {

                                    mCurrentData.put("quantity", String.valueOf(newValue));

                                    UserManager.sharedManager().cartItems.put(mCurrentPosition, mCurrentData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The refresh shows the reverted quantity and saves it before the
                                // error message appears.
                                updateCart();
                                Utils.showSweetAlertError("Oops!", errorMessage, mContext);

                            }

                        }
                    });
                }
            },mContext);
        }

        else
            updateCart();

    }

    /**
     * Fully refreshes the list, saves cartItems as JSON text to the "cart" file, and when the cart
     * is empty resets the checkout state and recomputes the totals.
     */
    public void updateCart()
    {
        parentActivty.mCartFragment.cartAdapter.notifyDataSetChanged();


        Utils.saveToFileSystem(parentActivty,UserManager.sharedManager().cartItems.toString(),"cart");

        if(UserManager.sharedManager().cartItems.length()==0) {


            PurchaseManager.sharedManager().clearAndResetCart(parentActivty);

            parentActivty.mCartFragment.checkCartTotals();

        }
    }




}
