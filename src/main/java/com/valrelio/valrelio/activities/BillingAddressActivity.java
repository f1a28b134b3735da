/*
 * Shows the checkout's billing-address form, styled from colors and a font held by the shared
 * UserManager, and submits it through PurchaseManager. onCreate binds the views and applies the
 * theme, using either the cart nav override or the fallback style. It may also offer to copy the
 * shipping fields into the billing fields. The button wired by the ViewBinder calls
 * updateBillingAndProcessOrder, which validates the form in the list's first row, shows a loader
 * and sends the billing update. On success it stores the email and finishes. The clickedProcess
 * flag blocks back navigation while an update is pending.
 */
package com.valrelio.valrelio.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.BillingAdapter;
import com.valrelio.valrelio.cellHolders.BillingHolder;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAddressActivity extends AppCompatActivity {

    // Views are bound by BillingAddressActivity$$ViewBinder
    Button processOrder;
    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;

    RecyclerView billingList;
    RelativeLayout initialLoader;
    TextView loadingText;
    RelativeLayout billingHolder;
    BillingAdapter billingAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Set by a validated submit and cleared only when the server reports a failure. While it is
     * true, onBackPressed does nothing.
     */
    boolean clickedProcess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_activity);
        // Binding must follow setContentView, because the lookups search the layout just inflated;
        // every later view access depends on it.
        ButterKnife.bind(this);
        // A statusBarColor of Dark, in any letter case, passes false; any other value passes true.
        if(NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")){
            Utils.setSystemBarTheme(this, false);
        }else{
            Utils.setSystemBarTheme(this, true);
        }
        Calligrapher calligrapher=new Calligrapher(this);
        calligrapher.setFont(this, UserManager.sharedManager().fontPath,true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        mLayoutManager = new LinearLayoutManager(this);
        billingList.setLayoutManager(mLayoutManager);
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse, so these
        // UserManager colors must be in a form it accepts, such as #RRGGBB.
        mValrelioHeader.setBackgroundColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));
        // The header starts hidden. Each path of the try block below makes it visible again,
        // including the fallback taken after a JSONException.
        mValrelioHeader.setVisibility(View.GONE);
        mHeaderTitle.setText("BILLING ADDRESS");
        // The adapter starts with an empty JSONObject. updateBillingAndProcessOrder reads the form
        // from the row at position 0.
        billingAdapter = new BillingAdapter(new JSONObject(),BillingAddressActivity.this);
        billingList.setAdapter(billingAdapter);
        Drawable cartDrawable = getResources().getDrawable(R.drawable.rounded_cart_btn);
        // The rounded drawable is wrapped and tinted rather than replaced, so its shape stays
        // while its fill takes shippingBtnColor.
        cartDrawable = setTint(cartDrawable,Color.parseColor(UserManager.sharedManager().shippingBtnColor));
        processOrder.setBackground(cartDrawable);
        processOrder.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBtnTitleColor));
        billingHolder.setBackgroundColor(Color.parseColor(UserManager.sharedManager().shippingBackgroundColor));

        // A JSONException, for example from a missing navBackgroundColor or navTitleColor key,
        // falls back to the default style.
        try {
            applyCurrentNavOverride(UserManager.sharedManager().cartNavOverride);
        } catch (JSONException e) {
            e.printStackTrace();
            applyBackUpStyle();
        }

        // The prompt appears only when the checkout requires shipping and billingAddress is still
        // empty, ignoring letter case.
        if(PurchaseManager.sharedManager().currentCheckout.getRequiresShipping() && PurchaseManager.sharedManager().billingAddress.equalsIgnoreCase("")){
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Would you like to use your shipping info as your billing info?");
            pDialog.setCancelText("No");
            pDialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // "Yes" copies all ten shipping fields over the billing ones, then refreshes
                    // the adapter so the form shows them.
                    PurchaseManager.sharedManager().billingAddress =  PurchaseManager.sharedManager().shippingAddress;
                    PurchaseManager.sharedManager().billingCity = PurchaseManager.sharedManager().shippingCity;
                    PurchaseManager.sharedManager().billingCountry = PurchaseManager.sharedManager().shippingCountry;
                    PurchaseManager.sharedManager().billingFirstName = PurchaseManager.sharedManager().shippingFirstName;
                    PurchaseManager.sharedManager().billingLastName = PurchaseManager.sharedManager().shippingLastName;
                    PurchaseManager.sharedManager().billingPhone = PurchaseManager.sharedManager().shippingPhone;
                    PurchaseManager.sharedManager().billingState = PurchaseManager.sharedManager().shippingState;
                    PurchaseManager.sharedManager().billingZip = PurchaseManager.sharedManager().shippingZip;
                    PurchaseManager.sharedManager().billingEmail = PurchaseManager.sharedManager().shippingEmail;
                    PurchaseManager.sharedManager().billingUnit = PurchaseManager.sharedManager().shippingUnit;
                    billingAdapter.notifyDataSetChanged();
                }
            });

            pDialog.show();
        }

        // A non-empty billingError left by an earlier attempt is shown as soon as the screen
        // opens.
        if(!UserManager.sharedManager().billingError.equalsIgnoreCase("")){
            Utils.showSweetAlertError("Oop!",UserManager.sharedManager().billingError,BillingAddressActivity.this);
        }
    }
    /**
     * The tint is applied to the wrapper, so callers must use the returned drawable, as onCreate
     * does, not the one passed in.
     */
    public static Drawable setTint(Drawable d, int color){
        Drawable wrappedDrawable= DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrappedDrawable,color);
        return wrappedDrawable;
    }
    public void updateBillingAndProcessOrder(){

        // The whole form lives in the list's first row, so its holder does the validation. The
        // full name is checked first so that it gets its own message.
        BillingHolder holder = (BillingHolder) billingList.findViewHolderForAdapterPosition(0);
        boolean fullnameSet = holder.fullnameSet();
        if(!fullnameSet){
            Utils.showSweetAlertError("Oops","Enter your full name!",BillingAddressActivity.this);
            return;
        }
        // If allFieldsSet returns false, this method returns without showing any message of its
        // own.
        boolean validated = holder.allFieldsSet();
        if(!validated){
            return;
        }

        // Set before the request so back presses are ignored until the server answers.
        clickedProcess = true;
        UserManager.sharedManager().clickedBackOnError = false;

        loadingText.setText("Updating billing...");
        initialLoader.setVisibility(View.VISIBLE);
        Utils.hideKeyboard(this);


        try {
            PurchaseManager.sharedManager().updateBillingCheckoutWithEmail(PurchaseManager.sharedManager().billingEmail, new PurchaseManager.CartCheckoutCallBack() {
                @Override
                public void onResponse(String status, String errorMessage) {
                    // The callback may arrive off the main thread, so the view changes and finish
                    // are posted to the UI thread.
                    BillingAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initialLoader.setVisibility(View.GONE);
                            // On Success, in any case, billing is marked as set and the billing
                            // email is kept as backupemail, both in memory and on disk, before the
                            // screen closes. Any other status re-enables back and shows
                            // errorMessage.
                            if(status.equalsIgnoreCase("Success")){
                                UserManager.sharedManager().billingWasSet = true;
                                PurchaseManager.sharedManager().backupemail = PurchaseManager.sharedManager().billingEmail;
                                Utils.saveToFileSystem(BillingAddressActivity.this,PurchaseManager.sharedManager().backupemail, "backupemail");

                                finish();
                            }
                            else{
                                clickedProcess = false;
                                Utils.showSweetAlertError("Oops!",errorMessage,BillingAddressActivity.this);
                            }
                        }
                    });


                }
            },BillingAddressActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While an update is pending, the back press is swallowed and the user stays on this
        // screen.
        if(clickedProcess){
            return;
        }else{
            super.onBackPressed();
        }

        // Reached only when no billing update is in progress. It records that the user left while
        // a billing error was pending.
        if(!UserManager.sharedManager().billingError.equalsIgnoreCase("")){
            UserManager.sharedManager().clickedBackOnError = true;
        }
    }

    /**
     * Fallback look built from headerBackgroundColor and headerTitleColor. setBackgroundColor on
     * processOrder replaces the tinted rounded drawable set in onCreate with a plain color.
     */
    public void applyBackUpStyle(){
        Window window = this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds for setStatusBarColor to take effect,
            // and that call exists only from Lollipop on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        }

        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));

        mValrelioHeader.setVisibility(View.VISIBLE);

        processOrder.setBackgroundColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        processOrder.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));

    }
    /**
     * A null override, a null key set or an empty key set all fall back. Otherwise both keys are
     * required, and a missing one throws to onCreate, which also falls back. For example,
     * {"navBackgroundColor":"#000000"} alone throws at the second getString, before the header
     * changes.
     */
    public void applyCurrentNavOverride(JSONObject navOverride) throws JSONException {
        if(navOverride == null){
            applyBackUpStyle();
            return;
        }
        if(navOverride.names() == null){
            applyBackUpStyle();
            return;
        }
        if(navOverride.names().length() == 0){
            applyBackUpStyle();
            return;
        }
        String navBackgroundColor = navOverride.getString("navBackgroundColor");
        String navTitleColor = navOverride.getString("navTitleColor");

        //Update fields
        mValrelioHeader.setBackgroundColor(Color.parseColor(navBackgroundColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
        Window window = this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(navBackgroundColor));
        }
        // Unlike applyBackUpStyle, this path leaves processOrder with the tinted drawable and text
        // color set in onCreate.
        mHeaderTitle.setTextColor(Color.parseColor(navTitleColor));
    }
}
