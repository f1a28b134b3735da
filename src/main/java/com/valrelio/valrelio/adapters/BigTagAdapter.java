package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.BigTagCell;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One big tag cell per entry in the tag list.
 */
public class BigTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public JSONArray mTags;
    Context mContext;
    public BigTagAdapter(JSONArray tags, Context context){
        mTags = tags;
        mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.big_tag, viewGroup, false);

        return new BigTagCell(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BigTagCell bigTagHolder  = (BigTagCell)viewHolder;
        try {
            // If an entry is not a JSON object, the stack trace is printed and the row is left
            // unbound.
            bigTagHolder.bind(mTags.getJSONObject(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the array at the time of the call, so changes to mTags show
        // after a notify.
        return mTags.length();
    }



}
