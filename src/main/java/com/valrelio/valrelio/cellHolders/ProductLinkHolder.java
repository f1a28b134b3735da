/*
 * Shows up to three external link buttons for a product and opens a tapped link in a browser. bind
 * colors the row from the styling JSON, collapses it to zero height when externalLinks is empty,
 * and otherwise fills one button per entry in array order, keeping each entry in linkData1,
 * linkData2 or linkData3 and loading its icon through Glide. Each click handler reads the numbered
 * URL key from its stored entry and passes it to openLink, which prefixes a missing scheme and
 * starts the browser only if some activity can handle the intent. Entries after the third are not
 * shown.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import java.util.regex.Pattern;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLinkHolder extends RecyclerView.ViewHolder {
    Context mContext;
    /**
     * Each starts empty and is replaced by bind; a click before that throws JSONException, which
     * the click handler catches and prints, so nothing opens.
     */
    JSONObject linkData1 = new JSONObject();
    JSONObject linkData2 = new JSONObject();
    JSONObject linkData3 = new JSONObject();
    @BindView(R.id.productCell)
    RelativeLayout productCell;
    @BindView(R.id.link1)
    TextView link1;
    @BindView(R.id.link2)
    TextView link2;
    @BindView(R.id.link3)
    TextView link3;
    @BindView(R.id.link1Image)
    ImageView link1Image;
    @BindView(R.id.link2Image)
    ImageView link2Image;
    @BindView(R.id.link3Image)
    ImageView link3Image;
    @BindView(R.id.linkHolder)
    LinearLayout linkHolder;
    @BindView(R.id.link1Btn)
    RelativeLayout link1Btn;
    @BindView(R.id.link2Btn)
    RelativeLayout link2Btn;
    @BindView(R.id.link3Btn)
    RelativeLayout link3Btn;

    public ProductLinkHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
        new Calligrapher(mContext).setFont(itemView, UserManager.sharedManager().fontPath);
    }

    public void bind(JSONObject product, JSONObject styling) throws JSONException {
        // Every color key must hold a string Color.parseColor accepts, or bind throws
        // IllegalArgumentException.
        productCell.setBackgroundColor(Color.parseColor(styling.getString("externalLinkCellBackground")));
        link1.setTextColor(Color.parseColor(styling.getString("externalLinkTextColor")));
        link2.setTextColor(Color.parseColor(styling.getString("externalLinkTextColor")));
        link3.setTextColor(Color.parseColor(styling.getString("externalLinkTextColor")));

        link1Image.setColorFilter(Color.parseColor(styling.getString("externalLinkIconColor")));
        link2Image.setColorFilter(Color.parseColor(styling.getString("externalLinkIconColor")));
        link3Image.setColorFilter(Color.parseColor(styling.getString("externalLinkIconColor")));

        JSONArray links = styling.getJSONArray("externalLinks");

        Log.d("LINKS", "inks count" + links.length());
        if (links.length() == 0) {
            // A zero height hides the row when there are no links; the else branch sets
            // WRAP_CONTENT back, so a reused row can grow again.
            productCell.getLayoutParams().height = 0;
        } else {
            productCell.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The weight sum equals the entry count, e.g. two links give a sum of 2.
            linkHolder.setWeightSum(links.length());

            for (int i = 0; i < links.length(); i++) {
                JSONObject actionObject = links.getJSONObject(i);
                // Visibility is set per entry in order: entry 0 hides buttons 2 and 3, entry 1
                // shows buttons 1 and 2, entry 2 shows all three; with one link, button 1 keeps
                // whatever visibility it already had.
                if (i == 0) {
                    link2Btn.setVisibility(View.GONE);
                    link3Btn.setVisibility(View.GONE);
                    // Keys carry the entry's 1-based position, so the second entry must hold
                    // externalLinkTitle_2, externalLinkPickerIcon_2 and externalLinkURL_2; an
                    // empty title shows "Empty link".
                    if (actionObject.getString("externalLinkTitle_1").equalsIgnoreCase("")==false)
                        link1.setText(actionObject.getString("externalLinkTitle_1"));
                    else
                        link1.setText("Empty link");

                    linkData1 = actionObject;

                    // The icon address is the shared image base plus the icon name plus ".png",
                    // e.g. icon name "cart" gives IMAGES + "cart.png".
                    String url = NetworkManager.sharedManager().IMAGES + actionObject.getString("externalLinkPickerIcon_1") + ".png";
                    // Glide loads asynchronously; the custom target's setResource puts the bitmap
                    // on the icon view when it arrives.
                    Glide.with(mContext)
                            .load(url)
                            .asBitmap()
                            .fitCenter()
                            .into(new BitmapImageViewTarget(link1Image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    link1Image.setImageBitmap(resource);

                                }
                            });

                } else if (i == 1) {
                    linkData2 = actionObject;
                    if (actionObject.getString("externalLinkTitle_2").equalsIgnoreCase("")==false)
                        link2.setText(actionObject.getString("externalLinkTitle_2"));
                    else
                        link2.setText("Empty link");


                    String url = NetworkManager.sharedManager().IMAGES + actionObject.getString("externalLinkPickerIcon_2") + ".png";
                    Glide.with(mContext)
                            .load(url)
                            .asBitmap()
                            .fitCenter()
                            .into(new BitmapImageViewTarget(link2Image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    link2Image.setImageBitmap(resource);

                                }
                            });


                    link1Btn.setVisibility(View.VISIBLE);
                    link2Btn.setVisibility(View.VISIBLE);
                    link3Btn.setVisibility(View.GONE);
                } else if (i == 2) {
                    linkData3 = actionObject;
                    if (actionObject.getString("externalLinkTitle_3").equalsIgnoreCase("")==false)
                        link3.setText(actionObject.getString("externalLinkTitle_3"));
                    else
                        link3.setText("Empty link");

                    String url = NetworkManager.sharedManager().IMAGES + actionObject.getString("externalLinkPickerIcon_3") + ".png";
                    Glide.with(mContext)
                            .load(url)
                            .asBitmap()
                            .fitCenter()
                            .into(new BitmapImageViewTarget(link3Image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    link3Image.setImageBitmap(resource);

                                }
                            });

                    link1Btn.setVisibility(View.VISIBLE);
                    link2Btn.setVisibility(View.VISIBLE);
                    link3Btn.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Builds a VIEW intent, repairs addresses that lack a scheme, and opens it only if some
     * installed activity resolves it.
     */
    private void openLink(String url) {
        // Only the scheme is lowercased; paths and queries keep their case.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url).normalizeScheme());

        // These checks ignore case. "www" and ".com" match anywhere in the url, "http" only at its
        // start, so "shop.com/http-guide" still gets a scheme added.
        Boolean containsWWW = Pattern.compile(Pattern.quote("www"), Pattern.CASE_INSENSITIVE).matcher(url).find();
        Boolean containsHTTP = Pattern.compile(Pattern.quote("http"), Pattern.CASE_INSENSITIVE).matcher(url).lookingAt();
        Boolean containsDOTCOM = Pattern.compile(Pattern.quote(".com"), Pattern.CASE_INSENSITIVE).matcher(url).find();

        // Links without a scheme get "http://" prepended, or "http://www." when they also lack "www"
        if(containsWWW == true && containsHTTP == false){
            url = "http://"+ url;
            Uri address = Uri.parse(url);
            // setData replaces the Uri built from the raw url, so the intent carries the prefixed
            // address.
            browserIntent.setData(address);
        }
        else if(containsWWW == false && containsHTTP == false && containsDOTCOM == true){
            url = "http://www."+ url;
            Uri address = Uri.parse(url);
            browserIntent.setData(address);
        }

        // Checking for a resolving activity first means an unopenable address shows an alert
        // instead of startActivity throwing ActivityNotFoundException.
        if (mContext.getPackageManager().queryIntentActivities(browserIntent, 0).size() > 0) {
            mContext.startActivity(browserIntent);
        } else {
            Utils.showSweetAlertError("Oops!", "This link is in invalid format", mContext);
        }
    }

    @OnClick(R.id.link1Btn)
    public void link1Clicked()
    {
        try {
            // Reads the first entry's externalLinkURL_1; a missing key throws JSONException, which
            // is printed and nothing opens.
            openLink(linkData1.getString("externalLinkURL_1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @OnClick(R.id.link2Btn)

    public void link2Clicked()
    {
        try {
            // Same as link1Clicked but reads externalLinkURL_2 from the second stored entry.
            openLink(linkData2.getString("externalLinkURL_2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.link3Btn)
    public void link3Clicked()
    {
        try {
            // Reads externalLinkURL_3 from the third entry, which bind stores only when
            // externalLinks has at least three entries.
            openLink(linkData3.getString("externalLinkURL_3"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
