/*
 * Runs a three-step checkout (shipping, then payment, then review) inside one activity built on
 * the Luhn library's BaseActivity. onCreate styles the window, builds the card fields and proceed
 * button, copies colors from UserManager.cartSettings, and asks PurchaseManager to create or
 * update a checkout. The reply is handled on the UI thread and goes to initPage, which uses
 * requiresShipping and a free flag to decide which step opens first. The header title text serves
 * as the current step: checkHeaderTitle, onBackPressed and the proceed button's listener all
 * branch on it, so step changes set the title together with the pager page. A visible loading
 * overlay makes back presses do nothing.
 */
package com.valrelio.valrelio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.cellHolders.ShippingHolder;
import com.valrelio.valrelio.fragments.PaymentFragment;
import com.valrelio.valrelio.fragments.ReviewFragment;
import com.valrelio.valrelio.fragments.ShippingFragment;
import com.valrelio.valrelio.helpers.ScrollableViewPager;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.Storefront;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import xyz.belvi.luhn.BaseActivity;
import xyz.belvi.luhn.customTextInputLayout.inputLayouts.CardTextInputLayout;
import xyz.belvi.luhn.customTextInputLayout.inputLayouts.PinTextInputLayout;
import xyz.belvi.luhn.customTextInputLayout.textWatchers.CardNumberTextWatcher;
import xyz.belvi.luhn.customTextInputLayout.textWatchers.CvvTextWatcher;
import xyz.belvi.luhn.customTextInputLayout.textWatchers.ExpiringDateTextWatcher;
import xyz.belvi.luhn.customTextInputLayout.textWatchers.OTPTextWatcher;
import xyz.belvi.luhn.customTextInputLayout.textWatchers.PinTextWatcher;
import xyz.belvi.luhn.interfaces.LuhnCallback;
import xyz.belvi.luhn.interfaces.LuhnCardVerifier;
import xyz.belvi.luhn.screens.CardVerificationProgressScreen;

public final class TestActivity extends BaseActivity implements LuhnCardVerifier {

    /**
     * Request code for the card.io scan started in onScanPress; onActivityResult reads scan data
     * only for results carrying this code.
     */
    private final int CARDIO_REQUEST_ID = 555;

    @BindView(R.id.headerSep) View headerSep;
    @BindView(R.id.valrelioHeader) RelativeLayout mValrelioHeader;
    @BindView(R.id.headerTitle) TextView mHeaderTitle;
    @BindView(R.id.bottom_sheet) LinearLayout bottom_sheet;
    @BindView(R.id.checkoutViewPager) ScrollableViewPager checkoutViewPager;
    @BindView(R.id.paymentHolder) LinearLayoutCompat paymentHolder;
    @BindView(R.id.infoText) TextView infoText;
    /**
     * While this overlay is visible, onBackPressed returns at once, so each request that shows it
     * must hide it again on its reply paths.
     */
    @BindView(R.id.loadingPage) public RelativeLayout loadingPage;
    @BindView(R.id.loadingText) public TextView loadingText;
    @BindView(R.id.checkoutHeader) LinearLayout checkoutHeader;
    @BindView(R.id.check1Holder) RelativeLayout check1Holder;
    @BindView(R.id.check2Holder) RelativeLayout check2Holder;
    @BindView(R.id.firstCheck) ImageView firstCheck;
    @BindView(R.id.secondCheck) ImageView secondCheck;
    @BindView(R.id.thirdCheck) ImageView thirdCheck;


    /**
     * Intent extra keys: STYLE_KEY carries a style resource id read in onCreate, and CARD_IO
     * carries a bundle of card.io options read in onScanPress.
     */
    private static final String STYLE_KEY = "xyz.belvi.Luhn.STYLE_KEY";
    private static final String CARD_IO = "xyz.belvi.Luhn.CARD_IO";
    /**
     * Static so startLuhn can store it before any instance exists; each startLuhn call replaces
     * it. On the payment step the proceed button does nothing while it is null, and onCardVerified
     * reports success to it.
     */
    private static LuhnCallback sLuhnCallback;

    /**
     * Card-entry layouts from the activity layout. They are assigned by id in initViews and
     * initOtp rather than by ButterKnife.
     */
    private PinTextInputLayout pinInputLayout;
    private CardTextInputLayout otpInputLayout;
    private CardTextInputLayout cardNumber;
    private CardTextInputLayout expiryInputLayout;
    private CardTextInputLayout cvvInputLayout;

    /**
     * Behavior of the info bottom sheet: showInfo expands it, and its tap and OK handlers collapse
     * it.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout llBottomSheet;
    /**
     * The proceed button. It is assigned in onCreate only after initStyle has installed its click
     * listener, so code that runs from initStyle itself must look it up with
     * findViewById(R.id.btn_proceed).
     */
    AppCompatButton btn;
    private CardVerificationProgressScreen progressScreen;

    /**
     * Card values copied from the text watchers' onValidated callbacks, even when the input is
     * invalid; cardPan stays null until the card watcher first reports.
     */
    private String cardPan, pin, expDate, otp, cvv, cardName;
    /**
     * Expiry month and year as the expiry watcher reports them. makePurchase sends them with
     * String.valueOf, so month 3 goes out as "3", without padding.
     */
    private int expMonth, expYear;
    /**
     * Set by initOtp; while true, the proceed button hands otp to sLuhnCallback instead of moving
     * to review.
     */
    private boolean otpMode;
    @BindView(R.id.root_layout) CoordinatorLayout rootLayout;
    @BindView(R.id.circle1) RelativeLayout circle1;
    @BindView(R.id.circle2) RelativeLayout circle2;
    @BindView(R.id.circle3) RelativeLayout circle3;


    private boolean retrievePin;
    /**
     * True once card number, expiry and CVV all pass (recomputed by enableNextBtn), and set again
     * when the proceed button moves to review. pollForShippingRates leaves the button enabled on
     * the payment step only when this is true.
     */
    private boolean paymentValid = false;
    /**
     * Marks a checkout that is free before shipping is priced. initPage sets it to true when
     * shipping is required and isFree is true. pollForShippingRates treats the order as still free
     * only if this is set and the sole rate costs 0.0.
     */
    public Boolean freeUndetermined = false;


    /**
     * Created once with the activity. mFragments keeps them in page order 0, 1, 2, and the pager
     * serves these same instances, so the activity reaches their views through these fields.
     */
    public ShippingFragment shippingFragment = new ShippingFragment();
    public PaymentFragment paymentFragment = new PaymentFragment();
    public ReviewFragment reviewFragment = new ReviewFragment();
    /**
     * Defaults until initPage overwrites both from the checkout reply; onBackPressed reads them.
     */
    private Boolean requiresShipping = true;
    private Boolean isFree = false;

    /**
     * Filled by initPage in the order shipping, payment, review; that order defines the indices 0,
     * 1 and 2 passed to setCurrentItem.
     */
    List<Fragment> mFragments = new ArrayList<>();

    //SHIPPING COLORS
    public String shipping_backgroundColor = "";
    /**
     * Color strings for each step, filled by applyAllSettings from cartSettings. checkHeaderTitle
     * parses them with Color.parseColor, which throws IllegalArgumentException for any string it
     * cannot parse.
     */
    public String shipping_progressColor = "";
    public String shipping_progressCheckmark = "";
    public String shipping_titleColor = "";
    public String shipping_inputBackground = "";
    public String shipping_inputBorder = "";
    public String shipping_inputIcon = "";
    public String shipping_inputTitle = "";
    public String shipping_buttonColor = "";
    public String shipping_buttonTitle = "";

