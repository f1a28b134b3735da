/*
 * Shows one tag entry in a list, with an optional image loaded through Glide, a title and a date.
 * The constructor binds the views and applies the user's chosen font; bind resets the image state,
 * starts the load, and then fills and reformats the text. The date field briefly holds the raw
 * timestamp, which is then parsed back out of the view and printed as day/month/year.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class BigTagCell extends RecyclerView.ViewHolder {

    Context mContext;

    ProgressBar progressBar;
    public TextView title;
    public TextView date;
    ImageView tagImage;

    public BigTagCell(View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
        // Applies the font file named in UserManager to the text views under itemView.
        new Calligrapher(mContext).setFont(itemView, UserManager.sharedManager().fontPath);
    }

    public void bind(JSONObject jsonObject) throws JSONException {

        // The image is optional. Without image.src, the progress bar stays visible. A recycled
        // holder drops the previous item's picture and any load still pending for it.
        Glide.clear(tagImage);
        tagImage.setImageBitmap(null);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        if(jsonObject.has("image")) {
            JSONObject imageObject = jsonObject.getJSONObject("image");
            if(imageObject.has("src")) {

                // centerCrop fills the view; setResource hides the spinner only once the bitmap
                // has arrived.
                Glide.with(mContext).load(imageObject.getString("src")).asBitmap().centerCrop().into(new BitmapImageViewTarget(tagImage) {
                    @Override
                    protected void setResource(Bitmap resource) {

                        tagImage.setImageBitmap(resource);
                        progressBar.setVisibility(View.GONE);
                        progressBar.setIndeterminate(false);
                    }
                });
            }
        }

        String titleText = jsonObject.getString("title");
        // Every occurrence of "Arabic|" in the title is removed, not just a leading one.
        title.setText(titleText.replace("Arabic|",""));

        // published_at is preferred; when it is null or missing, created_at is shown instead.
        if(jsonObject.isNull("published_at"))
            date.setText(jsonObject.getString("created_at"));
        else
            date.setText(jsonObject.getString("published_at"));

        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
        // Joda parses the text as an ISO-8601 timestamp and throws IllegalArgumentException if it
        // cannot; the result is printed in the device's default time zone.
        DateTime dt = new DateTime(date.getText().toString());
        date.setText(fmt.print(dt));
    }
}
