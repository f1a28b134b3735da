/*
 * Shows the billing address form, styles its fields with colors from UserManager, and moves values
 * to and from PurchaseManager's shared billing fields. bind fills the form from PurchaseManager;
 * allFieldsSet checks the required fields and, only if all pass, writes them back; fullnameSet
 * splits the full name into first and last names and stores them. The country field is filled
 * through a picker dialog, which opens from the selector view, from the keyboard's Next action on
 * zip, or from a direct call to selectCountryCode. The context must be a BillingAddressActivity
 * for the picker to be shown.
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

import butterknife.ButterKnife;

import com.valrelio.valrelio.activities.BillingAddressActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHolder extends RecyclerView.ViewHolder {

    EditText email;
    EditText phone;
    EditText city;
    EditText country;
    EditText zip;
    EditText state;
    EditText address;
    EditText unit;
    EditText fullname;
    Context mContext;

    public BillingHolder(View view) {
        super(view);
        this.mContext = view.getContext();
        ButterKnife.bind(this, view);
        // Views must be bound before the font and colors are applied, since both read the bound
        // fields.
        new Calligrapher(mContext).setFont(view, UserManager.sharedManager().fontPath);
        // Color.parseColor throws IllegalArgumentException if any UserManager color string is not
        // a valid color.
        setAttributesForEditText((ViewGroup) view);
        // Returning false keeps the default Next handling, so focus still moves on while the
        // picker opens.
        zip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    selectCountryCode();
                }
                return false;
            }
        });

    }

    /**
     * city, state, country and zip share one rounded drawable. Then every EditText that is a
     * direct child of parent gets subShape and the text color, replacing shape on any of those
     * four that are direct children. EditTexts nested deeper in the layout are not reached by the
     * loop.
     */
    private void setAttributesForEditText(ViewGroup parent) {

        GradientDrawable shape = new GradientDrawable();
        shape.mutate();
        shape.setColor(Color.parseColor(UserManager.sharedManager().shippingBillingInputColor));
        shape.setCornerRadius(12);
        shape.setStroke(1, Color.parseColor(UserManager.sharedManager().shippingBillingBorderColor));

        city.setBackground(shape);
        state.setBackground(shape);
        country.setBackground(shape);
        zip.setBackground(shape);

        city.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
        zip.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
        state.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
        country.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));

        final GradientDrawable subShape = new GradientDrawable();
        subShape.mutate();
        subShape.setColor(Color.parseColor(UserManager.sharedManager().shippingBillingInputColor));
        subShape.setCornerRadius(12);
        subShape.setStroke(1, Color.parseColor(UserManager.sharedManager().shippingBillingBorderColor));

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View v = parent.getChildAt(i);

            if (v instanceof EditText){

                EditText editText = (EditText)v;
                editText.setTextColor(Color.parseColor(UserManager.sharedManager().shippingBillingTextColor));
                editText.setBackground(subShape);
            }
        }
    }

    /**
     * Checks fields in a fixed order and alerts only the first failure found. Phone and unit are
     * not required. Full name is checked here but stored only by fullnameSet. PurchaseManager is
     * written only when every check passes.
     */
    public boolean allFieldsSet() {

        if(fullname.getText().toString().length() == 0) {
            Utils.showSweetAlertError("Oops!", "Enter your fullname", mContext);
            return false;
        }

        if(email.getText().toString().length() == 0) {
            Utils.showSweetAlertError("Oops!", "Enter your email", mContext);
            return false;
        }

        // The email format check runs only after the empty check, so an empty field shows "Enter
        // your email" rather than "Invalid email address".
        if(!Utils.isValidEmailAddress(email.getText().toString())) {
            Utils.showSweetAlertError("Oops!", "Invalid email address", mContext);
            return false;
        }

        if (address.getText().toString().length() == 0) {
            Utils.showSweetAlertError("Oops!", "Enter your address", mContext);
            return false;
        }

        if (city.getText().toString().length() == 0) {
            Utils.showSweetAlertError("Oops!", "Enter your city", mContext);
            return false;
        }

        if (state.getText().toString().length() == 0) {
            Utils.showSweetAlertError("Oops!", "Enter your state", mContext);
            return false;
        }

        if (zip.getText().toString().length() == 0) {
            Utils.showSweetAlertError("Oops!", "Enter your zip/postal", mContext);
            return false;
        }

        if (country.getText().toString().length() == 0) {
            Utils.showSweetAlertError("Oops!", "Select your country", mContext);
            return false;
        }

        PurchaseManager.sharedManager().billingAddress = address.getText().toString();
        PurchaseManager.sharedManager().billingUnit = unit.getText().toString();
        PurchaseManager.sharedManager().billingCity = city.getText().toString();
        PurchaseManager.sharedManager().billingState = state.getText().toString();
        PurchaseManager.sharedManager().billingCountry = country.getText().toString();
        PurchaseManager.sharedManager().billingEmail = email.getText().toString();
        PurchaseManager.sharedManager().billingPhone = phone.getText().toString();
        PurchaseManager.sharedManager().billingZip = zip.getText().toString();

        return true;
    }

    public boolean fullnameSet() {

        // Splitting on runs of word characters leaves the separators, so the length tracks the
        // word count; "Ab Cd" gives "" and " ", length 2, while a single word gives an empty array
        // and fails the check below.
        String[] names = fullname.getText().toString().split("\\w+");

        int wordCount = names.length;
        String lastName = "";
        String firstName = "";

        // The last space separates the first name from the last name
        if (wordCount > 1 && fullname.getText().toString().lastIndexOf(' ') >= 0) {

            // The last space splits the name: "Ab Cd Ef" gives lastName "Ef" and firstName "Ab
            // Cd", which becomes "AbCd" once spaces are removed below.
            lastName = fullname.getText().toString().substring(
                    fullname.getText().toString().lastIndexOf(" ") + 1);
            firstName = fullname.getText().toString().substring(0,
                    fullname.getText().toString().lastIndexOf(' '));
        }

        firstName = firstName.replace(" ","");
        lastName = lastName.replace(" ","");

        // A trailing space, as in "Ab ", leaves lastName empty, so the name is rejected and
        // PurchaseManager is not changed.
        if(firstName.equalsIgnoreCase("") || lastName.equalsIgnoreCase(""))
            return false;

        PurchaseManager.sharedManager().billingFirstName = firstName;
        PurchaseManager.sharedManager().billingLastName = lastName;

        return true;
    }

    /**
     * jsonObject is not read; the form is filled from PurchaseManager, so values typed earlier
     * come back when the row is rebound.
     */
    public void bind(JSONObject jsonObject) throws JSONException {

        this.address.setText(PurchaseManager.sharedManager().billingAddress);
        this.city.setText(PurchaseManager.sharedManager().billingCity);
        this.state.setText(PurchaseManager.sharedManager().billingState);
        this.country.setText(PurchaseManager.sharedManager().billingCountry);
        this.zip.setText(PurchaseManager.sharedManager().billingZip);
        this.email.setText(PurchaseManager.sharedManager().billingEmail);
        this.phone.setText(PurchaseManager.sharedManager().billingPhone);
        this.unit.setText(PurchaseManager.sharedManager().billingUnit);

        // Full name is restored only when both parts are stored, joined by one space.
        if(PurchaseManager.sharedManager().billingFirstName.length() != 0 && PurchaseManager.sharedManager().billingLastName.length() != 0)
            this.fullname.setText(PurchaseManager.sharedManager().billingFirstName + " " + PurchaseManager.sharedManager().billingLastName);
    }

    /**
     * Shows the picker on the activity's fragment manager; mContext is cast to
     * BillingAddressActivity, so any other context throws ClassCastException.
     */
    public void selectCountryCode() {

        final CountryPicker picker = CountryPicker.newInstance("Select Country");

        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {

                // The picker's code, not the country name, goes into both PurchaseManager and the
                // field, so allFieldsSet later reads the same code.
                PurchaseManager.sharedManager().billingCountry = code;
                country.setText(code);
                picker.dismiss();
            }
        });

        picker.show(((BillingAddressActivity)mContext).getSupportFragmentManager(), "COUNTRY_PICKER");
    }
}