    //REVIEW COLORS
    public String review_Backgroundcolor = "";
    public String review_progressColor = "";
    public String review_progressCheckmark = "";
    public String review_TitleColor = "";
    public String review_ProductBorderColor = "";
    public String review_ShippingHeaderBackgroundColor = "";
    public String review_ShippingHeaderTitleColor = "";
    public String review_AddressShippingColor = "";
    public String review_CellIconColor = "";
    public String review_CellSeparatorColor = "";
    public String review_PriceTextColor = "";
    public String review_ButtonTitleColor = "";
    public String review_ButtonBackgroundColor = "";

    //PAYMENT COLORS
    public String payment_progressColor = "";
    public String payment_progressCheckmark = "";
    public String payment_titleColor = "";
    public String payment_CCFormText = "";
    public String payment_CCBottomBorder = "";
    public String payment_buttonBGColor = "";
    public String payment_buttonTitleColor = "";
    public String payment_backgroundColor = "";

    /**
     * Every overload stores the callback in the static field first, then starts the activity with
     * optional extras. The overloads without a style leave onCreate to fall back to
     * R.style.LuhnStyle.
     */
    public static void startLuhn(@NonNull Context context, @NonNull LuhnCallback luhnCallback) {
        sLuhnCallback = luhnCallback;
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    public static void startLuhn(@NonNull Context context, @NonNull LuhnCallback luhnCallback, int style) {
        sLuhnCallback = luhnCallback;
        Intent intent = new Intent(context, TestActivity.class).putExtra(STYLE_KEY, style);
        context.startActivity(intent);
    }


    /**
     * The bundle is forwarded whole to the card.io intent in onScanPress, where it replaces the
     * default scan options.
     */
    public static void startLuhn(@NonNull Context context, @NonNull LuhnCallback luhnCallback, @NonNull Bundle CardIOExtras) {
        sLuhnCallback = luhnCallback;
        Intent intent = new Intent(context, TestActivity.class).putExtra(CARD_IO, CardIOExtras);
        context.startActivity(intent);
    }

    public static void startLuhn(@NonNull Context context, @NonNull LuhnCallback luhnCallback, @NonNull Bundle CardIOExtras, int style) {
        sLuhnCallback = luhnCallback;
        Intent intent = new Intent(context, TestActivity.class).putExtra(STYLE_KEY, style).putExtra(CARD_IO, CardIOExtras);
        context.startActivity(intent);
    }

    /**
     * Acts only when no shipping is required: it hides the review page's shipping header, info,
     * handle and separator, then fills the review with null rates. When shipping is required, the
     * review is filled later by pollForShippingRates once rates exist. It reads reviewFragment's
     * view fields directly, so those views must already exist.
     */
    public void setUpReviewPage(){

        if(!requiresShipping){
            reviewFragment.shippingHeader.setVisibility(View.GONE);
            reviewFragment.shippingInfo.setVisibility(View.GONE);
            reviewFragment.shippingHandle.setVisibility(View.GONE);
            reviewFragment.line2.setVisibility(View.GONE);
            try {
                reviewFragment.setUpReviewInfo(requiresShipping, null);
            } catch (JSONException e) {
                // A JSON error is only logged, and the review page keeps whatever it showed.
                e.printStackTrace();
            }
        }

    }

    /**
     * DrawableCompat.wrap returns a drawable that accepts tinting on older platform versions as
     * well. The tint is applied to that wrapper, so callers must use the return value rather than
     * the drawable they passed in.
     */
    public static Drawable setTint(Drawable d, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Restyles the screen for the step named in the header title, compared case-insensitively; a
     * title other than SHIPPING, PAYMENT or REVIEW changes nothing. The checkmark color marks
     * progress: the first step icon on shipping, the first two on payment, and all three on
     * review, with the rest in the progress color. It needs the color fields filled by
     * applyAllSettings and btn assigned.
     */
    private void checkHeaderTitle(){
        if(mHeaderTitle.getText().toString().equalsIgnoreCase("SHIPPING")){
            rootLayout.setBackgroundColor(Color.parseColor(shipping_backgroundColor));
            firstCheck.setColorFilter(Color.parseColor(shipping_progressCheckmark));
            secondCheck.setColorFilter(Color.parseColor(shipping_progressColor));
            thirdCheck.setColorFilter(Color.parseColor(shipping_progressColor));
            headerSep.setBackgroundColor(Color.parseColor(shipping_progressColor));
            // One tinted drawable is shared by all three circles, so they carry the same tint.
            Drawable drawable = getResources().getDrawable(R.drawable.circlecheck);
            drawable = TestActivity.setTint(drawable, Color.parseColor(shipping_progressColor));
            circle1.setBackground(drawable);
            circle2.setBackground(drawable);
            circle3.setBackground(drawable);
            checkoutViewPager.setBackgroundColor(Color.parseColor(shipping_backgroundColor));
            Drawable buttonDrawable = getResources().getDrawable(R.drawable.rounded_cart_btn);
            buttonDrawable = TestActivity.setTint(buttonDrawable, Color.parseColor(shipping_buttonColor));
            btn.setBackground(buttonDrawable);
            btn.setTextColor(Color.parseColor(shipping_buttonTitle));
            infoText.setTextColor(Color.parseColor(shipping_inputTitle));

        }else if(mHeaderTitle.getText().toString().equalsIgnoreCase("PAYMENT")){
            rootLayout.setBackgroundColor(Color.parseColor(payment_backgroundColor));
            firstCheck.setColorFilter(Color.parseColor(payment_progressCheckmark));
            secondCheck.setColorFilter(Color.parseColor(payment_progressCheckmark));
            thirdCheck.setColorFilter(Color.parseColor(payment_progressColor));
            headerSep.setBackgroundColor(Color.parseColor(payment_progressColor));
            Drawable drawable = getResources().getDrawable(R.drawable.circlecheck);
            drawable = TestActivity.setTint(drawable, Color.parseColor(payment_progressColor));
            circle1.setBackground(drawable);
            circle2.setBackground(drawable);
            circle3.setBackground(drawable);
            Drawable buttonDrawable = getResources().getDrawable(R.drawable.rounded_cart_btn);
            buttonDrawable = TestActivity.setTint(buttonDrawable, Color.parseColor(payment_buttonBGColor));
            btn.setBackground(buttonDrawable);
            btn.setTextColor(Color.parseColor(payment_buttonTitleColor));
            infoText.setTextColor(Color.parseColor(payment_buttonBGColor));
        }

        // A plain if rather than else-if. The title can equal at most one of the three words, so
        // no two branches run together.
        if(mHeaderTitle.getText().toString().equalsIgnoreCase("REVIEW")){
            rootLayout.setBackgroundColor(Color.parseColor(review_Backgroundcolor));
            firstCheck.setColorFilter(Color.parseColor(review_progressCheckmark));
            secondCheck.setColorFilter(Color.parseColor(review_progressCheckmark));
            thirdCheck.setColorFilter(Color.parseColor(review_progressCheckmark));
            headerSep.setBackgroundColor(Color.parseColor(review_progressColor));
            Drawable drawable = getResources().getDrawable(R.drawable.circlecheck);
            drawable = TestActivity.setTint(drawable, Color.parseColor(review_progressColor));
            circle1.setBackground(drawable);
            circle2.setBackground(drawable);
            circle3.setBackground(drawable);
            checkoutViewPager.setBackgroundColor(Color.parseColor(review_Backgroundcolor));
            Drawable buttonDrawable = getResources().getDrawable(R.drawable.rounded_cart_btn);
            buttonDrawable = TestActivity.setTint(buttonDrawable, Color.parseColor(review_ButtonBackgroundColor));
            btn.setBackground(buttonDrawable);
            btn.setTextColor(Color.parseColor(review_ButtonTitleColor));
            infoText.setTextColor(Color.parseColor(review_PriceTextColor));
        }


    }

    /**
     * Sets up the pager and the first step once the checkout reply arrives. If shipping is
     * required, it opens SHIPPING on page 0 and, for a free order, sets freeUndetermined. With no
     * shipping and a free order, it opens REVIEW on page 2 with the progress header hidden. With
     * no shipping and a paid order, it opens PAYMENT on page 1 with the pager hidden, the proceed
     * button disabled and the middle progress mark removed. It appends the fragments to
     * mFragments, so it must run only once per activity.
     */
    private void initPage(Boolean requiresShipping, Boolean isFree){
        this.requiresShipping = requiresShipping;
        this.isFree = isFree;
        // Swiping is off, so the page changes only through setCurrentItem calls, each made next to
        // a header title change.
        checkoutViewPager.setCanScroll(false);
        mFragments.add(shippingFragment);
        mFragments.add(paymentFragment);
        mFragments.add(reviewFragment);
        final PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), mFragments.size());
        // A limit of 3 keeps all three pages alive at once, so the fragments' views stay attached
        // while another page shows. setUpReviewPage, validateShippingAddress and the saved-address
        // picker reach into those views directly.
        checkoutViewPager.setOffscreenPageLimit(3);
        checkoutViewPager.setAdapter(adapter);


        setUpReviewPage();

        // Any free checkout hides the progress header here, whether or not shipping is needed.
        if(isFree){

            checkoutHeader.setVisibility(View.GONE);

        }


        if(!requiresShipping){
            if(isFree){
                mHeaderTitle.setText("REVIEW");
                infoText.setText("Review Order Details");
                // false jumps to the review page without the paging animation.
                checkoutViewPager.setCurrentItem(2, false);
                freeUndetermined = false;
                checkHeaderTitle();
            }else{
                disableNextBtn();
                // The card fields are found by id during initStyle, before any pager page exists,
                // so they belong to the activity layout. The payment step therefore hides the
                // pager, and the button stays disabled until enableNextBtn finds valid card input.
                checkoutViewPager.setVisibility(View.GONE);
                checkoutViewPager.setCurrentItem(1, false);
                mHeaderTitle.setText("PAYMENT");
                infoText.setText("Enter Payment Details");
                checkHeaderTitle();
            }
        }else{
            if(isFree){
                // Free before shipping is priced; pollForShippingRates makes the final call once
                // rates come back.
                freeUndetermined = true;
            }
            mHeaderTitle.setText("SHIPPING");
            infoText.setText("Enter Shipping Address");
        }


        if(!requiresShipping) {
            if(isFree) {
                checkoutHeader.setVisibility(View.GONE);
            }else{
                // With two steps left, the middle mark is hidden and the two outer circles are
                // re-anchored: circle1 to the parent's end and circle3 to its start.
                check2Holder.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circle1.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                circle1.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) circle3.getLayoutParams();
                params2.addRule(RelativeLayout.ALIGN_PARENT_START);
                circle3.setLayoutParams(params2);
            }
        }

