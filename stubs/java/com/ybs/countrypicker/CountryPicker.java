// Stand-in for com.ybs.countrypicker.CountryPicker (library not served here): a dialog listing the
// countries the platform knows (name in the device language, ISO code), with a search box; a tap hands
// the country to the listener, which dismisses the dialog.
package com.ybs.countrypicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {

    private static final String TITLE = "dialogTitle";

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    private static final class Country {
        final String name, code;

        Country(String code) {
            this.code = code;
            this.name = new Locale("", code).getDisplayCountry();
        }

        @Override public String toString() {
            return name + " (" + code + ")";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getArguments() != null) getDialog().setTitle(getArguments().getString(TITLE));

        final List<Country> all = new ArrayList<>();
        for (String code : Locale.getISOCountries()) all.add(new Country(code));
        final Collator collator = Collator.getInstance();
        Collections.sort(all, new Comparator<Country>() {
            @Override public int compare(Country a, Country b) {
                return collator.compare(a.name, b.name);
            }
        });
        final ArrayAdapter<Country> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(all));

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad / 2, pad, 0);
        EditText search = new EditText(getContext());
        search.setHint("Search");
        search.setSingleLine(true);
        box.addView(search, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        box.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // keeps the countries whose name or code contains the search text, ignoring case
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                adapter.setNotifyOnChange(false);
                adapter.clear();
                for (Country c : all) {
                    if (c.name.toLowerCase(Locale.getDefault()).contains(query) || c.code.toLowerCase(Locale.ROOT).contains(query)) adapter.add(c);
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country c = adapter.getItem(position);
                // In this stub the dial code is always an empty string and the flag drawable id is
                // always 0, unlike the library, which passes the chosen country's dial code and
                // the resource id of its flag image.
                if (listener != null) listener.onSelectCountry(c.name, c.code, "", 0);
            }
        });
        return box;
    }
}
