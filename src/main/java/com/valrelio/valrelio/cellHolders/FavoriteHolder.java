/*
 * A RecyclerView row that shows one saved favorite product and lets the user remove it. The
 * constructor binds views through the generated ViewBinder and applies the shared font. bind fills
 * price, title and image from a product JSON object. The option tap opens a confirm dialog whose
 * Remove action deletes the entry at this row's adapter position from UserManager's shared
 * favorites array, saves the array, and updates the hosting favorites fragment's adapter and empty
 * view.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteHolder extends RecyclerView.ViewHolder {

    TextView productPrice, productTitle;
    ImageView productImage;
    Context mContext;

    public FavoriteHolder(View view) {
        super(view);

        mContext = view.getContext();
        // Must run before bind, since it fills productPrice, productTitle and productImage and
        // hooks favoritesOptions to the option view.
        ButterKnife.bind(this, view);

        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(view, UserManager.sharedManager().fontPath);
    }

    /**
     * details is not read here; productInfo supplies price, title and main_image_extracted, and a
     * missing key throws JSONException to the caller.
     */
    public void bind(JSONObject details, JSONObject productInfo) throws JSONException {

        String currPrice = Utils.currencyConvert(productInfo.getString("price"));
        // The shared currency prefix goes before the converted amount, e.g. a prefix "$" and a
        // converted "9.99" show "$9.99".
        productPrice.setText(NetworkManager.sharedManager().moneyFormat + currPrice);
        productTitle.setText(productInfo.getString("title"));

        String imageExtracted = productInfo.getString("main_image_extracted");

        // Cleared first so a recycled row does not show the previous product's picture until the
        // new load finishes.
        productImage.setImageBitmap(null);
        // Glide's memory cache is skipped and only the downloaded source is kept on disk, so each
        // bind decodes the picture again.
        Glide.with(mContext)
                .load(imageExtracted)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .into(new BitmapImageViewTarget(productImage) {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        productImage.setImageBitmap(resource);
                    }
                });
    }

    // Bound to R.id.favoritesOption by FavoriteHolder$$ViewBinder
    public void favoritesOptions() {
        // No dialog opens while the favorites array has not been loaded.
        if (UserManager.sharedManager().favorites == null) {
            return;
        }
        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(Utils.localizeString("Favorite options"))
                .setContentText(Utils.localizeString("Choose from below"))
                .setConfirmText(Utils.localizeString("Remove"))
                .showCancelButton(true)
                .setCancelText(Utils.localizeString("Cancel"))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        try {
                            // The entry is looked up by this row's adapter position, so that
                            // position must match its index in the shared favorites array.
                            JSONObject details = UserManager.sharedManager().favorites.getJSONObject(getAdapterPosition());
                            if (details.has("product_id")) {
                                String id = details.getString("product_id");
                                // The stored value for the product id is deleted before the array
                                // entry; an entry without product_id is still removed from the
                                // array below.
                                Utils.deleteValue(mContext, id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // JSONArray.remove shifts later entries down by one, matching the
                        // single-item removal the adapter is told about next.
                        UserManager.sharedManager().favorites.remove(getAdapterPosition());

                        // The cast requires the row to be hosted by a ParentActivty, whose account
                        // fragment holds the favorites list and its adapter.
                        ParentActivty activity = (ParentActivty) mContext;
                        activity.mAccountFragment.mFavoritesFragment.orderFavoriteAdapter.notifyItemRemoved(getAdapterPosition());
                        // The whole remaining array is written back under the name favorites after
                        // the in-memory removal.
                        Utils.saveToFileSystem(mContext, UserManager.sharedManager().favorites.toString(), "favorites");

                        // Removing the last favorite shows the empty view; otherwise it stays
                        // hidden.
                        if (UserManager.sharedManager().favorites.length() == 0) {
                            activity.mAccountFragment.mFavoritesFragment.noItemsView.setVisibility(View.VISIBLE);
                        } else {
                            activity.mAccountFragment.mFavoritesFragment.noItemsView.setVisibility(View.GONE);
                        }
                    }
                })
                .show();
    }
}
