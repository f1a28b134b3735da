/*
 * Lists the products of a collection with one holder type. The cell layout is chosen from theme
 * settings, and each product object is bound together with the whole theme object.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.CollectionProductHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray mCollectionProducts = new JSONArray();
    JSONObject mThemeData = new JSONObject();
    Context mContext;


    public CollectionProductsAdapter(JSONArray collectionProducts, JSONObject themeData, Context context){
        mCollectionProducts = collectionProducts;
        mThemeData = themeData;
        mContext = context;

    }

    /**
     * getItemViewType is not overridden, so every row has one view type and recycled holders keep
     * the layout they were created with.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;

        // The grid cell is inflated first as the default, so it stays when a theme key is missing
        // and getString throws before a later inflate replaces it. A List page type wins.
        // Otherwise a collectionsNumImagesPerRow of "1" gives the fullscreen cell, while type
        // "Grid" with "2" per row keeps the grid cell.
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collection_product_cell, viewGroup, false);
        try{
            if(mThemeData.getString("collectionPageType").equalsIgnoreCase("List")){
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collection_list_cell, viewGroup, false);
            }else if(mThemeData.getString("collectionsNumImagesPerRow").equalsIgnoreCase("1")){
                if(mThemeData.getString("collectionPageType").equalsIgnoreCase("List")){
                    itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collection_list_cell, viewGroup, false);
                }
                else{
                    itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collection_product_fullscreen_cell, viewGroup, false);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return new CollectionProductHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CollectionProductHolder collectionHolder = (CollectionProductHolder)viewHolder;

        try {
            collectionHolder.bind(mCollectionProducts.getJSONObject(i), mThemeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mCollectionProducts.length();
    }


}
