/*
 * Shows a reviews list with one header row before the reviews. Position 0 is a ReviewTopHolder
 * bound to the style object, and each position n of 1 or more binds review n − 1 from mReviewData
 * with the same style. getItemCount adds one for the header and getItemViewType returns the header
 * type only at position 0, so the two must change together.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ReviewHolder;
import com.valrelio.valrelio.cellHolders.ReviewTopHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_REVIEWTOP = 1;
    public static final int VIEW_TYPE_REVIEWS = 2;
    public JSONArray mReviewData;
    Context mContext;
    public JSONObject mReviewStyle;

    public ReviewsAdapter(JSONArray downloadedReviews, JSONObject downloadedStyle, Context context) {
        mReviewData = downloadedReviews;
        mContext = context;
        mReviewStyle = downloadedStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == VIEW_TYPE_REVIEWTOP) {
            View cell1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_top_layout, parent, false);
            return new ReviewTopHolder(cell1);
        } else {
            View cell2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_cell, parent, false);
            return new ReviewHolder(cell2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_REVIEWTOP) {
            try {
                ((ReviewTopHolder) holder).bind(mReviewStyle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The minus one undoes the header offset. With three reviews there are four rows, and
            // row 3 reads index 2.
            try {
                ((ReviewHolder) holder).bind(mReviewData.getJSONObject(position - 1), mReviewStyle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty review array still yields one row, the header.
        return mReviewData.length() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_REVIEWTOP;
        }
        return VIEW_TYPE_REVIEWS;
    }
}
