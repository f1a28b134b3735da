/*
 * Shows a single shipping cell bound to the one shipping-style object given at construction.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.BillingHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_REVIEWTOP = 1;
    public static final int VIEW_TYPE_REVIEWS = 2;

    /**
     * Kept as given, so the cell shows new values only after the field is replaced and a notify
     * call follows.
     */
    public JSONObject mShippingStyle;
    Context mContext;

    public BillingAdapter(JSONObject shippingStyle, Context context){

        mContext = context;
        mShippingStyle = shippingStyle;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shipping_cell, viewGroup, false);

        return new BillingHolder(itemView);
    }

    /**
     * Every call binds the same mShippingStyle whatever the position. A JSONException from the
     * holder is printed and not rethrown, so the row still appears.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BillingHolder  billingHolder  = (BillingHolder)viewHolder;
        try {
            billingHolder.bind(mShippingStyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fixed at one row, so position is always 0 in onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return 1;
    }




}
