/*
 * Shows the user's order history as a paged list fetched from the network. onCreateView inflates
 * and binds the views, applies the font, and makes a tapped row open OrderDetailsActivity after
 * storing that order's id in the UserManager singleton. setUpOrderHistoryWithDesign configures the
 * list and background colour from a design JSON, then calls loadOrderHistoryWithDesign, which
 * requests the first page with an empty cursor. loadMoreOrders requests the next page with the
 * saved cursor. Both callbacks read the orders from UserManager.orderHistory, update the public
 * paging fields, and run their view work on the UI thread only while an activity is attached.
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

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ItemClickSupport;
import com.valrelio.valrelio.activities.OrderDetailsActivity;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.adapters.OrderFavoriteAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment {

    /**
     * These are assigned by ButterKnife.bind in onCreateView and nulled by the unbinder, so they
     * are null before the view is created.
     */
    RelativeLayout historyLayout;
    RelativeLayout noItemsView;
    TextView shoppingText;
    ImageView shoppingCart;
    RelativeLayout initialLoader;
    RecyclerView orderList;
    LinearLayoutManager orderListLayout;
    OrderFavoriteAdapter orderFavoriteAdapter;

    /**
     * isLoadingOrders is set true when a request starts and false in the callback.
     * moreRecordsToLoad holds the server's answer on whether another page exists.
     */
    public  Boolean isLoadingOrders = false;
    public  Boolean moreRecordsToLoad = true;
    /**
     * An empty cursor asks for the first page. Each successful response replaces it with the
     * server's last cursor.
     */
    public String lastCursorFromServer = "";

    /**
     * Holds the design last passed to setUpOrderHistoryWithDesign, so that onResume can reload
     * with it.
     */
    public JSONObject orderDesign = new JSONObject();
    public boolean skipFirstLoad = true;


    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_history, container, false);
        ButterKnife.bind(this, view);
        // Applies the font path held by UserManager to the whole inflated view tree.
        new Calligrapher(getContext()).setFont(view, UserManager.sharedManager().fontPath);

        ItemClickSupport.addTo(orderList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent orderDetails = new Intent(getContext(), OrderDetailsActivity.class);
                // The row position indexes UserManager.orderHistory directly, so rows must appear
                // in the same order as that list. The detail screen is given the key through
                // UserManager.orderDetailsID, not through the Intent.
                String orderKey = UserManager.sharedManager().orderHistory.get(position).getNode().getId().toString();
                UserManager.sharedManager().orderDetailsID = orderKey;
                getContext().startActivity(orderDetails);

            }
        });

        // The layout's own text serves as the lookup key for Utils.localizeString.
        shoppingText.setText(Utils.localizeString(shoppingText.getText().toString()));

        return view;
    }

    public void setUpOrderHistoryWithDesign(JSONObject design){
        // If this is called before onCreateView has bound the views, it does nothing, and the
        // design is not stored either.
        if (orderList == null){
            return;
        }
        orderDesign = design;
        orderListLayout = new LinearLayoutManager(getContext());
        orderList.setLayoutManager(orderListLayout);
        orderList.setHasFixedSize(true);
        orderList.setItemViewCacheSize(20);
        orderList.setDrawingCacheEnabled(true);
        orderList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        try {
            // If the design lacks this key, the JSONException is caught, the background keeps its
            // layout colour, and loading still goes ahead.
            String backGroundColor = design.getString("order_Backgroundcolor");
            historyLayout.setBackgroundColor(Color.parseColor(backGroundColor));
            noItemsView.setBackgroundColor(Color.parseColor(backGroundColor));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadOrderHistoryWithDesign(design);
    }

    public void loadOrderHistoryWithDesign(JSONObject design){
        isLoadingOrders = true;
        initialLoader.setVisibility(View.VISIBLE);
        // The empty cursor requests the first page of orders.
        NetworkManager.sharedManager().getOrderHistory("", new NetworkManager.OrderHistoryAPICallBack() {
            @Override
            public void onResponse(String status, Boolean moreRecords, String lastCursor) {
                // A response that arrives after the fragment has detached is ignored.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initialLoader.setVisibility(View.GONE);
                            // A null history and an empty history both show the no-items view.
                            if (UserManager.sharedManager().orderHistory != null) {
                                if (UserManager.sharedManager().orderHistory.size() == 0) {
                                    noItemsView.setVisibility(View.VISIBLE);
                                } else {
                                    noItemsView.setVisibility(View.GONE);
                                }
                            } else {
                                noItemsView.setVisibility(View.VISIBLE);
                            }
                            // Paging state changes only on success. Each successful first load
                            // builds a new adapter from the design and an empty JSONArray,
                            // replacing the previous one.
                            if (status.equalsIgnoreCase("Success")) {
                                isLoadingOrders = false;
                                moreRecordsToLoad = moreRecords;
                                lastCursorFromServer = lastCursor;
                                orderFavoriteAdapter = new OrderFavoriteAdapter(getContext(), design, new JSONArray(), false);
                                orderList.setAdapter(orderFavoriteAdapter);
                            }
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation only clears the flag. Later resumes reload the first
        // page unless UserManager.comingFromSettings is set. Because that flag is reset on every
        // resume, it suppresses only one reload. For example: open, no reload; back from details,
        // reload; back from settings, no reload.
        if(skipFirstLoad){
            skipFirstLoad = false;
        }else{
            if(orderDesign != null && !UserManager.sharedManager().comingFromSettings){
                loadOrderHistoryWithDesign(orderDesign);
            }
        }
        UserManager.sharedManager().comingFromSettings = false;
    }

    public void loadMoreOrders() {
        isLoadingOrders = true;
        // Continues from the cursor saved by the last successful response.
        NetworkManager.sharedManager().getOrderHistory(lastCursorFromServer, new NetworkManager.OrderHistoryAPICallBack() {
            @Override
            public void onResponse(String status, Boolean moreRecords, String lastCursor) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the first load, a null history leaves the no-items view as it is.
                        if (UserManager.sharedManager().orderHistory != null) {
                            if (UserManager.sharedManager().orderHistory.size() == 0) {
                                noItemsView.setVisibility(View.VISIBLE);
                            } else {
                                noItemsView.setVisibility(View.GONE);
                            }
                        }
                        ((ParentActivty) getActivity()).loadingView.setVisibility(View.GONE);
                        // Both flags are updated whatever the status, so a failed page still ends
                        // the loading state.
                        moreRecordsToLoad = moreRecords;
                        isLoadingOrders = false;
                        if (status.equalsIgnoreCase("Success")) {
                            if (moreRecordsToLoad) {
                            }
                            // The cursor advances only on success, so a failed page is requested
                            // again with the same cursor.
                            lastCursorFromServer = lastCursor;
                            // This needs the adapter created by a successful
                            // loadOrderHistoryWithDesign; before that, orderFavoriteAdapter is
                            // null.
                            orderFavoriteAdapter.notifyDataSetChanged();
                        } else {
                            // On failure, the server's status string is shown as the alert message
                            // under a localized title.
                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), status, getContext());
                        }
                    }
                });
            }
        });
    }
}
