/*
 * Builds a product detail screen as a list whose rows, and their order, come from a JSON array of
 * cell-name strings. getItemCount uses that array's length, getItemViewType maps the string at
 * each position to one of seven view-type constants, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder fills it. Every row except related products receives the same
 * product-info and theme objects; the related-products row receives only the product id. The
 * constructor sets all four data fields once, and every row shares them.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ProductCartHolder;
import com.valrelio.valrelio.cellHolders.ProductDescriptionHolder;
import com.valrelio.valrelio.cellHolders.ProductInfoHolder;
import com.valrelio.valrelio.cellHolders.ProductLinkHolder;
import com.valrelio.valrelio.cellHolders.ProductPictureHolder;
import com.valrelio.valrelio.cellHolders.ProductStyleHolder;
import com.valrelio.valrelio.relatedProducts.RelatedProductsHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each constant pairs with one cell-name string in getItemViewType. Adding a row kind needs a
     * new constant, a string case there, and matching cases in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_PRODUCTINFO = 1;
    public static final int VIEW_TYPE_PICTURES = 2;
    public static final int VIEW_TYPE_STYLES = 3;
    public static final int VIEW_TYPE_LINKS = 4;
    public static final int VIEW_TYPE_DESCRIPTION = 5;
    public static final int VIEW_TYPE_CART = 6;
    public static final int VIEW_RELATED_PRODUCTS = 7;
    Context mContext;
    /**
     * The constructor replaces these empty defaults with its arguments, so it must be given
     * non-null values. getItemCount calls length() on mProductOrder directly, and the holders read
     * the two objects.
     */
    JSONArray mProductOrder = new JSONArray();
    JSONObject mProductInfo = new JSONObject();
    JSONObject mThemeData = new JSONObject();
    String productID;

    public ProductDetailsAdapter(JSONArray downloadedProductOrder, Context context, JSONObject downloadedProductInfo, JSONObject downloadedThemeData, String downloadedProductID) {
        mProductOrder = downloadedProductOrder;
        mContext = context;
        mProductInfo = downloadedProductInfo;
        mThemeData = downloadedThemeData;
        productID = downloadedProductID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflating against the parent with attachToRoot false gives each view the parent's layout
        // params but leaves attaching it to RecyclerView. Of the seven views inflated, only the
        // one matching type is passed to a holder.
        View infoCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_info_cell, parent, false);
        View pictureCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_picture_cell, parent, false);
        View styleCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_style_cell, parent, false);
        View linkCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_links_cell, parent, false);
        View descriptionCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_description_cell, parent, false);
        View addToCartCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_cart_cell, parent, false);
        View relatedProductsCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_products_layout, parent, false);

        switch (type) {
            case VIEW_TYPE_PRODUCTINFO:
                // The info and picture holders are given this adapter as well as their view; the
                // other holders get only the view.
                return new ProductInfoHolder(infoCell, this);
            case VIEW_TYPE_PICTURES:
                return new ProductPictureHolder(pictureCell, this);
            case VIEW_TYPE_STYLES:
                return new ProductStyleHolder(styleCell);
            case VIEW_TYPE_LINKS:
                return new ProductLinkHolder(linkCell);
            case VIEW_TYPE_DESCRIPTION:
                return new ProductDescriptionHolder(descriptionCell);
            case VIEW_TYPE_CART:
                return new ProductCartHolder(addToCartCell);
            case VIEW_RELATED_PRODUCTS:
                return new RelatedProductsHolder(relatedProductsCell);
        }
        // Reached only for a type outside the seven constants. getItemViewType never returns such
        // a type, because its fallback is VIEW_TYPE_PRODUCTINFO.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast chosen below agrees with the holder class because both this switch and
        // onCreateViewHolder are driven by the same getItemViewType mapping for the position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_PRODUCTINFO:
                try {
                    ((ProductInfoHolder)holder).bind(mProductInfo, mThemeData);
                } catch (JSONException e) {
                    // A JSONException from binding is printed and not rethrown, so one malformed
                    // field does not stop the list from binding its other rows.
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_PICTURES:
                try {
                    ((ProductPictureHolder)holder).bind(mProductInfo, mThemeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_STYLES:
                try {
                    ((ProductStyleHolder)holder).bind(mProductInfo, mThemeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_LINKS:
                try {
                    ((ProductLinkHolder)holder).bind(mProductInfo, mThemeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_DESCRIPTION:
                try {
                    ((ProductDescriptionHolder)holder).bind(mProductInfo, mThemeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_CART:
                try {
                    ((ProductCartHolder)holder).bind(mProductInfo, mThemeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The related-products row gets only the product id, not the product info or theme
            // data.
            case VIEW_RELATED_PRODUCTS:
                ((RelatedProductsHolder)holder).bind(productID);
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per entry in mProductOrder. Duplicate entries produce duplicate rows,
        // and an empty array shows nothing.
        return mProductOrder.length();
    }


    // return the correct viewType based on order from JSON data
    @Override
    public int getItemViewType(int position) {
        try {
            // A position with no value makes getString throw. That case, and any string matching
            // none of the cases below (a misspelt name, for example), falls through to the
            // product-info fallback.
            switch (mProductOrder.getString(position)) {
                case "productTitleAndPriceCell":
                    return VIEW_TYPE_PRODUCTINFO;
                case "productPictureCell":
                    return VIEW_TYPE_PICTURES;
                case "productOptionsAvailable":
                    return VIEW_TYPE_STYLES;
                case "productExternalLinks":
                    return VIEW_TYPE_LINKS;
                case "productDescriptionCell":
                    return VIEW_TYPE_DESCRIPTION;
                case "productAddToCartContainer":
                    return VIEW_TYPE_CART;
                case "related_products":
                    return VIEW_RELATED_PRODUCTS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An unrecognised or unreadable entry is shown as a title-and-price row, which is still
        // bound with mProductInfo and mThemeData.
        return VIEW_TYPE_PRODUCTINFO;
    }
}
