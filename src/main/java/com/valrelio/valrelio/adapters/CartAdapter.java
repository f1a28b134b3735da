/*
 * Builds the cart list from the shared UserManager cart: one row per cart item, then a discount
 * row and an info row after them. Row count and row types are read from
 * UserManager.sharedManager().cartItems on every call, not from mCartData, so the shared cart must
 * change before any notify call. Every row binds mCartSettings, and item rows also get their
 * position. clear() empties the shared cart and reports the removed rows.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.CartCellHolder;
import com.valrelio.valrelio.cellHolders.CartDiscountHolder;
import com.valrelio.valrelio.cellHolders.CartInfoHolder;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final int VIEW_TYPE_CART_ITEM = 1;
    public static final int VIEW_TYPE_CART_FIELDS = 2;
    public static final int VIEW_TYPE_CART_INFO = 3;

    public JSONArray mCartData;
    public JSONObject mCartSettings;
    Context mContext;


    public CartAdapter(JSONArray cartData, JSONObject cartSettings, Context context){
        mCartData = cartData;
        mContext = context;
        mCartSettings = cartSettings;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
         View itemView = null;
        // Any type other than VIEW_TYPE_CART_ITEM and VIEW_TYPE_CART_FIELDS gets the info cell.
        if (viewType == VIEW_TYPE_CART_ITEM){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_cell, viewGroup, false);
            return new CartCellHolder(itemView);
        }else if(viewType == VIEW_TYPE_CART_FIELDS){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.disccount_cell, viewGroup, false);
            return new CartDiscountHolder(itemView);
        }else{
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_info_cell, viewGroup, false);
            return new CartInfoHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        switch(getItemViewType(i))
        {
            case VIEW_TYPE_CART_ITEM:
                CartCellHolder  cartHolder  = (CartCellHolder)viewHolder;
                try {
                    // The position is passed rather than an item object. Item rows occupy
                    // positions 0 to cartItems.length() - 1.
                    cartHolder.bind(mCartSettings, i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_CART_FIELDS:
                CartDiscountHolder  discountHolder  = (CartDiscountHolder)viewHolder;
                try {
                    discountHolder.bind(mCartSettings);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_CART_INFO:
                CartInfoHolder  infoHolder  = (CartInfoHolder)viewHolder;
                try {
                    // The info row gets mCartSettings plus a new empty JSONObject as its second
                    // argument.
                    infoHolder.bind(mCartSettings, new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }




    }

    public void clear() {
        // The row count (items plus the discount and info rows) is read before the cart is
        // replaced, because the new array has length 0.
        int size = getItemCount();
        UserManager.sharedManager().cartItems = new JSONArray();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        // An empty cart yields 0 rows, so the discount and info rows appear only when there is at
        // least one item. Otherwise the count is items plus 2; for example, 3 items give 5 rows.
        if (UserManager.sharedManager().cartItems.length() == 0){
            return 0;
        }
        return UserManager.sharedManager().cartItems.length() + 2;
    }

    // Cart items come first, followed by the discount row and then the info row
    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are items, 4 equals length + 1 and is the info row, and 3
        // falls through to the discount row. Any position from length + 2 up would also read as
        // discount, but getItemCount never reaches it.
        if (position < UserManager.sharedManager().cartItems.length())
        {
            return VIEW_TYPE_CART_ITEM;
        }
        else if(position == UserManager.sharedManager().cartItems.length()+1)
        {
            return VIEW_TYPE_CART_INFO;
        }else{
            return VIEW_TYPE_CART_FIELDS;
        }
    }

}