        // Offered only when shipping is needed and savedShipping, a JSON array in UserManager, has
        // at least one entry.
        if(requiresShipping && UserManager.sharedManager().savedShipping.length() != 0) {

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Would you like to use a saved shipping address?")
                    .setCancelText("No")
                    .setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();


                            AlertDialog.Builder builder;
                            // The AlertDialog.Builder constructor that takes a theme exists only
                            // from Honeycomb on, so older versions get the plain builder.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                builder = new AlertDialog.Builder(TestActivity.this);
                            } else {
                                builder = new AlertDialog.Builder(TestActivity.this, AlertDialog.THEME_HOLO_DARK);
                            }
                            builder.setTitle("Select shipping option");
                            final ArrayAdapter<String> shippingOptions = new ArrayAdapter<>(TestActivity.this,
                                    android.R.layout.select_dialog_singlechoice);

                            // Each saved entry becomes one text row joining address, city, state,
                            // country and zip with spaces. An entry lacking any of those keys is
                            // logged and gets no row.
                            for(int i = 0; i < UserManager.sharedManager().savedShipping.length(); i++){
                                try {
                                    JSONObject obj = UserManager.sharedManager().savedShipping.getJSONObject(i);
                                    shippingOptions.add(obj.getString("address") + " " + obj.getString("city") + " " + obj.getString("state") + " " + obj.getString("country") + " " + obj.getString("zip"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // which is the tapped row's position and is read back as an index into
                            // savedShipping. The entry's ten fields are copied into
                            // PurchaseManager one by one, so a missing key stops the copy partway.
                            // The shipping list is then told to redraw.
                            builder.setAdapter(shippingOptions, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        JSONObject obj = UserManager.sharedManager().savedShipping.getJSONObject(which);
                                        PurchaseManager.sharedManager().shippingFirstName = obj.getString("firstname");
                                        PurchaseManager.sharedManager().shippingLastName = obj.getString("lastname");
                                        PurchaseManager.sharedManager().shippingEmail = obj.getString("email");
                                        PurchaseManager.sharedManager().shippingAddress = obj.getString("address");
                                        PurchaseManager.sharedManager().shippingCity = obj.getString("city");
                                        PurchaseManager.sharedManager().shippingState = obj.getString("state");
                                        PurchaseManager.sharedManager().shippingZip = obj.getString("zip");
                                        PurchaseManager.sharedManager().shippingCountry = obj.getString("country");
                                        PurchaseManager.sharedManager().shippingPhone = obj.getString("phone");
                                        PurchaseManager.sharedManager().shippingUnit = obj.getString("unit");
                                        shippingFragment.shippingAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.show();

                        }
                    })
                    .show();

        }

        // Styles the SHIPPING case, which set its title above without calling checkHeaderTitle;
        // the other cases get a second, identical pass.
        checkHeaderTitle();



    }

