/*
 * A RecyclerView holder that renders one tag row from a JSON object. The constructor binds the
 * views and applies the user's font. bind sets the row height, shows the tag name on the left or
 * right text view according to "direction", and picks the Arabic name when the current language is
 * Arabic. It then loads "tag_image" with Glide and hides the progress bar once a bitmap arrives.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class TagCell extends RecyclerView.ViewHolder {
    public TextView leftTextView;
    public TextView rightTextView;
    ImageView tagImage;
    ProgressBar progressBar;
    RelativeLayout tagCell;

    Context mContext;

    public TagCell(View itemView) {
        super(itemView);
        this.mContext=itemView.getContext();
        ButterKnife.bind(this,itemView);

        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    public void bind(JSONObject jsonObject) throws JSONException {
        // "height" is a string in dp converted to pixels: 48 at a display density of 2.0 gives 96
        // px. A non-numeric value throws NumberFormatException.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(jsonObject.getString("height")), mContext.getResources().getDisplayMetrics());
        tagCell.getLayoutParams().height= (int)px;
        String tagName = "tag_name";
        if(NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic"))
            tagName = "tag_name_arabic";
        // Any direction other than "left", compared case-insensitively, puts the text on the
        // right.
        if(jsonObject.getString("direction").equalsIgnoreCase("left")){
            rightTextView.setVisibility(View.GONE);
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(jsonObject.getString(tagName));
        }else{
            rightTextView.setVisibility(View.VISIBLE);
            leftTextView.setVisibility(View.GONE);
            rightTextView.setText(jsonObject.getString(tagName));
        }

        // The unbraced if guards the next if, so left-to-right text is forced only when
        // languageDirection is not Arabic but the current language is.
        if(!UserManager.sharedManager().languageDirection.equalsIgnoreCase("Arabic"))

            if(NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic")){
                rightTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
                leftTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }

        // The progress bar is hidden only inside setResource, that is, when a bitmap is delivered.
        Glide.with(mContext).load(jsonObject.getString("tag_image")).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(tagImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        tagImage.setImageBitmap(resource);
                        progressBar.setIndeterminate(false);
                        progressBar.setVisibility(View.GONE);

                    }
                });
    }
}
