/*
 * Drives the cart row where the user enters a coupon code or a gift card code. The constructor
 * binds the views, applies the user's font and gives each field a Done-key listener. A non-empty
 * entry goes to applyCode or applyGiftCode, which show the activity's loader, pass the code to
 * PurchaseManager and, when the callback arrives, hide the loader on the UI thread and show a
 * success or error alert. Success clears the field and refreshes the cart adapter so its rows
 * rebind. bind colours the inputs and icons from a palette and sets localized hints.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class CartDiscountHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.giftCode) RelativeLayout giftCode;
    @BindView(R.id.couponCode) RelativeLayout couponCode;
    @BindView(R.id.couponText) EditText couponText;
    @BindView(R.id.giftText) EditText giftText;
    @BindView(R.id.giftImage) ImageView giftImage;
    @BindView(R.id.codeImage) ImageView codeImage;

    /**
     * This is the item view's context. The listeners and both apply methods cast it to
     * ParentActivty, so the holder must be inflated within that activity.
     */
    Context mContext;

    public CartDiscountHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // The fields stay null until this runs, so it must come before the listeners are attached
        // below.
        ButterKnife.bind(this, itemView);
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
        this.couponText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action is handled. Returning false for other actions leaves the
                // default editor behaviour in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        Utils.hideKeyboard((ParentActivty) mContext);
                        // The keyboard is already hidden at this point. An empty entry sends no
                        // request, but whitespace-only text is not empty and is still sent.
                        if (textView.getText().toString().equalsIgnoreCase(""))
                            return false;
                        applyCode(textView.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showSweetAlertError("Oops", e.getMessage(), mContext);
                    }
                    // Returns true to consume Done even when a JSONException was caught and shown
                    // as an alert.
                    return true;
                }
                return false;
            }
        });

        // This mirrors the coupon listener, but it routes the entry to applyGiftCode.
        this.giftText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        Utils.hideKeyboard((ParentActivty) mContext);
                        if (textView.getText().toString().equalsIgnoreCase(""))
                            return false;
                        applyGiftCode(textView.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showSweetAlertError("Oops", e.getMessage(), mContext);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the shared loader with its text before the request, and leaves the hiding to the
     * callback. The hide happens in both the success and the failure branch.
     */
    public void applyGiftCode(String code) throws JSONException {
        final ParentActivty activity = (ParentActivty) mContext;
        activity.loadingText.setText("Applying gift...");
        activity.initialLoader.setVisibility(View.VISIBLE);
        PurchaseManager.sharedManager().applyGiftCard(code, new PurchaseManager.OrderCallBack() {
            @Override
            public void onResponse(final String status, final String error) {
                // Views are touched only inside runOnUiThread, so the callback works whatever
                // thread delivers it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideKeyboard(activity);
                        activity.initialLoader.setVisibility(View.GONE);
                        // The status is compared to "Success" ignoring case. Any other value shows
                        // the callback's error string.
                        if (status.equalsIgnoreCase("Success")) {
                            Utils.showSweetAlertSuccess("Gift card applied!", "Your card was accepted.", mContext);
                            giftText.setText("");
                            // Rebinds every row of the cart adapter so that displayed prices
                            // reflect the newly applied gift card.
                            activity.mCartFragment.cartAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showSweetAlertError("Oops!", error, mContext);
                        }
                    }
                });
            }
        }, mContext);
    }

    /**
     * Works the same way as applyGiftCode, but calls applyDiscount and clears couponText on
     * success.
     */
    public void applyCode(String code) throws JSONException {
        final ParentActivty activity = (ParentActivty) mContext;
        activity.loadingText.setText("Applying code...");
        activity.initialLoader.setVisibility(View.VISIBLE);
        PurchaseManager.sharedManager().applyDiscount(code, new PurchaseManager.OrderCallBack() {
            @Override
            public void onResponse(final String status, final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideKeyboard(activity);
                        activity.initialLoader.setVisibility(View.GONE);
                        if (status.equalsIgnoreCase("Success")) {
                            Utils.showSweetAlertSuccess("Discount applied!", "Your code was accepted.", mContext);
                            couponText.setText("");
                            activity.mCartFragment.cartAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showSweetAlertError("Oops!", error, mContext);
                        }
                    }
                });
            }
        }, mContext);
    }

    public void bind(JSONObject pallete) throws JSONException {
        // One Drawable object becomes the background of both containers, so the single filter
        // below tints both.
        Drawable background = mContext.getResources().getDrawable(R.drawable.corner_rounded_btn);
        // SRC_ATOP paints the palette colour only over the drawable's opaque pixels, which keeps
        // its rounded shape. A missing key throws JSONException, and a malformed colour makes
        // parseColor throw.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(pallete.getString("cart_inputBackground")), PorterDuff.Mode.SRC_ATOP);
        background.setColorFilter(filter);
        giftCode.setBackground(background);
        couponCode.setBackground(background);

        giftText.setTextColor(Color.parseColor(pallete.getString("cart_couponTextColor")));
        couponText.setTextColor(Color.parseColor(pallete.getString("cart_couponTextColor")));
        giftImage.setColorFilter(Color.parseColor(pallete.getString("cart_couponIconColor")));
        codeImage.setColorFilter(Color.parseColor(pallete.getString("cart_couponIconColor")));

        couponText.setHint(Utils.localizeString("Apply Coupon Code"));
        giftText.setHint(Utils.localizeString("Apply Gift Card"));
    }
}
