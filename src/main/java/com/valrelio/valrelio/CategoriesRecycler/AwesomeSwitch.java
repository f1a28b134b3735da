/*
 * Adapts a JSON array to a RecyclerView in which every row uses one of three layouts and holder
 * classes, chosen by a single mode string. onCreateViewHolder inflates the layout for that mode
 * and wraps it in the matching holder along with the stored click callback. onBindViewHolder then
 * hands the JSON object at each position to that holder's bind. refreshItemHolderData and clear
 * swap the backing array and send the RecyclerView the change notices it needs to redraw.
 */
package com.valrelio.valrelio.CategoriesRecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.valrelio.CategoriesRecycler.Holders.ContentHolder;
import com.valrelio.valrelio.CategoriesRecycler.Holders.HeaderHolder;
import com.valrelio.valrelio.CategoriesRecycler.Holders.ItemsHolder;
import com.valrelio.valrelio.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AwesomeSwitch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared case-insensitively with HEADER, ITEMS and CONTENT; it alone decides the view type
     * of every row.
     */
    public String TYPE;
    public Context context;
    /**
     * Each element is read as a JSONObject at its row position, and its length is the item count.
     */
    public JSONArray data;
    public HeaderHolder.HeaderOnClick headerOnClick;
    public ItemsHolder.ItemsHolderOnClick itemsHolderOnClick;
    public ContentHolder.ContentOnClick contentOnClick;

    /**
     * Each constructor sets only one of the three callbacks, and the other two stay null. The
     * holder built for TYPE receives the field that matches it, which is null unless the matching
     * constructor was used.
     */
    public AwesomeSwitch(String TYPE,Context context, JSONArray jsonArray, HeaderHolder.HeaderOnClick headerOnClick) {
        this.TYPE = TYPE;
        this.context = context;
        this.data = jsonArray;
        this.headerOnClick = headerOnClick;
    }
    public AwesomeSwitch(String TYPE,Context context, JSONArray jsonArray, ItemsHolder.ItemsHolderOnClick itemsHolderOnClick) {
        this.TYPE = TYPE;
        this.context = context;
        this.data = jsonArray;
        this.itemsHolderOnClick = itemsHolderOnClick;
    }
    public AwesomeSwitch(String TYPE,Context context, JSONArray jsonArray, ContentHolder.ContentOnClick contentOnClick) {
        this.TYPE = TYPE;
        this.context = context;
        this.data = jsonArray;
        this.contentOnClick = contentOnClick;
    }
    @Override
    public int getItemViewType(int position) {
        // The position is never read, so all rows of one adapter share one type. For example,
        // "items" gives 1 and any unrecognised string gives 3.
        int r;
        if(TYPE.equalsIgnoreCase("HEADER")){
            r = 0;
        }else if(TYPE.equalsIgnoreCase("ITEMS")){
            r = 1;
        }else if(TYPE.equalsIgnoreCase("CONTENT")){
            r = 2;
        }else{
            r = 3;
        }
        return r;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.awesome_header, parent, false);
            // Header and item holders also receive this adapter; content holders get only their
            // callback.
            return new HeaderHolder(v,headerOnClick,this);
        }
        else if (viewType == 1){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.awesome_item_list, parent, false);
            return new ItemsHolder(v,this,itemsHolderOnClick);
        }
        else if (viewType == 2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.awesome_content, parent, false);
            return new ContentHolder(v,contentOnClick);
        }
        else{
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This recomputes the type from TYPE, so the casts below match the holder classes that
        // onCreateViewHolder built for the same value.
        int type = getItemViewType(position);
        if (type == 0) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            try {
                headerHolder.bind(data.getJSONObject(position),position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (type == 1){
            ItemsHolder itemsHolder = (ItemsHolder) holder;
            try {
                itemsHolder.bind(data.getJSONObject(position),position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (type == 2){
            ContentHolder contentHolder = (ContentHolder) holder;
            try {
                // Unlike the other two holders, the content holder's bind takes no position.
                contentHolder.bind(data.getJSONObject(position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public void refreshItemHolderData(JSONArray jsonArray){
        // Removal of every old row is announced first, then a full change once the new array is in
        // place. For example, five old rows give notifyItemRangeRemoved(0, 5).
        int oldSize = data.length();
        data = null;
        notifyItemRangeRemoved(0,oldSize);
        data = jsonArray;
        notifyDataSetChanged();
    }
    public void clear(){
        // Each old row is announced as removed, one at a time from the top, since the rows below
        // shift up after each removal. data is left empty afterwards.
        int oldSize = data.length();
        // The array is replaced before the notices go out, so getItemCount already reports 0 while
        // they are handled.
        data = new JSONArray();
        for (int i = 0; i < oldSize; i++) {
            notifyItemRemoved(0);
        }
    }
}
