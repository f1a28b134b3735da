/*
 * Shows one collection block in a list: a title, a subtitle, a nested RecyclerView of products and
 * a call-to-action row. The constructor binds the views through ButterKnife, applies the user's
 * font and mirrors the arrow for some languages. bind reads the element's JSON to set visibility,
 * alignment, colors and list direction, saves the product styling fields and installs a
 * ProductAdapter. setNewProductAdaptor later swaps in a new product list using the styling saved
 * by the last bind. Taps on the title, subtitle or call-to-action all go to viewCollection, which
 * opens CollectionProducts for the collection named by the first product.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrelio.valrelio.LOL;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.adapters.ProductAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuadHolder extends RecyclerView.ViewHolder{

    ProductAdapter mProductAdapter;
    GridLayoutManager mGridLayoutManager;

    /**
     * Element JSON from the latest bind. It starts empty, so a tap before any bind finds no
     * collectionProducts and does nothing.
     */
    public JSONObject object = new JSONObject();

    /**
     * Product styling kept from bind so that setNewProductAdaptor can build an adapter with the
     * same settings; each starts as an empty string.
     */
    public String quadCollectionDD_ProductTitle = "", quadCollectionDD_ImageBorder = "", quadCollectionDD_Price = "";

    /**
     * Mirrors the element's isHorizontal flag for the product adapter; bind sets it false unless
     * the flag equals "true", ignoring case.
     */
    public Boolean isHoriztonalBool = true;

    public String elementID = "";

    Context mContext;

    @BindView(R.id.quadHolder)
    RelativeLayout mQuadHolder;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Title, subtitle and call-to-action taps all lead to viewCollection, so all three open the
     * same screen.
     */
    @OnClick(R.id.title)
    public void titleTap(){

        viewCollection();
    }

    @BindView(R.id.subTitle)
    TextView mSubTitle;

    @OnClick(R.id.subTitle)
    public void subTitleTap(){

        viewCollection();
    }

    @BindView(R.id.quadList)
    public RecyclerView mQuadList;

    @BindView(R.id.callToActon)
    RelativeLayout callToActon;

    @OnClick(R.id.callToActon)
    public void callTapped(){

        viewCollection();
    }

    @BindView(R.id.arrow)
    ImageView arrow;

    @BindView(R.id.viewAll)
    TextView viewAll;

    public QuadHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        // Must run before the lines below, because the arrow check reads a bound field.
        ButterKnife.bind(this, itemView);

        new Calligrapher(mContext).setFont(itemView, UserManager.sharedManager().fontPath);

        // The arrow is flipped horizontally only when the app language is not English and the
        // user's direction setting is not "Arabic". For English, or for the Arabic direction, it
        // keeps its layout orientation.
        if( !NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {

            if( !UserManager.sharedManager().languageDirection.equalsIgnoreCase("Arabic"))
                arrow.setScaleX(-1);
        }
    }

    /**
     * Opens the collection screen with the first product's colVal as "id" and the current title
     * text as "title". Nothing happens when object lacks collectionProducts, the array is empty,
     * or the first entry's colVal is missing or empty. A JSONException is printed and swallowed.
     */
    public void viewCollection(){

        if( object.has("collectionProducts") ){

            try {

                JSONArray collectionProducts_Array = object.getJSONArray("collectionProducts");

                if( collectionProducts_Array.length() > 0 ){

                    JSONObject productJson = collectionProducts_Array.getJSONObject(0);

                    if( productJson.has("colVal") ){

                        if( !productJson.getString("colVal").equalsIgnoreCase(""))
                        {
                            Intent intent = new Intent(mContext, CollectionProducts.class);
                            intent.putExtra("id", productJson.getString("colVal"));
                            // Uses the on-screen title, which bind has already localized.
                            intent.putExtra("title", mTitle.getText().toString());
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
            catch ( JSONException error ){

                error.printStackTrace();
            }
        }
    }

    /**
     * Every key read here must be present, or getString throws JSONException and the rest of the
     * bind is skipped, leaving the row partly updated. Color strings must be accepted by
     * Color.parseColor, such as "#FF0000", or it throws IllegalArgumentException.
     */
    public void bind(JSONObject elementObject) throws JSONException {

        // Stored first so that viewCollection sees this element even if a later key is missing.
        object = elementObject;

        viewAll.setText(Utils.localizeString(viewAll.getText().toString()));

        int height;
        elementID = elementObject.getString("elementid");
        String isHorizontal = elementObject.getString("isHorizontal");
        String quadCollectionDDTitleStyle = elementObject.getString("quadCollectionDDTitleStyle");
        String quadCollectionDDSubTitleStyle = elementObject.getString("quadCollectionDDSubTitleStyle");

        // Holders are recycled, so both texts are made visible again before the style can hide
        // them.
        mTitle.setVisibility(View.VISIBLE);
        mSubTitle.setVisibility(View.VISIBLE);

        // Title style "Hide" removes both the title and the subtitle. The alignment styles apply
        // only on API 17 and above, where setTextAlignment exists. Any other value leaves the
        // alignment as it was.
        if( quadCollectionDDTitleStyle.equalsIgnoreCase("Hide") ){

            mTitle.setVisibility(View.GONE);
            mSubTitle.setVisibility(View.GONE);
        }
        else if( quadCollectionDDTitleStyle.equalsIgnoreCase("Align Center")){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                new LOL("called center");

                mTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                mSubTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
        else if( quadCollectionDDTitleStyle.equalsIgnoreCase("Align Left")){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                // Both language branches set the same start alignment, so the result does not
                // depend on currentLanguage.
                if( NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")){

                    mTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    mSubTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
                else{

                    mTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    mSubTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            }
        }
        else if( quadCollectionDDTitleStyle.equalsIgnoreCase("Align Right")){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                if( NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {

                    mTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    mSubTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }
                else{

                    mTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    mSubTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }
            }
        }

        // Checked after the title style, so "Hide" here removes only the subtitle while the title
        // stays.
        if( quadCollectionDDSubTitleStyle.equalsIgnoreCase("Hide") ){

            mSubTitle.setVisibility(View.GONE);
        }

        // Horizontal layout: a one-span grid that scrolls sideways, so the products form a single
        // row, with the arrow and view-all shown and overscroll added at the edges.
        if( isHorizontal.equalsIgnoreCase("true") ){

            callToActon.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            viewAll.setVisibility(View.VISIBLE);

            mGridLayoutManager = new GridLayoutManager(mContext,1);
            mQuadList.setLayoutManager(mGridLayoutManager);
            mGridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);

            OverScrollDecoratorHelper.setUpOverScroll(mQuadList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

            // When quadCellRow is "2", the block gets a fixed height from quadCellRowHeight in dp.
            // For example, "150" on a display with density 2.0 becomes 300 pixels.
            // Float.parseFloat throws NumberFormatException if that setting is not numeric.
            if( NetworkManager.sharedManager().quadCellRow.equalsIgnoreCase("2")){

                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(NetworkManager.sharedManager().quadCellRowHeight), mContext.getResources().getDisplayMetrics());

                mQuadHolder.getLayoutParams().height = height;
            }
        }
        else{

            // Vertical layout: two columns that scroll down, with the arrow and view-all hidden.
            callToActon.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
            viewAll.setVisibility(View.GONE);

            mGridLayoutManager = new GridLayoutManager(mContext,2);
            mQuadList.setLayoutManager(mGridLayoutManager);
            mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

            // New MATCH_PARENT and WRAP_CONTENT params replace any fixed height that a horizontal
            // bind set on this recycled holder.
            mQuadHolder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        // Fixed size tells RecyclerView that adapter changes do not resize the list, and up to 20
        // offscreen item views are cached before they are recycled.
        mQuadList.setHasFixedSize(true);
        mQuadList.setItemViewCacheSize(20);
        mQuadList.setDrawingCacheEnabled(true);
        mQuadList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        String quadCollectionDD_TitleColor = elementObject.getString("quadCollectionDD_TitleColor");
        String quadCollectionDD_SubTitleColor = elementObject.getString("quadCollectionDD_SubTitleColor");
        quadCollectionDD_ProductTitle = elementObject.getString("quadCollectionDD_ProductTitle");
        quadCollectionDD_Price = elementObject.getString("quadCollectionDD_Price");
        quadCollectionDD_ImageBorder = elementObject.getString("quadCollectionDD_ImageBorder");
        String quadCollectionDD_CellBackground = elementObject.getString("quadCollectionDD_CellBackground");

        String quadCollectionDDTitle = Utils.localizeString(elementObject.getString("quadCollectionDDTitle"));
        String quadCollectionDDSubTitle = Utils.localizeString(elementObject.getString("quadCollectionDDSubTitle"));

        mTitle.setText(quadCollectionDDTitle);
        mTitle.setTextColor(Color.parseColor(quadCollectionDD_TitleColor));

        mSubTitle.setText(quadCollectionDDSubTitle);
        mSubTitle.setTextColor(Color.parseColor(quadCollectionDD_SubTitleColor));

        mQuadHolder.setBackgroundColor(Color.parseColor(quadCollectionDD_CellBackground));

        // Reset on each bind so a recycled holder does not keep the previous element's
        // orientation.
        isHoriztonalBool = false;

        if( isHorizontal.equalsIgnoreCase("true") ){

            isHoriztonalBool = true;
        }

        // collectionProducts must be a JSONArray or this throws. The styling fields, the
        // "quadCollectionDD" key and elementID are passed to ProductAdapter with it.
        mProductAdapter = new ProductAdapter(elementObject.getJSONArray("collectionProducts"), mContext, false, quadCollectionDD_ProductTitle, quadCollectionDD_ImageBorder, "quadCollectionDD", quadCollectionDD_Price, isHoriztonalBool, elementID);
        mQuadList.setAdapter(mProductAdapter);
    }

    /**
     * Replaces the product list while keeping the styling, orientation and elementID saved by the
     * last bind. Before any bind, these are empty strings and true.
     */
    public void setNewProductAdaptor(JSONArray productsNewArray) {

        mProductAdapter = new ProductAdapter(productsNewArray, mContext, false, quadCollectionDD_ProductTitle, quadCollectionDD_ImageBorder, "quadCollectionDD", quadCollectionDD_Price, isHoriztonalBool, elementID);
        mQuadList.setAdapter(mProductAdapter);
    }
}
