/*
 * Feeds a horizontal list of related-product cells from a JSONArray. Each entry is an object with
 * "title", "price", "product_id" and "main_image_extracted" strings. onCreateViewHolder inflates a
 * cell, and the holder sizes it to half the screen width. onBindViewHolder takes the object at the
 * position and hands it to bind, which starts an image load and fills the text views. A missing
 * key or a non-object entry is only logged, so a cell can be left partly filled. The product id is
 * stored on the title view, where click handling reads it back.
 */
package com.valrelio.valrelio.relatedProducts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.CategoriesRecycler.Text_ID;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedProductsAdapter extends RecyclerView.Adapter<RelatedProductsAdapter.RelatedHolder>{


    /**
     * Both fields are set once by the constructor and keep the caller's objects. getItemCount
     * reads the array's current length on every call.
     */
    public Context context;
    public JSONArray data;
    public class RelatedHolder extends RecyclerView.ViewHolder {

        int       width;
        public ImageView imageView;
        public Text_ID title;
        public TextView price;
         RelativeLayout relativeLayout;
        ProgressBar progressBar;

        public RelatedHolder(View itemView) {
            super(itemView);
            // The cast requires the cell to be inflated under an Activity context, or a
            // ClassCastException is thrown when the holder is created.
            width = Utils.getScreenWidth((Activity) itemView.getContext());
            // Applies the user's chosen font to every text view in the cell once, at creation,
            // rather than on each bind.
            new Calligrapher(itemView.getContext()).setFont(itemView, UserManager.sharedManager().fontPath);

            imageView=itemView.findViewById(R.id.related_products_image);

                  title=itemView.findViewById(R.id.related_products_Title);
                  price=itemView.findViewById(R.id.related_products_Price);
            progressBar = itemView.findViewById(R.id.related_product_progress);
            relativeLayout = itemView.findViewById(R.id.related_products_Layout);
            // The cell takes half the screen width, so two cells fit side by side. For example, a
            // 1080-pixel-wide screen gives 540-pixel cells.
            relativeLayout.getLayoutParams().width = width/2;

        }

        public void bind(JSONObject jsonObject){
            // The spinner is shown again on every bind because a recycled cell may have hidden it
            // after an earlier load.
            progressBar.setVisibility(View.VISIBLE);
            price.setTextColor(Color.parseColor(UserManager.sharedManager().priceColor));
            try {
                final String url=jsonObject.getString("main_image_extracted");
                    // Loads the URL as an ARGB_8888 bitmap, skipping the memory cache and caching
                    // the source on disk, with the logo as a placeholder. An empty URL also ends
                    // in onException. Both listener methods return false, so Glide still runs its
                    // normal handling for the target as well.
                    Glide.with(itemView.getContext()).load(url).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                            // Posting to the progress bar runs the hide on the UI thread after
                            // anything already queued for that view.
                            progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The bitmap is set explicitly in the same UI-thread step that
                                    // hides the spinner, so the spinner disappears together with
                                    // the image.
                                    imageView.setImageBitmap(resource);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                            return false;
                        }
                    }).into(imageView);
                // The id is kept on the Text_ID title through setCollectionID, and the click
                // listener in RelatedProductsHolder later reads it from there.
                String productID = jsonObject.getString("product_id");
                    title.setCollectionID(productID);
                 title.setText(Utils.localizeString(jsonObject.getString("title")));
                price.setText(jsonObject.getString("price"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Keeps references to the caller's context and array. Nothing is copied.
     */
    public RelatedProductsAdapter(Context context,JSONArray data) {
        this.context=context;
        this.data=data;

    }

    @Override
    public RelatedHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.related_products_cell, parent, false);

        return new RelatedHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedHolder holder, int position) {
        try {
            // The adapter position is used directly as an index into data. A non-object entry at
            // that index is logged, and the cell is left unbound.
            holder.bind(data.getJSONObject(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }



}
