/*
 * Shows one product's details. onCreate reads the product id from the intent, and
 * loadProductDetailSettingsForID fetches the product, theme and section order, optionally sending
 * text through translation first. loadInitialData then hands the result to
 * applyThemeAndProductDetails, which builds the detail list and picks the first variant as the
 * default selection. The current selection (option, price, variant id, image, compare-at price)
 * lives in the UserManager singleton: the defaults write it, taps in the option panel opened by
 * setValues change it, and addToCart reads it. addedItemToCart then either performs a
 * theme-defined link action or adds or increments the item in UserManager's cart array, syncing
 * with PurchaseManager's checkout when a purchase token exists.
 */
package com.valrelio.valrelio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.ProductDetailsAdapter;
import com.valrelio.valrelio.adapters.ValuesAdapter;
import com.valrelio.valrelio.cellHolders.ValuesHolder;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to ProductDetailsAdapter and ValuesAdapter, and keeps the product
 * selection in the UserManager singleton rather than in its own fields.
 */
@SuppressWarnings("Duplicates")
public class ProductDetailsActivity extends AppCompatActivity {

    /**
     * Index of the option list currently open in the panel. setValues sets it, and only index 0
     * makes a tap update the stored selection.
     */
    public int currentPosition = 0;

    /**
     * Theme settings from the detail response. The object is empty until
     * applyThemeAndProductDetails stores them, so setValues and the link-action checks in
     * addedItemToCart depend on that step having run.
     */
    JSONObject currentProductTheme = new JSONObject();
    /**
     * Values shown in the open option panel; a tapped row's position indexes into this array.
     */
    public JSONArray currentValues = new JSONArray();

    LinearLayoutManager mLinearLayoutManager;

    /**
     * Product JSON from the detail response. addToCart, addToCartFromPush and showCartSuccess read
     * product_id and title from it.
     */
    JSONObject currentProductInfo = new JSONObject();

    // Views below are bound by ProductDetailsActivity$$ViewBinder
    RelativeLayout dimView;

    ImageView mBrandLogo;
    public Button addToCartBtn;
    RelativeLayout productCell;
    RelativeLayout optionsHolder;
    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;
    RecyclerView mProductDetailList;
    RecyclerView valuesList;
    public ProgressBar loadingView;

    public RelativeLayout loader;
    public TextView loadingText;

    ProductDetailsAdapter mProductDetailsAdapter;

    LinearLayoutManager mValueslinearLayoutManager;

    ValuesAdapter valuesAdapter;

    /**
     * Row last tapped in the option panel; a tap on that same row is ignored.
     */
    public int alreadySelectedPosition = 0;

    /**
     * Guards the push-triggered add-to-cart so that loadInitialData performs it at most once per
     * activity instance.
     */
    public boolean addedToCartFromPushOnce = false;

