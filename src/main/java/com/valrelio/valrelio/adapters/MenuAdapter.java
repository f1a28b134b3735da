/*
 * Shows one menu cell per object in mMenuList, inflating the same layout for every row and handing
 * each holder its object by position.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.MenuHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public JSONArray mMenuList;
    Context mContext;
    public MenuAdapter(JSONArray menuList, Context context){
        mMenuList = menuList;
        mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_cell, viewGroup, false);

        return new MenuHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MenuHolder menuHolder  = (MenuHolder)viewHolder;
        try {
            // The array is read at bind time, so edits to the public mMenuList appear after a
            // notify. A JSONException, such as one from a non-object entry, is printed and that
            // row is not bound.
            menuHolder.bind(mMenuList.getJSONObject(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mMenuList.length();
    }



}
