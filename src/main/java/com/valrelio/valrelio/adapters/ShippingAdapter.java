/*
 * Shows a single shipping_cell row bound to the downloaded shipping style object. getItemCount is
 * fixed at one, so position is never used and the style object is the only input. A replaced
 * mShippingStyle appears the next time the row is bound.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ShippingHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_REVIEWTOP = 1;
    public static final int VIEW_TYPE_REVIEWS = 2;
    Context mContext;
    public JSONObject mShippingStyle;

    public ShippingAdapter(JSONObject downloadedStyle, Context context) {
        mContext = context;
        mShippingStyle = downloadedStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View cell1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.shipping_cell, parent, false);
        return new ShippingHolder(cell1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A JSONException from binding is printed and not rethrown, so the list still lays out its
        // single row.
        try {
            ((ShippingHolder) holder).bind(mShippingStyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
