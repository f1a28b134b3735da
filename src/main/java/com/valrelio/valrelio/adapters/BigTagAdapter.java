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
 * One big tag cell per entry in the menu list.
 */
public class BigTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public JSONArray mMenuList;
    Context mContext;
    public BigTagAdapter(JSONArray menuList, Context context){
        mMenuList = menuList;
        mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.big_tag, viewGroup, false);

        return new BigTagCell(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BigTagCell bigTagHolder  = (BigTagCell)viewHolder;
        try {
            // If an entry is not a JSON object, the stack trace is printed and the row is left
            // unbound.
            bigTagHolder.bind(mMenuList.getJSONObject(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the array at the time of the call, so changes to mMenuList show
        // after a notify.
        return mMenuList.length();
    }



}
