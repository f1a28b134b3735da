/*
 * Adapts an array of tag JSON objects for a RecyclerView, building a TagCell for each and binding
 * it to the object at its position. There is only one view type, so no getItemViewType override is
 * needed.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.TagCell;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One tag_cell per object in mTags, in array order.
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public JSONArray mTags;
    Context mContext;

    public TagAdapter(JSONArray tags, Context context) {
        mTags = tags;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View cell1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_cell, parent, false);
            return new TagCell(cell1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           // An entry that is missing or is not a JSON object makes getJSONObject throw. The error
           // is printed and bind is skipped for that cell.
           try {
                ((TagCell)holder).bind(mTags.getJSONObject(position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public int getItemCount() {
        return mTags.length();
    }
}
