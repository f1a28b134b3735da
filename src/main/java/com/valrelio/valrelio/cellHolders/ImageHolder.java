/*
 * A RecyclerView row that shows one image, taken from the "src" URL of a JSON object, in a
 * zoomable PhotoView, with a spinner shown until the bitmap arrives. The constructor only binds
 * the views. bind resets the row and starts a Glide load whose callback sets the bitmap and hides
 * the spinner.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.github.chrisbanes.photoview.PhotoView;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageHolder extends RecyclerView.ViewHolder
{
    PhotoView picture;
    ProgressBar progressBar;
    Context mContext;

    public ImageHolder(View itemView)
    {
        super(itemView);
        mContext=itemView.getContext();
        ButterKnife.bind(this,itemView);
    }

    public void bind(JSONObject object)
    {
        // Clears the previous bitmap so a recycled holder does not show an old image while the new
        // one loads, and shows the spinner again for it.
        picture.setImageBitmap(null);
        progressBar.setVisibility(View.VISIBLE);
        try {
            String url=object.getString("src");
            // On devices older than Lollipop the image is requested over http. replace swaps every
            // "https" in the string, not only the scheme.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
                url=url.replace("https","http");
            }
            // The image is decoded as full-quality ARGB_8888, skips the memory cache and caches
            // the source on disk; the placeholder logo shows while it loads.
            Glide.with(mContext).load(url).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.biglogo).fitCenter().into(new BitmapImageViewTarget(picture) {
                @Override
                protected void setResource(Bitmap resource) {
                    picture.setImageBitmap(resource);
                    // The spinner is hidden only when a bitmap arrives, so if the load never
                    // delivers one, the spinner stays visible.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
