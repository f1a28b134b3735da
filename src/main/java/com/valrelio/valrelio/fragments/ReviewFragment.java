/*
 * Shows the checkout review screen, with a horizontal snapping list of cart items, the shipping
 * address, the shipping rate and a price breakdown, and lets the user switch shipping rates.
 * onCreateView inflates and binds the views and feeds the list from UserManager's shared cart
 * items. setUpReviewInfo, called from elsewhere once rates are known, fills the address and totals
 * from PurchaseManager's shared checkout state and colors from the hosting TestActivity. A tap on
 * the shipping handle runs chooseShippingLine, which lists the stored rates and sends the chosen
 * one to PurchaseManager. On success it calls setUpReviewInfo again with that rate first, so rates
 * exist only after a call with isAvailable true.
 */
package com.valrelio.valrelio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.TestActivity;
import com.valrelio.valrelio.adapters.ReviewCheckoutAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.Storefront;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {

    /**
     * View fields are not private because the ViewBinder in this package assigns and clears them
     * directly.
     */
    RecyclerView reviewList;
    LinearLayoutManager reviewLayoutManager;
    public ReviewCheckoutAdapter reviewCheckoutAdapter;

    public RelativeLayout shippingInfo;
    public TextView shippingHeader;
    public RelativeLayout shippingHandle;
    public View line2;
    TextView name;
    TextView address;
    TextView cityState;
    TextView zip;
    TextView shippingPrice;
    TextView shippingLabel;
    TextView items;
    TextView total;
    TextView subTotal;
    TextView shipping;
    TextView taxes;
    TextView discounts;
    LinearLayout priceInfo;
    LinearLayout payInfo;
    ImageView arrow1;
    ImageView arrow2;

    /**
     * The rate whose price is added into the total; always the first entry of the list last passed
     * to setUpReviewInfo.
     */
    Storefront.ShippingRate shippingRate;
    /**
     * Null until setUpReviewInfo runs with isAvailable true; chooseShippingLine checks this before
     * opening its dialog.
     */
    List<Storefront.ShippingRate> shippingRatesList;

    public ReviewFragment() {
    }

    public static ReviewFragment newInstance() {
        ReviewFragment instance = new ReviewFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_fragment, container, false);
        // Must run before anything below touches the view fields, which are null until bound.
        ButterKnife.bind(this, view);
        // Applies the configured font to every text view in the inflated tree at once.
        new Calligrapher(getContext()).setFont(view, UserManager.sharedManager().fontPath);

        SnapHelper snapHelper = new LinearSnapHelper();
        reviewLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        reviewList.setLayoutManager(reviewLayoutManager);
        reviewList.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views so that scrolling back does not rebind them.
        reviewList.setItemViewCacheSize(20);
        reviewList.setDrawingCacheEnabled(true);
        reviewList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        OverScrollDecoratorHelper.setUpOverScroll(reviewList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        // After a fling, the snap helper settles the list so one item is aligned.
        snapHelper.attachToRecyclerView(reviewList);

        // The adapter receives an empty JSONObject plus the shared cart array it reads items from.
        reviewCheckoutAdapter = new ReviewCheckoutAdapter(new JSONObject(), UserManager.sharedManager().cartItems, getContext());
        reviewList.setAdapter(reviewCheckoutAdapter);

        // Counts cart entries, not quantities: two entries with quantity 3 each show "2 Items".
        items.setText(UserManager.sharedManager().cartItems.length() + " Items");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Callers must pass a non-null isAvailable, since it is unboxed. When it is true,
     * shippingRates must be non-empty because get(0) is read. currentCheckout must already be set,
     * and the host must be a TestActivity.
     */
    public void setUpReviewInfo(Boolean isAvailable, List<Storefront.ShippingRate> shippingRates) throws JSONException {
        //Shipping Info
        name.setText(PurchaseManager.sharedManager().shippingFirstName + " " + PurchaseManager.sharedManager().shippingLastName);
        address.setText(PurchaseManager.sharedManager().shippingAddress);
        cityState.setText(PurchaseManager.sharedManager().shippingCity + "," + PurchaseManager.sharedManager().shippingState + "," + PurchaseManager.sharedManager().shippingCountry);
        zip.setText(PurchaseManager.sharedManager().shippingZip);

        // The first rate in the list is treated as the selected one and becomes both the shown and
        // the totalled shipping price.
        if (isAvailable) {

            shippingRatesList = shippingRates;
            shippingRate = shippingRates.get(0);
            shipping.setText(NetworkManager.sharedManager().moneyFormat + shippingRates.get(0).getPrice().toString());
            shippingPrice.setText("Shipping: " + NetworkManager.sharedManager().moneyFormat + shippingRates.get(0).getPrice().toString());

        }

        //Total Info
        taxes.setText(NetworkManager.sharedManager().moneyFormat + PurchaseManager.sharedManager().currentCheckout.getTotalTax().toString());
        discounts.setText(NetworkManager.sharedManager().moneyFormat + PurchaseManager.sharedManager().totalDiscount);

        // The displayed subtotal is summed from the cart, rounding each price and each running sum
        // to two places. For example, price "19.999" with quantity "2" rounds to 20.0, so the sum
        // is 40.0. Entries with an empty price are skipped, and a quantity that is not an integer
        // throws NumberFormatException.
        Double subTotalDouble = 0.0;
        for (int i = 0; i < UserManager.sharedManager().cartItems.length() ; i++) {
            JSONObject cartItem = UserManager.sharedManager().cartItems.getJSONObject(i);
            int quantity = Integer.parseInt(cartItem.getString("quantity"));
            if (!cartItem.getString("price").isEmpty()){
                Double price = round(Double.valueOf(cartItem.getString("price")), 2);
                subTotalDouble =  round(subTotalDouble + (quantity * price), 2);
            }
        }

        subTotal.setText(NetworkManager.sharedManager().moneyFormat + subTotalDouble);

        // With rates, the total is the checkout's subtotal plus the selected rate's price plus
        // tax, so the cart-based subTotalDouble is shown but not used here. Without rates, the
        // shipping rows are hidden and the checkout's payment due is shown instead.
        if(isAvailable){
            BigDecimal totalPrice = PurchaseManager.sharedManager().currentCheckout.getSubtotalPrice().add(shippingRate.getPrice()).add(PurchaseManager.sharedManager().currentCheckout.getTotalTax());
            total.setText(NetworkManager.sharedManager().moneyFormat + totalPrice.toString());
        } else {
            shipping.setVisibility(View.GONE);
            shippingLabel.setVisibility(View.GONE);
            BigDecimal totalPrice = PurchaseManager.sharedManager().currentCheckout.getPaymentDue();
            total.setText(NetworkManager.sharedManager().moneyFormat + totalPrice.toString());
        }

        // Throws ClassCastException if the fragment sits in any other activity. Each color string
        // must be something Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        TestActivity activity = (TestActivity) getActivity();
        shippingHeader.setBackgroundColor(Color.parseColor(activity.review_ShippingHeaderBackgroundColor));
        shippingHeader.setTextColor(Color.parseColor(activity.review_ShippingHeaderTitleColor));
        shippingPrice.setTextColor(Color.parseColor(activity.review_AddressShippingColor));
        name.setTextColor(Color.parseColor(activity.review_AddressShippingColor));
        address.setTextColor(Color.parseColor(activity.review_AddressShippingColor));
        zip.setTextColor(Color.parseColor(activity.review_AddressShippingColor));
        items.setTextColor(Color.parseColor(activity.review_PriceTextColor));
        arrow1.setColorFilter(Color.parseColor(activity.review_CellIconColor));
        arrow2.setColorFilter(Color.parseColor(activity.review_CellIconColor));

        setChildTextColors(payInfo, activity);
        setChildTextColors(priceInfo, activity);
    }

    /**
     * Recolors only direct TextView children, so text nested inside a child layout keeps its
     * color.
     */
    private void setChildTextColors(ViewGroup viewMain, TestActivity activity) {
        int childCount = viewMain.getChildCount();
        for (int i = 0; i < childCount; i++){
            View v = viewMain.getChildAt(i);
            if (v instanceof TextView){
                TextView textView = (TextView) v;
                textView.setTextColor(Color.parseColor(activity.review_PriceTextColor));
            }
        }
    }

    /**
     * Changes only the header and shipping labels; the total is not recomputed.
     */
    public void updateShippingHandle(String shippingCost){
        shippingHeader.setText("Shipping: " + shippingCost);
        shipping.setText(shippingCost);
    }

    public void setUpShippingDesign(JSONObject config){


    }

    /**
     * new BigDecimal(double) takes the exact binary value, so 2.675, stored as 2.67499999...,
     * rounds to 2.67 rather than 2.68. A negative places value is rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public void chooseShippingLine(){

        if (shippingRatesList == null){
            Utils.showSweetAlertError("Oops!", "Shipping rates not available", getContext());
            return;
        }

        AlertDialog.Builder builder;
        // Devices below Honeycomb use the default dialog theme; newer ones use the Holo light
        // theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            builder = new AlertDialog.Builder(getContext());
        } else {
            builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setTitle("Select shipping option");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.select_dialog_singlechoice);

        // Entries are added in list order, so the dialog's clicked index is also an index into
        // shippingRatesList.
        for (int i = 0; i < shippingRatesList.size(); i++) {
            Storefront.ShippingRate item = shippingRatesList.get(i);
            arrayAdapter.add(item.getTitle().toString() + " " + NetworkManager.sharedManager().moneyFormat + item.getPrice().toString());
        }

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The chosen rate goes first, so setUpReviewInfo shows and totals it once
                        // the checkout has taken it as its shipping line.
                        final List<Storefront.ShippingRate> rates = new ArrayList<>(shippingRatesList);
                        // Works on a copy so the stored list keeps its order until the update
                        // succeeds. For example, with which 2 the list [A, B, C] becomes [C, A,
                        // B].
                        rates.add(0, rates.remove(which));
                        PurchaseManager.sharedManager().updateShippingLine(getContext(), rates.get(0), new PurchaseManager.OrderCallBack() {
                            @Override
                            public void onResponse(final String status, final String error) {
                                // The response may arrive after the fragment has left its
                                // activity; then there is nothing to update.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The callback's thread is not known here, and views may only be
                                // changed on the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any status other than "Success" (compared ignoring case)
                                        // shows the returned error and leaves the screen and
                                        // stored rates unchanged.
                                        if (!status.equalsIgnoreCase("Success")) {
                                            Utils.showSweetAlertError("Oops!", error, getContext());
                                            return;
                                        }
                                        try {
                                            // On success, the reordered copy becomes
                                            // shippingRatesList, so the next dialog lists the
                                            // chosen rate first.
                                            setUpReviewInfo(true, rates);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
        builder.show();
    }

}
