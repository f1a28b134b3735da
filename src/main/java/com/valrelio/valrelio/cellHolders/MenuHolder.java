/*
 * A RecyclerView row for one menu entry. The constructor binds the views and applies the user
 * font. bind fills the row from a JSON object: a title, which is either localized or replaced by a
 * language toggle label; text, background and separator colours; and an icon downloaded by name
 * and tinted. Missing keys throw JSONException to the caller, and colour strings that cannot be
 * parsed throw from Color.parseColor.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuHolder extends RecyclerView.ViewHolder
{
    TextView mMenuTitle;
    ImageView mMenuImage;
    View mLineSep;
    RelativeLayout mMenuCellHolder;
    Context mContext;
    public MenuHolder(View itemView)
    {
        super(itemView);
        mContext=itemView.getContext();
        ButterKnife.bind(this,itemView);
        // The font is applied once per holder, at construction.
        Calligrapher calligrapher=new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    public void bind(JSONObject object) throws JSONException
    {
        Log.d("qweoiqwoe","called on bind");
        // An entry titled "language", in any letter case, gets a fixed label. When the current
        // language is Arabic, it shows "English" with right-to-left text direction. Otherwise it
        // shows the Arabic-script label with left-to-right direction.
        if(object.getString("menuItemTitle").equalsIgnoreCase("language"))
        {
            if(NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic"))
            {
                mMenuTitle.setText("English");
                mMenuTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            else
            {
                mMenuTitle.setText("العربية");
                mMenuTitle.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
        else
            mMenuTitle.setText(Utils.localizeString(object.getString("menuItemTitle")));
        mMenuTitle.setTextColor(Color.parseColor(object.getString("textColor")));
        mMenuCellHolder.setBackgroundColor(Color.parseColor(object.getString("menuCellBackground")));
        mLineSep.setBackgroundColor(Color.parseColor(object.getString("separatorColor")));
        // The icon URL is the IMAGES base plus the icon name plus ".png"; an icon of "home" loads
        // IMAGES + "home.png". thumbnail(0.1f) first shows a one-tenth-size version.
        String url= NetworkManager.sharedManager().IMAGES+object.getString("icon")+".png";
        Glide.with(mContext).load(url).asBitmap().thumbnail(0.1f).fitCenter().into(new BitmapImageViewTarget(mMenuImage) {
            @Override
            protected void setResource(Bitmap resource) {
                mMenuImage.setImageBitmap(resource);
            }
        });
        // The tint is set after the load starts. It stays on the ImageView, so it also applies to
        // the bitmap when that arrives.
        mMenuImage.setColorFilter(Color.parseColor(object.getString("iconColor")));
    }
}
