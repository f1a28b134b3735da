/*
 * Cell that shows a product's HTML description in a WebView under a colored, localized header.
 * bind takes all colors and the header title from the customDesign JSON, then prepares body_html.
 * When the shared language is English, the text goes through Utils.localizeWebStringContaining
 * with the product id appended, and the id is removed afterwards; otherwise body_html is used as
 * it is. Both paths inject full-width styling for images and iframes, turn "N" markers next to
 * tags into line breaks, and load the result against the store's https base URL.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDescriptionHolder extends RecyclerView.ViewHolder {

    RelativeLayout productCell;
    RelativeLayout desHeader;
    TextView desTitle;
    WebView desHtml;

    Context mContext;


    public ProductDescriptionHolder(View itemView){
        super(itemView);

        ButterKnife.bind(this,itemView);
        mContext = itemView.getContext();

        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * A missing key throws JSONException and a bad color string throws IllegalArgumentException to
     * the caller, leaving the cell partly styled.
     */
    public void bind(JSONObject product,JSONObject customDesign) throws JSONException {

        productCell.setBackgroundColor(Color.parseColor(customDesign.getString("productDescriptionBackgroundColor")));

        desHtml.setBackgroundColor(Color.parseColor(customDesign.getString("productDescriptionBackgroundColor")));

        desHeader.setBackgroundColor(Color.parseColor(customDesign.getString("productDescriptionHeaderBackgroundColor")));

        desTitle.setTextColor(Color.parseColor(customDesign.getString("productHeaderTitleColor")));

        desTitle.setText(Utils.localizeString(customDesign.getString("productHeaderTitle")));

        desHtml.getSettings().setJavaScriptEnabled(true);

        // KitKat and later render the WebView with a hardware layer, and older versions use a
        // software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            desHtml.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            desHtml.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if(NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
            // The id is appended before localizing, and afterwards replaceAll strips every
            // occurrence of it, treating it as a regular expression; a purely numeric id matches
            // literally.
            String description = Utils.localizeWebStringContaining(product.getString("body_html") + product.getString("product_id"),product.getString("product_id"));

            // The style block is inserted only when the text contains a literal "<html>" tag;
            // without one, images and iframes keep their own widths.
            description = description.replace("<html>", "<html><style>iFrame{width:100%;}img{width:100%;}</style>");
            description = description.replaceAll(product.getString("product_id"), "");

            // For example "</div>N" becomes "</div><br>", and "</p>N<p>" becomes "</p><br><p>".
            description = description.replaceAll("</div>N", "</div><br>");
            description = description.replaceAll(">N<", "><br><");

            // With the https store base URL, relative links and images in the description resolve
            // against the store host.
            desHtml.loadDataWithBaseURL("https://" + NetworkManager.sharedManager().STORE, description, "text/html; charset=utf-8", "UTF-8", null);

        }else {

            String description = product.getString("body_html");
            description = description.replace("<html>", "<html><style>iFrame{width:100%;}img{width:100%;}</style>");
            description = description.replaceAll("</div>N", "</div><br>");
            description = description.replaceAll(">N<", "><br><");

            desHtml.loadDataWithBaseURL("https://" + NetworkManager.sharedManager().STORE, description, "text/html; charset=utf-8", "UTF-8", null);
        }
    }
}
