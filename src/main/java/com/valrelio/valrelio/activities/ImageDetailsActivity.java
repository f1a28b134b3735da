/*
 * Shows a horizontal, snapping carousel of the option images held by the shared UserManager, under
 * a header styled from a navigation override or from the default header colours. onCreate binds
 * the views and applies language, font and status-bar theme. It then copies optionImages into a
 * fresh imagesToView array, which PictureAdapter displays, and pauses Glide loading while the list
 * moves. The header is hidden first and made visible again by whichever styling method runs, so
 * those methods must run after ButterKnife.bind has filled the fields.
 */
package com.valrelio.valrelio.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.PictureAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDetailsActivity extends AppCompatActivity
{

    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;
    RecyclerView imageList;


    LinearLayoutManager mLayoutManager;
    PictureAdapter pictureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this, "ar");
        setContentView(R.layout.image_details_activity);
        ButterKnife.bind(this);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, UserManager.sharedManager().fontPath, true);

        // Any value equal to "Dark", ignoring case, passes false; every other value passes true.
        if (NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark"))
        {
            Utils.setSystemBarTheme(this, false);
        }
        else
            Utils.setSystemBarTheme(this, true);


        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // LinearSnapHelper settles each fling or drag with the nearest item centred in the list.
        new LinearSnapHelper().attachToRecyclerView(imageList);

        imageList.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views, so scrolling back a short distance does not rebind
        // them.
        imageList.setItemViewCacheSize(20);
        imageList.setDrawingCacheEnabled(true);
        imageList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        imageList.setLayoutManager(mLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(imageList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        // Both styling paths below set the header VISIBLE again, so it stays hidden only if
        // styling fails outside the JSONException catch.
        mValrelioHeader.setVisibility(View.GONE);

        mHeaderTitle.setText(Utils.localizeString("IMAGES"));

        // If the override has keys but lacks navBackgroundColor or navTitleColor, getString throws
        // JSONException and the default header style is applied instead.
        try {
            applyCurrentNavOverride(UserManager.sharedManager().productsNavOverride);
        } catch (JSONException e) {
            e.printStackTrace();
            applyBackUpStyle();
        }


        // imagesToView is replaced rather than appended to, so images from an earlier screen do
        // not carry over. An entry that is not a JSON object makes getJSONObject throw and is
        // skipped. For example, three option entries whose middle one is a string leave two images
        // in the carousel.
        UserManager.sharedManager().imagesToView = new JSONArray();
        for (int i = 0; i < UserManager.sharedManager().optionImages.length(); i++)
        {
            try {
                UserManager.sharedManager().imagesToView.put(UserManager.sharedManager().optionImages.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pictureAdapter = new PictureAdapter(ImageDetailsActivity.this, UserManager.sharedManager().imagesToView, true);
        imageList.setAdapter(pictureAdapter);

        imageList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pause image loading while the list is moving
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        // The application context gives Glide's app-wide request manager, so this
                        // pause and the resume below act on all loads rather than on one tied to
                        // this activity.
                        Glide.with(ImageDetailsActivity.this.getApplicationContext()).pauseRequests();
                        break;
                    // Loading resumes only once the list is idle, so a fling stays paused through
                    // both the dragging and settling states.
                    case RecyclerView.SCROLL_STATE_IDLE:

                        Glide.with(ImageDetailsActivity.this.getApplicationContext()).resumeRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Applies the shared default colours to the status bar (Lollipop and later only) and to the
     * title, then reveals the header. The header background is left as the layout set it.
     */
    public void applyBackUpStyle()
    {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        }
        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
    }

    /**
     * A null override, one with no keys (names() returns null for an empty object) or one whose
     * key array is empty all fall back to the default style. Once any key exists, both colour keys
     * are required: an object holding only navBackgroundColor throws from the second getString,
     * and onCreate then applies the default style.
     */
    public void applyCurrentNavOverride(JSONObject navOverride) throws JSONException
    {
        if (navOverride == null)
        {
            applyBackUpStyle();
            return;
        }

        if (navOverride.names() == null)
        {
            applyBackUpStyle();
            return;
        }

        if (navOverride.names().length() == 0)
        {
            applyBackUpStyle();
            return;
        }

        String backgroundColor = navOverride.getString("navBackgroundColor");
        String titleColor = navOverride.getString("navTitleColor");

        // The override background colour goes to both the header and the status bar, so the two
        // match.
        mValrelioHeader.setBackgroundColor(Color.parseColor(backgroundColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(backgroundColor));
        }
        mHeaderTitle.setTextColor(Color.parseColor(titleColor));
    }
}
