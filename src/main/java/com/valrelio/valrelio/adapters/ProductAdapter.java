/*
 * Binds a row of product cells for one section, with the section's layout type and style values
 * fixed at construction. onCreateViewHolder picks the cell layout from mType. onBindViewHolder
 * passes ProductHolder the product object at the position plus every style value and elementID.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ProductHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray mProductData = new JSONArray();
    Context mContext;
    Boolean mIsRound;
    String mProductBorderColor;
    String mProductTextColor;
    String mType;
    String mPriceColor;
    Boolean mIsHorizontal;
    String elementID;


    public ProductAdapter(JSONArray productData, Context context, Boolean isRound, String textColor, String borderColor, String type, String priceColor, Boolean isHorizontal, String id){
        elementID = id;
        mProductData = productData;
        mContext = context;
        mIsRound = isRound;
        mProductBorderColor = borderColor;
        mProductTextColor = textColor;
        mType = type;
        mPriceColor = priceColor;
        mIsHorizontal = isHorizontal;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
         View itemView = null;

        // mType uses the same strings FlexibleListAdapter reads from a section's "type" field,
        // compared ignoring case. "pictureCollectionDD" gives the picture cell, and
        // "quadCollectionDD" gives the tall cell when mIsHorizontal is true and the quad cell
        // otherwise. Any other type, such as "horizontalDD", gives the plain product cell.
        if(mType.equalsIgnoreCase("pictureCollectionDD")){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_cell_picture_dd, viewGroup, false);
        }else if(mType.equalsIgnoreCase("quadCollectionDD")){
            if(mIsHorizontal){
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quad_cell_tall, viewGroup, false);
            }else{
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quad_dd_cell, viewGroup, false);
            }
        }
        else{
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_cell, viewGroup, false);
        }

        return new ProductHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // Every row gets the same style arguments; only the product object changes with
            // position.
            ProductHolder  productHolder  = (ProductHolder)viewHolder;
        try {
            productHolder.bind(mProductData.getJSONObject(i), mIsRound, mProductTextColor, mProductBorderColor, mType, mPriceColor, mIsHorizontal, elementID);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return mProductData.length();
    }


}
