/*
 * Shows one product-option row inside a RecyclerView: a label, the current choice and a tinted
 * icon, all colored from a UI-config JSON. bind also copies option images, colors and the selected
 * option into the UserManager singleton, and it collapses the row when the product has fewer than
 * two variants. Tapping option1 passes the bound variants array, with index 0, to the hosting
 * ProductDetailsActivity through setValues. The context is cast to that activity, so the row only
 * works inside it.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductStyleHolder extends RecyclerView.ViewHolder {


    TextView styleValue;
    TextView styleType;
    RelativeLayout productCell;
    LinearLayout optionsHolder;
    ImageView image1;
    RelativeLayout option1;


    Context mContext;

    /**
     * Holds the variants from the latest bind; until then it is empty, so an early tap passes an
     * empty array.
     */
    JSONArray values1Data = new JSONArray();

    public ProductStyleHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();


        // Applies the font at UserManager's fontPath to the views in this row.
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    public void bind(JSONObject itemInfo, JSONObject uiInfo) throws JSONException {


        String buttonColor = uiInfo.getString("productButtonColor");
        // The options area gets a transparent background with a 1 px border in the button color.
        optionsHolder.setBackground(igorShape(buttonColor));


        // These values are stored on the UserManager singleton rather than on this holder, so they
        // outlive the row.
        UserManager.sharedManager().optionImages = itemInfo.getJSONArray("images");
        productCell.setBackgroundColor(Color.parseColor(uiInfo.getString("productOptionCellBackgroundColor")));
        UserManager.sharedManager().optionsBackgroundColor = uiInfo.getString("productOptionCellBackgroundColor");
        JSONArray options = itemInfo.getJSONArray("variants");
        // With 0 or 1 variants the row is hidden and its height set to 0; with 2 or more, both are
        // restored, so a recycled holder reappears correctly.
        if (options.length() <= 1) {

            productCell.setVisibility(View.GONE);
            productCell.getLayoutParams().height = 0;
        }else {

            productCell.setVisibility(View.VISIBLE);
            productCell.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        values1Data = options;

        // Guards getJSONObject(0), which would throw on an empty variants array; in that case the
        // label keeps whatever text it already had.
        if (values1Data.length() > 0){

            String optionName = Utils.localizeWebString(values1Data.getJSONObject(0).getString("title"));
            styleValue.setText(optionName);
            styleType.setText(Utils.localizeString("Options"));
        }
        image1.setColorFilter(Color.parseColor(uiInfo.getString("productOptionIconColor")));
        styleType.setTextColor(Color.parseColor(uiInfo.getString("productOptionTitleColor")));
        UserManager.sharedManager().optionsTextColor = uiInfo.getString("productOptionTitleColor");

        UserManager.sharedManager().optionsLinSepColor = uiInfo.getString("productOptionValueColor");
        styleValue.setTextColor(Color.parseColor(uiInfo.getString("productOptionValueColor")));
        // A non-empty stored selection overrides the first variant's title; otherwise the title
        // now shown is saved. For example, with no stored selection and a first title "Red",
        // selectedOption1 becomes the localized "Red".
        if (!UserManager.sharedManager().selectedOption1.equalsIgnoreCase("")) {

            styleValue.setText(Utils.localizeWebString(UserManager.sharedManager().selectedOption1));
        }else {

            UserManager.sharedManager().selectedOption1 = styleValue.getText().toString();
        }
    }

    /**
     * A JSONException from the activity is printed and swallowed, so a tap never crashes the row.
     */
    public void setValuesForParent(JSONArray values, int index) {
        ProductDetailsActivity activity = ((ProductDetailsActivity) mContext);
        try {
            activity.setValues(values, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void viewOption1() {
        setValuesForParent(values1Data, 0);
    }


    /**
     * Builds a transparent background with a 1 px border in the given color and no corner radius.
     */
    private GradientDrawable igorShape(String color) {

        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(1, Color.parseColor(color));
        shape.setColor(Color.TRANSPARENT);

        return shape;
    }
}
