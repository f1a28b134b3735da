/*
 * Shows one cell per object in mPictures, in one of two styles fixed at construction. When
 * isViewingImageDetails is true, each row is an image cell with ImageHolder; otherwise it is a
 * picture cell with PictureCollectionHolder. Both styles bind the same JSON object for the
 * position.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ImageHolder;
import com.valrelio.valrelio.cellHolders.PictureCollectionHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray mPictures = new JSONArray();
    Boolean isViewingImageDetails = false;

    Context mContext;


    public PictureAdapter(Context context, JSONArray pictures, Boolean imageDetails){
        mPictures = pictures;
        mContext = context;
        isViewingImageDetails = imageDetails;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
         View itemView = null;

        // Creation and binding test the same flag, so the cast in onBindViewHolder matches the
        // holder built here. The flag is assigned only in the constructor within this class, which
        // keeps the single default view type valid.
        if(isViewingImageDetails){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_cell, viewGroup, false);
            return new ImageHolder(itemView);
        }else{
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.picture_cell, viewGroup, false);
            return new PictureCollectionHolder(itemView);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (isViewingImageDetails){
            ImageHolder  imageHolder  = (ImageHolder)viewHolder;
            try {
                imageHolder.bind(mPictures.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            PictureCollectionHolder  collectionHolder  = (PictureCollectionHolder)viewHolder;
            try {
                collectionHolder.bind(mPictures.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemCount() {
        // One row per array entry; an empty array shows nothing.
        return mPictures.length();
    }


}
