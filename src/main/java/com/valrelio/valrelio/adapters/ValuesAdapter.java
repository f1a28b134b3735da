/*
 * Lists option values, one option_value_cell per object in mValues. Each holder is given its own
 * value object, the mPosition supplied at construction, and the whole values array.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ValuesHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class ValuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public JSONArray mValues;
    Context mContext;
    public int mPosition;

    public ValuesAdapter(int position, JSONArray values, Context context) {
        mValues = values;
        mContext = context;
        mPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View cell1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_value_cell, parent, false);
            return new ValuesHolder(cell1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           try {
                ((ValuesHolder)holder).bind(mValues.getJSONObject(position), mPosition,mValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Replaces the array first and then reports positions 0 to size − 1 as removed. getItemCount
     * is therefore already 0 when RecyclerView processes the removal, so the two agree.
     */
    public void clear(){
        int size = mValues.length();
        mValues = new JSONArray();
        notifyItemRangeRemoved(0,size);
    }

    @Override
    public int getItemCount() {
        return mValues.length();
    }
}
