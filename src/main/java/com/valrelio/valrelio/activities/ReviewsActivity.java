/*
 * Shows the reviews for one product in a list, styles the header from account settings and lets
 * other code put a newly posted review at the top. onCreate binds the views, picks the header
 * colors, tints the background and starts the network load with the productID intent extra. The
 * load's callback hides the loading view and, on success, installs the adapter through
 * setReviewData. updateReviews later grows the reviews array in place and hands it back to the
 * adapter, and showPostingReviewIndicator reuses the loading overlay while a post is in progress.
 */
package com.valrelio.valrelio.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.ReviewsAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsActivity extends AppCompatActivity {

    public String mProductID;
    @BindView(R.id.valrelioHeader) RelativeLayout mValrelioHeader;
    @BindView(R.id.headerTitle) TextView mHeaderTitle;
    @BindView(R.id.loadingText)
    TextView loadingText;
    @BindView(R.id.reviewsList) RecyclerView mReviewsList;
    @BindView(R.id.reviewBG)
    RelativeLayout reviewBG;
    @BindView(R.id.loadingView) RelativeLayout loadingView;


    LinearLayoutManager mLayoutManager;
    public ReviewsAdapter mReviewsAdapter;
    public JSONArray reviews = new JSONArray();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this, "ar");

        setContentView(R.layout.activity_reviews);
        // This must follow setContentView so the bound views exist, since every field marked
        // BindView is used below.
        ButterKnife.bind(this);

        // A status bar setting of "Dark", in any letter case, passes false to setSystemBarTheme;
        // any other value passes true.
        if (NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")) {
            Utils.setSystemBarTheme(this, false);
        } else {
            Utils.setSystemBarTheme(this, true);
        }
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, UserManager.sharedManager().fontPath, true);


        String productID = getIntent().getStringExtra("productID");



        mLayoutManager = new LinearLayoutManager(this);
        mReviewsList.setLayoutManager(mLayoutManager);

        // The header starts hidden. Both the override path and the fallback style make it visible
        // again, including the fallback taken when a color key is missing.
        mValrelioHeader.setVisibility(View.GONE);
        mHeaderTitle.setText(Utils.localizeString("LEAVE A REVIEW"));
        try {
            applyCurrentNavOverride(UserManager.sharedManager().accountsNavOverride);
        } catch (JSONException e) {
            e.printStackTrace();
            applyBackUpStyle();
        }

        try {
            // A missing review_Backgroundcolor key is only logged, and the layout's own background
            // stays.
            reviewBG.setBackgroundColor(Color.parseColor(UserManager.sharedManager().accountStyles.getString("review_Backgroundcolor")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mProductID = productID;
        loadReviewsForID(productID);



    }


    /**
     * Reuses the initial loading overlay with a posting label; false hides it. The Boolean is
     * unboxed, so the caller must not pass null.
     */
    public void showPostingReviewIndicator(Boolean show) {
        if (show) {
            loadingText.setText(Utils.localizeString("Posting...."));
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires setReviewData to have run, because mReviewsAdapter is created only there. The
     * review goes to index 0 of reviews, the adapter redraws every row, and the list scrolls to
     * the top to show it.
     */
    public void updateReviews(JSONObject review) throws JSONException {
        addToPos(0, review, reviews);
        mReviewsAdapter.mReviewData = reviews;
        mReviewsAdapter.notifyDataSetChanged();
        mReviewsList.smoothScrollToPosition(0);

    }

    /**
     * Shifts each element from pos onward one slot to the right, starting with the last, then
     * writes element at pos. For example, [a, b] with pos 0 runs put(2, b), then put(1, a), then
     * put(0, element), giving [element, a, b].
     */
    public void addToPos(int pos, JSONObject element, JSONArray jArray) throws JSONException{
        final int length = jArray.length(); // save length of JSON Array - otherwise it would be increased each iteration
        for (int i = length; i > pos; i--) {
            jArray.put(i, jArray.get(i-1));
        }
        jArray.put(pos, element);
    }


    public void setReviewData(JSONArray reviewData) {
        mReviewsAdapter = new ReviewsAdapter(reviewData, UserManager.sharedManager().accountStyles, this);
        // reviews keeps the same array that was passed to the adapter, and updateReviews grows it
        // before assigning it back to mReviewData.
        reviews = reviewData;
        mReviewsList.setAdapter(mReviewsAdapter);
    }

    public void loadReviewsForID(String productID) {



        NetworkManager.sharedManager().getReviews(this, productID, "-1", new NetworkManager.APICallbackCollectionTheme() {
            @Override
            public void onResponse(String status, JSONArray data, JSONObject error) {
                // The overlay is hidden for every status. On any status other than success, no
                // adapter is set and the list stays empty.
                loadingView.setVisibility(View.GONE);
                if (status.equalsIgnoreCase("Success")) {
                    setReviewData(data);
                }
            }
        });
    }


    /**
     * Used when no usable override exists. The status bar (API 21 and newer) and the title take
     * the account's default header colors, and the header is shown again; the header's background
     * is not set here.
     */
    public void applyBackUpStyle() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));

        }
        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
    }

    /**
     * A null override, or one with no keys, falls back to applyBackUpStyle. Otherwise both
     * "navBackgroundColor" and "navTitleColor" are required. A missing key throws before any view
     * changes, and onCreate then falls back to applyBackUpStyle.
     */
    public void applyCurrentNavOverride(JSONObject overrideDict) throws JSONException {

        if (overrideDict == null) {
            applyBackUpStyle();
            return;
        }
        else if (overrideDict.names() == null) {
            applyBackUpStyle();
            return;
        } else if (overrideDict.names().length() == 0) {
            applyBackUpStyle();
            return;
        }

        String headerBackgroundColor =  overrideDict.getString("navBackgroundColor");
        String headerTextColor =  overrideDict.getString("navTitleColor");
        mValrelioHeader.setBackgroundColor(Color.parseColor(headerBackgroundColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
        Window window = getWindow();
        // setStatusBarColor exists only from API 21, so on older versions only the header and the
        // title change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(headerBackgroundColor));

        }
        mHeaderTitle.setTextColor(Color.parseColor(headerTextColor));

    }

}
