/*
 * A RecyclerView row that shows one product collection as a horizontally scrolling list that snaps
 * to a product, with an optional header bar above it. The constructor binds the views, mirrors the
 * header icons for non-English languages, applies the user font, and attaches the layout manager,
 * over-scroll effect, snap helper and a row click listener. bind reads one element's JSON. Its
 * type picks which colour, title and icon keys are read, empty values fall back to white, and the
 * results style the row and header, load two header icons and feed a new ProductAdapter. The click
 * listener reads collectionID, which every bind call resets.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.adapters.ProductAdapter;
import com.valrelio.valrelio.helpers.CirclePagerIndicatorDecoration;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorizonalHolder extends RecyclerView.ViewHolder
{
    RecyclerView mHoriztonalList;
    TextView mRightText;
    ImageView mRightIcon;
    TextView mLeftText;
    ImageView mLeftIcon;
    RelativeLayout mHorizontalHolder;
    RelativeLayout mHeader;
    RelativeLayout cycleHolder;
    ProductAdapter mProductAdapter;
    LinearLayoutManager mLinearLayoutManager;
    Context mContext;
    /**
     * Empty until bind sets it from the first product; while it is empty, clicking the row does
     * nothing.
     */
    String collectionID="";

    /**
     * Guards the page-indicator decoration so a rebound holder adds it only once, because each
     * addItemDecoration call stacks another decoration.
     */
    boolean circleAdded=false;


    public HorizonalHolder(View itemView)
    {
        super(itemView);

        mContext=itemView.getContext();
        ButterKnife.bind(this,itemView);
        // For every language other than English, the two header icons are mirrored by flipping
        // scaleX to -1. Both icons are optional views, hence the null checks.
        if(!NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
            if(mLeftIcon!=null)
                mLeftIcon.setScaleX(-1);
            if(mRightIcon!=null)
                mRightIcon.setScaleX(-1);
        }

        // The font is applied to the whole item view tree once here; bind does not apply it again.
        Calligrapher calligrapher=new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
        mLinearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        mHoriztonalList.setLayoutManager(mLinearLayoutManager);
        mHoriztonalList.setHasFixedSize(true);
        // Keeps up to 20 off-screen product views cached, so scrolling back over recently seen
        // products does not rebind them.
        mHoriztonalList.setItemViewCacheSize(20);
        mHoriztonalList.setDrawingCacheEnabled(true);
        mHoriztonalList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        OverScrollDecoratorHelper.setUpOverScroll(mHoriztonalList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        // Built once per holder but reads collectionID and the header title at click time, so it
        // follows the latest bind. Without a header, the title extra is "".
        mHorizontalHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if(collectionID.length()!=0) {
                        Intent intent = new Intent(mContext, CollectionProducts.class);
                        intent.putExtra("id", collectionID);
                        intent.putExtra("title",mLeftText!=null?mLeftText.getText().toString():"");
                        mContext.startActivity(intent);
                    }
            }
        });
        // The LinearSnapHelper makes a fling settle on the product nearest the list's centre.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mHoriztonalList);

    }

    /**
     * Every colour and text starts as "#000000", and each type branch overwrites only the keys it
     * reads. getString throws JSONException for a missing key, and bind passes that exception to
     * its caller.
     */
    public void bind(JSONObject object) throws JSONException {
        String headerIconColor = "#000000";
        String actionIconColor = "#000000";
        String elementHeaderColor ="#000000";
        String cellBackground = "#000000";
        String headerTextColor = "#000000";
        String actionTextColor = "#000000";
        String productBorderColor = "#000000";
        String nameColor = "#000000";
        String headerText = "#000000";
        String actionText = "#000000";
        String actionImage = "#000000";
        String headerImage = "#000000";
        String priceColor = "#000000";


        String type=object.getString("type");

        // Only horizontalDD rows take the shared ddHeight, read as dp and converted to pixels. For
        // example, "200" on a density-2 screen gives 400 px, and the cycle holder gets 370. A
        // non-numeric ddHeight throws NumberFormatException from Float.valueOf.
        if(!NetworkManager.sharedManager().ddHeight.equalsIgnoreCase("")&&type.equalsIgnoreCase("horizontalDD")) {
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(NetworkManager.sharedManager().ddHeight), mContext.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams layoutParams=mHorizontalHolder.getLayoutParams();
            layoutParams.height=(int) pixels;
            if(cycleHolder!=null)
            {
                ViewGroup.LayoutParams cycleParams=cycleHolder.getLayoutParams();
                // The 30 is subtracted after conversion, so it is in pixels, not dp.
                cycleParams.height= (int) pixels -30;
            }

        }

        String elementid=object.getString("elementid");

        // If the array is empty, or its first product has no collection id, collectionID stays empty.
        JSONArray collectionProducts=object.getJSONArray("collectionProducts");
        // Reset before reading, so a recycled holder cannot keep the previous element's collection
        // id.
        collectionID="";
        if(collectionProducts.length()!=0)
        {
            JSONObject firstProduct=collectionProducts.getJSONObject(0);
            if(firstProduct.has("collection_id"))
                collectionID=firstProduct.getString("collection_id");
        }

        // round stays true only for the default branch; it is passed to the adapter.
        Boolean round=true;
        // Types are compared case-insensitively. horizontalDD reads the horizontalDD keys.
        // pictureCollectionDD reads only price, background, border and title colours, so its
        // header values keep their "#000000" defaults. Any other type reads the horizontalDDRound
        // keys.
        if(type.equalsIgnoreCase("horizontalDD"))
        {
            round=false;
            headerIconColor=object.getString("horizontalDDIconColor");
            actionIconColor=object.getString("horizontalDDActionIconColor");
            elementHeaderColor=object.getString("horizontalDDHeaderColor");
            cellBackground=object.getString("horizontalDDCellBackgroundColor");
            headerTextColor=object.getString("horizontalDDHeaderTitleColor");
            actionTextColor=object.getString("horizontalDDActionTitleColor");
            productBorderColor=object.getString("horizontalDDProductBorderColor");
            nameColor=object.getString("horizontalDDProductTitleColor");
            headerText=object.getString("horizontalDDHeaderTitle");
            actionText=object.getString("horizontalDDActionTitle");
            actionImage=object.getString("horizontalDDActionIcon");
            headerImage=object.getString("horizontalDDHeaderIcon");
            // The empty price colour is turned into "#FFFFFF" by the fallbacks below.
            priceColor="";
        }
        else if(type.equalsIgnoreCase("pictureCollectionDD"))
        {
            round=false;
            priceColor=object.getString("pictureCollectionDD_PriceColor");
            cellBackground=object.getString("pictureCollectionDD_CellBackground");
            productBorderColor=object.getString("pictureCollectionDD_ProductBorderColor");
            nameColor=object.getString("pictureCollectionDD_TitleColor");
        }
        else
        {
            headerIconColor=object.getString("horizontalDDRoundIconColor");
            actionIconColor=object.getString("horizontalDDRoundActionIconColor");
            elementHeaderColor=object.getString("horizontalDDRoundHeaderColor");
            cellBackground=object.getString("horizontalDDRoundCellBackgroundColor");
            headerTextColor=object.getString("horizontalDDRoundHeaderTitleColor");
            actionTextColor=object.getString("horizontalDDRoundActionTitleColor");
            productBorderColor=object.getString("horizontalDDRoundProductBorderColor");
            nameColor=object.getString("horizontalDDRoundProductTitleColor");
            headerText=object.getString("horizontalDDRoundHeaderTitle");
            actionText=object.getString("horizontalDDRoundActionTitle");
            actionImage=object.getString("horizontalDDRoundActionIcon");
            headerImage=object.getString("horizontalDDRoundHeaderIcon");
            priceColor="";
        }
        // Empty strings fall back to white before any colour is parsed; an empty title stays empty.
        if(headerIconColor.equalsIgnoreCase("")||headerIconColor==null)
            headerIconColor="#FFFFFF";
        if(actionIconColor.equalsIgnoreCase("")||actionIconColor==null)
            actionIconColor="#FFFFFF";
        if(elementHeaderColor.equalsIgnoreCase("")||elementHeaderColor==null)
            elementHeaderColor="#FFFFFF";
        if(cellBackground.equalsIgnoreCase("")||cellBackground==null)
            cellBackground="#FFFFFF";
        if(headerTextColor.equalsIgnoreCase("")||headerTextColor==null)
            headerTextColor="#FFFFFF";
        if(actionTextColor.equalsIgnoreCase("")||actionTextColor==null)
            actionTextColor="#FFFFFF";
        if(productBorderColor.equalsIgnoreCase("")||productBorderColor==null)
            productBorderColor="#FFFFFF";
        if(nameColor.equalsIgnoreCase("")||nameColor==null)
            nameColor="#FFFFFF";
        if(headerText.equalsIgnoreCase("")||headerText==null)
            headerText="";
        if(actionText.equalsIgnoreCase("")||actionText==null)
            actionText="";
        if(actionImage.equalsIgnoreCase("")||actionImage==null)
            actionImage="#FFFFFF";
        if(headerImage.equalsIgnoreCase("")||headerImage==null)
            headerImage="#FFFFFF";
        if(priceColor.equalsIgnoreCase("")||priceColor==null)
            priceColor="#FFFFFF";


        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // value without the leading '#'.
        mHorizontalHolder.setBackgroundColor(Color.parseColor(cellBackground));
        // Header styling runs only when the layout has a header view. Both titles pass through
        // Utils.localizeString before display.
        if(mHeader!=null) {
            mHeader.setBackgroundColor(Color.parseColor(elementHeaderColor));
            mLeftText.setText(Utils.localizeString(headerText));
            mLeftText.setTextColor(Color.parseColor(headerTextColor));
            // The colour filter stays on the ImageView, so it also tints the bitmap that Glide
            // sets later.
            mLeftIcon.setColorFilter(Color.parseColor(headerIconColor));
            mRightText.setText(Utils.localizeString(actionText));
            mRightText.setTextColor(Color.parseColor(actionTextColor));
            mRightIcon.setColorFilter(Color.parseColor(actionIconColor));

            // The icon URL is the IMAGES base plus the icon name plus ".png"; an actionImage of
            // "arrow" loads IMAGES + "arrow.png". thumbnail(0.5f) shows a half-size version first.
            String url= NetworkManager.sharedManager().IMAGES+actionImage+".png";
            Glide.with(mContext).load(url).asBitmap().thumbnail(0.5f).fitCenter().into(new BitmapImageViewTarget(mRightIcon) {
                @Override
                protected void setResource(Bitmap resource) {
                    mRightIcon.setImageBitmap(resource);
                }
            });
            url= NetworkManager.sharedManager().IMAGES+headerImage+".png";
            Glide.with(mContext).load(url).asBitmap().thumbnail(0.5f).fitCenter().into(new BitmapImageViewTarget(mLeftIcon) {
                @Override
                protected void setResource(Bitmap resource) {
                    mLeftIcon.setImageBitmap(resource);
                }
            });
        }
        // A new adapter is built on every bind and given this element's products, colours, type
        // and element id.
        mProductAdapter=new ProductAdapter(collectionProducts,mContext,round,nameColor,productBorderColor,type,priceColor,false,elementid);
        Log.d("qwoeiqpoweiqwe",""+collectionProducts);
        mHoriztonalList.setAdapter(mProductAdapter);

        if(type.equalsIgnoreCase("pictureCollectionDD"))
        {
            // Casting the context to ParentActivty throws ClassCastException if the holder's
            // context is another class.
            int width= Utils.getScreenWidth((ParentActivty) mContext);
            // The row becomes a screen-wide square, for example 1080 × 1080 px on a 1080-px-wide
            // screen. These new params replace whatever params the row had before.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,width);
            mHorizontalHolder.setLayoutParams(params);
            if(!circleAdded) {
                mHoriztonalList.addItemDecoration(new CirclePagerIndicatorDecoration(4,true));
                circleAdded=true;
            }

        }

    }
}
