/*
 * Drives the search-bar cell in a search list inside a ParentActivty. The constructor wires key
 * and editor listeners. The back key clears focus, and the keyboard's search action runs the
 * query, copies the text into the holder at position 0 and switches to the tab whose linker is
 * "SEARCH". bind styles the cell from one of two JSON key sets: with "search_cellColor" it is a
 * real editable field, otherwise a tappable overlay that calls setSearchPage to jump to the search
 * tab and focus the field there. addListners attaches, once per holder, a watcher that resets
 * results when the text becomes empty.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHolder extends RecyclerView.ViewHolder {

    RelativeLayout mSearchBarHolder;
    RelativeLayout fakeSearch;
    /**
     * Public because other holders' code reaches it, as this class does with the holder found at
     * adapter position 0.
     */
    public CustomEditTextView mSearchBar;
    ImageView mSearchIcon;
    Context mContext;
    // The text watcher is added once per holder, not on every bind.
    boolean mListening = false;

    public SearchHolder(View view) {
        super(view);
        mContext = view.getContext();
        ButterKnife.bind(this,view);

        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(view, UserManager.sharedManager().fontPath);
        mSearchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the down event of the back key clears focus; returning false still lets the
                // system handle back normally.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    mSearchBar.clearFocus();
                }
                return false;
            }
        });
        mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query shows an error and returns false, leaving the search action
                    // unconsumed.
                    if (mSearchBar.getText().toString().length() == 0){
                        Utils.showSweetAlertError("Oops!","Empty search not allowed",mContext);
                        mSearchBar.clearFocus();
                        return false;
                    }


                    // The cast and the fragment access both assume a ParentActivty context whose
                    // search fragment already exists.
                    ParentActivty parent  = (ParentActivty)mContext;
                    parent.mSearchFragment.searchForProductWithQuery(mSearchBar.getText().toString(),"-1",false);
                    Utils.hideKeyboard(parent);

                    // The holder at position 0 may be a different instance from this one, so the
                    // query is copied into it. It is null when that row isn't laid out, and then
                    // the copy is skipped.
                    SearchHolder holder = (SearchHolder) parent.mSearchFragment.searchList.findViewHolderForAdapterPosition(0);
                    if (holder != null)
                        holder.mSearchBar.setText(mSearchBar.getText().toString());

                    // Emptying happens after the copy above; doing it first would copy an empty
                    // string. If this holder's watcher is attached, the empty text also triggers
                    // resetSearchAdapter.
                    if (!UserManager.sharedManager().viewingSearch){
                        mSearchBar.setText("");
                    }

                    // Picks the first tab whose linker equals "SEARCH" ignoring case. For linkers
                    // ["HOME","SEARCH","CART"] it switches to tab 1, setting ignoreOpenMenu just
                    // before.
                    for (int tab=0;tab <parent.mLinkers.size();tab++){
                        String linker  = parent.mLinkers.get(tab);
                        if (linker.equalsIgnoreCase("SEARCH")){
                            UserManager.sharedManager().ignoreOpenMenu = true;
                            parent.setTabViewPage(tab);
                            break;
                        }
                    }

                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });
    }

    public void addListners(){
        // The flag makes repeated calls from bind harmless; without it each rebind would stack
        // another watcher on the same field.
        if (mListening) return;
        mListening = true;
        mSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a change that leaves the field empty resets the search adapter and hides
                // the keyboard, such as deleting the last character or setText("").
                if (charSequence.length() == 0){
                    ParentActivty parent  = (ParentActivty)mContext;
                    parent.mSearchFragment.resetSearchAdapter();
                    Utils.hideKeyboard(parent);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    public void bind(JSONObject sections,String mSearchQuery) throws JSONException {
        // The presence of "search_cellColor" selects the editable layout; the other branch reads
        // the searchBar* keys. In both branches a missing key throws JSONException.
        if (sections.has("search_cellColor")){
            String placeHolderTitle = sections.getString("search_titleColor");
            String placeHolderBorder = sections.getString("search_inputBorderColor");
            String placeHolderBackground = sections.getString("search_inputBackgroundColor");
            String searchBarIconColor = sections.getString("search_iconColor");
            String searchBarBackground = sections.getString("search_cellColor");


            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(placeHolderBackground));
            // Corner radius 12 and stroke width 2 are raw pixel values, not dp.
            shape.setCornerRadius(12);
            shape.setStroke(2, Color.parseColor(placeHolderBorder));
            mSearchBar.setBackground(shape);


            mSearchBar.setHintTextColor(Color.parseColor(placeHolderTitle));
            mSearchBarHolder.setBackgroundColor(Color.parseColor(searchBarBackground));
            mSearchBar.setTextColor(Color.parseColor(placeHolderTitle));
            mSearchIcon.setColorFilter(Color.parseColor(searchBarIconColor));
            mSearchBar.setHint(Utils.localizeString("Search products"));
            mSearchBar.setClickable(true);

            // A non-empty saved query is restored; an empty one leaves whatever text the field
            // already holds.
            if (!mSearchQuery.equalsIgnoreCase("")){
                mSearchBar.setText(mSearchQuery);
            }

            // Focusing sets clickedSearch and asks the search list to lay out again. Each bind
            // replaces this listener rather than adding one.
            mSearchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus){
                        UserManager.sharedManager().clickedSearch = true;
                        ParentActivty parent  = (ParentActivty)mContext;
                        if (parent != null){
                            parent.mSearchFragment.searchList.requestLayout();
                        }

                    }
                }
            });
            // This branch hides the fakeSearch layer; the other branch shows it and makes it the
            // click target.
            fakeSearch.setVisibility(View.GONE);

            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Converts 35 dp to pixels for the screen density; at density 3.0 this is 105 px.
            int pixel= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, metrics);
            // Any language other than "English" aligns text to the end. Both cases pad 35 dp on
            // the left and right.
            if (!NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")){
                mSearchBar.setPadding(pixel,0,pixel,0);
                mSearchBar.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }else {
                mSearchBar.setGravity(Gravity.CENTER_VERTICAL);
                mSearchBar.setPadding(pixel,0,pixel,0);
            }

            // Only the editable branch attaches the empty-text watcher.
            addListners();
        }else{
            String placeHolderTitle = sections.getString("searchBarTitle");
            String placeHolderBorder = sections.getString("searchBarBorder");
            String placeHolderBackground = sections.getString("searchBarBackground");
            String searchBarIconColor = sections.getString("searchBarIconColor");
            String searchBarBackground = sections.getString("searchBarcellBackground");
            String searchBarPlaceholder = sections.getString("searchBarPlaceholder");

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(placeHolderBackground));
            shape.setCornerRadius(12);
            shape.setStroke(2, Color.parseColor(placeHolderBorder));
            mSearchBar.setBackground(shape);


            mSearchBar.setHintTextColor(Color.parseColor(placeHolderTitle));
            mSearchBar.setHint(Utils.localizeString(searchBarPlaceholder));
            mSearchBarHolder.setBackgroundColor(Color.parseColor(searchBarBackground));
            mSearchBar.setTextColor(Color.parseColor(placeHolderTitle));
            mSearchIcon.setColorFilter(Color.parseColor(searchBarIconColor));
            fakeSearch.setVisibility(View.VISIBLE);
            fakeSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSearchPage();
                }
            });
            // In overlay mode the hint is centered with no padding, since the field itself isn't
            // typed into here.
            mSearchBar.setGravity(Gravity.CENTER);
            mSearchBar.setPadding(0,0,0,0);
        }
    }

    /**
     * Switches to the "SEARCH" tab and puts focus and the soft keyboard on the search bar at
     * position 0 of the search list. If that row isn't laid out yet, it scrolls there and retries
     * once.
     */
    public void setSearchPage() {
        final ParentActivty parent = (ParentActivty)mContext;
        // Looked up before the tab switch; null means the row has no view holder yet.
        SearchHolder holder = (SearchHolder) parent.mSearchFragment.searchList.findViewHolderForAdapterPosition(0);

        for (int tab=0;tab <parent.mLinkers.size();tab++){
            String linker  = parent.mLinkers.get(tab);
            if (linker.equalsIgnoreCase("SEARCH")){
                UserManager.sharedManager().ignoreOpenMenu = true;
                parent.setTabViewPage(tab);
                if (holder != null){
                    holder.mSearchBar.requestFocus();
                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Exceptions from showSoftInput are swallowed, so on failure the keyboard
                        // simply doesn't appear.
                        try {
                            imm.showSoftInput(holder.mSearchBar, InputMethodManager.SHOW_IMPLICIT);
                        }catch (Exception e){}
                    }
                }else{
                    // The search cell is not laid out yet; scroll to it and retry shortly after
                    parent.mSearchFragment.searchList.scrollToPosition(0);
                    // The retry runs once after 100 ms; if the row is still missing then, nothing
                    // further happens.
                    parent.mSearchFragment.searchList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchHolder holder = (SearchHolder) parent.mSearchFragment.searchList.findViewHolderForAdapterPosition(0);
                            if (holder != null){
                                holder.mSearchBar.requestFocus();
                                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    try {
                                        imm.showSoftInput(holder.mSearchBar, InputMethodManager.SHOW_IMPLICIT);
                                    }catch (Exception e){}
                                }
                            }
                        }
                    },100);
                }
                // Stops at the first "SEARCH" tab; with no such tab the method does nothing.
                break;
            }
        }
    }
}
