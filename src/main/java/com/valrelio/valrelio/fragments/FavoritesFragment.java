/*
 * Lists the user's favorite products in a RecyclerView backed by the shared UserManager favorites
 * JSONArray. onCreate reloads that array from the "favorites" entry in storage. onCreateView binds
 * the views, sets the layout manager, opens ProductDetailsActivity when a row is tapped, and shows
 * the empty-state view when there are no favorites. setUpFavoritesWithDesign colors the screen and
 * creates the adapter, and it must run after the views are bound. After that, onResume hands the
 * current shared array to the adapter so changes made elsewhere appear.
 */
package com.valrelio.valrelio.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ItemClickSupport;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.adapters.OrderFavoriteAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends Fragment {

    @BindView(R.id.favoriteList) RecyclerView favoriteList;
    @BindView(R.id.favoriteBG) RelativeLayout favoriteBG;
    @BindView(R.id.noItemsView) public RelativeLayout noItemsView;
    @BindView(R.id.shoppingText) TextView shoppingText;
    @BindView(R.id.shoppingCart) ImageView shoppingCart;

    /**
     * Assigned in onCreateView and used only as the list's layout manager.
     */
    LinearLayoutManager favoriteListLayoutManager; // used to layout favorites

    public OrderFavoriteAdapter orderFavoriteAdapter;


    /**
     * Default Constructor
     */
    public FavoritesFragment() {


    }

    /**
     * New Instance
     * Creates a new instance
     *
     * @return New instance of FavoritesFragment
     */
    public static FavoritesFragment newInstance() {

        FavoritesFragment fragment = new FavoritesFragment();



        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a String result is parsed. A null or non-String result, or text that is not valid
        // JSON, leaves the existing shared favorites unchanged, and a parse error is only logged.
        Object favData = Utils.readFromFileSystem(this.getContext(), "favorites");

        if (favData != null) {
            if (favData instanceof String) {
                String favorites = (String) favData;

                try {
                    UserManager.sharedManager().favorites = new JSONArray(favorites);

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.favorites, container, false); // creates the view from xml

        ButterKnife.bind(this, view); // link elements with butter knife


        Calligrapher calligrapher = new Calligrapher(this.getContext());
        calligrapher.setFont(view, UserManager.sharedManager().fontPath);

        /* Setup favorite list's LayoutManager */
        this.favoriteListLayoutManager = new LinearLayoutManager(this.getContext());
        this.favoriteList.setLayoutManager(this.favoriteListLayoutManager);





        /* Bind on item click listener to open product-details activity */
        ItemClickSupport.addTo(this.favoriteList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                try {
                    // The tapped position indexes the shared array directly, which matches the
                    // rows because the adapter is built from that same array.
                    JSONObject favorite = UserManager.sharedManager().favorites.getJSONObject(position);

                    Intent i = new Intent(FavoritesFragment.this.getContext(), ProductDetailsActivity.class);

                    // If a favorite lacks "product_id" or "title", getString throws, the error is
                    // logged, and no activity opens.
                    i.putExtra("id", favorite.getString("product_id"));
                    i.putExtra("title", favorite.getString("title"));
                    i.putExtra("headerBGColor", UserManager.sharedManager().headerBackgroundColor);
                    i.putExtra("headerTitleColor", UserManager.sharedManager().headerTitleColor);


                    FavoritesFragment.this.getContext().startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Reads the shared array's length directly, so favorites must be non-null by the time the
        // view is created.
        if (UserManager.sharedManager().favorites.length() == 0) {
            this.noItemsView.setVisibility(View.VISIBLE);
        } else {
            this.noItemsView.setVisibility(View.GONE);
        }

        this.shoppingText.setText(Utils.localizeString(this.shoppingText.getText().toString()));

        return view;
    }

    /**
     * setUpFavoritesWithDesign
     *
     * @param designs design settings with the favorites colors
     */
    public void setUpFavoritesWithDesign(JSONObject designs) {

        // A null list means the views are not bound, either before onCreateView or after unbind,
        // so nothing is styled and no adapter is created.
        if (this.favoriteList == null) return;

        // A missing color key is logged and setup continues, so the adapter is still attached. A
        // badly formatted color, however, throws IllegalArgumentException from Color.parseColor,
        // which is not caught here.
        try {
            String favoriteBackgroundColor = designs.getString("favorites_Backgroundcolor");
            this.favoriteBG.setBackgroundColor(Color.parseColor(favoriteBackgroundColor));
            this.noItemsView.setBackgroundColor(Color.parseColor(favoriteBackgroundColor));
        } catch (JSONException e) {
            e.printStackTrace();
        }



        this.favoriteList.setHasFixedSize(true);
        // Keeps 20 off-screen rows as built views, so scrolling back to them skips rebinding.
        this.favoriteList.setItemViewCacheSize(20); // keeps 20 off-screen items cached so scrolling is smooth
        this.favoriteList.setDrawingCacheEnabled(true);
        this.favoriteList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter receives the shared favorites array itself, which is why the click handler
        // can index that array by position.
        this.orderFavoriteAdapter = new OrderFavoriteAdapter(getContext(), designs, UserManager.sharedManager().favorites, true);
        this.favoriteList.setAdapter(this.orderFavoriteAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter exists only after setUpFavoritesWithDesign, so nothing is refreshed before
        // that. data is reassigned because UserManager.favorites may have been replaced by a new
        // array, as onCreate does, and the adapter would otherwise keep the old one.
        if (this.orderFavoriteAdapter != null) {
            this.orderFavoriteAdapter.data = UserManager.sharedManager().favorites;
            this.orderFavoriteAdapter.notifyDataSetChanged();
            if (UserManager.sharedManager().favorites.length() == 0) {
                this.noItemsView.setVisibility(View.VISIBLE);
            } else {
                this.noItemsView.setVisibility(View.GONE);
            }
        }
    }
}
