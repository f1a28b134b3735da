/*
 * Shows one banner in a RecyclerView list and turns a tap on it into an action chosen from the
 * banner's JSON properties. bind sets the click handler first, then loads the banner image scaled
 * to the screen width. A tap can dial a number, open a web page, compose an email through
 * composeEmail, or open a product or collection screen. The context is taken from the item view
 * and must be an Activity, because bind casts it to read the screen width.
 */
package com.valrelio.valrelio.cellHolders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerHolder extends RecyclerView.ViewHolder {

    RelativeLayout mBannerCell;
    ImageView mBannerImage;
    ProgressBar progressBar;

    /**
     * Context of the item view, used to start activities, resolve intents and show error alerts.
     */
    Context mContext;

    public BannerHolder(View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();
        // Fills mBannerCell, mBannerImage and progressBar from the item view; bind must not run
        // before this.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Sends the given addresses to an email app, or shows an error alert when no installed app can
     * handle the intent.
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Checking resolveActivity first avoids the exception startActivity throws when no app
        // matches.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            Utils.showSweetAlertError("Oops!", "Cannot open the email intent", mContext);
        }
    }

    /**
     * Sets the click handler and starts the image load from typeProperties. A missing
     * bannerDDImage or imageHeight, or a non-numeric imageHeight, throws here. Only the image part
     * throws to the caller; failures inside the click handler are caught there.
     */
    public void bind(final JSONObject typeProperties) throws JSONException {

        mBannerCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // An absent bannerDDLinkToValue leaves this empty, and the tap is then
                    // ignored.
                    String linkedToId = "";
                    String title = "Collection";

                    if (typeProperties.has("bannerDDLinkToValue"))
                        linkedToId = typeProperties.getString("bannerDDLinkToValue");

                    if (linkedToId.equalsIgnoreCase(""))
                        return;

                    // With no link type, the value is taken as a product id and the banner's own
                    // title is passed along; a missing title throws JSONException, which the catch
                    // below swallows, so nothing opens.
                    if (!typeProperties.has("bannerDDLinkToType")) {
                        title = typeProperties.getString("title");
                        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                        intent.putExtra("id", linkedToId);
                        intent.putExtra("title", title);
                        mContext.startActivity(intent);
                        return;
                    }

                    String linkedToType = typeProperties.getString("bannerDDLinkToType");

                    // Type names are matched ignoring case, so "email" and "EMAIL" both reach the
                    // email branch.
                    if (linkedToType.equalsIgnoreCase(""))
                        return;

                    if (linkedToType.equalsIgnoreCase("Email")) {
                        String[] addresses = {linkedToId};
                        composeEmail(addresses, "");
                        return;
                    }

                    if (linkedToType.equalsIgnoreCase("Phone")) {

                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", linkedToId, null));
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        } else {
                            Utils.showSweetAlertError("Oops!", "Cannot open the call intent", mContext);
                        }
                        return;
                    }

                    if (linkedToType.equalsIgnoreCase("Webpage")) {

                        if (!linkedToId.startsWith("http://") && !linkedToId.startsWith("https://"))
                            linkedToId = "http://" + linkedToId;

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedToId));
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        } else {
                            Utils.showSweetAlertError("Oops!", "Cannot open the web intent", mContext);
                        }
                        return;
                    }

                    if (linkedToType.equalsIgnoreCase("Collection")) {

                        // The title stays "Collection" unless collectionTitle is present and
                        // non-empty.
                        if (typeProperties.has("collectionTitle")) {
                            String collectionTitle = typeProperties.getString("collectionTitle");
                            if (!collectionTitle.equalsIgnoreCase(""))
                                title = collectionTitle;
                        }

                        Intent intent = new Intent(mContext,CollectionProducts.class);
                        intent.putExtra("id", linkedToId);
                        intent.putExtra("title", title);
                        mContext.startActivity(intent);
                        return;

                    } else {
                        // Any other non-empty type opens product details with the fixed title
                        // "Product".
                        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                        intent.putExtra("id", linkedToId);
                        intent.putExtra("title", "Product");
                        mContext.startActivity(intent);
                        return;
                    }
                } catch (JSONException e) {}
            }
        });

        // The image path is the manager's AMAZONIMAGES prefix joined directly to the relative
        // name, with no separator added.
        String path = NetworkManager.sharedManager().AMAZONIMAGES + typeProperties.getString("bannerDDImage");
        int imageHeight = Integer.valueOf(typeProperties.getString("imageHeight"));

        int screenWidth = Utils.getScreenWidth((Activity)mContext);
        // The image height is scaled to the screen width against a base width of 380, with integer
        // division; for example an imageHeight of 190 on a 1080-pixel-wide screen gives
        // 190*1080/380 = 540.
        int calcHeight = (imageHeight*screenWidth)/380;

        // Picasso resizes to the full screen width and the computed height before putting the
        // bitmap into mBannerImage.
        Picasso.get().load(path).resize(screenWidth,calcHeight).into(mBannerImage, new Callback() {
            @Override
            public void onSuccess() {
                if(progressBar != null) {
                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(View.GONE);
                }
                // On success the image view switches to match-parent width and wrap-content
                // height, so the view follows the loaded bitmap.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mBannerImage.setLayoutParams(lp);
            }

            @Override
            public void onError(Exception e) {
                // The error path hides the spinner and resets the layout in the same way, so a
                // failed load never leaves the spinner running.
                if(progressBar != null) {
                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mBannerImage.setLayoutParams(lp);
            }
        });
    }
}