    /**
     * inventoryControl sets this, and so does a tap on a sold-out value; a tap on an available
     * value clears it. addedItemToCart refuses to add while it is true.
     */
    public Boolean selectedVariantSoldOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this,"ar");
        setContentView(R.layout.activity_product_detail);
        // ButterKnife.bind fills the view fields, so every view access below depends on it having
        // run first.
        ButterKnife.bind(this);
        if(NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")) {
            Utils.setSystemBarTheme(this, false);
        } else {
            Utils.setSystemBarTheme(this, true);
        }
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,UserManager.sharedManager().fontPath,true);

        // Each missing-data case shows an error and leaves the page empty; only a non-null id
        // string reaches the loading path.
        if(getIntent().getExtras() == null){
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),"Can't load this page, no data here",this);
        } else if(!getIntent().getExtras().keySet().contains("id")){
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),"Can't load this page, no ID",this);
        } else {
            String idString = getIntent().getStringExtra("id");
            if(idString == null){
                Utils.showSweetAlertError(Utils.localizeString("Oops!"),"Can't load this page, null id",this);
            } else {
                String headerTitleString = getIntent().getStringExtra("title");
                if(headerTitleString == null){
                    headerTitleString = "PRODUCT";
                }
                // Cleared up front because the default-variant step and value taps only overwrite
                // it when a compare_at_price is present. Without this, a value left over from an
                // earlier product would carry over.
                UserManager.sharedManager().selectedCompareAtPrice = "";
                // The header stays hidden until the theme step shows it, either through
                // applyBackUpStyle or through the navigation override.
                mValrelioHeader.setVisibility(View.GONE);
                mHeaderTitle.setText(headerTitleString);
                // The load is asynchronous, so the values list setup below runs before any
                // response arrives.
                loadProductDetailSettingsForID(idString);
                mValueslinearLayoutManager = new LinearLayoutManager(this);
                valuesList.setLayoutManager(mValueslinearLayoutManager);
                valuesList.setHasFixedSize(true);
                valuesList.setItemViewCacheSize(20);
                valuesList.setDrawingCacheEnabled(true);
                valuesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                OverScrollDecoratorHelper.setUpOverScroll(valuesList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

                ItemClickSupport.addTo(valuesList).setOnItemClickListener(
                        new ItemClickSupport.OnItemClickListener() {
                            @Override
                            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                // Taps on the row that is already selected are ignored. Because
                                // alreadySelectedPosition starts at 0, the first row counts as
                                // selected when the panel first opens.
                                if(alreadySelectedPosition == position){
                                    return;
                                }
                                alreadySelectedPosition = position;
                                try {
                                    TextView value = v.findViewById(R.id.valuePrice);
                                    ValuesHolder holderView = (ValuesHolder) valuesList.findViewHolderForAdapterPosition(position);
                                    // Sold-out is detected by comparing the row's displayed price
                                    // text with the localized SOLD OUT label. In that case the
                                    // flag is set and the stored selection is left unchanged.
                                    if(value.getText().toString().equalsIgnoreCase(Utils.localizeString("SOLD OUT"))){
                                        Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("The selected style is sold out. Try another"),ProductDetailsActivity.this);
                                        selectedVariantSoldOut = true;
                                        return;
                                    }
                                    // Only the first option list (currentPosition 0) writes
                                    // variant data; a tap in another list only refreshes the
                                    // adapters.
                                    if(currentPosition == 0){
                                        //selected option 1 price
                                        JSONObject json = currentValues.getJSONObject(position);
                                        // Each value entry must supply title, price and
                                        // admin_graphql_api_id. A missing key throws
                                        // JSONException, and the catch below then skips the
                                        // adapter refresh.
                                        String option = json.getString("title");
                                        UserManager.sharedManager().selectedOption1 = option;
                                        UserManager.sharedManager().selectedOptionPrice = json.getString("price");
                                        UserManager.sharedManager().selectedVariantID = json.getString("admin_graphql_api_id");
                                        // The image source comes from the row's view holder rather
                                        // than from the JSON entry.
                                        UserManager.sharedManager().selectedOptionSrc = holderView.imageSrc;
                                        if(json.has("compare_at_price")){
                                            UserManager.sharedManager().selectedCompareAtPrice = json.getString("compare_at_price");
                                        }
                                    }
                                    selectedVariantSoldOut = false;
                                    // Both adapters are refreshed so that the panel and the detail
                                    // list show the new selection.
                                    valuesAdapter.notifyDataSetChanged();
                                    mProductDetailsAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                // Posts a view count of 1 for this product without waiting for the detail load to
                // finish.
                NetworkManager.sharedManager().postDetailProductStat(idString,"numviews",this, "1");
            }
        }

    }

    // Click handler of the add-to-cart button
    public void addToCartNow(){
        addToCart();
    }

    /**
     * Builds the cart entry from the product's id and title plus the current selection held in
     * UserManager, then hands it to addedItemToCart.
     */
    public void addToCart(){
        // onBackPressed runs first. If the option panel is open it only closes the panel;
        // otherwise the default back handling runs, and the item is still built and added
        // afterwards.
        onBackPressed();
        JSONObject product = currentProductInfo;
        try {
            JSONObject currentItem = new JSONObject();
            currentItem.put("id",product.getString("product_id"));
            currentItem.put("title",product.getString("title"));
            currentItem.put("price",UserManager.sharedManager().selectedOptionPrice);
            currentItem.put("option",UserManager.sharedManager().selectedOption1);
            currentItem.put("src",UserManager.sharedManager().selectedOptionSrc);
            currentItem.put("admin_graphql_api_id", UserManager.sharedManager().selectedVariantID);
            // The variant id is stored under two keys; objectExists and foundIndex match cart
            // entries on variantID.
            currentItem.put("variantID", UserManager.sharedManager().selectedVariantID);
            currentItem.put("compare_at_price", UserManager.sharedManager().selectedCompareAtPrice);
            addedItemToCart(currentItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same entry as addToCart but skips the onBackPressed step. loadInitialData calls
     * it after applyThemeAndProductDetails has written the default variant into UserManager.
     */
    public void addToCartFromPush(){
        JSONObject product = currentProductInfo;
        try {
            JSONObject currentItem = new JSONObject();
            currentItem.put("id",product.getString("product_id"));
            currentItem.put("title",product.getString("title"));
            currentItem.put("price",UserManager.sharedManager().selectedOptionPrice);
            currentItem.put("option",UserManager.sharedManager().selectedOption1);
            currentItem.put("src",UserManager.sharedManager().selectedOptionSrc);
            currentItem.put("admin_graphql_api_id", UserManager.sharedManager().selectedVariantID);
            currentItem.put("variantID", UserManager.sharedManager().selectedVariantID);
            currentItem.put("compare_at_price", UserManager.sharedManager().selectedCompareAtPrice);
            addedItemToCart(currentItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Click handler of the confirm-value button
    public void confirmedValue(){
        // Closing the panel through onBackPressed keeps whatever selection the last tap stored.
        onBackPressed();
    }

    /**
     * Opens the option panel for one option list. It needs currentProductTheme to be loaded first;
     * otherwise the theme lookups throw JSONException.
     */
    public void setValues(JSONArray array, int position) throws JSONException {
        // currentPosition is set first because the item-click listener reads it to decide whether
        // a tap updates the selection.
        currentPosition = position;

        //select the first Option or variant automatically

        if(UserManager.sharedManager().selectedOption1.equalsIgnoreCase("") && position == 0){
            UserManager.sharedManager().selectedOption1 = array.getString(0);
        }

        // The button styling is copied into UserManager as well as applied here. Each getString
        // throws if the theme lacks that key.
        UserManager.sharedManager().cartBtnBGColor = currentProductTheme.getString("productButtonColor");
        UserManager.sharedManager().cartBtnTextColor = currentProductTheme.getString("productButtonTitleColor");
        UserManager.sharedManager().cartCellBGColor = currentProductTheme.getString("productButtonCellBackgroundColor");
        UserManager.sharedManager().cartBtnTitle = currentProductTheme.getString("productButtonTitle");

        Drawable mDrawable = getResources().getDrawable(R.drawable.rounded_cart_btn);
        // SRC_ATOP tints only the drawable's opaque area with the theme color. Color.parseColor
        // throws IllegalArgumentException on a malformed color string.
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(UserManager.sharedManager().cartBtnBGColor), PorterDuff.Mode.SRC_ATOP));
        addToCartBtn.setBackground(mDrawable);
        addToCartBtn.setText(Utils.localizeString(UserManager.sharedManager().cartBtnTitle));
        addToCartBtn.setTextColor(Color.parseColor(UserManager.sharedManager().cartBtnTextColor));
        productCell.setBackgroundColor(Color.parseColor(UserManager.sharedManager().cartCellBGColor));

        optionsHolder.setVisibility(View.VISIBLE);
        currentValues = array;

        valuesList.setVisibility(View.VISIBLE);

        // onBackPressed uses dimView's visibility to tell whether the panel is open.
        dimView.setVisibility(View.VISIBLE);

        // A fresh adapter is created each time the panel opens; onBackPressed clears it and drops
        // the reference when the panel closes.
        valuesAdapter = new ValuesAdapter(position,array,this);

        valuesList.setAdapter(valuesAdapter);
    }

    @Override
    public void onBackPressed() {

        // With the panel open, back closes the panel and refreshes the detail list instead of
        // leaving the activity.
        if(dimView.getVisibility() == View.VISIBLE){
            valuesAdapter.clear();
            valuesAdapter = null;
            optionsHolder.setVisibility(View.GONE);
            valuesList.setVisibility(View.GONE);
            dimView.setVisibility(View.GONE);
            mProductDetailsAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a transparent shape with a 10-pixel corner radius and a 1-pixel outline in the given
     * color.
     */
    private GradientDrawable setBackColor(String color){
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);
        gd.setStroke(1,Color.parseColor(color));
        gd.setColor(Color.TRANSPARENT);
        return gd;
    }

    /**
     * Fallback header styling when there is no usable navigation override. The colors come from
     * UserManager's header settings, the header is shown and the title text is hidden.
     */
    public void applyBackUpStyle(){
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect,
            // and both exist only from Lollipop on, hence the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }
        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
        mHeaderTitle.setVisibility(View.GONE);
    }

    private void applyThemeAndProductDetails(JSONObject product, JSONObject theme, JSONArray array) throws JSONException {
        optionsHolder.setBackgroundColor(Color.parseColor(theme.getString("productOptionCellBackgroundColor")));
        // currentProductInfo is assigned before resolveTheDeltas is called, because that method
        // reads product_id from it and may later rerun inventoryControl on it.
        currentProductInfo = product;
        resolveTheDeltas();
        UserManager.sharedManager().currentProductInfo = currentProductInfo;
        currentProductTheme = theme;

        mLinearLayoutManager = new LinearLayoutManager(this);

        mProductDetailList.setHasFixedSize(true);

        mProductDetailList.setItemViewCacheSize(20);
        mProductDetailList.setDrawingCacheEnabled(true);
        mProductDetailList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mProductDetailList.setLayoutManager(mLinearLayoutManager);

        OverScrollDecoratorHelper.setUpOverScroll(mProductDetailList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        JSONArray variants = product.getJSONArray("variants");
        // An empty variants array throws JSONException here. The catch in loadInitialData swallows
        // it, leaving the page without details.
        JSONObject defaultVariant = variants.getJSONObject(0); //first variant.
        // inventoryControl runs on the local data now; resolveTheDeltas may run it again once the
        // server answers.
        inventoryControl(currentProductInfo);
        String productIDString = product.getString("product_id");
        // The section order array gets a related_products entry appended, so the adapter receives
        // that section last. The caller's array is modified in place.
        array.put("related_products");
        mProductDetailsAdapter = new ProductDetailsAdapter(array,this,product,theme,productIDString);

        mProductDetailList.setAdapter(mProductDetailsAdapter);


        // The first variant is the default selection: its id, compare-at price, price and title go
        // to UserManager. The first product image, if there is one, becomes the selected image.
        UserManager.sharedManager().selectedVariantID = defaultVariant.getString("admin_graphql_api_id"); //set the defaultVariant
        if(defaultVariant.has("compare_at_price")){
            UserManager.sharedManager().selectedCompareAtPrice = defaultVariant.getString("compare_at_price"); //set the defaultVariant
        }

        UserManager.sharedManager().optionImages = currentProductInfo.getJSONArray("images");

        if(UserManager.sharedManager().optionImages.length() != 0){
            JSONObject firstImage = UserManager.sharedManager().optionImages.getJSONObject(0);
            UserManager.sharedManager().selectedOptionSrc = firstImage.getString("src");
        }
        UserManager.sharedManager().selectedOptionPrice = defaultVariant.getString("price"); //set the defaultVariant
        UserManager.sharedManager().selectedOption1 = defaultVariant.getString("title"); //set the defaultVariant

        //setup the navigation colours here.
        if(UserManager.sharedManager().productsNavOverride == null){
            applyBackUpStyle();
            return;
        }
        // JSONObject.names() returns null for an object with no keys, so an empty override also
        // falls back to the default style.
        if(UserManager.sharedManager().productsNavOverride.names() == null){
            applyBackUpStyle();
            return;
        }
        if(UserManager.sharedManager().productsNavOverride.names().length() != 0){
            // Once the override has keys, navType and navBackgroundColor must both be present. A
            // missing one throws JSONException, which ends the theme step early.
            String navType = UserManager.sharedManager().productsNavOverride.getString("navType");
            String navBackgroundColor = UserManager.sharedManager().productsNavOverride.getString("navBackgroundColor");
            mValrelioHeader.setBackgroundColor(Color.parseColor(navBackgroundColor));
            mValrelioHeader.setVisibility(View.VISIBLE);
            UserManager.sharedManager().optionsSelectedColor = navBackgroundColor;
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(navBackgroundColor));
                window.setBackgroundDrawableResource(R.drawable.afrahbg);
            }
            // Any navType other than Use Text is treated as an image header.
            if(navType.equalsIgnoreCase("Use Text")){
                String navTitleColor = UserManager.sharedManager().productsNavOverride.getString("navTitleColor");
                mHeaderTitle.setTextColor(Color.parseColor(navTitleColor));
                UserManager.sharedManager().headerTitleColor = navTitleColor;
                mHeaderTitle.setVisibility(View.VISIBLE);
                mBrandLogo.setVisibility(View.GONE);
            } else { //Use Image
                mBrandLogo.setVisibility(View.VISIBLE);
                String navImage = UserManager.sharedManager().productsNavOverride.getString("navImage");
                // The logo URL is NetworkManager's AMAZONLOGOS prefix with navImage appended.
                String url = NetworkManager.sharedManager().AMAZONLOGOS + navImage;

                // Glide decodes the logo as a bitmap, shows a half-size thumbnail first and scales
                // the image to fit the logo view. setResource then sets the bitmap directly.
                Glide
                        .with(this)
                        .load(url)
                        .asBitmap()
                        .thumbnail(0.5f)
                        .fitCenter()
                        .into(new BitmapImageViewTarget(mBrandLogo) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                mBrandLogo.setImageBitmap(resource);
                            }
                        });

                mHeaderTitle.setVisibility(View.GONE);
            }
        } else {
            applyBackUpStyle();
        }
    }

    /**
     * Character.toChars yields one char for a code point up to 0xFFFF and a two-char surrogate
     * pair above it. An invalid code point throws IllegalArgumentException.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    /**
     * Returns the index of the first cart entry whose variantID matches, ignoring case, or -1 when
     * there is none. Every cart entry must have a variantID, or getString throws.
     */
    private int foundIndex(JSONObject firstItem) throws JSONException {
        String variantID = firstItem.getString("variantID");
        for (int index = 0; index < UserManager.sharedManager().cartItems.length(); index++){
            JSONObject jsonObject = UserManager.sharedManager().cartItems.getJSONObject(index);
            String cartVariantID = jsonObject.getString("variantID");
            if(variantID.equalsIgnoreCase(cartVariantID)){
                return index;
            }
        }
        return -1;
    }

    /**
     * Runs the same scan as foundIndex but reduces it to a yes/no answer. addedItemToCart calls
     * both, so an existing item is looked up twice.
     */
    private boolean objectExists(JSONObject firstItem) throws JSONException {
        String variantID = firstItem.getString("variantID");
        for (int index = 0; index < UserManager.sharedManager().cartItems.length(); index++){
            JSONObject jsonObject = UserManager.sharedManager().cartItems.getJSONObject(index);
            String cartVariantID = jsonObject.getString("variantID");
            if(variantID.equalsIgnoreCase(cartVariantID)){
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts entries from the end down to position, then overwrites position. Example: [a, b] with
     * position 0 becomes [a, b, b], then [a, a, b], then [obj, a, b]. A position equal to the
     * length simply appends.
     */
    public void addToPos(int  position, JSONObject object, JSONArray array) throws JSONException {
        // shift the items after position one slot to the right, then insert
        for (int i = array.length(); i > position; i--) {
            array.put(i, array.get(i - 1));
        }

        array.put(position, object);

    }

    /**
     * With a purchase token, the variant is first added remotely as one unit, and the local cart
     * changes only after a Success status. Without a token, the item goes straight into the local
     * cart. Either way it is inserted at the front.
     */
    public void addNewItemToExistingCart(final JSONObject firstItem) throws JSONException {

        if(!PurchaseManager.sharedManager().currentPurchaseToken.equalsIgnoreCase("")){
            loadingText.setText(Utils.localizeString("Adding item..."));
            loader.setVisibility(View.VISIBLE);
            List<Storefront.CheckoutLineItemInput> items = new ArrayList<Storefront.CheckoutLineItemInput>();
            // The quantity sent is 1, and the variant comes from UserManager.selectedVariantID
            // rather than from firstItem. The two match when the call comes through addToCart.
            Storefront.CheckoutLineItemInput input = new Storefront.CheckoutLineItemInput(1, new ID(UserManager.sharedManager().selectedVariantID));
            items.add(input);
            PurchaseManager.sharedManager().addItemToCheckout(items, new PurchaseManager.CartCheckoutCallBack() {
                @Override
                public void onResponse(final String status, final String errorMessage) {
                    // The checkout callback may arrive off the main thread, so the view changes
                    // are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.setVisibility(View.GONE);
                            // Only a Success status touches the local cart; any other status shows
                            // the error message passed back by PurchaseManager.
                            if(status.equalsIgnoreCase("Success")){
                                try {
                                    addToPos(0,firstItem,UserManager.sharedManager().cartItems);
                                    cartUpdatedProperly();
                                    showCartSuccess(Utils.localizeString("Added to cart!"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Utils.showSweetAlertError(Utils.localizeString("Oops!"),"Error adding cart 888",ProductDetailsActivity.this);
                                }
                            } else {
                                Utils.showSweetAlertError(Utils.localizeString("Oops!"),errorMessage,ProductDetailsActivity.this);
                            }
                        }
                    });
                }
            },this);
        } else {
            addToPos(0,firstItem,UserManager.sharedManager().cartItems);
            cartUpdatedProperly();
            showCartSuccess(Utils.localizeString("Added to cart!"));
        }


    }

    /**
     * Records an add-to-cart event with the product id, option, title and user email, then offers
     * two choices. Both choices finish the activity, and View cart also sets
     * UserManager.clickedViewCart first.
     */
    public void showCartSuccess(String title){
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", currentProductInfo.getString("product_id"));
            eventValue.put("af_variation", UserManager.sharedManager().selectedOption1);
            eventValue.put("af_content", currentProductInfo.getString("title"));
            eventValue.put("af_customer_user_id", UserManager.sharedManager().email);
            UserManager.sharedManager().trackStat(this,eventValue,"af_add_to_cart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] list = {Utils.localizeString("Continue shopping"), Utils.localizeString("View cart")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        // Because the dialog is cancelable, dismissing it without choosing leaves the activity
        // open.
        builder.setCancelable(true);
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which == 0){
                    finish();
                } else if(which == 1){
                    UserManager.sharedManager().clickedViewCart = true;
                    finish();
                }
            }
        });
        builder.show();
    }

    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // resolveActivity returns null when no app handles the intent; startActivity would
        // otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("Cannot open the email intent"),this);
        }
    }

    public void addedItemToCart(final JSONObject firstItem) throws JSONException {
        // Zero-price rule: if any cart entry is priced exactly 0.00 and the new item is also 0.00,
        // adding stops. A single 0.00 item is accepted when no other is present. The comparison is
        // on the price string, so 0 or 0.0 do not match.
        for (int index = 0; index < UserManager.sharedManager().cartItems.length(); index++) {
            JSONObject item = UserManager.sharedManager().cartItems.getJSONObject(index);
            if(item.has("price")){
                if(item.getString("price").equalsIgnoreCase("0.00")){
                    //Found item with zero price, cancel all actions
                    if(firstItem.getString("price").equalsIgnoreCase("0.00")){
                        //check if this item has zero price too.
                        Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("Only 1 item priced at 0 is allowed"),ProductDetailsActivity.this);
                        return;
                    }
                }
            }

        }

        // When the theme links the product button to an action, that action replaces adding to the
        // cart. An unrecognized productButtonLinkTo value falls through to the normal cart path.
        if(currentProductTheme.has("productButtonLinkTo")){
            if(currentProductTheme.getString("productButtonLinkTo").equalsIgnoreCase("Call a Phone Number")){
                //Dial the phone number
                String uri = currentProductTheme.getString("productButtonActionValue");
                // Uri.fromParts encodes the number as the scheme-specific part, so characters in
                // it are not read as URI syntax. ACTION_DIAL only opens the dialer and does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", uri, null));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("Cannot open the call intent"),this);
                }
                return;
            } else if(currentProductTheme.getString("productButtonLinkTo").equalsIgnoreCase("Send Email")){
                //Open email with to:
                String[] emails = {currentProductTheme.getString("productButtonActionValue")};
                composeEmail(emails,"");
                return;
            } else if(currentProductTheme.getString("productButtonLinkTo").equalsIgnoreCase("Goto a Website")){
                //go to the website
                String url = currentProductTheme.getString("productButtonActionValue");
                if (!url.startsWith("http://") && !url.startsWith("https://")){
                    url = "http://" + url;
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (browserIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(browserIntent);
                } else {
                    Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("Cannot open the web intent"),this);
                }
                return;
            }
        }

        // The sold-out check comes after the link actions, so a sold-out variant can still trigger
        // a call, email or website action.
        if(selectedVariantSoldOut){
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("The selected style is sold out. Try another"),this);
            return;
        }

        // A new variant is added with quantity 1. An existing one has its string quantity
        // incremented in place, for example 2 becomes 3, before any remote update is attempted.
        Boolean exists = objectExists(firstItem);
        int foundIndex = -1;
        if (!exists) {
            firstItem.put("quantity", "1");
            addNewItemToExistingCart(firstItem);
        } else {
            foundIndex = foundIndex(firstItem);
            JSONObject objectToUpdate = UserManager.sharedManager().cartItems.getJSONObject(foundIndex);
            int newQuantity = Integer.parseInt(objectToUpdate.getString("quantity")) + 1;
            objectToUpdate.put("quantity", String.valueOf(newQuantity));
            UserManager.sharedManager().cartItems.put(foundIndex, objectToUpdate);
            updateNewItemToExistingCart(foundIndex);
        }

    }

    /**
     * Saves the whole cart array as JSON text under the name cart and clears the selected options.
     * The cleared selectedOption1 lets setValues auto-select the first value again.
     */
    private void cartUpdatedProperly() {
        //save to file system
        Utils.saveToFileSystem(this,UserManager.sharedManager().cartItems.toString(),"cart");
        UserManager.sharedManager().selectedOption1 = "";
        UserManager.sharedManager().selectedOption2 = "";
        UserManager.sharedManager().selectedOption3 = "";
        mProductDetailsAdapter.notifyDataSetChanged();
    }

    public void updateNewItemToExistingCart(final int foundIndex) throws JSONException {
        // addedItemToCart has already raised the quantity. With a token, the remote line items are
        // updated to match, and the local change is undone on failure. Without a token, the local
        // change stands and is saved.
        if(!PurchaseManager.sharedManager().currentPurchaseToken.equalsIgnoreCase("")){
            loadingText.setText(Utils.localizeString("Updating items..."));
            loader.setVisibility(View.VISIBLE);
            PurchaseManager.sharedManager().updateLineItems(new PurchaseManager.CartCheckoutCallBack() {
                @Override
                public void onResponse(final String status, final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.setVisibility(View.GONE);
                            if(status.equalsIgnoreCase("Success")){
                                cartUpdatedProperly();
                                showCartSuccess(Utils.localizeString("Updated cart!"));
                            } else {
                                Utils.showSweetAlertError(Utils.localizeString("Oops!"),errorMessage,ProductDetailsActivity.this);
                                // On failure, only the unit just added is taken back from the
                                // entry at foundIndex. The saved cart file is not rewritten here.
                                try {
                                    JSONObject objectToUndo = UserManager.sharedManager().cartItems.getJSONObject(foundIndex);
                                    objectToUndo.put("quantity", String.valueOf(Integer.parseInt(objectToUndo.getString("quantity")) - 1));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            },this);
        } else {
            cartUpdatedProperly();
            showCartSuccess(Utils.localizeString("Updated cart!"));
        }

    }

    /**
     * The fetch status must be Success. Even then, the response can carry Status Error with an
     * optional Message, and that message is shown instead of the product.
     */
    public void loadInitialData(String status, JSONObject info, JSONObject theme, JSONArray order){
        if(status.equalsIgnoreCase("Success")){
            try {
                if(info.has("Status")){
                    if(info.getString("Status").equalsIgnoreCase("Error")){
                        String errorMessage = Utils.localizeString("There was an error loading this product");
                        if(info.has("Message")){
                            errorMessage = info.getString("Message");
                        }
                        Utils.showSweetAlertError(Utils.localizeString("Oops!"),errorMessage,this);
                        return;
                    }
                }
                applyThemeAndProductDetails(info,theme,order);
                // The addtocart extra is acted on only on the first successful load. The flag is
                // set before the extra is checked, so later loads skip this block even when the
                // extra is absent.
                if(!addedToCartFromPushOnce){
                    //Special logic to add details to cart here
                    addedToCartFromPushOnce = true;
                    if(getIntent().getExtras() != null && getIntent().hasExtra("addtocart")){
                        String shouldAddToCart = getIntent().getStringExtra("addtocart");
                        if(shouldAddToCart.equalsIgnoreCase("true")){
                            addToCartFromPush();
                            // The originating notification is cancelled by the push id stored in
                            // UserManager.
                            UserManager.sharedManager().notificationManager.cancel(UserManager.sharedManager().currentPushID);
                        }
                    }
                }
            } catch (JSONException e) { }
            // The content-view event is recorded even if applying the product failed above, as
            // long as info has a title and a product_id.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            try {
                eventValue.put("af_content", info.getString("title"));
                eventValue.put("af_content_id", info.getString("product_id"));
                eventValue.put("af_customer_user_id", UserManager.sharedManager().email);
                UserManager.sharedManager().trackStat(this,eventValue,"af_content_view");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A fetch status other than Success shows a generic error, and the lists stay empty.
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("There was an error loading this product"),this);
        }
    }

    // Replaces non-ASCII characters and HTML-special characters with numeric entities.
    public static String escapeHTML(String s) {
        // Every char above 127 is written as its own numeric entity. For example, é becomes
        // "&#233;" and "<" becomes "&#60;". A surrogate pair yields two entities.
        StringBuilder out = new StringBuilder(Math.max(16, s.length()));
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 127 || c == '"' || c == '<' || c == '>' || c == '&') {
                out.append("&#");
                out.append((int) c);
                out.append(';');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private void loadProductDetailSettingsForID(final String id){
        Log.d("qwieuqiwoe","info: "+id);
        // The response is moved onto the main thread before any view is touched.
        NetworkManager.sharedManager().getProductDetails(this, id, new NetworkManager.APICallBackProductDetails() {
            @Override
            public void onResponse(final String status, final JSONObject info, final JSONObject theme, final JSONArray order) {
                Log.d("qwieuqiwoe","info: "+info);
                Log.d("qwieuqiwoe","theme: "+theme);
                Log.d("qwieuqiwoe","order: "+order);
                // We manage all the callback to update the UI to the ones in the main thread with a special method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Update the UI with the information:

                        if(NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")){
                            // In English mode, the header title, the escaped body HTML with the id
                            // appended, and each variant title are collected in that order for
                            // translation before the product is shown.
                            JSONArray translationArray = new JSONArray();
                            JSONObject titleEntry = new JSONObject();
                            JSONObject bodyEntry = new JSONObject();

                            try {
                                titleEntry.put("title",mHeaderTitle.getText().toString());
                                bodyEntry.put("title",escapeHTML(info.getString("body_html")+id));
                                translationArray.put(titleEntry);
                                translationArray.put(bodyEntry);
                                if(info.has("variants")){
                                    JSONArray variants = info.getJSONArray("variants");
                                    if(variants.length() > 0){
                                        for (int index = 0; index < variants.length(); index++) {
                                            JSONObject item = variants.getJSONObject(index);
                                            JSONObject variantEntry = new JSONObject();
                                            variantEntry.put("title", item.getString("title"));
                                            translationArray.put(variantEntry);
                                        }
                                    }
                                }
                                // Translation runs in two stages, Utils.getTranslatedWord and then
                                // NetworkManager.translateWords. The header is re-localized and
                                // loadInitialData called only after the second stage answers.
                                Utils.getTranslatedWord(translationArray, new Utils.TranslationCallBack() {
                                    @Override
                                    public void onResponse(JSONArray results) {
                                        try {
                                            NetworkManager.sharedManager().translateWords(ProductDetailsActivity.this, results, new NetworkManager.APICallbackSearch() {
                                                @Override
                                                public void onResponse(final String translationStatus, JSONArray array,Boolean isEnglish) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mHeaderTitle.setText(Utils.localizeWebString(mHeaderTitle.getText().toString()));
                                                            loadInitialData(status, info, theme, order);
                                                        }
                                                    });
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A JSON failure while building or sending the
                                            // translation still loads the product, just without
                                            // the translation step.
                                            loadInitialData(status, info, theme, order);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadInitialData(status, info, theme, order);
                            }

                        } else {
                            loadInitialData(status,info,theme,order);
                        }

                    }
                });
            }
        });
    }

    /**
     * Marks the product sold out only when the first variant has inventory_quantity below 1,
     * inventory_policy deny and a non-null inventory_management. Example: quantity 0, policy deny,
     * management present sets the flag; quantity 0 with policy continue leaves it. This method
     * never clears the flag.
     */
    public void inventoryControl(JSONObject info) throws JSONException {
        if(info.has("variants")){
            JSONArray variants = info.getJSONArray("variants");
            if(variants.length() > 0){
                JSONObject firstVariant = variants.getJSONObject(0);
                if(firstVariant.has("inventory_quantity")){
                    int inventory_quantity = firstVariant.getInt("inventory_quantity");
                    if(firstVariant.has("inventory_policy")){
                        String inventory_policy = firstVariant.getString("inventory_policy");
                        if(inventory_quantity < 1){
                            if(inventory_policy.equalsIgnoreCase("deny")) {
                                if(!firstVariant.isNull("inventory_management")){
                                    //deny purchase
                                    selectedVariantSoldOut = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server whether this product's data has changed. If it has, the server copy is
     * fetched and inventoryControl runs on it; otherwise, or on a failed status, inventoryControl
     * reruns on the local currentProductInfo. Without a product_id nothing is requested and
     * loadingView stays as it is.
     */
    public void resolveTheDeltas() throws JSONException {
        if(currentProductInfo.has("product_id")){
            NetworkManager.sharedManager().resolveDeltasForProductID(currentProductInfo.getString("product_id"), new NetworkManager.DeltaCallBack() {
                @Override
                public void onResponse(final String status, final Boolean needsServerChange) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                             if(status.equalsIgnoreCase("Success")){
                                 if(needsServerChange){
                                     try {
                                         NetworkManager.sharedManager().resolveServerDelta(ProductDetailsActivity.this, currentProductInfo.getString("product_id"), new NetworkManager.DeltaCallBackWithDic() {
                                            @Override
                                            public void onResponse(final String status, final JSONObject data) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // loadingView is hidden before the inventory check
                                                        // in each of the response branches, this nested one
                                                        // included.
                                                        loadingView.setVisibility(View.GONE);
                                                        if(status.equalsIgnoreCase("Success")){
                                                            try {
                                                                inventoryControl(data);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            //this is error
                                                            try {
                                                                inventoryControl(currentProductInfo);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 } else {
                                     loadingView.setVisibility(View.GONE);
                                     try {
                                         inventoryControl(currentProductInfo);
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }
                            } else {
                                loadingView.setVisibility(View.GONE);
                                try {
                                    inventoryControl(currentProductInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
