/*
 * A RelativeLayout that fills its parent and holds a white, vertically scrolling RecyclerView. The
 * recycler is driven by a SocialLinksAdapter built from the given list. At the end of construction
 * the recycler is handed to the caller through the GetRecycler callback.
 */
package com.valrelio.valrelio.CategoriesRecycler.SocialLinks;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import java.util.List;

public class SocialPage extends RelativeLayout {
    public RecyclerView recyclerView;
    public GetRecycler getRecycler;
    SocialLinksAdapter socialLinksAdapter;

    public interface GetRecycler {
        void getRecycler(RecyclerView recycler);

    }

    public SocialPage(Context context, List<SocialLinksModel> data, GetRecycler getRecycler) {
        super(context);
        this.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        this.addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        socialLinksAdapter = new SocialLinksAdapter(context, data);
        recyclerView.setAdapter(socialLinksAdapter);
        this.getRecycler = getRecycler;
        // Called last, so the recycler the caller receives already has its layout manager and
        // adapter. A null getRecycler throws here, after the view is built.
        getRecycler.getRecycler(recyclerView);

    }
}
