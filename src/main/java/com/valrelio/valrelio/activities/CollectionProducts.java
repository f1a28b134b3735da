/*
 * Shows the products of one collection in a RecyclerView. The column count, background and header
 * styling come from theme JSON returned by NetworkManager. onCreate binds views, reads the
 * collection id and title from the launching Intent and starts loadCollectionProducts. That
 * callback may run a translation round trip, then hands the products to setData on the UI thread.
 * setData styles the header through applyCurrentNavOverride, installs a new adapter via
 * setCollectionProductData and opens ProductDetailsActivity for a tapped row. The sort dialog from
 * filterClicked re-requests the same collection through setFilter, which repeats that display
 * path.
 */
package com.valrelio.valrelio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.CollectionProductsAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionProducts extends AppCompatActivity {
    /**
     * The products currently on screen. Click handlers index into this array by adapter position,
     * so it is replaced in the same step that installs a new adapter.
     */
    JSONArray mCurrentData = new JSONArray();
    /**
     * Set from the "id" extra in onCreate and reused by setFilter, so a re-sort asks for the same
     * collection.
     */
    String collectionID = "";
    CollectionProductsAdapter mCollectionProductsAdapter;
    GridLayoutManager mGridLayoutManager;

    /**
     * These view fields are filled by the view binder when ButterKnife.bind runs in onCreate and
     * are null before that.
     */
    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;
    TextView loadingText;
    RecyclerView mCollectionProductsList;
    public RelativeLayout loadingView;
    ImageView mBrandLogo;
    RelativeLayout settingsBtn;
    ImageView settingsLogo;

    /**
     * Launches this screen with the collection id, title and two header colour strings as Intent
     * extras under the keys used below.
     */
    public static void start(Context context, String ID, String title, String headerbgColor, String titleColor) {
        Intent intent = new Intent(context, CollectionProducts.class);
        intent.putExtra("id", ID);
        intent.putExtra("title", title);
        intent.putExtra("headerBGColor", headerbgColor);
        intent.putExtra("headerTitleColor", titleColor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this, "ar");
        setContentView(R.layout.activity_collection_products);
        // Binding must come right after setContentView and before any use of the view fields;
        // otherwise they are still null.
        ButterKnife.bind(this);
        // Runs the loading text already set in the layout through Utils.localizeString.
        loadingText.setText(Utils.localizeString(loadingText.getText().toString()));
        settingsLogo.setImageDrawable(getResources().getDrawable(R.drawable.filter));
        settingsBtn.setVisibility(View.VISIBLE);

        // A stored status bar setting of "Dark", in any letter case, calls setSystemBarTheme with
        // false; every other value calls it with true.
        if (NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")) {
            Utils.setSystemBarTheme(this, false);
        } else {
            Utils.setSystemBarTheme(this, true);
        }

        new Calligrapher(this).setFont(this, UserManager.sharedManager().fontPath, true);
        collectionID = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");

        // The header stays hidden until applyCurrentNavOverride or applyBackUpStyle makes it
        // visible once product data has arrived.
        mValrelioHeader.setVisibility(View.GONE);
        mHeaderTitle.setText(title);
        loadCollectionProducts(collectionID);

        // When the screen was opened with the extra "viewedcollection" set to "true" (any case),
        // the notification stored as currentPushID is cancelled.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("viewedcollection")) {
                if (getIntent().getStringExtra("viewedcollection").equalsIgnoreCase("true")) {
                    UserManager.sharedManager().notificationManager.cancel(UserManager.sharedManager().currentPushID);
                }
            }

        }

    }

    /**
     * Installs an empty adapter first, so the previous products disappear while the sorted list
     * loads. sortOption is one of the untranslated labels from filterClicked, for example "Lowest
     * Price".
     */
    public void setFilter(String sortOption) {
        mCollectionProductsAdapter = new CollectionProductsAdapter(new JSONArray(), new JSONObject(), this);
        mCollectionProductsList.setAdapter(mCollectionProductsAdapter);
        loadingView.setVisibility(View.VISIBLE);
        NetworkManager.sharedManager().getCollectionProductsWithThemeWithFilter(this, NetworkManager.sharedManager().STORE, collectionID, "limited", sortOption, new NetworkManager.APICallbackCollectionTheme() {
            @Override
            public void onResponse(final String status, final JSONArray callBackData, final JSONObject currentCollectionTheme) {
                // The response is handed to runOnUiThread, so all view changes below happen on the
                // main thread.
                CollectionProducts.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        // Any status other than "Success" (ignoring case) only hides the loading
                        // view and leaves the empty adapter showing.
                        if (status.equalsIgnoreCase("Success")) {

                            try {
                                applyCurrentNavOverride(UserManager.sharedManager().collectionsNavOverride);
                                setCollectionProductData(callBackData, currentCollectionTheme);
                                ItemClickSupport.addTo(mCollectionProductsList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                                    @Override
                                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                        Intent intent = new Intent(CollectionProducts.this, ProductDetailsActivity.class);
                                        try {
                                            // position indexes mCurrentData, which
                                            // setCollectionProductData has just replaced with
                                            // callBackData, so row 0 opens the first product in
                                            // the response.
                                            JSONObject clickedProduct = mCurrentData.getJSONObject(position);
                                            intent.putExtra("id", clickedProduct.getString("product_id"));
                                            intent.putExtra("title", clickedProduct.getString("title"));
                                            startActivity(intent);
                                        } catch (JSONException e) {
                                            Utils.showSweetAlertError("Oops!", "There was an error loading in the products", CollectionProducts.this);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.showSweetAlertError("Oops!", "There was an error loading in the products", CollectionProducts.this);
                            }
                        }
                    }
                });


            }
        });
    }

    /**
     * Called from the settings button click. text holds the untranslated labels sent to setFilter,
     * and localizedText holds the parallel labels shown to the user. Both arrays share an index,
     * so tapping the second row sends "Z-A" whatever its translation. The last entry, "Cancel",
     * only closes the dialog.
     */
    public void filterClicked() {
        final String text[] = {"A-Z", "Z-A", "Lowest Price", "Highest Price", "Newest", "Oldest", "Cancel"};
        final String localizedText[] = {Utils.localizeString("A-Z"), Utils.localizeString("Z-A"), Utils.localizeString("Lowest Price"),
                Utils.localizeString("Highest Price"), Utils.localizeString("Newest"), Utils.localizeString("Oldest"), Utils.localizeString("Cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(Utils.localizeString("Sort Options"));
        builder.setCancelable(true);
        builder.setItems(localizedText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (!text[item].equalsIgnoreCase("Cancel")) {
                    setFilter(text[item]);
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Every theme key read here is required; a missing key makes getString throw JSONException,
     * which callers catch and report.
     */
    private void setCollectionProductData(JSONArray productData, JSONObject themeJson) throws JSONException {
        // Assigned before the adapter is built, so the click handler and the adapter read the same
        // array.
        mCurrentData = productData;
        mCollectionProductsAdapter = new CollectionProductsAdapter(productData, themeJson, this);
        String backgroundColor = themeJson.getString("collectionViewBackground");
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        mCollectionProductsList.setBackgroundColor(Color.parseColor(backgroundColor));

        String numberOfItemsRow = themeJson.getString("collectionsNumImagesPerRow");
        String desiredView = themeJson.getString("collectionPageType");

        // A "List" page type forces one column. For example, collectionsNumImagesPerRow "3" with
        // "List" gives 1 column, while any other page type keeps 3.
        if (desiredView.equalsIgnoreCase("List")) {
            numberOfItemsRow = "1";
        }

        // Integer.parseInt throws NumberFormatException when the per-row value is not a plain
        // integer.
        mGridLayoutManager = new GridLayoutManager(this, Integer.parseInt(numberOfItemsRow), GridLayoutManager.VERTICAL, false);

        // Fixed size tells RecyclerView that adapter changes do not resize it. Twenty off-screen
        // item views are kept cached and drawing cache is enabled.
        mCollectionProductsList.setHasFixedSize(true);
        mCollectionProductsList.setItemViewCacheSize(20);
        mCollectionProductsList.setDrawingCacheEnabled(true);
        mCollectionProductsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mCollectionProductsList.setLayoutManager(mGridLayoutManager);
        mCollectionProductsList.setAdapter(mCollectionProductsAdapter);
        // Adds a bounce effect when the list is dragged past its top or bottom.
        OverScrollDecoratorHelper.setUpOverScroll(mCollectionProductsList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // An empty response still installs the empty adapter, then shows a "No products available"
        // alert.
        if (productData.length() == 0) {
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("No products available"), this);
        }
    }

    /**
     * Same display path as the success branch in setFilter. Any status other than "Success"
     * (ignoring case) only hides the loading view.
     */
    public void setData(JSONArray productData, JSONObject themeJson, String status){
        loadingView.setVisibility(View.GONE);
        if (status.equalsIgnoreCase("Success")) {

            try {
                applyCurrentNavOverride(UserManager.sharedManager().collectionsNavOverride);
                setCollectionProductData(productData, themeJson);
                ItemClickSupport.addTo(mCollectionProductsList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        Intent intent = new Intent(CollectionProducts.this, ProductDetailsActivity.class);
                        try {
                            JSONObject clickedProduct = mCurrentData.getJSONObject(position);
                            intent.putExtra("id", clickedProduct.getString("product_id"));
                            intent.putExtra("title", clickedProduct.getString("title"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            Utils.showSweetAlertError("Oops!", "There was an error loading in the products", CollectionProducts.this);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.showSweetAlertError("Oops!", "There was an error loading in the products", CollectionProducts.this);
            }
        }
    }


    /**
     * Passes an empty string where setFilter passes NetworkManager's STORE. A "failed" status
     * hides the loading view and shows an error. Any other status continues on the UI thread,
     * optionally through translation, before setData decides again based on its status.
     */
    private void loadCollectionProducts(final String ID) {
        NetworkManager.sharedManager().getCollectionProductsWithTheme(this, "", ID, "limited", new NetworkManager.APICallbackCollectionTheme() {
            @Override
            public void onResponse(final String status, final JSONArray callBackData,final JSONObject themeJson) {
                if (status.equalsIgnoreCase("failed")) {
                    CollectionProducts.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null)
                                loadingView.setVisibility(View.GONE);
                        }
                    });
                    Utils.showSweetAlertError("Oops!", Utils.localizeString("There was an error loading in the products"), CollectionProducts.this);
                } else {
                    CollectionProducts.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only when currentLanguage is "English" (any case) does the
                            // translation round trip run; every other language goes straight to
                            // setData.
                            if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {

                                    try {

                                        // Utils.getTranslatedWord produces a cleaned array from
                                        // the products, and that array is sent to translateWords.
                                        Utils.getTranslatedWord(callBackData, new Utils.TranslationCallBack() {
                                            @Override
                                            public void onResponse(JSONArray cleanedArray) {
                                                try {
                                                    NetworkManager.sharedManager().translateWords(CollectionProducts.this, cleanedArray, new NetworkManager.APICallbackSearch() {
                                                        @Override
                                                        public void onResponse(final String translationStatus, final JSONArray translatedData, final Boolean cancelRequest) {
                                                            CollectionProducts.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // setData receives the original product array with
                                                                    // translationStatus, so a failed translation request
                                                                    // leaves the list empty even when the product fetch
                                                                    // succeeded.
                                                                    setData(callBackData, themeJson, translationStatus);
                                                                }
                                                            });

                                                        }
                                                    });
                                                } catch (JSONException e) {

                                                    // If building the translation request throws, the
                                                    // products are shown using the original fetch status
                                                    // instead.
                                                    setData(callBackData, themeJson, status);
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } catch (JSONException e) {
                                        setData(callBackData, themeJson, status);

                                        e.printStackTrace();
                                    }


                            } else {
                                setData(callBackData, themeJson, status);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Fallback header styling used when no nav override exists. The status bar takes
     * headerBackgroundColor and the title takes headerTitleColor. The header is shown and the
     * brand logo hidden. The window changes run only on Lollipop and later, where
     * setStatusBarColor exists.
     */
    public void applyBackUpStyle() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }
        String titleColor = UserManager.sharedManager().headerTitleColor;
        mHeaderTitle.setTextColor(Color.parseColor(titleColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
        mBrandLogo.setVisibility(View.GONE);
    }

    /**
     * A null override, one without names, or one with zero names falls back to applyBackUpStyle.
     * Otherwise navType, navBackgroundColor and navIconColor are required, and getString throws
     * JSONException for any missing key.
     */
    public void applyCurrentNavOverride(JSONObject navData) throws JSONException {

        if (navData == null) {
            applyBackUpStyle();
            return;
        } else if (navData.names() == null) {
            applyBackUpStyle();
            return;
        } else if (navData.names().length() == 0) {
            applyBackUpStyle();
            return;
        }

        String navType = navData.getString("navType");
        String navBackgroundColor = navData.getString("navBackgroundColor");
        String navIconColor = navData.getString("navIconColor");

        // Tints the filter icon inside the settings button with the nav icon colour.
        settingsLogo.setColorFilter(Color.parseColor(navIconColor));

        mValrelioHeader.setBackgroundColor(Color.parseColor(navBackgroundColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(navBackgroundColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }
        // "Use Text" (any case) shows the title in navTitleColor, which is then also required.
        // Every other navType shows a logo loaded from navImage instead.
        if (navType.equalsIgnoreCase("Use Text")) {

            String navTitleColor = navData.getString("navTitleColor");

            mHeaderTitle.setTextColor(Color.parseColor(navTitleColor));

            mHeaderTitle.setVisibility(View.VISIBLE);
            mBrandLogo.setVisibility(View.GONE);


        } else if (!navType.equalsIgnoreCase("Use Text")) {

            mBrandLogo.setVisibility(View.VISIBLE);

            String navImage = navData.getString("navImage");
            // The logo URL is plain concatenation; for example, navImage "a.png" is appended
            // directly to the AMAZONLOGOS prefix with no separator added here.
            String amazonLink = NetworkManager.sharedManager().AMAZONLOGOS + navImage;
            // Glide uses the application context, so the request is tied to the application's
            // lifecycle rather than this activity's. A half-size thumbnail is shown first, then
            // the full image, fitted to the view's centre.
            Glide.with(getApplicationContext())
                    .load(amazonLink)
                    .asBitmap()
                    .thumbnail(.5f)
                    .fitCenter()
                    .into(new BitmapImageViewTarget(mBrandLogo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            mBrandLogo.setImageBitmap(resource);
                        }
                    });

            mHeaderTitle.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the shared clickedViewCart flag is set, this screen closes every time it resumes;
        // the flag is not reset here.
        if (UserManager.sharedManager().clickedViewCart) {
            finish();
        }
    }
}
