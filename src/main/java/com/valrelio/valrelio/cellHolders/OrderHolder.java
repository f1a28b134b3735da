/*
 * Row view for one order in a RecyclerView list. The constructor binds its view fields through
 * ButterKnife and applies the shared font. bind then fills in the date, the total price, the first
 * line item's title and, when present, that item's variant image. The holder keeps the item view's
 * context for Glide loading, and bind reads only the Storefront order; its JSON argument is not
 * used.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.Storefront;

import de.hdodenhof.circleimageview.CircleImageView;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

public class OrderHolder extends RecyclerView.ViewHolder {

    TextView productPrice;
    TextView productTitle;
    CircleImageView productImage;
    TextView productDate;

    Context mContext;

    /**
     * ButterKnife.bind must run before any field is touched. The font path is read from
     * UserManager at construction time, so a row keeps whatever font was set when it was created.
     */
    public OrderHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        ButterKnife.bind(this,itemView);

        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * The date pattern gives a two-digit day, an abbreviated month name, a comma and a four-digit
     * year. The price is the NetworkManager money-format prefix followed by Utils.currencyConvert
     * of the total's string form. Title and image come from the first line item only, and an order
     * with no line items makes get(0) throw.
     */
    public void bind(JSONObject orderJson, Storefront.OrderEdge order){

            DateTime dt = order.getNode().getProcessedAt();
            String processedDate = DateTimeFormat.forPattern("dd MMM, yyyy").print(dt);
            productDate.setText(processedDate);

            productPrice.setText(NetworkManager.sharedManager().moneyFormat+Utils.currencyConvert(order.getNode().getTotalPrice().toString()));
            productTitle.setText(order.getNode().getLineItems().getEdges().get(0).getNode().getTitle());

            if(order.getNode().getLineItems().getEdges().get(0).getNode() != null &&
                    order.getNode().getLineItems().getEdges().get(0).getNode().getVariant() != null &&
                    order.getNode().getLineItems().getEdges().get(0).getNode().getVariant().getImage() != null &&
                    order.getNode().getLineItems().getEdges().get(0).getNode().getVariant().getImage().getOriginalSrc() != null){

                String imgURL = order.getNode().getLineItems().getEdges().get(0).getNode().getVariant().getImage().getOriginalSrc();

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    imgURL = imgURL.replace("https","http");

                // Glide skips the memory cache, keeps only the downloaded source on disk and shows
                // the biglogo placeholder. It first displays a thumbnail at 30% of full size, then
                // center-crops the full bitmap into the circular view.
                Glide.with(mContext)
                        .load(imgURL)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.biglogo)
                        .thumbnail( 0.3f )
                        .centerCrop()
                        .into(new BitmapImageViewTarget(productImage) {
                            // setResource is overridden so the finished bitmap is set directly on
                            // productImage.
                            @Override
                            protected void setResource(Bitmap resource) {
                                productImage.setImageBitmap(resource);
                            }
                        });

            }

    }
}