    /**
     * Copies 31 color strings from UserManager.cartSettings into the fields, shares seven of them
     * through UserManager, and colors the card, CVV and expiry text with payment_CCFormText.
     * getString throws JSONException on the first missing key; that field and all later ones stay
     * unchanged, the card coloring is skipped, and onCreate only logs the exception. The card
     * layouts must already be assigned, which initStyle does earlier in onCreate.
     */
    public void applyAllSettings() throws JSONException {

        shipping_backgroundColor = UserManager.sharedManager().cartSettings.getString("shipping_backgroundColor");
        shipping_progressColor = UserManager.sharedManager().cartSettings.getString("shipping_progressColor");
        shipping_progressCheckmark = UserManager.sharedManager().cartSettings.getString("shipping_progressCheckmark");
        shipping_titleColor = UserManager.sharedManager().cartSettings.getString("shipping_titleColor");
        shipping_inputBackground = UserManager.sharedManager().cartSettings.getString("shipping_inputBackground");
        shipping_inputBorder = UserManager.sharedManager().cartSettings.getString("shipping_inputBorder");
        shipping_inputIcon = UserManager.sharedManager().cartSettings.getString("shipping_inputIcon");
        shipping_inputTitle = UserManager.sharedManager().cartSettings.getString("shipping_inputTitle");
        shipping_buttonColor = UserManager.sharedManager().cartSettings.getString("shipping_buttonColor");
        shipping_buttonTitle = UserManager.sharedManager().cartSettings.getString("shipping_buttonTitle");

        review_Backgroundcolor = UserManager.sharedManager().cartSettings.getString("review_Backgroundcolor");
        review_progressColor = UserManager.sharedManager().cartSettings.getString("review_progressColor");
        review_progressCheckmark = UserManager.sharedManager().cartSettings.getString("review_progressCheckmark");
        review_TitleColor = UserManager.sharedManager().cartSettings.getString("review_TitleColor");
        review_ProductBorderColor = UserManager.sharedManager().cartSettings.getString("review_ProductBorderColor");
        review_ShippingHeaderBackgroundColor = UserManager.sharedManager().cartSettings.getString("review_ShippingHeaderBackgroundColor");
        review_ShippingHeaderTitleColor = UserManager.sharedManager().cartSettings.getString("review_ShippingHeaderTitleColor");
        review_AddressShippingColor = UserManager.sharedManager().cartSettings.getString("review_AddressShippingColor");
        review_CellIconColor = UserManager.sharedManager().cartSettings.getString("review_CellIconColor");
        review_CellSeparatorColor = UserManager.sharedManager().cartSettings.getString("review_CellSeparatorColor");
        review_PriceTextColor = UserManager.sharedManager().cartSettings.getString("review_PriceTextColor");
        review_ButtonTitleColor = UserManager.sharedManager().cartSettings.getString("review_ButtonTitleColor");
        review_ButtonBackgroundColor = UserManager.sharedManager().cartSettings.getString("review_ButtonBackgroundColor");

        payment_progressColor = UserManager.sharedManager().cartSettings.getString("payment_progressColor");
        payment_progressCheckmark = UserManager.sharedManager().cartSettings.getString("payment_progressCheckmark");
        payment_titleColor = UserManager.sharedManager().cartSettings.getString("payment_titleColor");
        payment_CCFormText = UserManager.sharedManager().cartSettings.getString("payment_CCFormText");
        payment_CCBottomBorder = UserManager.sharedManager().cartSettings.getString("payment_CCBottomBorder");
        payment_buttonBGColor = UserManager.sharedManager().cartSettings.getString("payment_buttonBGColor");
        payment_buttonTitleColor = UserManager.sharedManager().cartSettings.getString("payment_buttonTitleColor");
        payment_backgroundColor = UserManager.sharedManager().cartSettings.getString("payment_backgroundColor");

        UserManager.sharedManager().shippingBillingInputColor = shipping_inputBackground;
        UserManager.sharedManager().shippingBillingBorderColor = shipping_inputBorder;
        UserManager.sharedManager().shippingBillingTextColor = shipping_inputTitle;
        UserManager.sharedManager().shippingBackgroundColor = shipping_backgroundColor;
        UserManager.sharedManager().shippingBtnColor = shipping_buttonColor;
        UserManager.sharedManager().shippingBtnTitleColor = shipping_buttonTitle;
        UserManager.sharedManager().reviewBorderColor = review_ProductBorderColor;

        cardNumber.getEditText().setTextColor(Color.parseColor(payment_CCFormText));
        cardNumber.getEditText().setHintTextColor(Color.parseColor(payment_CCFormText));
        cvvInputLayout.getEditText().setTextColor(Color.parseColor(payment_CCFormText));
        cvvInputLayout.getEditText().setHintTextColor(Color.parseColor(payment_CCFormText));
        expiryInputLayout.getEditText().setTextColor(Color.parseColor(payment_CCFormText));
        expiryInputLayout.getEditText().setHintTextColor(Color.parseColor(payment_CCFormText));

    }

