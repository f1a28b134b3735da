/*
 * Shows one checkout review row: a product title and a round product image loaded with Glide and
 * then redrawn with a border. bind sets the title, clears mLatestResource and starts the load.
 * When Glide delivers a bitmap, it is shown at once and a background task builds the bordered copy
 * with Utils.addBorder. The UI thread swaps that copy in only if no newer bitmap has arrived for
 * this holder.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.TestActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewCheckoutHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemPic)
    CircleImageView itemPic;

    @BindView(R.id.itemTitle)
    TextView itemTitle;

    Context mContext;
    // The bitmap Glide delivered last; a border task started for an older one is not shown.
    Bitmap mLatestResource = null;
    public ReviewCheckoutHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        ButterKnife.bind(this, itemView);

        new Calligrapher(mContext).setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * labels is not read here. productObject must hold "src" and "title", or getString throws
     * JSONException before the image load starts.
     */
    public void bind(JSONObject labels, JSONObject productObject) throws JSONException {

        String imgSrc  = productObject.getString("src");
        String title = productObject.getString("title");

        itemTitle.setText( title );
        // Cleared so that a border task still running for the previous product on this recycled
        // holder finds a mismatch and leaves the new image alone.
        mLatestResource = null;

        if( imgSrc != null ){

            Glide
                    .with(mContext)
                    .load(imgSrc)
                    .asBitmap()
                    .thumbnail(0.5f)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(itemPic) {
                        @Override
                        protected void setResource(final Bitmap resource) {
                            itemPic.setImageBitmap(resource);
                            mLatestResource = resource;

                            // Draw the border off the UI thread, then swap the bitmap in on it
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {

                                    // Runs on a pool thread. The result goes back through
                                    // runOnUiThread, which needs mContext to be a TestActivity or
                                    // the cast throws ClassCastException.
                                    final Bitmap bordered = Utils.addBorder(resource, mContext, UserManager.sharedManager().reviewBorderColor);

                                    ((TestActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (resource != mLatestResource) return;

                                            // When addBorder returns null, the plain bitmap is
                                            // shown again.
                                            if (bordered != null) {

                                                itemPic.setImageBitmap(bordered);
                                            } else {

                                                itemPic.setImageBitmap(resource);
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
