/*
 * Lists either saved favorites or past orders, decided once by the isFavorites flag passed to the
 * constructor. The flag picks the cell layout and holder, the data source and the count. Favorites
 * come from the data array, and orders come from the shared UserManager orderHistory list. Both
 * holders also receive the orderDesign object.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.FavoriteHolder;
import com.valrelio.valrelio.cellHolders.OrderHolder;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    public JSONArray data = new JSONArray();
    JSONObject orderDesign = new JSONObject();
    Boolean isFavorites = false;

    public OrderFavoriteAdapter(Context context, JSONObject design, JSONArray savedData, Boolean favorites){

        isFavorites = favorites;
        mContext = context;
        data = savedData;
        orderDesign = design;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;

        // A single view type is enough because isFavorites is set in the constructor and not
        // changed here, so every holder this adapter creates is of the same class.
        if(isFavorites){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_cell, viewGroup, false);
       return new FavoriteHolder(itemView);
        }else{
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_cell, viewGroup, false);
            return new OrderHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(isFavorites){
            FavoriteHolder rowHolder = (FavoriteHolder) viewHolder;
            try {
                rowHolder.bind(orderDesign, data.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            OrderHolder rowHolder = (OrderHolder) viewHolder;
            // Order rows read orderHistory at bind time and ignore the data array. This bind path
            // declares no JSONException, so it needs no try block.
            rowHolder.bind(orderDesign, UserManager.sharedManager().orderHistory.get(i));
        }



    }

    @Override
    public int getItemCount() {
        if(isFavorites){
            return data.length();
        }else{
            // A null history is treated as empty, giving 0 rows.
            if(UserManager.sharedManager().orderHistory == null){
                return 0;
            }else{
                return UserManager.sharedManager().orderHistory.size();
            }
        }


    }



}
