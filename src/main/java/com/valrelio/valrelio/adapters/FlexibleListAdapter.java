/*
 * Renders a list of mixed sections, one per JSON object in mhomeData, where each object's "type"
 * string picks one of seven view types. getItemViewType maps the string to a constant,
 * onCreateViewHolder builds the holder and layout for that constant, and onBindViewHolder casts
 * back to the same holder class and passes it the section object. Three types share
 * HorizonalHolder: the horizontal and round types use the same generic layout, and the picture
 * collection type uses its own. Entries with an unknown or unreadable type are shown as search
 * bars.
 */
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

public class FlexibleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids 1 to 7 must stay distinct because RecyclerView pools recycled holders by this
     * number. Types 2 and 3 therefore keep separate pools even though they build the same holder
     * and layout.
     */
    public static final int VIEW_TYPE_SEARCHDD = 1;
    public static final int VIEW_TYPE_HORIZONTALDD = 2;
    public static final int VIEW_TYPE_HORIZONTALDDROUND = 3;
    public static final int VIEW_TYPE_FOURGRIDDD = 4;
    public static final int VIEW_TYPE_PICTURECOLLECTIONDD = 5;
    public static final int VIEW_TYPE_QUADCOLLECTIONDD = 6;
    public static final int VIEW_TYPE_BANNER_DD = 7;

    Context mContext;

    /**
     * Public and replaceable. getItemCount and getItemViewType read it on each call, so a
     * replacement shows after a notify.
     */
    public JSONArray mhomeData = new JSONArray();


    public FlexibleListAdapter(JSONArray lineItems, Context context){
        mhomeData = lineItems;
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All six layouts are inflated on every call, and only the one matching viewType is
        // wrapped in a holder; the rest are discarded.
        View searchBarView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchbar_dd, viewGroup, false);
        View horizontalView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_dd_generic, viewGroup, false);
        View fourGridView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.four_grid_dd, viewGroup, false);
        View picCollectionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.picture_collection_dd, viewGroup, false);
        View quadCollectionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quad_dd, viewGroup, false);
       View bannerDDView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_cell, viewGroup, false);

        switch (viewType) {
            case VIEW_TYPE_SEARCHDD:
                return new SearchHolder(searchBarView);
            case VIEW_TYPE_HORIZONTALDD:
                return new HorizonalHolder(horizontalView);
            case VIEW_TYPE_HORIZONTALDDROUND:
                return new HorizonalHolder(horizontalView);
            case VIEW_TYPE_FOURGRIDDD:
                return new FourGridHolder(fourGridView);
            case VIEW_TYPE_PICTURECOLLECTIONDD:
                return new HorizonalHolder(picCollectionView);
            case VIEW_TYPE_QUADCOLLECTIONDD:
                return new QuadHolder(quadCollectionView);
            case VIEW_TYPE_BANNER_DD:
                return new BannerHolder(bannerDDView);
        }
        // getItemViewType returns only the types above, so this is reached only with a type from
        // outside this adapter.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Dispatch repeats getItemViewType(i), so the cast in each case matches the holder
        // onCreateViewHolder made for that same type.
        switch(getItemViewType(i))
        {
            case VIEW_TYPE_SEARCHDD:
                SearchHolder  searchHolder  = (SearchHolder)viewHolder;
                try {
                    searchHolder.bind(mhomeData.getJSONObject(i),"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // In every case a JSONException is printed and swallowed, so one bad section does not
            // stop the rest of the list from binding.
            case VIEW_TYPE_HORIZONTALDD:
                HorizonalHolder  holder  = (HorizonalHolder)viewHolder;

                try {
                    holder.bind(mhomeData.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_HORIZONTALDDROUND:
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

    /**
     * One row per entry; no header or footer rows are added.
     */
    @Override
    public int getItemCount() {
        return mhomeData.length();
    }

    @Override
    public int getItemViewType(int position) {

        try {
            // getJSONObject throws when the entry at position is not an object, and getString
            // throws when the entry has no "type" string. Both paths end at the fallback below, as
            // does an unrecognised string. The match is exact and case-sensitive: "bannerDD" gives
            // 7 but "BannerDD" gives 1.
            switch (mhomeData.getJSONObject(position).getString("type")){

                case "searchBarDD":
                    return VIEW_TYPE_SEARCHDD;
                case "horizontalDD":
                    return VIEW_TYPE_HORIZONTALDD;
                case "horizontalDDRound":
                    return VIEW_TYPE_HORIZONTALDDROUND;
                case "fourGridDD":
                    return VIEW_TYPE_FOURGRIDDD;
                case "pictureCollectionDD":
                    return VIEW_TYPE_PICTURECOLLECTIONDD;
                case "quadCollectionDD":
                    return VIEW_TYPE_QUADCOLLECTIONDD;
                case "bannerDD":
                    return VIEW_TYPE_BANNER_DD;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fallback for unmatched or unreadable entries: such a row gets a SearchHolder. Binding it
        // then calls getJSONObject(i) again, which throws again for a non-object entry and leaves
        // the holder unbound.
        return VIEW_TYPE_SEARCHDD;
    }


}
