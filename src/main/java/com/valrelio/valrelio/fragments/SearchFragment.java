/*
 * Shows a product search screen that starts as a list of store collections and changes into paged
 * product results. onCreateView binds the views and requests design settings; when they arrive,
 * applyDesignSettings sets up the RecyclerView and then loads collections, so collections appear
 * only after the settings exist. searchForProductWithQuery turns each network page into JSON rows
 * and either replaces the adapter for a first page or appends through loadSearchResults, and the
 * scroll listener asks for the next page using the cursor of the last row. The fields
 * searchAdapter, moreRecordsToLoad, reachedBottom and currentSearchQuery are shared by these steps
 * and gate pagination, and the adapter's isCollection flag decides where a tapped row leads.
 */
package com.valrelio.valrelio.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrelio.valrelio.CategoriesRecycler.AwesomeSwitch;
import com.valrelio.valrelio.CategoriesRecycler.CategoriesRecycler;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ItemClickSupport;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.adapters.SearchAdapter;
import com.valrelio.valrelio.cellHolders.SearchHolder;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.Storefront;

import java.nio.charset.StandardCharsets;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    @BindView(R.id.searchList) public RecyclerView searchList;
    @BindView(R.id.searchBackground) RelativeLayout searchBackground;
    @BindView(R.id.initialLoader) RelativeLayout initialLoader;
    @BindView(R.id.loadingText) TextView loadingText;

    /**
     * Replaced with a new adapter for each new data set (empty after settings, collections, a
     * first results page) and appended to only by loadSearchResults. Its isCollection flag
     * switches both click routing and whether scrolling pages further.
     */
    public SearchAdapter searchAdapter;

    LinearLayoutManager linearLayoutManager;
    public CategoriesRecycler categoriesRecycler;
    AwesomeSwitch awesomeContent;

    /**
     * Design settings from the server. This stays null until loadSearchSettings succeeds, and
     * loadCollections will not show collections while it is null.
     */
    JSONObject settingsDesignServer;
    int thirdOfWidth = 0;
    int offSet = 0;
    /**
     * Screen width in pixels, set at the end of onCreateView; lineAnimation splits it into thirds.
     */
    int width = 0;

    /**
     * Set to true when a next-page request starts and cleared when a page of results is handled,
     * so repeated scroll events at the bottom start only one request.
     */
    public Boolean reachedBottom = false;
    /**
     * Takes the hasNextPage value of the last response; once it is false, scrolling asks for no
     * more pages.
     */
    public Boolean moreRecordsToLoad = true;
    /**
     * Query of the last first-page search, used again for next-page requests.
     */
    public String currentSearchQuery = "";

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns to collection mode with the collections NetworkManager holds and an empty query.
     */
    public void resetSearchAdapter() {
        searchAdapter = new SearchAdapter(NetworkManager.sharedManager().collections, settingsDesignServer, getContext());
        searchAdapter.currentSearchQuery = "";
        searchAdapter.isCollection = true;
        searchList.setAdapter(searchAdapter);
    }


    // LOAD MORE SEARCH RESULTS

    public void loadSearchResults(Boolean moreRecords, String resultState, JSONArray apiResults, final String searchQuery) {
        // Appends a next page to the current adapter, and moreRecordsToLoad takes the page's
        // hasNextPage so paging stops after the last page. A "Failed" state (compared ignoring
        // case) only shows an alert and keeps the rows already shown.
        initialLoader.setVisibility(View.GONE);
        moreRecordsToLoad = moreRecords;
        if (resultState.equalsIgnoreCase("Failed")) {
            Utils.showSweetAlertError(Utils.localizeString("Oops!)"), Utils.localizeString("There are no results for") + " " + searchQuery, getContext());
        } else {
            // Rows are added in order to the end of the existing array, so the last row holds the
            // newest cursor for getLastID; a row that is not a JSON object is skipped.
            for (int i=0; i<apiResults.length(); i++) {
                try {
                    searchAdapter.mSearchResults.put(apiResults.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            searchAdapter.isCollection = false;
            searchAdapter.notifyDataSetChanged();
        }
        reachedBottom = false;
    }


    // LOAD INITIAL SEARCH RESULTS

    public void loadInitialSearchResults(Boolean moreRecords, String resultState, JSONArray apiResults, final String searchQuery) {
        // Unlike loadSearchResults, this builds a fresh adapter for the new query and drops the
        // previous rows.
        initialLoader.setVisibility(View.GONE);
        moreRecordsToLoad = moreRecords;

        if (resultState.equalsIgnoreCase("Failed")) {
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Error loading results"), getContext());
        } else {

            // An empty first page keeps the current adapter and returns before reachedBottom is
            // reset.
            if (apiResults.length() == 0) {
                Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("No results"), getContext());
                return;
            }

            searchAdapter = new SearchAdapter(apiResults, settingsDesignServer, getContext());
            searchAdapter.currentSearchQuery = searchQuery;
            searchAdapter.isCollection = false;
            searchList.setAdapter(searchAdapter);
        }
        reachedBottom = false;
    }


    // SEARCH FOR PRODUCTS

    public void searchForProductWithQuery(final String query, final String after, Boolean reachedBottom) {
        // after is the cursor to continue from, and "-1" marks a first page; see the branch after
        // the row loop.
        initialLoader.setVisibility(View.VISIBLE);
        NetworkManager.sharedManager().searchProducts(getContext(), query, after, new NetworkManager.APICallBackProducts() {

            @Override
            public void onResponse(final String status, final List<Storefront.ProductEdge> callBackData, final Boolean hasNextPage) {
                // The response can arrive after the fragment has been detached; with no activity
                // there is no UI thread to post to, so the page is dropped.
                if(getActivity() == null) return;
                // Posted so that view and adapter changes happen on the main thread, whatever
                // thread delivers the callback.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        initialLoader.setVisibility(View.GONE);
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray results = new JSONArray();

                            for (int i = 0; i < callBackData.size(); i++) {
                                Storefront.ProductEdge productEdge = callBackData.get(i);
                                // One row object per product with the keys title,
                                // main_image_extracted, price, product_id and id, the product's
                                // cursor that getLastID hands on for the next page.
                                JSONObject row = new JSONObject();

                                try {
                                    row.put("title", productEdge.getNode().getTitle());

                                    // A product with no images gets an empty image string.
                                    if (productEdge.getNode().getImages().getEdges().size() > 0) {
                                        Storefront.ImageEdge imageEdge = productEdge.getNode().getImages().getEdges().get(0);
                                        row.put("main_image_extracted", imageEdge.getNode().getOriginalSrc());
                                    } else {
                                        row.put("main_image_extracted", "");
                                    }

                                    // The node id is Base64 text; decoding it and removing the gid
                                    // prefix and spaces leaves the bare product id that is later
                                    // passed to ProductDetailsActivity.
                                    byte[] decodedId = Base64.decode(productEdge.getNode().getId().toString(), Base64.DEFAULT);
                                    String productId = new String(decodedId, StandardCharsets.UTF_8).replace("gid://shopify/Product/", "").replace(" ", "").trim();
                                    // The lowest variant price in the store's currency;
                                    // SearchResultsHolder converts it and adds the money format.
                                    row.put("price", productEdge.getNode().getPriceRange().getMinVariantPrice().getAmount());
                                    row.put("product_id", productId);
                                    row.put("id", productEdge.getCursor());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Products not for sale are left out, so a page can give fewer
                                // rows than the response held, or none at all.
                                if (productEdge.getNode().getAvailableForSale()) {
                                    results.put(row);
                                }
                            }
                            // A page after a cursor is added to the results already shown.
                            if (!after.equalsIgnoreCase("-1")) {
                                loadSearchResults(hasNextPage, status, results, query);
                                return;
                            }
                            // First page: the paging state is reset and the list is rebuilt with a
                            // one-column grid, which replaces the linear manager set in
                            // applyDesignSettings.
                            moreRecordsToLoad = hasNextPage;
                            currentSearchQuery = query;
                            // The field name is qualified here because the method's reachedBottom
                            // parameter hides it.
                            SearchFragment.this.reachedBottom = false;
                            linearLayoutManager = new GridLayoutManager(getContext(), 1);
                            searchList.setLayoutManager(linearLayoutManager);
                            searchAdapter = new SearchAdapter(results, settingsDesignServer, getContext());
                            searchAdapter.isCollection = false;
                            searchList.setAdapter(searchAdapter);

                        } else {
                            // A status other than success only shows an alert; moreRecordsToLoad
                            // and reachedBottom keep their current values.
                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("No products find for ") + ": " + query, getContext());
                        }
                    }
                });
            }
        });
    }


    // LOAD SEARCH SETTINGS

    public void loadSearchSettings() {
        NetworkManager.sharedManager().getSearchDesign(getContext(), new NetworkManager.AccountAPICallback() {
            @Override
            public void onResponse(String message, JSONObject responseObject) {
                // Only a "Success" message applies the settings; any other result leaves
                // settingsDesignServer null, and then loadCollections never runs.
                if (message.equalsIgnoreCase("Success")) {
                    try {
                        applyDesignSettings(responseObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    // APPLY SETTINGS

    private void applyDesignSettings(JSONObject settings) throws JSONException {
        settingsDesignServer = settings;
        // getString throws JSONException when the key is missing; loadSearchSettings catches it,
        // so none of the list setup below takes place.
        String backgroundColor = settings.getString("search_viewBackground");
        searchBackground.setBackgroundColor(Color.parseColor(backgroundColor));

        // A fixed size tells RecyclerView that adapter changes do not resize it; the 20-view cache
        // and drawing cache use memory to scroll more smoothly.
        searchList.setHasFixedSize(true);
        searchList.setItemViewCacheSize(20);
        searchList.setDrawingCacheEnabled(true);
        searchList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        linearLayoutManager = new LinearLayoutManager(getContext());
        searchList.setLayoutManager(linearLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(searchList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // An empty adapter keeps the list valid until loadCollections below fills it.
        searchAdapter = new SearchAdapter(new JSONArray(), settings, getContext());
        searchList.setAdapter(searchAdapter);

        // When UserManager's clickedSearch flag is set, the next layout pass scrolls to the top
        // and clears the flag, so it acts only once.
        searchList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (UserManager.sharedManager().clickedSearch) {
                    searchList.scrollToPosition(0);
                    UserManager.sharedManager().clickedSearch = false;
                }
            }
        });

        loadCollections();
    }


    // GET THE LAST PRODUCT ID TO PAGINATE

    public String getLastID() throws JSONException {
        // Cursor of the last row, used as the after value for the next page. It throws
        // JSONException on an empty array (index -1) or a row with no id, and the scroll listener
        // then stops paging.
        return searchAdapter.mSearchResults.getJSONObject(searchAdapter.mSearchResults.length()-1).getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Binding must come before any use of the view fields; the callback of loadSearchSettings
        // also touches them.
        ButterKnife.bind(this, view);

        Calligrapher calligrapher = new Calligrapher(getContext());
        calligrapher.setFont(view, UserManager.sharedManager().fontPath);

        loadSearchSettings();

        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the user starts dragging, hide the keyboard and clear focus from the first
                // visible search bar row.
                if (getContext() != null && newState == RecyclerView.SCROLL_STATE_DRAGGING && getActivity() != null) {
                    Utils.hideKeyboard(getActivity());
                    int visibleCount = recyclerView.getChildCount();

                    for (int i = 0; i < visibleCount; i++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                        if (viewHolder instanceof SearchHolder) {
                            ((SearchHolder) viewHolder).mSearchBar.clearFocus();
                            break;
                        }
                    }
                }
                // The next page is requested only when the list cannot scroll further down, has
                // rows, the last response reported more pages and no request is pending. Setting
                // reachedBottom first blocks duplicate requests from later scroll-state events.
                if (!recyclerView.canScrollVertically(1) && searchAdapter.mSearchResults.length() != 0 && moreRecordsToLoad && !reachedBottom) {
                    reachedBottom = true;
                    try {
                        if(searchAdapter != null) {
                            // Collection lists are not paged.
                            if (!searchAdapter.isCollection) {
                                searchForProductWithQuery(currentSearchQuery, getLastID(), reachedBottom);
                            }
                        }
                    } catch (JSONException e) {
                        // If the cursor cannot be read, paging is turned off and the loader is
                        // hidden.
                        e.printStackTrace();
                        moreRecordsToLoad = false;
                        initialLoader.setVisibility(View.GONE);
                    }
                }
            }
        });

        ItemClickSupport.addTo(searchList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (searchAdapter == null) return;
                if (searchAdapter.isCollection) {
                    // In collection mode row 0 is not a collection and taps on it are ignored; row
                    // n opens collection entry n-1.
                    if (position == 0) {
                        return;
                    }
                    try {
                        Intent intent = new Intent(getContext(), CollectionProducts.class);
                        JSONObject collection = searchAdapter.mSearchResults.getJSONObject(position-1);
                        intent.putExtra("id", collection.getString("id"));
                        intent.putExtra("title", collection.getString("title"));
                        intent.putExtra("headerBGColor", UserManager.sharedManager().headerBackgroundColor);
                        intent.putExtra("headerTitleColor", UserManager.sharedManager().headerTitleColor);
                        getContext().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Product rows use the same one-row offset and pass the decoded product_id,
                    // not the cursor stored in id.
                    Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
                    try {
                        JSONObject product = searchAdapter.mSearchResults.getJSONObject(position-1);
                        intent.putExtra("id", product.getString("product_id"));
                        intent.putExtra("title", product.getString("title"));
                        intent.putExtra("headerBGColor", UserManager.sharedManager().headerBackgroundColor);
                        intent.putExtra("headerTitleColor", UserManager.sharedManager().headerTitleColor);
                        getContext().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Integer division: a width of 1080 pixels gives 360.
        thirdOfWidth = Utils.getScreenWidth(getActivity()) / 3;
        width = Utils.getScreenWidth(getActivity());
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void lineAnimation(View categoryLine, int side) {
        // Moves the line to one of three equal slots: side 0, 1 or 2 gives 0, width/3 or
        // 2*width/3, and any other side keeps width/3. For a width of 1080, side 2 gives 720. When
        // the language is Arabic the offset is negated, so the line moves left instead.
        int translate = width/3;
        if (side == 0) {
            translate = 0;
        } else if (side == 1) {
            translate = width/3;
        } else if (side == 2) {
            translate = (width/3) * 2;
        }

        if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic")) {
            if (translate != 0) {
                translate = -translate;
            }
        }

        categoryLine.animate()
                .translationX(translate)
                .setDuration(250)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    // LOAD COLLECTIONS

    public void loadCollections() {
        // Shows the loader with "Loading..." and changes the text to "Searching..." once the reply
        // arrives, so later product searches show that text.
        loadingText.setText(Utils.localizeString("Loading..."));
        initialLoader.setVisibility(View.VISIBLE);
        NetworkManager.sharedManager().getCollections(getContext(), new NetworkManager.APICallback() {
            @Override
            public void onResponse(final String status, final JSONArray callBackData) {
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        initialLoader.setVisibility(View.GONE);
                        loadingText.setText(Utils.localizeString("Searching..."));
                        // Collections replace the adapter only on success, with design settings
                        // present and at least one collection; otherwise the empty adapter from
                        // applyDesignSettings stays in place.
                        if (status.equalsIgnoreCase("Success") && settingsDesignServer != null && callBackData.length() > 0) {
                            searchAdapter = new SearchAdapter(callBackData, settingsDesignServer, getContext());
                            searchAdapter.isCollection = true;
                            searchList.setAdapter(searchAdapter);
                        }
                    }
                });
            }
        });
    }
}
