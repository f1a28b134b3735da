/*
 * Builds an account settings list entirely from shared UserManager state. Position 0 is an action
 * row bound to accountStyles, followed by one row per saved shipping entry and then one per saved
 * billing entry. The adapter keeps no data of its own and reads counts and types from
 * UserManager.sharedManager() on every call. Changes to that state therefore need a notify call on
 * this adapter to keep RecyclerView consistent.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ReviewHolder;
import com.valrelio.valrelio.cellHolders.SettingsActionHolder;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONException;

public class SettingsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_SETTINGSTOP = 1;
    public static final int VIEW_TYPE_SETTINGS_SHIPPING = 2;
    public static final int VIEW_TYPE_SETTINGS_BILLING = 3;
    Context mContext;

    public SettingsAdapter( Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == VIEW_TYPE_SETTINGSTOP) {
            View cell1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_actions, parent, false);
            return new SettingsActionHolder(cell1);
        } else {
            // The shipping and billing types both take this branch, so they share one holder class
            // and layout.
            View cell2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_cell, parent, false);
            return new ReviewHolder(cell2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SETTINGSTOP) {
            try {
                ((SettingsActionHolder) holder).bind(UserManager.sharedManager().accountStyles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_SETTINGSTOP;
        }

        // Example with three saved shipping entries: positions 1 to 3 return the shipping type,
        // and position 4 onward returns billing.
        if (position <= UserManager.sharedManager().savedShipping.length()) {
            return VIEW_TYPE_SETTINGS_SHIPPING;
        } else {
            return VIEW_TYPE_SETTINGS_BILLING;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 shipping and 3 billing entries give 6 rows, with position 0 for actions,
        // positions 1–2 for shipping and positions 3–5 for billing.
        return UserManager.sharedManager().savedShipping.length() + UserManager.sharedManager().savedBilling.length() + 1;
    }
}
