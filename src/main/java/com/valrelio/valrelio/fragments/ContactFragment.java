/*
 * Shows a contact form with full name, email and message, and sends what the user entered through
 * NetworkManager.contactStore. onCreateView inflates and binds the layout, applies the shared
 * font, and localizes the hints and button text. applyContactSettings recolors the form from a
 * JSON design object and relies on those bound views, so it must run after onCreateView. A tap on
 * the send button runs sendContactMessage. It validates the fields, disables the button and shows
 * the host ParentActivty's loading overlay, then restores both on the UI thread when the response
 * arrives and reports success or the returned status.
 */
package com.valrelio.valrelio.fragments;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment {

    /**
     * These fields are assigned by ContactFragment$$ViewBinder when bound and nulled on unbind.
     * They are package-private so that binder can write them.
     */
    @BindView(R.id.viewHolder) RelativeLayout viewHolder;
    @BindView(R.id.fullnameHolder) RelativeLayout fullnameHolder;
    @BindView(R.id.emailHolder) RelativeLayout emailHolder;
    @BindView(R.id.messageHolder) RelativeLayout messageHolder;

    @BindView(R.id.contactUserImage) ImageView contactUserImage;
    @BindView(R.id.emailUserImage) ImageView emailUserImage;

    @BindView(R.id.emailText) EditText emailText;
    @BindView(R.id.fullnameText) EditText fullnameText;
    @BindView(R.id.messageText) EditText messageText;

    @BindView(R.id.sendMessageBtn) RelativeLayout sendMessageBtn;
    @BindView(R.id.sendMessageTextView) TextView sendMessageTextView;

    /**
     * Default Constructor
     */
    public ContactFragment() {

    }

    /**
     * Create a new instance of this fragment.
     *
     * @return A new instance of fragment ContactFragment.
     */
    public static ContactFragment newInstance() {
        // No arguments bundle is set; the fragment carries no per-instance state.
        ContactFragment fragment = new ContactFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * ObjectAnimator with a single value animates from the view's current translationY to pos, so
     * pos is the absolute target in pixels rather than an offset. For example, 0 slides the view
     * back to its laid-out position over 350 ms.
     */
    public void animation(View view, int pos) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", pos);
        animation.setDuration(350);
        animation.start();
    }

    public static Drawable setTint(Drawable d, int color) {
        // Tinting is applied to the wrapper, so callers must use the returned drawable rather than
        // d.
        Drawable wrappedDrawable = DrawableCompat.wrap(d);

        DrawableCompat.setTint(wrappedDrawable, color);

        return wrappedDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        // Must run before any field below is read, since the fields are null until bound.
        ButterKnife.bind(this, view); // LINK ALL UI ELEMENTS


        Calligrapher calligrapher = new Calligrapher(getContext());
        calligrapher.setFont(view, UserManager.sharedManager().fontPath);


        // Shows the email keyboard layout while keeping single-line text input.
        emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // The layout must give each field a hint, because getHint() is turned into a string and
        // used as the key for the localized text.
        fullnameText.setHint(Utils.localizeString(fullnameText.getHint().toString()));
        emailText.setHint(Utils.localizeString(emailText.getHint().toString()));
        messageText.setHint(Utils.localizeString(messageText.getHint().toString()));

        sendMessageTextView.setText(Utils.localizeString(sendMessageTextView.getText().toString()));

        return view;
    }

    /**
     * All six keys are read before any view changes, so a missing key throws JSONException and
     * leaves the form untouched. Color.parseColor throws IllegalArgumentException for strings it
     * cannot parse, such as a value with no leading "#", and that can stop the method partway
     * through.
     */
    public void applyContactSettings(JSONObject contactSettings) throws JSONException  { // APPLIES THE CONTACT COLORS


        String contactBGColor = contactSettings.getString("contact_Backgroundcolor");
        String contactInputColor = contactSettings.getString("contact_InputBackgroundcolor");
        String contactIconColor = contactSettings.getString("contact_InputIconcolor");
        String contactInputTextColor = contactSettings.getString("contact_InputTitlecolor");
        String buttonBackgroundColor = contactSettings.getString("contact_Buttoncolor");
        String buttonTitleColor = contactSettings.getString("contact_ButtonTitleColor");

        // A null context means the fragment is not attached, so there are no resources to load the
        // drawables from.
        if (this.getContext() == null) return;

        // One tinted drawable instance is set as the background of both the full name and email
        // holders.
        Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.corner_rounded_btn);
        drawable = setTint(drawable, Color.parseColor(contactInputColor));
        this.viewHolder.setBackgroundColor(Color.parseColor(contactBGColor));
        this.fullnameHolder.setBackground(drawable);
        this.emailHolder.setBackground(drawable);
        this.emailUserImage.setColorFilter(Color.parseColor(contactIconColor));
        this.contactUserImage.setColorFilter(Color.parseColor(contactIconColor));
        this.emailText.setTextColor(Color.parseColor(contactInputTextColor));
        this.fullnameText.setTextColor(Color.parseColor(contactInputTextColor));
        this.messageText.setTextColor(Color.parseColor(contactInputTextColor));
        this.emailText.setHintTextColor(Color.parseColor(contactInputTextColor));
        this.fullnameText.setHintTextColor(Color.parseColor(contactInputTextColor));
        this.messageText.setHintTextColor(Color.parseColor(contactInputTextColor));

        this.sendMessageTextView.setTextColor(Color.parseColor(buttonTitleColor));

        Drawable buttonDrawable = this.getContext().getResources().getDrawable(R.drawable.corner_rounded_btn);
        // SRC_ATOP keeps the drawable's rounded shape (its alpha) and replaces its pixels with the
        // button color.
        ColorFilter filter = new PorterDuffColorFilter(Color.parseColor(buttonBackgroundColor), PorterDuff.Mode.SRC_ATOP);
        buttonDrawable.setColorFilter(filter);
        this.sendMessageBtn.setBackground(buttonDrawable);

        // The message box uses a different shape drawable but the same input color as the other
        // fields.
        Drawable messageDrawable = this.getContext().getResources().getDrawable(R.drawable.sign_up_corner_btn);
        messageDrawable = setTint(messageDrawable, Color.parseColor(contactInputColor));

        this.messageHolder.setBackground(messageDrawable);



    }

    /**
     * sendContactMessage
     * Validates the fields and sends the contact message
     */
    @OnClick(R.id.sendMessageBtn) public void sendContactMessage() {

        // The checks run in order: name, email present, email format, then message. The first
        // failure shows an alert and stops. Only an exactly empty string fails, so text made only
        // of spaces passes.
        if (fullnameText.getText().toString().equalsIgnoreCase("")) {

            // if no fullname
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Please fill out your fullname"), ContactFragment.this.getContext());

            return;
        }

        if (emailText.getText().toString().equalsIgnoreCase("")) {

            // if no email
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Please fill out your email"), ContactFragment.this.getContext());

            return;
        }

        // CHECK IF VALID EMAIL

        boolean emailValid = Utils.isValidEmailAddress(emailText.getText().toString());

        if (!emailValid) {

            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Invalid email"), ContactFragment.this.getContext());

            return;
        }

        if (messageText.getText().toString().equalsIgnoreCase("")) {

            // if no message
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Please fill out a message"), ContactFragment.this.getContext());

            return;
        }

        // Disabled so the request cannot be sent twice while one is in flight. It is re-enabled
        // only in the response callback.
        sendMessageBtn.setClickable(false); // ANTI-SPAM

        // Assumes the host activity is a ParentActivty; any other host throws ClassCastException
        // here.
        final ParentActivty parentActivty = (ParentActivty)getActivity();

        parentActivty.loadingText.setText(Utils.localizeString("Sending..."));
        parentActivty.loadingView.setVisibility(View.VISIBLE);

        // Arguments go in the order message, email, full name.
        NetworkManager.sharedManager().contactStore(this.getContext(), messageText.getText().toString(), emailText.getText().toString(), fullnameText.getText().toString(), new NetworkManager.APICallback() {
            @Override
            public void onResponse(final String status, JSONArray data) {

                // The callback may arrive off the main thread, so all view work is posted to the
                // UI thread. It may also arrive after the fragment has left its activity; then
                // there is nothing to show it on.
                if (ContactFragment.this.getActivity() == null) return;
                ContactFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled on both success and error, so the user can send again or
                        // retry.
                        sendMessageBtn.setClickable(true);

                        parentActivty.loadingView.setVisibility(View.GONE);

                        // Puts the overlay's text back to its default wording for other screens
                        // that share it.
                        parentActivty.loadingText.setText(Utils.localizeString("Loading..."));

                        // Matched case-insensitively. Any other status string is shown as the
                        // error text, so the status itself carries the message shown to the user.
                        if (status.equalsIgnoreCase("Success")) {


                            Utils.showSweetAlertSuccess(Utils.localizeString("Success!"), Utils.localizeString("Message sent!"), ContactFragment.this.getContext());


                            // Fields are cleared only on success; after an error the input stays
                            // so the user can retry.
                            ContactFragment.this.clearFields(); // CLEAR TEXT FIELDS
                        } else {


                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), status, ContactFragment.this.getContext());

                        }

                    }
                });

            }
        });


    }

    /**
     * clearFields
     * Used to empty text from text fields
     */
    public void clearFields() {

        // Each field is set to an empty string, which is exactly what the validation in
        // sendContactMessage rejects.
        this.messageText.setText("");
        this.fullnameText.setText("");
        this.emailText.setText("");
    }

}
