/*
 * Shows the settings list under a header styled from account data. onCreate binds the views, sets
 * a flag on the shared UserManager and applies the system bar and font styling. It then applies
 * either the account's navigation override or the default header colors, and only after that
 * attaches a SettingsAdapter built from this activity. Unlike the reviews screen, it starts no
 * network load.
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
import com.valrelio.valrelio.adapters.SettingsAdapter;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {


    @BindView(R.id.valrelioHeader)
    RelativeLayout mValrelioHeader;
    @BindView(R.id.headerTitle)
    TextView mHeaderTitle;
    @BindView(R.id.settingsList)
    RecyclerView mSettingsList;
    @BindView(R.id.settingsBG)
    RelativeLayout settingsBG;



    LinearLayoutManager mLayoutManager;


    SettingsAdapter settingsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this, "ar");
        setContentView(R.layout.settings_activity);
        ButterKnife.bind(this);


        // This flag on the shared UserManager is set to true every time this screen is created and
        // is never cleared here, so other code reading it sees true from then on.
        UserManager.sharedManager().comingFromSettings = true;

        // "Dark" in any letter case passes false to setSystemBarTheme; anything else passes true.
        if (NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")) {
            Utils.setSystemBarTheme(this, false);
        } else {
            Utils.setSystemBarTheme(this, true);
        }
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, UserManager.sharedManager().fontPath, true);


        mLayoutManager = new LinearLayoutManager(this);
        mSettingsList.setLayoutManager(mLayoutManager);

        // The header stays hidden until styling finishes. Either styling path makes it visible,
        // and a missing override key is caught below and sent to the fallback.
        mValrelioHeader.setVisibility(View.GONE);
        mHeaderTitle.setText(Utils.localizeString("SETTINGS"));
        try {
            applyCurrentNavOverride(UserManager.sharedManager().accountsNavOverride);
        } catch (JSONException e) {
            e.printStackTrace();
            applyBackUpStyle();
        }


        // The adapter is given the activity itself, and it is set only after the header has been
        // styled.
        settingsAdapter = new SettingsAdapter(this);
        mSettingsList.setAdapter(settingsAdapter);

    }


    /**
     * Fallback style taken from the UserManager defaults: the status bar color (API 21 and newer
     * only), the title color and header visibility are set, while the header keeps its layout
     * background.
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
     * A null or key-less override uses the fallback. Otherwise both color keys must be present. A
     * missing key throws before the header is touched, and onCreate then uses the fallback.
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
        // setStatusBarColor exists only from API 21, so older devices keep their status bar, and
        // only the header and the title change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(headerBackgroundColor));

        }
        mHeaderTitle.setTextColor(Color.parseColor(headerTextColor));

    }


}
