/*
 * A RecyclerView row holder for a shipping-address form. The constructor binds the views, applies
 * the user's font and the input, border and text colours taken from UserManager. bind fills the
 * fields from the shipping values held in PurchaseManager's shared instance, and allFieldsSet and
 * fullnameSet validate the input and write it back there, so form and shared state round-trip.
 * selectCountryCode opens a country picker whose choice goes to both the country field and
 * PurchaseManager, and it needs the holder's context to be a TestActivity.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valrelio.valrelio.activities.TestActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingHolder extends RecyclerView.ViewHolder{
    /**
     * Package-private so ShippingHolder$$ViewBinder can assign them; they are null until binding
     * and again after unbind.
     */
    EditText fullname;
    EditText email;
    EditText phone;
    EditText zip;
    EditText country;
    EditText state;
    EditText unit;
    EditText address;
    EditText city;


    Context mContext;
    public ShippingHolder(View itemView) {
        super(itemView);
        this.mContext=itemView.getContext();
        // Must run before anything touches the EditText fields, since styling and the zip listener
        // below dereference them.
        ButterKnife.bind(this,itemView);
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
        // The cast assumes the row's root view is a ViewGroup.
        setAttributesForEditText((ViewGroup) itemView);
        // Pressing Next on the zip keyboard opens the country picker; returning false leaves the
        // event unconsumed, so the default Next handling still runs.
        zip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Toast.makeText(mContext, "NEXT", Toast.LENGTH_SHORT).show();
                    selectCountryCode();
                }
                return false;
            }
        });

    }

    /**
     * Builds two equal drawables: one shared by city, state, country and zip, and another shared
     * by every direct EditText child of vg. A field in both groups ends with the second one.
     * Color.parseColor throws IllegalArgumentException if a colour string from UserManager cannot
     * be parsed.
     */
    private void setAttributesForEditText(ViewGroup vg) {
        GradientDrawable shape2 =  new GradientDrawable();
        shape2.mutate();
        shape2.setColor(Color.parseColor(UserManager.sharedManager().shippingBillingInputColor));
        shape2.setCornerRadius( 12);
        shape2.setStroke(1, Color.parseColor(UserManager.sharedManager().shippingBillingBorderColor));

        city.setBackground(shape2);
        state.setBackground(shape2);
        country.setBackground(shape2);
        zip.setBackground(shape2);
        city.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
        zip.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
        state.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
        country.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));

        GradientDrawable shape =  new GradientDrawable();
        shape.mutate();
        shape.setColor(Color.parseColor(UserManager.sharedManager().shippingBillingInputColor));
        shape.setCornerRadius( 12);
        shape.setStroke(1, Color.parseColor(UserManager.sharedManager().shippingBillingBorderColor));
        // Only immediate children are visited; EditTexts nested inside inner layouts get nothing
        // from this loop.
        for(int i =0; i<vg.getChildCount(); i++){
            View view = vg.getChildAt(i);
            if(view instanceof EditText){
                EditText editText = (EditText) view;
                editText.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
                editText.setBackground(shape);
            }

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one alert at a
     * time. Phone and unit may stay empty. Full name is only checked for text here; splitting and
     * saving it is left to fullnameSet. Only when every check passes are the fields copied into
     * PurchaseManager.
     */
    public boolean allFieldsSet(){
        if(fullname.getText().toString().length() == 0){
            Utils.showSweetAlertError("Oops!","Enter your fullname",mContext);
            return false;
        }
        else if(email.getText().toString().length() == 0){
            Utils.showSweetAlertError("Oops!","Enter your email",mContext);
            return false;
        }else if(!Utils.isValidEmailAddress(email.getText().toString())){
            Utils.showSweetAlertError("Oops!","Invalid email address",mContext);
            return false;
        }else if(address.getText().toString().length() == 0){
            Utils.showSweetAlertError("Oops!","Enter your address",mContext);
            return false;
        }else if(city.getText().toString().length() == 0){
            Utils.showSweetAlertError("Oops!","Enter your city",mContext);
            return false;
        }else if(state.getText().toString().length() == 0){
            Utils.showSweetAlertError("Oops!","Enter your state",mContext);
            return false;
        }else if(zip.getText().toString().length() == 0){
            Utils.showSweetAlertError("Oops!","Enter your zip/postal",mContext);
            return false;
        }else if(country.getText().toString().length() == 0){
            Utils.showSweetAlertError("Oops!","Select your country",mContext);
            return false;
        }
        else{
            PurchaseManager.sharedManager().shippingAddress = address.getText().toString();
            PurchaseManager.sharedManager().shippingUnit = unit.getText().toString();
            PurchaseManager.sharedManager().shippingCity = city.getText().toString();
            PurchaseManager.sharedManager().shippingState = state.getText().toString();
            PurchaseManager.sharedManager().shippingCountry = country.getText().toString();
            PurchaseManager.sharedManager().shippingEmail = email.getText().toString();
            PurchaseManager.sharedManager().shippingPhone = phone.getText().toString();
            PurchaseManager.sharedManager().shippingZip = zip.getText().toString();
            return true;
        }
    }

    /**
     * Splits at the last space. "Mary Ann Lee" gives last "Lee" and first "Mary Ann", which
     * becomes "MaryAnn" once spaces are removed. A single word such as "Cher", or "Ann " (split
     * drops trailing empties), leaves both parts empty and returns false. " Lee" gives an empty
     * first name and also returns false.
     */
    public boolean fullnameSet(){
        String name = fullname.getText().toString();
        String nameArray[] = name.split(" ");
        String firstName = "";
        String lastName = "";
        if(nameArray.length>1){
            lastName = name.substring(name.lastIndexOf(" ")+1);
            firstName = name.substring(0,name.lastIndexOf(' '));
        }

        firstName = firstName.replace(" ","");
        lastName = lastName.replace(" ","");
        // On false nothing is stored and no alert is shown, so the caller must report the error.
        if((firstName.equalsIgnoreCase("")) || (lastName.equalsIgnoreCase(""))){
            return false;
        }else{
            PurchaseManager.sharedManager().shippingFirstName = firstName;
            PurchaseManager.sharedManager().shippingLastName = lastName;
            return true;
        }
    }

    /**
     * Values come only from PurchaseManager's shared instance, so a recycled row shows the last
     * saved shipping data.
     */
    public void bind(JSONObject jsonObject) throws JSONException {
        address.setText(PurchaseManager.sharedManager().shippingAddress);
        city.setText(PurchaseManager.sharedManager().shippingCity);
        state.setText(PurchaseManager.sharedManager().shippingState);
        country.setText(PurchaseManager.sharedManager().shippingCountry);
        zip.setText(PurchaseManager.sharedManager().shippingZip);
        email.setText(PurchaseManager.sharedManager().shippingEmail);
        phone.setText(PurchaseManager.sharedManager().shippingPhone);
        unit.setText(PurchaseManager.sharedManager().shippingUnit);
        // The name is restored only when both parts are non-empty, the same condition fullnameSet
        // uses to store them; otherwise fullname keeps its current text.
        if((PurchaseManager.sharedManager().shippingFirstName.length() != 0) && (PurchaseManager.sharedManager().shippingLastName.length() != 0))
            fullname.setText(PurchaseManager.sharedManager().shippingFirstName + " " + PurchaseManager.sharedManager().shippingLastName);
    }

    public void selectCountryCode() {
        final CountryPicker picker = CountryPicker.newInstance("Select Country");  // dialog title
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                // The code, not the display name, is stored in both places; allFieldsSet copies
                // the field into PurchaseManager again on success.
                PurchaseManager.sharedManager().shippingCountry = code;
                country.setText(code);
                picker.dismiss();
            }
        });

        // Throws ClassCastException if the holder's context is not a TestActivity.
        picker.show(((TestActivity)mContext).getSupportFragmentManager(), "COUNTRY_PICKER");
    }
}
