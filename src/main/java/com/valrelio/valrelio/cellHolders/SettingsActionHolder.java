/*
 * Shows the settings actions cell: a push notification switch, privacy and terms links, and a
 * logout row. bind stores the styles, colors every view, sets the switch from the shared pushOn
 * flag and localizes the labels. Click handlers wired by the view binder then call turnOnOffNotes,
 * viewPrivacy, viewTerms or logUserOut. The switch colors come from the styles saved by bind, so
 * updateSwitch only succeeds after bind has run.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActionHolder extends RecyclerView.ViewHolder {

    RelativeLayout settingsCell;

    TextView pushText;

    TextView termsText;

    TextView privacyText;

    TextView logout;

    View lineSep;

    View lineSep2;

    View lineSep3;

    View lineSep4;

    Switch pushSwitch;

    TextView actionsHeader;

    Context mContext;

    /**
     * Starts empty so updateSwitch can be called before bind. In that case its getString calls
     * throw JSONException, which both callers catch.
     */
    JSONObject mStyles = new JSONObject();

    public SettingsActionHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);

        // Apply the configured app font to this cell
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * Runs on a switch click after the switch has toggled, so isChecked gives the new state,
     * stored in pushOn as "1" or "0". The method then requests the server update, saves the value
     * under "pushon", and recolors the switch.
     */
    public void turnOnOffNotes() {
        if(pushSwitch.isChecked()) {
            // Turn On Notifications
            UserManager.sharedManager().pushOn = "1";
        } else {
            // Turn Off Notifications
            UserManager.sharedManager().pushOn = "0";
        }

        updatePush();

        Utils.saveToFileSystem(mContext, UserManager.sharedManager().pushOn, "pushon");
        try {
            updateSwitch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updatePush() {
        NetworkManager.sharedManager().updatePush(mContext);
    }

    /**
     * The thumb always gets the thumb color. The track gets the selected color when the switch is
     * checked and the not-selected color otherwise. SRC_ATOP tints only the drawable's visible
     * pixels.
     */
    public void updateSwitch() throws JSONException {
        String switchPressedHex = mStyles.getString("settings_SwitchSelected");
        String switchNotPressedHex = mStyles.getString("settings_SwitchNotSelected");
        String switchThumbHex = mStyles.getString("settings_SwitchThumb");

        int switchPressedColor = Color.parseColor(switchPressedHex);
        int switchNotPressedTintColor = Color.parseColor(switchNotPressedHex);
        int switchThumbColor = Color.parseColor(switchThumbHex);

        // getThumbDrawable and getTrackDrawable exist only from Jelly Bean onward, so older
        // devices keep the default switch colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable thumbDrawable = pushSwitch.getThumbDrawable();
            boolean isOn = pushSwitch.isChecked();
            thumbDrawable.setColorFilter(switchThumbColor, PorterDuff.Mode.SRC_ATOP);
            Drawable trackDrawable = pushSwitch.getTrackDrawable();

            trackDrawable.setColorFilter(!isOn ? switchNotPressedTintColor : switchPressedColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void viewPrivacy() {
        String privacyURL = "https://en.store.example/pages/privacidad-y-cookies";
        showAppDomain(privacyURL);
    }

    public void viewTerms() {
        String tos = "https://store.example/pages/condiciones-de-uso";
        showAppDomain(tos);
    }

    /**
     * A null result from resolveActivity means no installed app handles ACTION_VIEW for the URL.
     * Starting the intent then would throw ActivityNotFoundException, so an error alert is shown
     * instead.
     */
    public void showAppDomain(String urlPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));

        //Start the activity only if something can handle the intent
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            Utils.showSweetAlertError("Oops!", "Cannot open the web intent", mContext);
        }
    }

    /**
     * Asks for confirmation first; only the Yes button clears the session.
     */
    public void logUserOut() {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Utils.localizeString("Are you sure you want to logout?"))
                .setCancelText(Utils.localizeString("No"))
                .setConfirmButton(Utils.localizeString("Yes"), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Make sure there is no reference to the user
                        UserManager.sharedManager().isLoggedin = "0";
                        Utils.deleteFileFromSystem(mContext, "loggedin");
                        Utils.deleteFileFromSystem(mContext, "loginToken");
                        Utils.deleteFileFromSystem(mContext, "email");
                        UserManager.sharedManager().email = "";
                        NetworkManager.sharedManager().USERACCESSTOKEN = "";
                        UserManager.sharedManager().orderHistory = null;
                        sweetAlertDialog.dismiss();
                        UserManager.sharedManager().userClickedLogout = true;
                        Utils.showSweetAlertSuccess(Utils.localizeString("Logout success!"), Utils.localizeString("You have logged out of your account"), mContext);
                    }
                }).show();
    }

    /** bind **
     * - Helper method to initialize all layout view items.
     * @param styles     JSONObject about styling
     * @exception        JSONException
     */
    public void bind(JSONObject styles) throws JSONException {
        // Kept so that later switch clicks can recolor the track with the same styles.
        mStyles = styles;
        String cellSeparatorColor = styles.getString("settings_CellSeparatorColor");
        String textColor = styles.getString("settings_TextColor");
        String cellBackgroundColor = styles.getString("settings_CellBackgroundcolor");

        settingsCell.setBackgroundColor(Color.parseColor(cellBackgroundColor));
        lineSep.setBackgroundColor(Color.parseColor(cellSeparatorColor));
        lineSep2.setBackgroundColor(Color.parseColor(cellSeparatorColor));
        lineSep3.setBackgroundColor(Color.parseColor(cellSeparatorColor));
        lineSep4.setBackgroundColor(Color.parseColor(cellSeparatorColor));

        pushText.setTextColor(Color.parseColor(textColor));
        privacyText.setTextColor(Color.parseColor(textColor));
        termsText.setTextColor(Color.parseColor(textColor));
        logout.setTextColor(Color.parseColor(textColor));
        actionsHeader.setTextColor(Color.parseColor(textColor));

        actionsHeader.setBackgroundColor(Color.parseColor(cellBackgroundColor));

        // Any pushOn value other than "1", compared ignoring case, leaves the switch off.
        if(UserManager.sharedManager().pushOn.equalsIgnoreCase("1")) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }

        try {
            updateSwitch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Localize the static labels
        logout.setText(Utils.localizeString(logout.getText().toString()));
        actionsHeader.setText(Utils.localizeString(actionsHeader.getText().toString()));
        termsText.setText(Utils.localizeString(termsText.getText().toString()));
        pushText.setText(Utils.localizeString(pushText.getText().toString()));
        privacyText.setText(Utils.localizeString(privacyText.getText().toString()));
    }
}
