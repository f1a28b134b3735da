/*
 * Lists the articles for the current tag, filtered by language, in a RecyclerView and lets the
 * user search their titles. onCreate filters the shared NetworkManager article list into
 * tagDetails and shows it. The shownArticles field tracks whichever array the adapter currently
 * displays, so a tap opens WebActivity with the matching article stored in
 * UserManager.currentArticle. viewSearch reveals the search box and sends the keyboard search
 * action to performSearch, which filters tagDetails; closeSearch restores the full list.
 */
package com.valrelio.valrelio.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.BigTagAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagDetails extends AppCompatActivity {

    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;

    RecyclerView blogList;

    RelativeLayout settingsBtn;

    ImageView settingIcon;

    LinearLayoutManager mLayoutManager;

    /**
     * Full set of articles matching the current tag; search always filters from this array, and
     * closeSearch shows it again.
     */
    JSONArray tagDetails = new JSONArray();

    // articles currently shown in the list (all tag articles or search results)
    JSONArray shownArticles = new JSONArray();

    RelativeLayout searchHolder;
    EditText search;

    BigTagAdapter bigTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this, "ar");
        setContentView(R.layout.tag_detail_layout);
        ButterKnife.bind(this);
        // The shared header colour must be set before the status bar below and applyBackUpStyle
        // read it.
        UserManager.sharedManager().headerBackgroundColor = "#80ffcacb";

        mLayoutManager = new LinearLayoutManager(this);
        blogList.setHasFixedSize(true);
        blogList.setItemViewCacheSize(20);
        blogList.setDrawingCacheEnabled(true);
        blogList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        blogList.setLayoutManager(mLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(blogList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        mValrelioHeader.setVisibility(View.VISIBLE);
        mHeaderTitle.setText(UserManager.sharedManager().currentTag);
        settingIcon.setImageDrawable(getResources().getDrawable(R.drawable.searchicon));
        settingIcon.setColorFilter(Color.BLACK);
        settingsBtn.setVisibility(View.VISIBLE);
        Window window = getWindow();
        // set color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }
        mHeaderTitle.setTextColor(Color.BLACK);
        mHeaderTitle.setVisibility(View.VISIBLE);
        tagDetails = new JSONArray();
        // An article is kept when its title contains "arabic|" (ignoring case) exactly when the
        // current language is Arabic, and its tags string contains the current tag as a
        // case-insensitive substring. For example, the tag "art" matches tags "Art, Design" and
        // also "Smart". An article missing title or tags throws JSONException, which is printed,
        // and the article is skipped.
        for(int i = 0; i < NetworkManager.sharedManager().articles.length(); i ++){
            try {
                JSONObject current = NetworkManager.sharedManager().articles.getJSONObject(i);
                if(NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic")){
                    if(current.getString("title").toLowerCase().contains("arabic|")){
                        if(current.getString("tags").toLowerCase().contains(UserManager.sharedManager().currentTag.toLowerCase())){
                            tagDetails.put(current);
                        }
                    }
                }else{
                    if(!current.getString("title").toLowerCase().contains("arabic|")){
                        if(current.getString("tags").toLowerCase().contains(UserManager.sharedManager().currentTag.toLowerCase())){
                            tagDetails.put(current);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        bigTagAdapter = new BigTagAdapter(tagDetails, this);
        blogList.setAdapter(bigTagAdapter);
        // The same array object is assigned, not a copy; the click handler reads shownArticles so
        // that positions line up with what the adapter shows.
        shownArticles = tagDetails;

        ItemClickSupport.addTo(blogList).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        Intent intent = new Intent(TagDetails.this, WebActivity.class);
                        try {
                            // The position indexes whichever array is currently shown, search
                            // results or all tag articles. If the lookup fails, currentArticle
                            // keeps its previous value and WebActivity still starts.
                            UserManager.sharedManager().currentArticle = shownArticles.getJSONObject(position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                }
        );
        // Raises the header above its sibling views so the list does not draw over it.
        mValrelioHeader.bringToFront();
        search.setHint(Utils.localizeString("Search Articles"));
        new Calligrapher(this).setFont(this,UserManager.sharedManager().fontPath,true);
        // A "Dark" setting (ignoring case) passes false; any other value passes true.
        if(NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")){
            Utils.setSystemBarTheme(TagDetails.this, false);
        }else{
            Utils.setSystemBarTheme(TagDetails.this, true);
        }
    }
    /**
     * Default header styling from the shared UserManager colours, used by applyCurrentNavOverride
     * whenever no usable override is given.
     */
    public void applyBackUpStyle(){
        Window window = getWindow();
        // set color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }
        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses viewSearch: hides the box, removes the top padding and rebuilds the adapter over
     * tagDetails. It resets shownArticles so that taps map to the full list again.
     */
    public void closeSearch(){
        searchHolder.setVisibility(View.GONE);
        blogList.setPadding(0, 0, 0, 0);
        Utils.hideKeyboard(this);
        bigTagAdapter = new BigTagAdapter(tagDetails, this);
        blogList.setAdapter(bigTagAdapter);
        shownArticles = tagDetails;
        search.setText("");
    }
    public void viewSearch(){
        searchHolder.setVisibility(View.VISIBLE);
        // Converts 56dp to pixels for the screen density, e.g. 168 px at density 3.0, and pads the
        // list top by that amount to make room for the search box.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        blogList.setPadding(0, px, 0, 0);
        search.requestFocus();
        showKeyboard();
        // The listener is set again on each call and replaces the previous one. Only the keyboard
        // search action runs the search and is consumed; other actions return false so default
        // handling continues.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Matches the query as a case-insensitive substring of each title in tagDetails, not in the
     * current results, so every search starts from all tag articles. An empty query matches every
     * article, because contains("") is true.
     */
    public void performSearch(){
        JSONArray filtered = new JSONArray();
        for(int i = 0; i < tagDetails.length(); i ++){
            try{
                JSONObject object = tagDetails.getJSONObject(i);
                if(object.getString("title").toLowerCase().contains(search.getText().toString().toLowerCase())){
                    filtered.put(object);
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        // With no matches, an alert is shown and the current list, shownArticles and the keyboard
        // are left as they were.
        if(filtered.length() == 0){
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("There are no results"), this);
        }else{
            bigTagAdapter = new BigTagAdapter(filtered, this);
            blogList.setAdapter(bigTagAdapter);
            shownArticles = filtered;
            Utils.hideKeyboard(this);
        }
    }
    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Null, an object with no keys, or one whose names() is empty falls back to applyBackUpStyle.
     * Otherwise both navBackgroundColor and navTitleColor must be present, or getString throws
     * JSONException to the caller. A value that is not a colour makes Color.parseColor throw
     * IllegalArgumentException.
     */
    public void applyCurrentNavOverride(JSONObject overrideObject) throws JSONException {
        if(overrideObject == null){
            applyBackUpStyle();
            return;
        }
        if(overrideObject.names() == null){
            applyBackUpStyle();
            return;
        }
        if(overrideObject.names().length() == 0){
            applyBackUpStyle();
            return;
        }
        String navColor = overrideObject.getString("navBackgroundColor");
        String navTitleColor = overrideObject.getString("navTitleColor");
        mValrelioHeader.setBackgroundColor(Color.parseColor(navColor));
        mValrelioHeader.setVisibility(View.VISIBLE);
        Window window = getWindow();
        // set color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(navColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }
        mHeaderTitle.setTextColor(Color.parseColor(navTitleColor));
    }
}
