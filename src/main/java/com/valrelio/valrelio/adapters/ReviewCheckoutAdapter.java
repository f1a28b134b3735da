/*
 * Lists checkout items, one review_checkout_cell per object in the products array, each bound with
 * the shared style object and the product object at that position. Every position uses the same
 * holder class, so no getItemViewType override is needed.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ReviewCheckoutHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewCheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_REVIEWTOP = 1;
    public static final int VIEW_TYPE_REVIEWS = 2;
    Context mContext;
    public JSONArray mProducts;
    public JSONObject mReviewStyle;

    public ReviewCheckoutAdapter(JSONObject downloadedStyle, JSONArray products, Context context) {
        mContext = context;
        mReviewStyle = downloadedStyle;
        mProducts = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_checkout_cell, parent, false);
        return new ReviewCheckoutHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getJSONObject throws if the entry at this position is missing or is not an object. The
        // exception is printed and bind is skipped for that row.
        try {
            ((ReviewCheckoutHolder)holder).bind(mReviewStyle, mProducts.getJSONObject(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.length();
    }
}
