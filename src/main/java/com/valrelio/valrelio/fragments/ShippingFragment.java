/*
 * Shows a shipping list. onCreateView inflates the layout, binds shippingList, applies the user's
 * font path and attaches a vertical LinearLayoutManager with a ShippingAdapter built on an empty
 * JSON object. Nothing here loads data, so the list shows whatever shippingAdapter holds.
 */
package com.valrelio.valrelio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.ShippingAdapter;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONObject;

public class ShippingFragment extends Fragment {

    @BindView(R.id.shippingList) public RecyclerView shippingList;
    public ShippingAdapter shippingAdapter;
    LinearLayoutManager shippingLayoutManager;

    public static ShippingFragment newInstance() {
        ShippingFragment fragment = new ShippingFragment();
        return fragment;
    }

    public void setUpShippingDesign(JSONObject design) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shipping_fragment, container, false);
        // Binding has to come before any use of shippingList, and it fails if the layout has no
        // R.id.shippingList.
        ButterKnife.bind(this, view);

        Calligrapher calligrapher = new Calligrapher(getContext());
        calligrapher.setFont(view, UserManager.sharedManager().fontPath);
        shippingLayoutManager = new LinearLayoutManager(getContext());
        shippingList.setLayoutManager(shippingLayoutManager);
        // Starting from an empty JSON object gives the list an adapter before any shipping data is
        // set.
        shippingAdapter = new ShippingAdapter(new JSONObject(), getContext());
        shippingList.setAdapter(shippingAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
