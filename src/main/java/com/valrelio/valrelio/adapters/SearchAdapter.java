/*
 * Shows a search screen as a list whose first row is a search bar and whose later rows are results
 * from mSearchResults, each shifted down one place for that bar. The public fields isCollection
 * and currentSearchQuery are read when rows are created or bound, so a change reaches only rows
 * bound afterwards. clear empties the results and reports their removal while keeping the bar.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.SearchHolder;
import com.valrelio.valrelio.cellHolders.SearchResultsHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_SEARCHDD = 1;
    public static final int VIEW_TYPE_SEARCHRESULT = 2;
    public Boolean isCollection = false;
    public String currentSearchQuery = "";
    Context mContext;
    public JSONArray mSearchResults;
    public JSONObject mSearchSettings;

    public SearchAdapter(JSONArray downloadedResults, JSONObject downloadedSettings, Context context) {
        mSearchResults = downloadedResults;
        mContext = context;
        mSearchSettings = downloadedSettings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == VIEW_TYPE_SEARCHDD) {
            View cell1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchbar_dd, parent, false);
            return new SearchHolder(cell1);
        } else {

            View cell2 = null;
            if (isCollection) {
                cell2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_results_cell, parent, false);
            } else {
                cell2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_results_cell, parent, false);
            }

            return new SearchResultsHolder(cell2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SEARCHDD:
                try {
                    ((SearchHolder) holder).bind(mSearchSettings, currentSearchQuery);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_SEARCHRESULT:
                try {
                    // Index position − 1 skips the search-bar row. When there are no results, an
                    // empty object is bound instead of reading the array, which avoids a throw
                    // from getJSONObject.
                    JSONObject gridData = new JSONObject();
                    if (mSearchResults.length() != 0) {
                        gridData = mSearchResults.getJSONObject(position - 1);
                    }
                    ((SearchResultsHolder) holder).bind(mSearchSettings, gridData, isCollection);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Swaps in a new empty array and reports rows 1 through size as removed, starting at 1 so the
     * search bar at position 0 stays. For example, with 5 results rows 1–5 are removed, leaving a
     * count of 1.
     */
    public void clear(){
        int size = mSearchResults.length();
        mSearchResults = new JSONArray();
        notifyItemRangeRemoved(1,size);
    }

    @Override
    public int getItemCount() {
        // The plus one is for the search bar, so the list always has at least one row.
        return mSearchResults.length() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_SEARCHDD;
        }
        return VIEW_TYPE_SEARCHRESULT;
    }
}