    /**
     * Order matters here. The layout is set before initStyle looks up card views by id, and
     * initStyle runs before ButterKnife.bind. The checkout request starts last, once btn and the
     * colors it will use are in place.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.test_activity);
        // Without a STYLE_KEY extra, the Luhn default style is used. initStyle reaches views only
        // through findViewById, because the bound fields are still null; listeners and posted
        // runnables read those fields later.
        initStyle(getIntent().getIntExtra(STYLE_KEY, R.style.LuhnStyle));
        attachKeyboardListeners(R.id.root_layout);
        ButterKnife.bind(this);

        // A status bar setting of "Dark", in any letter case, passes false; any other value passes
        // true.
        if(NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")){
            Utils.setSystemBarTheme(this, false);
        }else{
            Utils.setSystemBarTheme(this, true);
        }

        // Shown until the checkout reply arrives; meanwhile back presses are ignored.
        loadingPage.setVisibility(View.VISIBLE);

        try {
            applyAllSettings();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,  UserManager.sharedManager().fontPath ,true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        //INIT NEW CHECKOUT STUFF TO THEIR DEFAULTS
        UserManager.sharedManager().billingWasSet = false;
        // Reset on every entry to checkout. Clearing billingWasSet here matters because onResume,
        // which follows onCreate, starts a purchase whenever that flag is true.
        UserManager.sharedManager().billingError = "";
        UserManager.sharedManager().clickedBackOnError = false;
        UserManager.sharedManager().isInCheckout = true;

        try {
            // A null or empty override falls back to applyBackUpStyle; a JSONException from an
            // incomplete override is only logged.
            applyCurrentNavOverride(UserManager.sharedManager().cartNavOverride);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assigned only now, after initStyle; the button stays invisible until a successful
        // checkout reply shows it.
        btn = findViewById(R.id.btn_proceed);
        btn.setEnabled(true);
        btn.setText("Continue");
        btn.setVisibility(View.INVISIBLE);

        try {
            // Only a JSONException thrown while the request is being started is caught here;
            // failures reported by PurchaseManager are shown by the callbacks.
            startCheckoutFlow();
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showSweetAlertError("Oops!", "Checkout error 1991", this);
        }

    }

    /**
     * An empty purchase token means no checkout exists yet, so one is created; otherwise the
     * current checkout is updated with an email. Each reply moves to the UI thread and hides the
     * overlay. On success it shows the proceed button and calls initPage with the checkout's
     * requiresShipping flag and a computed free flag. On failure it shows the message and leaves
     * the button invisible.
     */
    public void startCheckoutFlow() throws JSONException {

        if(PurchaseManager.sharedManager().currentPurchaseToken.equalsIgnoreCase("")){ //CREATE A NEW CHECKOUT
            loadingText.setText("Creating checkout");

            PurchaseManager.sharedManager().createFreshCheckout(new PurchaseManager.CartCheckoutCallBack() {
                @Override
                public void onResponse(String result, String msg) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.equalsIgnoreCase("Success")) {
                                btn.setVisibility(View.VISIBLE);
                                loadingPage.setVisibility(View.GONE);
                                // A new checkout counts as free only when the payment due is
                                // exactly 0.0.
                                Boolean freeUndetermined = PurchaseManager.sharedManager().currentCheckout.getPaymentDue().doubleValue() == 0.0 ? true : false;
                                initPage(PurchaseManager.sharedManager().currentCheckout.getRequiresShipping(), freeUndetermined);
                            } else {
                                loadingPage.setVisibility(View.GONE);
                                Utils.showSweetAlertError("Oops!", msg, TestActivity.this);
                            }
                        }
                    });
                }

            }, TestActivity.this);
        }else{ //UPDATE CURRENT CHECKOUT
            loadingText.setText("Updating checkout");

            PurchaseManager.sharedManager().updateCheckoutWithEmail("customer@shop.example", new PurchaseManager.CartCheckoutCallBack() {
                @Override
                public void onResponse(String result, String msg) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.equalsIgnoreCase("Success")) {

                                btn.setVisibility(View.VISIBLE);
                                loadingPage.setVisibility(View.GONE);

                                Boolean freeUndetermined = false;

                                // An updated checkout also counts as free when all that is due is
                                // the chosen shipping price. For example, 5.0 due with a 5.0
                                // shipping line gives 5.0 - 5.0 = 0.0. The shipping line is
                                // null-checked before its price is read.
                                if (PurchaseManager.sharedManager().currentCheckout.getPaymentDue().doubleValue() == 0.0){
                                    freeUndetermined = true;
                                }else if(PurchaseManager.sharedManager().currentCheckout.getShippingLine() != null && PurchaseManager.sharedManager().currentCheckout.getPaymentDue().doubleValue() - PurchaseManager.sharedManager().currentCheckout.getShippingLine().getPrice().doubleValue() == 0.0){
                                    freeUndetermined = true;
                                }

                                initPage(PurchaseManager.sharedManager().currentCheckout.getRequiresShipping(), freeUndetermined);

                            } else {
                                loadingPage.setVisibility(View.GONE);
                                Utils.showSweetAlertError("Oops!", msg, TestActivity.this);
                            }
                        }
                    });
                }

            }, TestActivity.this);

        }

    }

    /**
     * Returns to page 0 with the pager visible. The button is enabled unconditionally because, on
     * this step, its click runs validateShippingAddress, which checks the form itself.
     */
    public void backToShipping(){
        btn.setEnabled(true);
        btn.setText("Continue");
        infoText.setText("Enter Shipping Address");
        mHeaderTitle.setText("SHIPPING");
        checkoutViewPager.setCurrentItem(0, false);
        checkoutViewPager.setVisibility(View.VISIBLE);
        checkHeaderTitle();
    }

    /**
     * Returns to page 1 and hides the pager so the card fields show. The button is enabled
     * whatever the card state, and its click still returns early while cardPan is null.
     */
    public void backToPayment(){
        btn.setEnabled(true);
        btn.setText("Continue");
        infoText.setText("Enter Payment Details");
        checkoutViewPager.setVisibility(View.GONE);
        mHeaderTitle.setText("PAYMENT");
        checkoutViewPager.setCurrentItem(1, false);
        checkHeaderTitle();
    }

    /**
     * Steps back according to the header title. Shipping closes the screen. Payment closes it when
     * there is no shipping step; otherwise it returns to shipping, except that with the button
     * disabled and the info sheet expanded it only collapses the sheet. Review closes a free order
     * without shipping, sends a free order with shipping back to shipping, and sends any other
     * order back to payment.
     */
    @Override
    public void onBackPressed(){

        // A pending request keeps the user on this screen.
        if(loadingPage.getVisibility() == View.VISIBLE){
            return;
        }

        if (mHeaderTitle.getText().toString().equalsIgnoreCase("Shipping")) {
            finish();
        } else if (mHeaderTitle.getText().toString().equalsIgnoreCase("PAYMENT")) {
            if(!requiresShipping){
                finish();
                return;
            }
            // This is the same view as btn.
            if(findViewById(R.id.btn_proceed).isEnabled()){
                backToShipping();

            }else if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }else{
                backToShipping();
            }
        } else if (mHeaderTitle.getText().toString().equalsIgnoreCase("REVIEW")) {
            if(isFree && !requiresShipping){
                finish();
                return;
            }else if(isFree && requiresShipping){
                backToShipping();
                return;
            }
            backToPayment();
        }

    }

    /**
     * Wraps the base context so Calligraphy applies the default font set by includeCalligraphy to
     * views this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Fills the card fields from a card.io scan result. Setting the text triggers the same
     * watchers as typing, which store the values and re-evaluate the button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CARDIO_REQUEST_ID) {
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard card = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                cardNumber.getEditText().setText(card.getFormattedCardNumber());
                if (card.isExpiryValid()) {
                    String mExpiryMonth, mExpiryYear;
                    // Pads the month to two digits and keeps the year's last two. Month 3 gives
                    // "03", and substring(2) drops the first two digits of a four-digit year, so
                    // the field reads MM/YY.
                    mExpiryMonth = String.valueOf(card.expiryMonth).length() == 1 ? ("0" + card.expiryMonth) : String.valueOf(card.expiryMonth);
                    mExpiryYear = String.valueOf(card.expiryYear).substring(2);
                    expiryInputLayout.getEditText().setText(mExpiryMonth + "/" + mExpiryYear);
                }
                // The CVV field is filled only when the scan returned one.
                if (card.cvv != null) {
                    cvvInputLayout.getEditText().setText(card.cvv);
                }
            }
        }
    }

    /**
     * Every menu item selection is handled as a back press and then passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Keyboard callbacks from BaseActivity, enabled by attachKeyboardListeners in onCreate; this
     * screen does nothing on either.
     */
    @Override protected void onHideKeyboard() {
    }

    @Override protected void onShowKeyboard(int keyboardHeight) {
    }

    /**
     * Card verifier result. Success closes the screen, then reports true to sLuhnCallback if one
     * is set. Failure shows the message and bank in the info sheet as a verification result, with
     * no image and a Close button.
     */
    @Override public void onCardVerified(boolean status, String verificationMessage, String bank) {
        dismissProgress();
        if (status) {
            finish();
            if (sLuhnCallback != null) sLuhnCallback.onFinished(status);
        } else {
            showInfo(verificationMessage, bank, null, true);
        }
    }

    /**
     * Switches to OTP entry: the card and PIN fields are disabled and the OTP field appears with
     * the given minimum length. The button is then re-evaluated from the card fields, which keep
     * their earlier input.
     */
    @Override public void requestOTP(int otpLength) {
        dismissProgress();
        disableAllFields();
        initOtp(otpLength);
        enableNextBtn();
        Toast.makeText(this, "Enter Otp", Toast.LENGTH_LONG).show();
    }

    /**
     * Each call makes a new screen and replaces the reference, so dismissProgress closes only the
     * latest one.
     */
    @Override public void startProgress() {
        progressScreen = new CardVerificationProgressScreen();
        progressScreen.show(getSupportFragmentManager(), "");
    }

    /**
     * Needs a prior startProgress, since progressScreen is null until then.
     * dismissAllowingStateLoss closes it even if the activity state has already been saved.
     */
    @Override public void dismissProgress() {
        progressScreen.dismissAllowingStateLoss();
    }

    /**
     * Sets Calligraphy's process-wide default font and the attribute that views use to override
     * it; attachBaseContext's wrapper applies this configuration.
     */
    private void includeCalligraphy(String defaultFontPath) {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(defaultFontPath)
                .setFontAttrId(R.attr.fontPath)
                .build());

    }

    /**
     * luhn_typeface is the default font path, and luhn_show_pin is whether a PIN is asked for.
     * retrievePin is read after initViews. initPin's posted visibility
     * code and the CVV watcher only read it later, so they see this value.
     */
    private void initStyle(int styleId) {
        // Attributes are read from the Luhn library's luhnStyle styleable for the style id given
        // in onCreate.
        TypedArray typedArray = obtainStyledAttributes(styleId, xyz.belvi.luhn.R.styleable.luhnStyle);
        String defaultFontPath = typedArray.getString(xyz.belvi.luhn.R.styleable.luhnStyle_luhn_typeface);
        typedArray.getString(xyz.belvi.luhn.R.styleable.luhnStyle_luhn_title);
        includeCalligraphy(defaultFontPath);
        initViews();
        initNextBtn();
        retrievePin = typedArray.getBoolean(xyz.belvi.luhn.R.styleable.luhnStyle_luhn_show_pin, false);
    }

    /**
     * Fetches shipping rates after the address has been validated. The reply runs on the UI thread
     * and always hides the overlay and shows the button. On success it backs up the shipping email
     * to a file, saves the address, fills the review page with the rates and picks the next step.
     * On failure it shows the error and restyles the shipping step, which is still current.
     */
    private void pollForShippingRates(){
        PurchaseManager.sharedManager().pollForShippingRates(TestActivity.this, new PurchaseManager.ShippingRatesHandler() {
            @Override
            public void onResponse(final String message, final String errorMessage, final List<Storefront.ShippingRate> shippingRates) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loadingPage.setVisibility(View.GONE);
                        btn.setVisibility(View.VISIBLE);

                        if(message.equalsIgnoreCase("Success")){

                            // The email is kept in PurchaseManager and also written to the file
                            // system under the name backupemail.
                            PurchaseManager.sharedManager().backupemail = PurchaseManager.sharedManager().shippingEmail;
                            Utils.saveToFileSystem(TestActivity.this, PurchaseManager.sharedManager().backupemail, "backupemail");
                            PurchaseManager.sharedManager().saveShippingAddressFlow(TestActivity.this, TestActivity.this);

                            boolean isCheckoutFree = false;

                            // Exactly one rate is required, and freeUndetermined must also be set.
                            // A single rate at 0.0 keeps the order free, while two rates do not,
                            // even if one of them costs 0.0.
                            if (TestActivity.this.freeUndetermined && shippingRates.size() == 1 && shippingRates.get(0).getPrice().doubleValue() == 0.0){
                                isCheckoutFree = true;
                            }

                            if(isCheckoutFree){
                                mHeaderTitle.setText("REVIEW");
                                infoText.setText("Review Order Details");
                                checkoutViewPager.setCurrentItem(2, false);

                                try {
                                    reviewFragment.setUpReviewInfo(requiresShipping, shippingRates);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                checkHeaderTitle();

                            }else{

                                mHeaderTitle.setText("PAYMENT");
                                infoText.setText("Enter Payment Details");
                                checkoutViewPager.setVisibility(View.GONE);
                                checkoutViewPager.setCurrentItem(1, false);

                                // When the card was already accepted on an earlier visit, the
                                // button stays enabled; otherwise enableNextBtn turns it on once
                                // the card fields validate.
                                if(!paymentValid){
                                    disableNextBtn();
                                }

                                try {
                                    reviewFragment.setUpReviewInfo(requiresShipping, shippingRates);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // An order that was free before shipping but found no free rate is
                                // told so before paying.
                                if(TestActivity.this.freeUndetermined){
                                    Utils.showSweetAlertSuccess("Update", "No free shipping found", TestActivity.this);
                                }
                                checkHeaderTitle();

                            }




                        }else{
                            loadingPage.setVisibility(View.GONE);

                            Utils.showSweetAlertError("Oops!", errorMessage, TestActivity.this);
                            checkHeaderTitle();

                        }


                    }
                });
            }
        });
    }

    /**
     * Reads the shipping form from row 0 of the shipping list. findViewHolderForAdapterPosition
     * returns null when that row is not laid out, so row 0 must be laid out when this runs. A
     * missing full name raises an alert; other missing fields stop here without an alert from this
     * method. A valid form hides the button, shows the overlay and sends the address to
     * PurchaseManager, chaining into pollForShippingRates on success.
     */
    private void validateShippingAddress(){

        ShippingHolder shippingForm = (ShippingHolder) shippingFragment.shippingList.findViewHolderForAdapterPosition(0);

        if(!shippingForm.fullnameSet()){
            Utils.showSweetAlertError("Oops", "Enter your full name!", this);
            return;
        }

        if(!shippingForm.allFieldsSet()){
            return;
        }

        btn.setVisibility(View.GONE);
        loadingPage.setVisibility(View.VISIBLE);
        loadingText.setText("Validating shipping...");

        PurchaseManager.sharedManager().validateShippingAddress(TestActivity.this, new PurchaseManager.ShippingValidatorCallBack() {
            @Override
            public void onResponse(final String message, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the overlay stays up and the flow goes on to rates. On
                        // failure the button and overlay are restored before the error is shown.
                        if(message.equalsIgnoreCase("Success")){
                            loadingText.setText("Getting rates...");
                            pollForShippingRates();
                        }else{
                            btn.setVisibility(View.VISIBLE);
                            loadingPage.setVisibility(View.GONE);
                            Utils.showSweetAlertError("Oops!", errorMessage, TestActivity.this);
                        }
                    }
                });

            }
        });

    }

    /**
     * Completes an order with nothing due, so no card data is sent, and the button is disabled and
     * labelled Processing while the request runs. On success it clears the cart and, when an order
     * id came back, opens the order details and closes this screen. OrderFailed and any other
     * failure re-enable the button as Process Order, hide the overlay and show an alert.
     */
    private void makeFreePurchase() throws JSONException {

        loadingPage.setVisibility(View.VISIBLE);
        loadingText.setText("Processing...");
        btn.setText("Processing...");
        btn.setEnabled(false);

        PurchaseManager.sharedManager().completeFreeCheckout(new PurchaseManager.CompletePurchaseCallBack() {
            @Override
            public void onResponse(final String message, final String errorMessage) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (message.equalsIgnoreCase("Success")) {


                            PurchaseManager.sharedManager().clearAndResetCart(TestActivity.this);
                            if(!PurchaseManager.sharedManager().currentOrderID.equalsIgnoreCase("")){
                                // The details screen gets the order id through
                                // UserManager.orderDetailsID; the intent carries no extras.
                                UserManager.sharedManager().orderDetailsID = PurchaseManager.sharedManager().currentOrderID;
                                Intent intent = new Intent(TestActivity.this, OrderDetailsActivity.class);
                                UserManager.sharedManager().orderDetailsID = UserManager.sharedManager().orderDetailsID;
                                startActivity(intent);
                                finish();
                            }

                        } else if(message.equalsIgnoreCase("OrderFailed")){

                            btn.setText("Process Order");
                            btn.setEnabled(true);

                            loadingPage.setVisibility(View.GONE);
                            Utils.showSweetAlertError("Oops!", "Contact store owner.", TestActivity.this);

                        } else {

                            btn.setText("Process Order");
                            btn.setEnabled(true);

                            loadingPage.setVisibility(View.GONE);
                            Utils.showSweetAlertError("Oops!", errorMessage, TestActivity.this);

                        }
                    }
                });
            }
        }, TestActivity.this);

    }

    /**
     * Sends the stored card number, expiry and CVV to completePurchase, with the same success and
     * OrderFailed handling as makeFreePurchase. On any other failure it opens
     * BillingAddressActivity if UserManager holds a billing error, and otherwise shows the error
     * message. onResume also starts this once billing has been set.
     */
    private void makePurchase() throws JSONException {
        loadingPage.setVisibility(View.VISIBLE);
        loadingText.setText("Purchasing...");
        btn.setText("Processing...");
        btn.setEnabled(false);


        PurchaseManager.sharedManager().completePurchase(cardPan, String.valueOf(expMonth), String.valueOf(expYear), cvv, new PurchaseManager.CompletePurchaseCallBack() {
            @Override
            public void onResponse(final String message, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (message.equalsIgnoreCase("Success")) {

                            PurchaseManager.sharedManager().clearAndResetCart(TestActivity.this);
                            if(!PurchaseManager.sharedManager().currentOrderID.equalsIgnoreCase("")){
                                UserManager.sharedManager().orderDetailsID = PurchaseManager.sharedManager().currentOrderID;
                                Intent intent = new Intent(TestActivity.this, OrderDetailsActivity.class);
                                UserManager.sharedManager().orderDetailsID = UserManager.sharedManager().orderDetailsID;
                                startActivity(intent);
                                finish();
                            }

                        } else if(message.equalsIgnoreCase("OrderFailed")){

                            btn.setEnabled(true);
                            btn.setText("Process Order");
                            loadingPage.setVisibility(View.GONE);
                            Utils.showSweetAlertError("Oops!", "Check your credit card or if error continues, contact store owner.", TestActivity.this);

                        } else {

                            btn.setEnabled(true);
                            btn.setText("Process Order");

                            loadingPage.setVisibility(View.GONE);
                            if(!UserManager.sharedManager().billingError.equalsIgnoreCase("")){ //ERROR ON BILLING ADDRESS
                                Intent intent = new Intent(TestActivity.this, BillingAddressActivity.class);
                                startActivity(intent);
                            }else{
                                Utils.showSweetAlertError("Oops!", errorMessage, TestActivity.this);
                            }

                        }
                    }
                });
            }
        }, TestActivity.this);

    }

    /**
     * Installs the proceed button's one click handler. The button is found by id because btn is
     * not yet assigned when initStyle calls this. The handler branches on the header title: review
     * places the order, while shipping validates the address and returns. Payment falls through to
     * the block at the end, which sends the OTP in OTP mode and otherwise moves to review once a
     * card number exists. The review branch has no return, so it also reaches that block.
     */
    private void initNextBtn() {

        findViewById(R.id.btn_proceed).setEnabled(true);

        Utils.hideKeyboard(this);
        findViewById(R.id.btn_proceed).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideKeyboard();

                if (mHeaderTitle.getText().toString().equalsIgnoreCase("REVIEW")) {

                    try {
                        // Nothing due means a free completion. Otherwise the card purchase starts
                        // only when billing was set, no billing error is recorded and the user did
                        // not back out of one. In any other case the billing screen opens, and
                        // onResume starts the purchase once billingWasSet is true.
                        if( PurchaseManager.sharedManager().currentCheckout.getPaymentDue().doubleValue() == 0.0){
                            makeFreePurchase();
                        }else{
                            if(UserManager.sharedManager().billingWasSet && UserManager.sharedManager().billingError.equalsIgnoreCase("") && !UserManager.sharedManager().clickedBackOnError){
                                makePurchase();
                            }else{
                                Intent intent = new Intent(TestActivity.this, BillingAddressActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (mHeaderTitle.getText().toString().equalsIgnoreCase("SHIPPING")) {
                    validateShippingAddress();
                    return;
                }

                if (sLuhnCallback != null) {
                    if (otpMode) {
                        sLuhnCallback.otpRetrieved(TestActivity.this, TestActivity.this, otp);
                    } else {
                        if (cardPan == null) return;
                        // Spaces from the formatted number are stripped before it is sent, so
                        // "1234 5678" becomes "12345678".
                        cardPan = cardPan.replace(" ", "");
                        mHeaderTitle.setText("REVIEW");
                        infoText.setText("Review Order Details");
                        checkoutViewPager.setCurrentItem(2, false);
                        checkoutViewPager.setVisibility(View.VISIBLE);
                        paymentValid = true;
                        btn.setText("Process Order");
                        checkHeaderTitle();
                    }
                }
            }
        });
    }

    /**
     * The field setups attach their listeners in posted runnables, which run on the UI thread
     * after the current work. initBottomSheet sets llBottomSheet and bottomSheetBehavior, which
     * showInfo needs.
     */
    private void initViews() {
        initCardField();
        initBottomSheet();
        initExpiryDateField();
        initCvvField();
        initPin();
    }

    /**
     * Tapping the sheet or its OK button collapses it and shows the proceed button again, undoing
     * what showInfo hid.
     */
    private void initBottomSheet() {
        llBottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        llBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                btn.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        findViewById(R.id.ok_dimiss).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss(v);
            }
        });
    }

    /**
     * The trailing toggle icon clears a non-empty number or, on an empty field, opens the card.io
     * scanner. The watcher stores the number and card type on each report, valid or not. It moves
     * focus to expiry when the number is valid, then re-evaluates the button.
     */
    private void initCardField() {
        cardNumber = findViewById(R.id.cti_card_number_input);
        cardNumber.post(new Runnable() {
            @Override public void run() {
                cardNumber.getPasswordToggleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!cardNumber.getEditText().getText().toString().isEmpty()) {
                            cardNumber.getEditText().setText("");
                        } else {
                            onScanPress(v);
                        }
                    }
                });
                cardNumber.getEditText().addTextChangedListener(new CardNumberTextWatcher(cardNumber) {
                    @Override public void onValidated(boolean isValid, String cardNumber, String cardType) {
                        cardPan = cardNumber;
                        cardName = cardType;
                        if (isValid) {
                            findViewById(R.id.tiet_exp_input).requestFocus();
                        }
                        enableNextBtn();
                    }
                });
            }
        });
    }

    /**
     * Focus changes drive the hint and the error. Gaining focus shows "Exp. Date", and leaving an
     * empty field shows the MM/YY hint. Leaving a filled field sets or clears the error according
     * to isValidExpiringDate. The toggle icon opens expiry help in the info sheet, and the watcher
     * stores the date, month and year and moves on to CVV when they are valid.
     */
    private void initExpiryDateField() {
        expiryInputLayout = findViewById(R.id.ctil_expiry_input);
        expiryInputLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    expiryInputLayout.setHint("Exp. Date");
                } else {
                    if (expiryInputLayout.getEditText().getText().toString().isEmpty()) {
                        expiryInputLayout.setHint("MM/YY");
                    } else {
                        boolean validDate =
                                ExpiringDateTextWatcher.isValidExpiringDate(expiryInputLayout.getEditText().getText().toString());
                        if (validDate) {
                            expiryInputLayout.setError("");
                        } else {
                            expiryInputLayout.setError("Enter a valid expiration date");
                        }
                        expiryInputLayout.setHint("Exp. Date");
                    }
                }
            }
        });
        expiryInputLayout.post(new Runnable() {
            @Override public void run() {
                expiryInputLayout.getPasswordToggleView().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showInfo(R.string.exp_header, R.string.exp_details, R.drawable.payment_bank_card_expiration_info, false);
                    }
                });
                expiryInputLayout.getEditText().addTextChangedListener(new ExpiringDateTextWatcher(expiryInputLayout) {

                    @Override protected void onValidated(boolean isValid, String expiringDate, int month, int year) {
                        expDate = expiringDate;
                        expMonth = month;
                        expYear = year;
                        if (isValid) {
                            findViewById(R.id.tiet_cvv_input).requestFocus();
                            expiryInputLayout.setError("");
                        }
                        enableNextBtn();
                    }
                });
            }
        });
    }

    /**
     * The toggle opens CVV help. A valid CVV moves focus to the PIN field only when PIN entry is
     * on.
     */
    private void initCvvField() {
        cvvInputLayout = findViewById(R.id.ctil_cvv_input);
        cvvInputLayout.post(new Runnable() {
            @Override public void run() {
                cvvInputLayout.getPasswordToggleView().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {

                        showInfo(R.string.cvv_header, R.string.cvv_desc, R.drawable.payment_bank_card_cvv_info, false);
                    }
                });
                cvvInputLayout.getEditText().addTextChangedListener(new CvvTextWatcher(cvvInputLayout) {
                    @Override public void onValidated(boolean isValid, String cvv) {
                        TestActivity.this.cvv = cvv;
                        if (isValid && retrievePin) {
                            findViewById(R.id.tiet_pin_input).requestFocus();
                        }
                        enableNextBtn();
                    }
                });
            }
        });
    }

    /**
     * Shown or hidden according to retrievePin inside the posted runnable. The PIN is stored, but
     * enableNextBtn does not check it.
     */
    private void initPin() {
        pinInputLayout = findViewById(R.id.ctil_pin_input);
        pinInputLayout.post(new Runnable() {
            @Override public void run() {
                pinInputLayout.setVisibility(retrievePin ? View.VISIBLE : View.GONE);
                pinInputLayout.getPasswordToggleView().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showInfo(R.string.pin_header, R.string.pin_details, R.drawable.payment_bank_pin, false);
                    }
                });
                pinInputLayout.getEditText().addTextChangedListener(new PinTextWatcher(pinInputLayout) {
                    @Override public void onValidated(boolean isValid, String pin) {
                        TestActivity.this.pin = pin;
                        enableNextBtn();
                    }
                });
            }
        });
    }

    /**
     * Turns on otpMode, so the next proceed click hands otp to sLuhnCallback, and reveals the OTP
     * block. A posted runnable then focuses the field, opens the keyboard and attaches the watcher
     * with the minimum length from requestOTP.
     */
    private void initOtp(final int minOTPLength) {
        Toast.makeText(TestActivity.this, "problem", Toast.LENGTH_SHORT).show();
        otpMode = true;
        findViewById(R.id.ctil_otp_layout).setVisibility(View.VISIBLE);
        otpInputLayout = findViewById(R.id.ctil_otp_input);
        otpInputLayout.post(new Runnable() {
            @Override public void run() {
                otpInputLayout.requestFocus();
                showKeyboard();
                otpInputLayout.getPasswordToggleView().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showInfo(R.string.otp_header, R.string.otp_details, R.drawable.payment_bank_pin, false);
                    }
                });
                otpInputLayout.getEditText().addTextChangedListener(new OTPTextWatcher(otpInputLayout, minOTPLength) {
                    @Override public void onValidated(boolean isValid, String otp) {
                        TestActivity.this.otp = otp;
                        enableNextBtn();
                    }
                });
            }
        });
    }

    /**
     * A CARD_IO bundle from startLuhn replaces every default option below. Without one, the scan
     * requires expiry and CVV, skips the postal code and turns off manual entry. The result
     * returns through onActivityResult with CARDIO_REQUEST_ID.
     */
    public void onScanPress(View view) {
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        if (getIntent().hasExtra(CARD_IO)) {
            scanIntent.putExtras(getIntent().getBundleExtra(CARD_IO));
        } else {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        }
        startActivityForResult(scanIntent, CARDIO_REQUEST_ID);
    }

    /**
     * Resolves the resource ids to text and a drawable and shows them as an ordinary info entry.
     */
    private void showInfo(int header, int desc, int drawable, boolean isVerificationResult) {
        showInfo(getString(header), getString(desc), ContextCompat.getDrawable(this, drawable), false);
    }

    /**
     * Fills and expands the info sheet and hides the proceed button until the sheet is dismissed.
     * A verification result hides the image and labels the button Close; other entries show the
     * image with Ok. A null drawable leaves the previous image in place.
     */
    private void showInfo(String header, String desc, Drawable drawable, boolean isVerificationResult) {
        hideKeyboard();
        btn.setVisibility(View.GONE);
        AppCompatTextView headerTv = llBottomSheet.findViewById(R.id.info_header);
        AppCompatTextView descTv = llBottomSheet.findViewById(R.id.info_desc);
        AppCompatImageView imageView = llBottomSheet.findViewById(R.id.info_img);
        if (isVerificationResult) {
            llBottomSheet.findViewById(R.id.info_img).setVisibility(View.GONE);
            ((AppCompatButton) findViewById(R.id.ok_dimiss)).setText("Close");
        } else {
            llBottomSheet.findViewById(R.id.info_img).setVisibility(View.VISIBLE);
            ((AppCompatButton) findViewById(R.id.ok_dimiss)).setText("Ok");
        }
        headerTv.setText(header);
        descTv.setText(desc);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Uses the focused view's window token; with nothing focused, it does nothing.
     */
    private void hideKeyboard() {
        View view = TestActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard for the focused view, so it must follow requestFocus, as it does in
     * initOtp; with nothing focused, it does nothing.
     */
    private void showKeyboard() {
        Toast.makeText(TestActivity.this, "keyboard", Toast.LENGTH_SHORT).show();

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }

    }

    /**
     * Same effect as tapping the sheet itself.
     */
    private void dismiss(View v) {
        btn.setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Recomputes paymentValid from the card number, expiry and CVV layouts only, so the PIN and
     * OTP never gate the button. The button is disabled again whenever any of the three is
     * invalid. Bringing the sheet to the front keeps it drawn above the other children of its
     * parent.
     */
    void enableNextBtn() {
        paymentValid = cvvInputLayout.hasValidInput() &&
                expiryInputLayout.hasValidInput() &&
                cardNumber.hasValidInput();
        btn.setEnabled(paymentValid);
        bottom_sheet.bringToFront();
    }

    void disableNextBtn() {
        findViewById(R.id.btn_proceed).setEnabled(false);
    }

    /**
     * Disables the PIN, CVV, card and expiry layouts and turns off their error display. Filling
     * the local array with null afterwards only drops the array's own references.
     */
    private void disableAllFields() {
        TextInputLayout[] views = new TextInputLayout[]{
                pinInputLayout,
                cvvInputLayout,
                cardNumber,
                expiryInputLayout
        };
        for (TextInputLayout v : views) {
            v.setEnabled(false);
            v.setErrorEnabled(false);
        }
        Arrays.fill(views, null);
    }

    /**
     * When billingWasSet is true on resume, the flag is cleared first so a later resume cannot
     * start a second purchase. The purchase then runs with the card data already stored. onCreate
     * clears the flag, so the first resume skips this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(UserManager.sharedManager().billingWasSet){
            UserManager.sharedManager().billingWasSet = false;
            try {
                makePurchase();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback header styling from UserManager's header colors, used when no nav override exists.
     * Setting the status bar color needs Lollipop or later and the flag that lets the window draw
     * system bar backgrounds.
     */
    public void applyBackUpStyle(){
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        }

        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));
        mValrelioHeader.setVisibility(View.VISIBLE);

    }

    /**
     * A null override, or one with no keys, falls back to applyBackUpStyle; org.json's names()
     * returns null for an empty object, so the null and zero-length checks cover the same case.
     * Otherwise navType, navBackgroundColor and navTitleColor must all be present, or
     * JSONException propagates to onCreate. "Use Text" shows the title in navTitleColor. Any other
     * type hides the title, but its text still drives the step logic.
     */
    public void applyCurrentNavOverride(final JSONObject navData) throws JSONException {

        if(navData == null){
            applyBackUpStyle();
            return;
        }

        if(navData.names() == null) {
            applyBackUpStyle();
            return;
        }

        if(navData.names().length() == 0) {
            applyBackUpStyle();
            return;
        }

        final String navType = navData.getString("navType");
        final String navBackgroundColor = navData.getString("navBackgroundColor");
        final String navTitleColor = navData.getString("navTitleColor");

        mValrelioHeader.setBackgroundColor(Color.parseColor(navBackgroundColor));
        mValrelioHeader.setVisibility(View.VISIBLE);

        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(navBackgroundColor));
        }


        if(navType.equalsIgnoreCase("Use Text")){
            mHeaderTitle.setTextColor(Color.parseColor(navTitleColor));
            mHeaderTitle.setVisibility(View.VISIBLE);
        }else{
            mHeaderTitle.setVisibility(View.GONE);
        }
    }

    private void setButtonMargin(final View view, int startM, int topM, int endM, int botM) {
    }

    /**
     * Serves mFragments by position. The page count is fixed when the adapter is built, so the
     * list must already hold that many entries. getItem hands back the activity's existing
     * fragment instances rather than new ones, which lets the activity use its own fields to reach
     * them. Page titles are empty.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments.get(position);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "";
        }
    }


}
