/*
 * Draws one header tab in the categories switch. Each tab is sized to a third of the screen width
 * and 50 dp high. bind sets the tab's text and id and highlights it when its position equals
 * UserManager's shared currentHeader. A click updates currentHeader and asks the AwesomeSwitch
 * adapter to redraw both the old and the new header, which rebinds them with the new highlight.
 */
package com.valrelio.valrelio.CategoriesRecycler.Holders;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.valrelio.valrelio.CategoriesRecycler.AwesomeSwitch;
import com.valrelio.valrelio.CategoriesRecycler.Text_ID;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface HeaderOnClick {
        public void headerOnClick(int adapterPosition,String id);
    }
    public RelativeLayout mainLayout;
    public Text_ID textView;
    public HeaderOnClick headerOnClick;
    AwesomeSwitch awesomeSwitch;
    View test;
    /**
     * The item's context is cast to Activity to read the screen width. For example, a 1080 px wide
     * screen gives tabs 360 px wide.
     */
    public HeaderHolder(View itemView, HeaderOnClick headerOnClick, AwesomeSwitch awesomeSwitch) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.headerOnClick = headerOnClick;
        this.awesomeSwitch = awesomeSwitch;
        this.textView = itemView.findViewById(R.id.awesome_header_item);
        mainLayout=itemView.findViewById(R.id.header_layout);
        Context context = itemView.getContext();
        Calligrapher calligrapher=new Calligrapher(context);
        calligrapher.setFont(itemView,UserManager.sharedManager().fontPath);
        Activity activity = (Activity)itemView.getContext();
        if (activity != null) {
            int screenWidth = Utils.getScreenWidth(activity);
            int height=Utils.getPixelsFromDP(50,itemView.getContext());
            int newWidth=screenWidth/3;
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(newWidth,height);
            mainLayout.setLayoutParams(layoutParams);
        }
    }

    public void bind(JSONObject data, int adapterPosition) throws JSONException {
        if (data.has("parentText")) {
            String title = data.getString("parentText");
            this.textView.setText(Utils.localizeString(title));
        }
        if (data.has("id")) {
            String id = data.getString("id");
            this.textView.setCollectionID(id);
        }
        // The selected tab takes the accent color, which Color.parseColor reads from the
        // appColorAccent string, and is scaled to 110 percent.
        if (UserManager.sharedManager().currentHeader == adapterPosition) {

            textView.setTextColor(Color.parseColor(UserManager.sharedManager().appColorAccent));
            this.textView.setScaleX(1.1f);
            this.textView.setScaleY(1.1f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(test, "scaleX", 0.0f, 1.0f);
            animator.setDuration(450);
            animator.start();
        }
        else {
            // Every non-selected bind resets the color and scale, because a recycled holder may
            // still carry the selected styling.
            textView.setTextColor(Color.BLACK);
            this.textView.setScaleX(1f);
            this.textView.setScaleY(1f);
        }
    }


    @Override
    public void onClick(View view) {
        // Clicking the current header is ignored.
        if (UserManager.sharedManager().currentHeader == getAdapterPosition())
            return;
        // The callback runs before currentHeader changes, so the callback still sees the previous
        // header index.
        this.headerOnClick.headerOnClick(getAdapterPosition(), textView.getCollectionID());
        // The old position has to be redrawn before currentHeader is overwritten, or its index
        // would be lost. The new position is redrawn after the assignment so that bind sees it as
        // selected.
        awesomeSwitch.notifyItemChanged(UserManager.sharedManager().currentHeader);
        UserManager.sharedManager().currentHeader = getAdapterPosition();
        awesomeSwitch.notifyItemChanged(getAdapterPosition());
    }
}
