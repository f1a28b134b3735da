package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.BannerHolder;
import com.valrelio.valrelio.cellHolders.FourGridHolder;
import com.valrelio.valrelio.cellHolders.HorizonalHolder;
import com.valrelio.valrelio.cellHolders.QuadHolder;
import com.valrelio.valrelio.cellHolders.SearchHolder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Home screen list whose rows are built from the "type" string of each entry in mhomeData.
 */
public class FlexibleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match the numbers returned by getItemViewType.
     */
    public static final int VIEW_TYPE_SEARCHDDD = 1;
    public static final int VIEW_TYPE_HORIZTONALDD = 2;
    public static final int VIEW_TYPE_HORIZTONALDDROUND = 3;
    public static final int VIEW_TYPE_FOURGRIDDD = 4;
    public static final int VIEW_TYPE_PICTURECOLLECTIONDD = 5;
    public static final int VIEW_TYPE_QUADCOLLECTIONDD = 6;
    public static final int VIEW_TYPE_BANNER_DD = 7;

    Context mContext;

    public JSONArray mhomeData = new JSONArray();


    public FlexibleListAdapter(JSONArray lineItems, Context context){
        mhomeData = lineItems;
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int ViewTypes) {
        // All six layouts are inflated on every call, and only the one for the requested type is
        // wrapped in a holder.
        View searchBarView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchbar_dd, viewGroup, false);
        View horiztonalView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_dd_generic, viewGroup, false);
        View fourGridView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.four_grid_dd, viewGroup, false);
        View picCollectionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.picture_collection_dd, viewGroup, false);
        View quadCollectionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quad_dd, viewGroup, false);
       View bannerDDView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_cell, viewGroup, false);

        switch (ViewTypes) {
            case VIEW_TYPE_SEARCHDDD:
                return new SearchHolder(searchBarView);
            // Horizontal, round horizontal and picture collection rows all use HorizonalHolder;
            // the first two also share the same layout.
            case VIEW_TYPE_HORIZTONALDD:
                return new HorizonalHolder(horiztonalView);
            case VIEW_TYPE_HORIZTONALDDROUND:
                return new HorizonalHolder(horiztonalView);
            case VIEW_TYPE_FOURGRIDDD:
                return new FourGridHolder(fourGridView);
            case VIEW_TYPE_PICTURECOLLECTIONDD:
                return new HorizonalHolder(picCollectionView);
            case VIEW_TYPE_QUADCOLLECTIONDD:
                return new QuadHolder(quadCollectionView);
            case VIEW_TYPE_BANNER_DD:
                return new BannerHolder(bannerDDView);
        }
        // getItemViewType only returns 1 to 7, so this line is reached only with a type from
        // outside this adapter.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Binding switches on the same type as creation, so each cast matches the holder that was
        // made for it.
        switch(getItemViewType(i))
        {
            case VIEW_TYPE_SEARCHDDD:
                SearchHolder  searchHolder  = (SearchHolder)viewHolder;
                try {
                    // The search row is bound with an empty string as its second argument.
                    searchHolder.bind(mhomeData.getJSONObject(i),"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_HORIZTONALDD:
                HorizonalHolder  holder  = (HorizonalHolder)viewHolder;

                try {
                    holder.bind(mhomeData.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_HORIZTONALDDROUND:
                HorizonalHolder  roundHolder  = (HorizonalHolder)viewHolder;

                try {
                    roundHolder.bind(mhomeData.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_FOURGRIDDD:
                FourGridHolder  gridHolder  = (FourGridHolder)viewHolder;

                try {
                    gridHolder.bind(mhomeData.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_PICTURECOLLECTIONDD:
                HorizonalHolder  picCollectionHolder  = (HorizonalHolder)viewHolder;

                try {
                    picCollectionHolder.bind(mhomeData.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_QUADCOLLECTIONDD:
                QuadHolder quadHolder  = (QuadHolder)viewHolder;

                try {
                    quadHolder.bind(mhomeData.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_BANNER_DD:
                BannerHolder  bannerDDHolder  = (BannerHolder)viewHolder;

                try {
                    bannerDDHolder.bind(mhomeData.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }



    }

    @Override
    public int getItemCount() {
        return mhomeData.length();
    }

    @Override
    public int getItemViewType(int position) {

        try {
            // Matching is exact and case-sensitive on the "type" value of the entry.
            switch (mhomeData.getJSONObject(position).getString("type")){

                case "searchBarDD":
                    return 1;
                case "horizontalDD":
                    return 2 ;
                case "horizontalDDRound":
                    return 3;
                case "fourGridDD":
                    return 4;
                case "pictureCollectionDD":
                    return 5;
                case "quadCollectionDD":
                    return 6;
                case "bannerDD":
                    return 7;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An unknown type, a missing "type" key or an entry that is not an object falls back to
        // the search bar row.
        return 1;
    }


}
