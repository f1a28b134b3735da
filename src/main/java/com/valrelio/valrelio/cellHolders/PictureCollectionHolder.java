/*
 * Cell that shows one picture, loaded by Glide from a JSON object's "src" URL, and hides a
 * progress bar once the bitmap arrives. Scaling follows the shared NetworkManager ASPECTRATIO
 * setting: "Fit" fits the whole image on a white background, and any other value center-crops.
 * Each bind also attaches a click listener that opens ImageDetailsActivity with no extras.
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
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ImageDetailsActivity;
import com.valrelio.valrelio.managers.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureCollectionHolder extends RecyclerView.ViewHolder {

    ImageView picture;
    ProgressBar progressBar;

    Context mContext;

    public PictureCollectionHolder(View itemView) {
        super(itemView);

        mContext  = itemView.getContext();
        ButterKnife.bind(this,itemView);
    }

    /**
     * The bitmap is cleared first so a recycled cell does not show its previous picture while the
     * new load runs. A missing "src" key throws JSONException, which is printed and skips the
     * load, but the click listener below is still attached.
     */
    public void bind(final JSONObject pictureObj){

        picture.setImageBitmap(null);
        try {
            String src = pictureObj.getString("src");

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                src = src.replace("https","http");

            // The comparison ignores case, so "fit" or "FIT" also choose this branch.
            // setAdjustViewBounds lets the view resize to keep the image's aspect ratio.
            if(NetworkManager.sharedManager().ASPECTRATIO.equalsIgnoreCase("Fit")) {

                picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                picture.setAdjustViewBounds(true);
                picture.setBackgroundColor(Color.WHITE);
                Glide.with(mContext)
                        .load(src)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(picture) {
                            // The progress bar is hidden only when a bitmap is delivered, so it
                            // stays visible while the load is pending or if no bitmap arrives.
                            @Override
                            protected void setResource(Bitmap resource) {
                                picture.setImageBitmap(resource);
                                progressBar.setVisibility(View.GONE);
                            }
                        });

            }else {
                // This is the same request as the Fit branch but with center-crop, and the view's
                // scale type and background are left unchanged.
                Glide.with(mContext)
                        .load(src)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(picture) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                picture.setImageBitmap(resource);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Adding Listeners
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent initialIntent = new Intent(mContext,ImageDetailsActivity.class);
                mContext.startActivity(initialIntent);
            }
        });
    }

}
