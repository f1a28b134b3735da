/*
 * Shows one entry of the category list under the selected header. bind takes its text from
 * collectionTitle or parentText and its id from the id key, with "000000" when the key is missing.
 * It colors the entry with the accent color when its position equals UserManager's shared
 * currentItemInList. A click reports the entry, moves currentItemInList to it and redraws the old
 * and new rows through the AwesomeSwitch adapter.
 */
package com.valrelio.valrelio.CategoriesRecycler.Holders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrelio.valrelio.CategoriesRecycler.AwesomeSwitch;
import com.valrelio.valrelio.CategoriesRecycler.Text_ID;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface ItemsHolderOnClick {
        public void onListItemClick(int adapterPosition,String name, String collectionId);
    }
    public Text_ID textView;
    public AwesomeSwitch awesomeSwitch;
    public ItemsHolderOnClick itemsHolderOnClick;
    public View selectedView;
    /**
     * The last JSON object bound to this holder.
     */
    public JSONObject data;
    public ItemsHolder(View itemView, AwesomeSwitch awesomeSwitch, ItemsHolderOnClick itemsHolderOnClick) {
        super(itemView);
        this.awesomeSwitch = awesomeSwitch;
        this.textView = itemView.findViewById(R.id.awesome_item_text);
        this.selectedView = itemView.findViewById(R.id.contentSelectedItemView);
        itemView.setOnClickListener(this);
        this.itemsHolderOnClick = itemsHolderOnClick;
        Context context=itemView.getContext();
        Calligrapher calligrapher=new Calligrapher(context);
        calligrapher.setFont(itemView,UserManager.sharedManager().fontPath);
    }

    /**
     * Both title blocks can run. When an object has both collectionTitle and parentText, the
     * parentText value is applied second and wins. When it has neither, the text and id stay from
     * the previous binding.
     */
    public void bind(JSONObject data, int adapterPosition) throws JSONException {
        this.data = data;
        if (data.has("collectionTitle")) {
            String title = data.getString("collectionTitle");
            textView.setText(Utils.localizeString(title));
            if (this.data.has("id")) {
                String id = this.data.getString("id");
                this.textView.setCollectionID(id);
            }
            else {
                this.textView.setCollectionID("000000");
            }
        }
        if (data.has("parentText")) {
            String title = data.getString("parentText");
            textView.setText(Utils.localizeString(title));
            if (this.data.has("id")) {
                String id = this.data.getString("id");
                this.textView.setCollectionID(id);
            }
            else {
                this.textView.setCollectionID("000000");
            }
        }
        // The accent string is parsed on every bind, and every other row is reset to black because
        // holders are reused.
        if (UserManager.sharedManager().currentItemInList == adapterPosition)
            textView.setTextColor(Color.parseColor(UserManager.sharedManager().appColorAccent));
        else
            textView.setTextColor(Color.BLACK);

    }

    @Override
    public void onClick(View view) {
        // This holder has no same-position check, so clicking the current item fires the callback
        // again and redraws that row twice.
        this.itemsHolderOnClick.onListItemClick(getAdapterPosition(),textView.getText().toString(), textView.getCollectionID());
        awesomeSwitch.notifyItemChanged(UserManager.sharedManager().currentItemInList);
        UserManager.sharedManager().currentItemInList = getAdapterPosition();
        awesomeSwitch.notifyItemChanged(getAdapterPosition());
    }
}
