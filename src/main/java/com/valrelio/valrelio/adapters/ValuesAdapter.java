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

/**
 * Lists option values. mPosition is fixed at construction and passed unchanged to every row,
 * together with the whole array.
 */
public class ValuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public JSONArray mMenuList;
    Context mContext;
    public int mPosition;

    public ValuesAdapter(int position, JSONArray downloadedDrawer, Context context) {
        mMenuList = downloadedDrawer;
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
           // A failed read or bind is printed and that row stays unbound.
           try {
                ((ValuesHolder)holder).bind(mMenuList.getJSONObject(position), mPosition,mMenuList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public void clear(){
        // The old length is read before the array is replaced, so the removal notice covers every
        // old row rather than zero.
        int size = mMenuList.length();
        mMenuList = new JSONArray();
        notifyItemRangeRemoved(0,size);
    }

    @Override
    public int getItemCount() {
        return mMenuList.length();
    }
}
