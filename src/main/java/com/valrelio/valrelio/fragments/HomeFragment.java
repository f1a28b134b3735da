/*
 * Shows the home feed in a RecyclerView and appends further product pages to the feed's last
 * section. onCreateView binds the views, sets the font and starts loadHomePageData. That method's
 * callback stores the picture-collection settings, then hands the feed to setHomeFeedData, which
 * builds the adapter and layout manager; outside English a translation round trip comes first.
 * loadMoreRecords fetches a page, merges products whose "value" is not already present into the
 * last section's collectionProducts, and refreshes that row's holder. homeData, moreRecordsToLoad,
 * reachedBottom and hasMoreToAdd are shared state, written from network callbacks after they
 * switch to the UI thread.
 */
package com.valrelio.valrelio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valrelio.valrelio.CustomLinearLayoutManager;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.adapters.FlexibleListAdapter;
import com.valrelio.valrelio.cellHolders.QuadHolder;
import com.valrelio.valrelio.cellHolders.SearchHolder;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    
    /**
     * Overwritten with the moreResults flag of every loadMoreRecords response; it is true until
     * the first page answers.
     */
    public boolean moreRecordsToLoad = true;
    ParentActivty parentActivty ;
    /**
     * Reset to false after a page has been merged, whether or not the last row is laid out.
     */
    public boolean reachedBottom = false;
    private int overallXScroll = 0;
    /**
     * Feed sections in display order. Each home-feed response replaces it, and after each page
     * merge the adapter's mhomeData is pointed back at it.
     */
    public JSONArray homeData = new JSONArray();
    /**
     * Set when a merge adds at least one new product. The translated path clears it and shows a
     * toast only when the last row's holder is found; the English path clears it silently.
     */
    public Boolean hasMoreToAdd= false;

    public HomeFragment() {
        // Required empty public constructor
    }


    // Bound by HomeFragment$$ViewBinder
    RecyclerView mFlexibleList;

    /**
     * Overlay that loadMoreRecords shows and makes clickable, so it consumes touches that land on
     * it while a page loads.
     */
    RelativeLayout loadingView;

    FlexibleListAdapter mFlexibleListAdapter;
    /**
     * Created anew, together with the adapter, by every setHomeFeedData call.
     */
    public CustomLinearLayoutManager mLinearLayoutManager;


    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before loadHomePageData and the scroll listener below, because both use
        // mFlexibleList and loadingView.
        ButterKnife.bind(this, view);
        new Calligrapher(getContext()).setFont(view, UserManager.sharedManager().fontPath);
        // Cached here for the toast in loadMoreRecords, which runs later from a network callback.
        parentActivty = (ParentActivty) getActivity();
        loadHomePageData();
        mFlexibleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A null context means the fragment is detached, so the scroll event is ignored.
                if ( getContext() == null) {
                    return;
                }
                // When a drag starts, the keyboard is hidden and the first search bar found among
                // the laid-out rows loses focus.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    if (HomeFragment.this.getActivity() == null) {
                        return;
                    }
                    Utils.hideKeyboard(HomeFragment.this.getActivity());

                    // Only the current children are scanned, and the loop returns after the first
                    // SearchHolder, so at most one search bar is cleared.
                    for ( int i =0   ; i < recyclerView.getChildCount() ; i++ ) {

                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                        if ( holder instanceof SearchHolder ) {
                            SearchHolder searchHolder = (SearchHolder) holder;
                            searchHolder.mSearchBar.clearFocus();
                            return;
                        }

                    }

                }


            }





            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });
        return view;
    }

    /**
     * Linear scan that compares "value" strings case-insensitively, so "ABC" and "abc" count as
     * the same product. A merge of m products into n therefore costs about m·n comparisons.
     * getString throws JSONException if either object lacks "value", and callers treat that as a
     * failed merge.
     */
    private boolean objectExists(JSONObject jsonObject , JSONArray jsonArray ) throws JSONException {

        for (int i = 0 ; i < jsonArray.length( ); i++ ) {
            JSONObject existing = jsonArray.getJSONObject(i);
            if (jsonObject.getString("value").equalsIgnoreCase(existing.getString("value"))) {
                return true;
            }
        }
        return false;

    }
    /**
     * firstIndex and language go unchanged to getMoreProducts. The caller must already have run
     * setHomeFeedData, so that the adapter exists and homeData holds at least one section.
     */
    public void loadMoreRecords(String firstIndex, String language) {

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setClickable(true);
        NetworkManager.sharedManager().getMoreProducts(getContext(), language, firstIndex, new NetworkManager.APICallbackSearch() {
            @Override
            public void onResponse(String message, final JSONArray callBackData, Boolean moreResults) {
                if (HomeFragment.this.getActivity() == null) {
                    return ;
                }
                // Switches to the UI thread before touching homeData and the views.
                HomeFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moreRecordsToLoad = moreResults;
                        try {

                            // Pages are always appended to the last section of the feed.
                            final JSONObject lastSection = homeData.getJSONObject(homeData.length() - 1);
                            // If the last section has no product list, the page is dropped and
                            // only the spinner is hidden.
                            if (!lastSection.has("collectionProducts")) {
                                loadingView.setVisibility(View.GONE);
                                return;
                            }

                            final JSONArray sectionProducts = lastSection.getJSONArray("collectionProducts");

                            // Outside English, as with the feed, the page is merged before the
                            // translation round trip. The section and the adapter are refreshed
                            // only when the translation answers.
                            if ( !NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {

                                // The merge runs before the length check further down, so an empty
                                // page adds nothing and later only hides the spinner.
                                for (int i =0; i < callBackData.length() ; i++ ) {
                                    JSONObject product =  callBackData.getJSONObject(i);
                                    if ( !objectExists(product , sectionProducts )){
                                        sectionProducts.put(product);
                                        hasMoreToAdd = true;
                                    }
                                }
                                // The whole section, with the new products already in it, is
                                // passed in to collect words for translation.
                                Utils.getTranslatedWord(sectionProducts, new Utils.TranslationCallBack() {
                                    @Override
                                    public void onResponse(JSONArray toTranslate) {


                                        try {
                                            // If translateWords throws JSONException, the catch
                                            // below hides the spinner and no refresh happens.
                                            NetworkManager.sharedManager().translateWords(getContext(), toTranslate, new NetworkManager.APICallbackSearch() {
                                                @Override
                                                public void onResponse(String message, JSONArray data, Boolean moreResults) {
                                                    if (getActivity() == null) {
                                                        return ;
                                                    }
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {


                                                            // callBackData is the page from the outer response.
                                                            // When it is empty, nothing is rebuilt.
                                                            if (callBackData.length() > 0) {
                                                                // Removing the last section and putting it back
                                                                // keeps it at the same index. With 5 sections, index
                                                                // 4 is removed and lastSection is re-put at index 4.
                                                                homeData.remove(homeData.length() - 1);
                                                                try {

                                                                    lastSection.put("collectionProducts",sectionProducts);
                                                                    homeData.put(lastSection);
                                                                    mFlexibleListAdapter.mhomeData = homeData;


                                                                    // Looks up the last section's row by adapter
                                                                    // position, which assumes adapter positions match
                                                                    // homeData indexes. The cast requires that row to be
                                                                    // a QuadHolder, and null means the row is not laid
                                                                    // out, so only the data changes.
                                                                    QuadHolder productHolder = (QuadHolder) mFlexibleList.findViewHolderForAdapterPosition(homeData.length() - 1);

                                                                    if (productHolder != null) {
                                                                        productHolder.setNewProductAdaptor(sectionProducts);
                                                                        loadingView.setVisibility(View.GONE);
                                                                        reachedBottom = false;
                                                                        if ( hasMoreToAdd ) {
                                                                            hasMoreToAdd = false;
                                                                            // The toast uses the activity cached in
                                                                            // onCreateView, with its text passed through
                                                                            // Utils.localizeString.
                                                                            Toast.makeText(parentActivty, Utils.localizeString("Found more! Scroll down"), Toast.LENGTH_LONG).show();
                                                                        }
                                                                    } else {
                                                                        loadingView.setVisibility(View.GONE);
                                                                        reachedBottom = false;
                                                                    }
                                                                } catch (JSONException e) {
                                                                    loadingView.setVisibility(View.GONE);
                                                                    e.printStackTrace();
                                                                }
                                                            } else {

                                                                loadingView.setVisibility(View.GONE);
                                                            }


                                                        }
                                                    });

                                                }
                                            });
                                        } catch (JSONException e) {

                                            loadingView.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }
                                });


                            } else {
                                // English merges at once, with no translation call, and clears
                                // hasMoreToAdd without a toast.
                                if (callBackData.length() > 0) {
                                    // The section is taken off the end here and re-put below,
                                    // which keeps it last.
                                    homeData.remove(homeData.length() - 1);

                                    for (int i =0; i < callBackData.length() ; i++ ) {
                                        JSONObject product =  callBackData.getJSONObject(i);
                                        if ( !objectExists(product , sectionProducts )){
                                            sectionProducts.put(product);
                                            hasMoreToAdd = true;
                                        }
                                    }

                                    lastSection.put("collectionProducts",sectionProducts);
                                    homeData.put(lastSection);
                                    mFlexibleListAdapter.mhomeData = homeData;
                                    QuadHolder productHolder = (QuadHolder) mFlexibleList.findViewHolderForAdapterPosition(homeData.length() - 1);

                                    // Same holder refresh as the translated path, minus the toast.
                                    // reachedBottom is reset whether or not the row was found.
                                    if (productHolder != null) {
                                        productHolder.setNewProductAdaptor(sectionProducts);
                                        loadingView.setVisibility(View.GONE);
                                        reachedBottom = false;
                                        if ( hasMoreToAdd ) {
                                            hasMoreToAdd = false;
                                        }
                                    } else {
                                        loadingView.setVisibility(View.GONE);
                                        reachedBottom = false;
                                    }


                                } else {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            // This catch covers the last-section lookup and the English merge.
                            // Either failure hides the spinner.
                            e.printStackTrace();
                            loadingView.setVisibility(View.GONE);
                        }

                    }
                });

            }
        });


    }

    public void setHomeFeedData(JSONArray data) {
        // A null feed reports the store error and leaves the list without an adapter.
        if ( data == null) {
            Utils.errorLoadingStore(getContext());
            return;
        }
        homeData = data;
        // Every call builds a new adapter and layout manager, so earlier adapter state is
        // replaced.
        mFlexibleListAdapter = new FlexibleListAdapter(data , getContext());
        mLinearLayoutManager = new CustomLinearLayoutManager(getContext());

        mFlexibleList.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows cached so that they can return without being rebound.
        mFlexibleList.setItemViewCacheSize(20);
        mFlexibleList.setDrawingCacheEnabled(true);
        mFlexibleList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mFlexibleList.setLayoutManager(mLinearLayoutManager);
        mFlexibleList.setAdapter(mFlexibleListAdapter);

        //Over Scroll implementation
        OverScrollDecoratorHelper.setUpOverScroll(mFlexibleList , OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    private void loadHomePageData(){


        // Requests the feed with an empty first argument. The callback may arrive after the
        // fragment is detached.
        NetworkManager.sharedManager().getHomeFeedData("", getContext(), new NetworkManager.APICallback() {
            @Override


            public void onResponse(String message, JSONArray data) {
                ParentActivty activity = (ParentActivty) getActivity() ;
                if (activity == null) {
                    return;
                }

                // homeData is replaced before the message is checked, so even a non-success
                // response overwrites it.
                homeData = data;


                // Stores the page strings of the first "pictureCollectionDD" section on
                // UserManager and stops there. A section that throws JSONException is skipped and
                // the scan goes on.
                for (int i=0; i <data.length(); i ++) {
                    try {
                        if (data.getJSONObject(i).getString("type").equalsIgnoreCase("pictureCollectionDD")) {
                            String picActive = data.getJSONObject(i).getString("pictureCollectionDD_PageActive");
                            String picInactive= data.getJSONObject(i).getString("pictureCollectionDD_PageInActive");
                            UserManager.sharedManager().picActive = picActive;
                            UserManager.sharedManager().picInActive = picInactive;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // For English, both loading views are hidden at once and the activity's
                // loadingImage 500 ms later. A message other than "Success", compared
                // case-insensitively, shows the store error instead of the list.
                if ( NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
                    activity.loadingView.setVisibility(View.GONE);
                    if (message.equalsIgnoreCase("Success")) {
                        setHomeFeedData(data);
                    } else {
                        Utils.errorLoadingStore(getContext());
                    }
                    loadingView.setVisibility(View.GONE);
                    activity.loadingImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.loadingImage.setVisibility(View.GONE);
                        }
                    }, 500);

                } else {

                    // Outside English, the list appears only after getKeys and translateWords have
                    // both answered. The fragment's loadingView is hidden together with the
                    // loading image in the delayed runnable.
                    Utils.getKeys(homeData, new Utils.TranslationCallBack() {
                        @Override
                        public void onResponse(JSONArray toTranslate) {
                            if (getActivity() == null) {
                                return ;
                            }
                            // getKeys answers through a callback, so the code switches back to the
                            // UI thread before starting the translation request.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        NetworkManager.sharedManager().translateWords(getContext(), toTranslate, new NetworkManager.APICallbackSearch() {
                                            @Override
                                            public void onResponse(String translateMessage, JSONArray translatedData, Boolean moreResults) {
                                                if (getActivity() == null) {
                                                    return ;
                                                }
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.loadingView.setVisibility(View.GONE);
                                                        if (message.equalsIgnoreCase("Success")) {
                                                            setHomeFeedData(data);
                                                        } else {
                                                            Utils.errorLoadingStore(getContext());
                                                        }

                                                        activity.loadingImage.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                loadingView.setVisibility(View.GONE);
                                                                activity.loadingImage.setVisibility(View.GONE);
                                                            }
                                                        }, 500);
                                                    }
                                                });

                                            }
                                        });
                                    } catch (JSONException e) {
                                        // If translateWords throws here, the loading views stay up
                                        // and setHomeFeedData is never called.
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                    });

                }
            }
        });


    }

}
