/*
 * Runs the account screen: a create-account form and a sign-in form that swap with a scale
 * animation, and, once signed in, a two-page orders/favorites pager. onCreate restores a saved
 * token and signed-in flag into the NetworkManager and UserManager singletons; onCreateView binds
 * the views, localizes the texts, links the tabs to the pager and asks designAccountView for
 * colors, which applyDesignSettings applies. createCustomer registers, copies the credentials into
 * the sign-in fields and calls authenticateUser, whose success path ends in loadUserInfo, which
 * saves the session. logUserOut and onResume read the same shared flags to hide or show the
 * signed-in pane. Network callbacks switch to the UI thread and stop early when the fragment has
 * no activity.
 */
package com.valrelio.valrelio.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.RewardsCenter;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class AccountFragment extends Fragment {
    /**
     * These view fields are filled by the view binder during onCreateView and are null before that
     * call.
     */
    TextView mSignInBtnTextView;

    RelativeLayout mAccountBackground;
    RelativeLayout mCreateAccountHolder;
    RelativeLayout mloginAccountHolder;
    RelativeLayout mFullnameHolder;
    RelativeLayout mEmailHolder;
    RelativeLayout mPasswordHolder;
    RelativeLayout mEmailHolderLogin;
    RelativeLayout mPasswordHolderLogin;
    TextView mSignUpBtnTextView;
    TextView mSignInTextView;
    EditText mFullnameField;
    EditText mEmailField;
    EditText mPasswordField;
    EditText mEmailFieldLogin;
    EditText mPasswordFieldLogin;

    RelativeLayout mSignUpBtn;
    RelativeLayout mSignInBtn;

    TextView mAlreadyHaveTextView;
    TextView mClickHereTextView;
    TextView mClickHereTextView2;
    TextView mTroubleLoggingTextView;
    TextView mNoAccountTextView;

    ImageView mFullnameImage;
    ImageView mEmailImage;
    ImageView mPasswordImage;
    ImageView mEmailImageLogin;
    ImageView mPasswordImageLogin;

    RelativeLayout accountView;
    ViewPager accountViewPager;
    TabLayout accountTabs;

    ProgressBar mRegLoadingView;

    /**
     * An empty string means no design reply has arrived yet; viewLogin and viewAccount then leave
     * the current background alone instead of passing "" to Color.parseColor.
     */
    String mBackgroundColor = "", mBackgroundColorLogin = "";
    /**
     * PagerAdapter.getItem reads from this list, so its order, orders first and then favorites, is
     * the page order.
     */
    ArrayList<Fragment> mfragments = new ArrayList<>();

    /**
     * Both pages are created once per AccountFragment instance and reused whenever its view is
     * rebuilt, so loadUserInfo, logUserOut and applyDesignSettings can reach them directly.
     */
    public OrderHistoryFragment mOrderHistoryFragment = new OrderHistoryFragment();
    public FavoritesFragment mFavoritesFragment = new FavoritesFragment();

    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values written by loadUserInfo in an earlier session are restored here, before any view
        // exists.
        Object loginToken = Utils.readFromFileSystem(getContext(), "loginToken");

        // Only a String replaces the shared token; any other stored object leaves the current
        // NetworkManager value in place.
        if (loginToken != null && loginToken instanceof String) {
            NetworkManager.sharedManager().USERACCESSTOKEN = (String) loginToken;
        }

        Object userLoggedIn = Utils.readFromFileSystem(getContext(), "loggedin");

        // loadUserInfo stores "1" under this key, and onResume and applyDesignSettings compare the
        // restored flag against "1".
        if (userLoggedIn != null) {
            if (userLoggedIn instanceof String) {
                UserManager.sharedManager().isLoggedin = (String)userLoggedIn;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View loadedView = inflater.inflate(R.layout.fragment_account, container, false);

        // Binding must come before every field access below; without it each view field is still
        // null.
        ButterKnife.bind(this, loadedView);

        // Each hint and label is looked up with its layout text as the key, so the layout text
        // must match a key that Utils.localizeString knows.
        mPasswordField.setHint(Utils.localizeString(mPasswordField.getHint().toString()));
        mEmailFieldLogin.setHint(Utils.localizeString(mEmailFieldLogin.getHint().toString()));
        mFullnameField.setHint(Utils.localizeString(mFullnameField.getHint().toString()));
        mEmailField.setHint(Utils.localizeString(mEmailField.getHint().toString()));
        mPasswordFieldLogin.setHint(Utils.localizeString(mPasswordFieldLogin.getHint().toString()));

        mSignInBtnTextView.setText(Utils.localizeString(mSignInBtnTextView.getText().toString()));
        mSignInTextView.setText(" " + Utils.localizeString(mSignInTextView.getText().toString()));
        mSignUpBtnTextView.setText(Utils.localizeString(mSignUpBtnTextView.getText().toString()));
        mAlreadyHaveTextView.setText(Utils.localizeString(mAlreadyHaveTextView.getText().toString()));
        mNoAccountTextView.setText(Utils.localizeString(mNoAccountTextView.getText().toString()));
        mTroubleLoggingTextView.setText(Utils.localizeString(mTroubleLoggingTextView.getText().toString()));
        mClickHereTextView.setText(" " + Utils.localizeString(mClickHereTextView.getText().toString()));
        mClickHereTextView2.setText(" " + Utils.localizeString(mClickHereTextView2.getText().toString()));

        Calligrapher calligrapher = new Calligrapher(getContext());
        // Applies the shared font from UserManager to every text view in the inflated tree.
        calligrapher.setFont(loadedView, UserManager.sharedManager().fontPath);

        // login view is hidden by default
        shrinkExpandView(false, mloginAccountHolder, 0L);
        // A zero-length shrink sets the login form's scale to 0 at once, so the first viewLogin
        // grows it from 0 to 1; GONE also removes it from the layout.
        mloginAccountHolder.setVisibility(View.GONE);

        // The email type brings up an email keyboard, and the password variation masks the typed
        // characters.
        mEmailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmailFieldLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        mPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordFieldLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The tab order must match mfragments: tab 0 shows orders and tab 1 shows favorites.
        accountTabs.addTab(accountTabs.newTab().setText(Utils.localizeString("ORDERS")));
        accountTabs.addTab(accountTabs.newTab().setText(Utils.localizeString("FAVORITES")));

        accountTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any position other than 0 goes to page 1, which covers both tabs because there
                // are only two.
                if(tab.getPosition() == 0){
                    accountViewPager.setCurrentItem(0, true);
                }
                else{
                    accountViewPager.setCurrentItem(1, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        accountViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // This listener and the tab listener call each other without looping. Tapping tab
                // 1 calls setCurrentItem(1), which reaches onPageSelected(1), which selects tab 1
                // again; since that tab is already selected, only the empty onTabReselected runs.
                if(position == 0){
                    accountTabs.getTabAt(0).select();
                }
                else{
                    accountTabs.getTabAt(1).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // A view made again (the page detached and attached) builds the list afresh.
        mfragments.clear();
        mfragments.add(mOrderHistoryFragment);
        mfragments.add(mFavoritesFragment);

        // The page count is fixed here at mfragments.size(), which is 2. Adding a page later needs
        // a new adapter. The pages are this fragment's children, so they go and come with its view.
        AccountFragment.PagerAdapter adapter = new AccountFragment.PagerAdapter
                (getChildFragmentManager(), mfragments.size());
        // The pages are added to the child fragment manager, so they are not mixed with the
        // activity's own fragments.
        accountViewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both alive, so swiping between them does not destroy
        // and rebuild either one.
        accountViewPager.setOffscreenPageLimit(2);

        designAccountView();

        return loadedView;
    }

    /**
     * Serves the two page fragments held in mfragments; the count is fixed when the adapter is
     * created.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the held instances instead of making new ones. Positions run from 0 to
            // mNumOfTabs - 1, and a larger position would throw from the list.
            return mfragments.get(position);
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The TabLayout is filled by addTab and is not tied to the pager, so page titles go
            // unused.
            return "";
        }
    }

    /**
     * Switches from the create-account form to the sign-in form and uses the login background once
     * a design has supplied one.
     */
    public void viewLogin() {
        if (!mBackgroundColorLogin.equalsIgnoreCase(""))
            mAccountBackground.setBackgroundColor(Color.parseColor(mBackgroundColorLogin));

        mCreateAccountHolder.setVisibility(View.GONE);
        mloginAccountHolder.setVisibility(View.VISIBLE);

        // Both forms are set to their final visibility first, then the create form's scale goes
        // from 1 to 0 and the login form's from 0 to 1 over 300 ms.
        shrinkExpandView(false, mCreateAccountHolder, 300L);
        shrinkExpandView(true, mloginAccountHolder, 300L);
    }

    /**
     * Asks NetworkManager for a fresh token. Only a "Success" reply resets the shared
     * currentLoginLoop counter to 0 and signs in again with whatever the login fields hold.
     */
    private void getNewToken() {
        NetworkManager.sharedManager().getNewToken(getContext(), new NetworkManager.APICallback() {
            @Override
            public void onResponse(final String jsonResponse, final JSONArray listOfProducts) {
                if (jsonResponse.equalsIgnoreCase("Success")) {
                    NetworkManager.sharedManager().currentLoginLoop = 0;

                    authenticateUser();
                }
            }
        });
    }

    /**
     * Shows a dialog that asks for an email and, on Send, runs the Shopify Storefront
     * customerRecover mutation. The result is reported through an alert.
     */
    public void resetPassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(true);
        final EditText emailInput = new EditText(getContext());
        emailInput.setHintTextColor(Color.parseColor("#CCCCCC"));
        emailInput.setHint("Enter email here...");
        builder.setMessage("Enter your email below and we will send instructions.");
        builder.setTitle("Password reset");
        builder.setView(emailInput);

        builder.setPositiveButton(
                "Send",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Toast.makeText(getContext(), "Sending....", Toast.LENGTH_SHORT).show();

                        // The query selects field and message of userErrors so that per-field
                        // errors come back in the response and can be shown below.
                        Storefront.MutationQuery query = Storefront.mutation(mutation ->
                                mutation.customerRecover(emailInput.getText().toString(), (customerResetQuery) -> {
                                    customerResetQuery.userErrors((userErrorQuery) -> {
                                        userErrorQuery.field()
                                                .message();
                                    });
                                }));

                        NetworkManager.sharedManager().graphClient.mutateGraph(query).enqueue(new GraphCall.Callback<Storefront.Mutation>() {
                            @Override public void onResponse(final GraphResponse<Storefront.Mutation> response) {
                                // A reply may arrive after the fragment has left its activity; it
                                // is then dropped, because there is no UI thread to post to.
                                if (getActivity() == null) return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response == null) return;

                                        // The checks go from broadest to narrowest: GraphQL
                                        // errors, no data, no customerRecover payload, then user
                                        // errors. For example, a reply with data and one user
                                        // error shows that error's message, and only a reply that
                                        // passes all four checks shows the success alert.
                                        if (response.hasErrors()) {
                                            String errorString = response.errors().get(0).message();
                                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), errorString, getContext());
                                            return;
                                        } else if (response.data() == null) {
                                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Cannot send email for instructions"), getContext());
                                            return;
                                        } else if (response.data().getCustomerRecover() == null) {
                                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("There was a problem sending the email for password reset"), getContext());
                                            return;
                                        } else if (!response.data().getCustomerRecover().getUserErrors().isEmpty()) {
                                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), response.data().getCustomerRecover().getUserErrors().get(0).getMessage(), getContext());
                                        } else {
                                            Utils.showSweetAlertSuccess(Utils.localizeString("Success!"), Utils.localizeString("Instructions sent!"), getContext());
                                        }
                                    }
                                });
                            }

                            @Override public void onFailure(final GraphError error) {
                                // Transport failures are logged and, if the fragment is still
                                // attached, shown with the error's own message.
                                Log.e(TAG, "Failed to execute query", error);
                                if (getActivity() == null) return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showSweetAlertError(Utils.localizeString("Oops!"), error.getMessage(), getContext());
                                    }
                                });
                            }
                        });
                    }
                });

        builder.setNegativeButton(
                Utils.localizeString("Cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Validates the login fields, then signs in through NetworkManager while showing the
     * activity's loading view. The button stays unclickable until the reply is handled.
     */
    public void authenticateUser() {

        boolean emailEmpty = mEmailFieldLogin.getText().toString().equalsIgnoreCase("");
        boolean passwordEmpty = mPasswordFieldLogin.getText().toString().equalsIgnoreCase("");

        // The comparison is true only for an empty string, so a field holding just spaces passes
        // this check.
        if (emailEmpty || passwordEmpty) {
            Utils.showSweetAlertError("Oops", "Please fill out all the fields", getContext());
            return;
        }

        boolean invalidEmail = !Utils.isValidEmailAddress(mEmailFieldLogin.getText().toString());

        if (invalidEmail) {
            Utils.showSweetAlertError("Oops", "Invalid email format", getContext());
            return;
        }

        // Assumes the host activity is a ParentActivty, because its loading view and menu buttons
        // are shown and hidden below.
        final ParentActivty parentActivty = ((ParentActivty) getActivity());

        parentActivty.loadingView.setVisibility(View.VISIBLE);
        mSignInBtn.setClickable(false);

        NetworkManager.sharedManager().login(getContext(), mEmailFieldLogin.getText().toString(), mPasswordFieldLogin.getText().toString(), new NetworkManager.LoginAPICallback() {
            @Override
            public void onResponse(final String message, final String token, final Boolean needNewToken, final Boolean needLogin) {

                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both the "Success" message and a non-null token; any other
                        // reply takes the error path and shows the server's message.
                        if (message.equalsIgnoreCase("Success") && token != null) {
                            // Fetch customer info first if the logged-in controls are still hidden
                            if(parentActivty.settingsBtn.getVisibility() == View.GONE && parentActivty.mOpenCloseMenuBtn.getVisibility() == View.GONE) {
                                // When both the settings and menu buttons are still hidden,
                                // customer info is fetched before they are shown, and the inner
                                // callback runs the same steps whatever message it gets.
                                NetworkManager.sharedManager().getCustomerInfo(getContext(), new NetworkManager.LoginAPICallback() {
                                    @Override
                                    public void onResponse(final String message, final String token, final Boolean needNewToken, final Boolean needLogin) {
                                        if (getActivity() == null) return;

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                parentActivty.settingsBtn.setVisibility(View.VISIBLE);
                                                parentActivty.mOpenCloseMenuBtn.setVisibility(View.VISIBLE);
                                                parentActivty.loadingView.setVisibility(View.GONE);
                                                mSignInBtn.setClickable(true);
                                                // Simulates a tap on the rewards button and reloads
                                                // the rewards web view, so that area refreshes for
                                                // the signed-in customer.
                                                RewardsCenter.shared().rewardsButtonHolder.callOnClick();
                                                RewardsCenter.shared().reloadWebView();

                                                loadUserInfo();
                                            }
                                        });
                                    }
                                });
                            }
                            else{
                                // If the controls are already shown, the session is finished
                                // without fetching customer info again.
                                parentActivty.loadingView.setVisibility(View.GONE);
                                mSignInBtn.setClickable(true);
                                parentActivty.settingsBtn.setVisibility(View.VISIBLE);
                                parentActivty.mOpenCloseMenuBtn.setVisibility(View.VISIBLE);

                                loadUserInfo();
                            }
                        } else {
                            parentActivty.loadingView.setVisibility(View.GONE);
                            mSignInBtn.setClickable(true);
                            Utils.showSweetAlertError("Oops", message, getContext());
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the session after a successful sign-in: email, backup email, signed-in flag and token
     * are written to storage and to the shared managers, and the signed-in pane is shown.
     */
    void loadUserInfo() {
        // The email must be read here, before clearLoginFields below empties the login field.
        UserManager.sharedManager().email = mEmailFieldLogin.getText().toString();
        Utils.saveToFileSystem(getContext(), UserManager.sharedManager().email, "email");

        // Save backup email.
        PurchaseManager.sharedManager().backupemail = UserManager.sharedManager().email;
        Utils.saveToFileSystem(getContext(), PurchaseManager.sharedManager().backupemail, "backupemail");

        accountView.setVisibility(View.VISIBLE);

        // Clear login and register fields
        clearLoginFields();
        clearRegFields();

        // Save to filesystem used to automatically log user in when opening app.
        Utils.saveToFileSystem(getContext(), "1", "loggedin");
        // onCreate reads this token back on the next launch to restore the session.
        Utils.saveToFileSystem(getContext(), NetworkManager.sharedManager().USERACCESSTOKEN, "loginToken");

        // Indicate app user has logged in.
        UserManager.sharedManager().isLoggedin = "1";

        // Reload order history with the already loaded design.
        if (mOrderHistoryFragment.orderDesign != null) {
            // Order history is reloaded only when its design has already arrived; otherwise
            // loading is left to the design setup.
            mOrderHistoryFragment.loadOrderHistoryWithDesign(mOrderHistoryFragment.orderDesign);
        }

        if (getActivity() != null)
            Utils.hideKeyboard(getActivity());

        mEmailFieldLogin.clearFocus();
        mPasswordFieldLogin.clearFocus();

        JSONObject object = new JSONObject();

        try {
            object.put("droid", "device");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Validates the registration form, splits the full name, and creates the customer through
     * NetworkManager. It then signs in with the same credentials.
     */
    public void createCustomer() {

        boolean emailEmpty = mEmailField.getText().toString().equalsIgnoreCase("");
        boolean fullnameEmpty = mFullnameField.getText().toString().equalsIgnoreCase("");
        boolean passwordEmpty = mPasswordField.getText().toString().equalsIgnoreCase("");

        // Empty-string checks only; for example, a name of "  " passes here but fails the
        // full-name check further down.
        if (emailEmpty || fullnameEmpty || passwordEmpty) {
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Please fill out all the fields"), getContext());
            return;
        }

        boolean invalidEmail = !Utils.isValidEmailAddress(mEmailField.getText().toString());

        if (invalidEmail) {
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Invalid email format"), getContext());
            return;
        }

        // Split first and last name
        String fullname = mFullnameField.getText().toString();

        String firstname = "";
        String lastname = "";
        // Splitting at spaces yields more than one piece only when a space comes before a word.
        // For example, "Mary Ann Smith" gives last name "Smith" and first name "Mary Ann",
        // which becomes "MaryAnn" once the spaces are removed below. A single word leaves both
        // names empty, so the check below rejects it.
        if (fullname.split(" ").length > 1) {
            lastname = fullname.substring(fullname.lastIndexOf(" ") + 1);
            firstname = fullname.substring(0, fullname.lastIndexOf(' '));
        }

        firstname = firstname.replace(" ", "");
        lastname = lastname.replace(" ", "");

        // For example, "Mary" splits into one piece, so both names stay "" and this alert is
        // shown.
        if (firstname.equalsIgnoreCase("") || lastname.equalsIgnoreCase("")) {
            Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Please enter full name"), getContext());
            return;
        }

        mSignUpBtn.setClickable(false);

        mRegLoadingView.setVisibility(View.VISIBLE);

        final ParentActivty parentActivty = ((ParentActivty) getActivity());

        if (parentActivty == null) return;

        parentActivty.loadingView.setVisibility(View.VISIBLE);

        // The names passed on are the space-free pieces built above, not the raw full-name text.
        NetworkManager.sharedManager().createCustomer(getContext(), firstname, lastname, mEmailField.getText().toString(), mPasswordField.getText().toString(), new NetworkManager.AccountAPICallback() {
            @Override
            public void onResponse(final String message, JSONObject callBackData) {

                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parentActivty.loadingView.setVisibility(View.GONE);
                        mSignUpBtn.setClickable(true);
                        mRegLoadingView.setVisibility(View.GONE);

                        if (message.equalsIgnoreCase("Success")) {
                            // authenticateUser reads only the login fields, so the new credentials
                            // are copied there to sign the user in right after registering.
                            mEmailFieldLogin.setText(mEmailField.getText().toString());
                            mPasswordFieldLogin.setText(mPasswordField.getText().toString());

                            authenticateUser();
                        } else {
                            Utils.showSweetAlertError(Utils.localizeString("Oops!"), message, getContext());
                        }
                    }
                });
            }
        });
    }

    /**
     * Focus moves to the email field before it is emptied, so it becomes the active input.
     */
    public void clearLoginFields() {
        mEmailFieldLogin.requestFocus();
        mEmailFieldLogin.setText("");
        mPasswordFieldLogin.setText("");
    }

    public void clearRegFields() {
        mEmailField.requestFocus();
        mEmailField.setText("");
        mPasswordField.setText("");
        mFullnameField.setText("");
    }

    /**
     * Mirror of viewLogin: shows the create-account form, applying the create background once a
     * design has supplied one.
     */
    public void viewAccount() {
        if (!mBackgroundColor.equalsIgnoreCase(""))
            mAccountBackground.setBackgroundColor(Color.parseColor(mBackgroundColor));

        mloginAccountHolder.setVisibility(View.GONE);
        mCreateAccountHolder.setVisibility(View.VISIBLE);

        shrinkExpandView(false, mloginAccountHolder, 300L);
        shrinkExpandView(true, mCreateAccountHolder, 300L);
    }

    /**
     * Applies the server's account design: the signed-in pane's visibility, the page and contact
     * designs, then the colors for the tabs and both forms. Null data leaves everything unchanged.
     */
    private void applyDesignSettings(JSONObject callBackData) throws JSONException {

        if (callBackData == null) return;

        // The signed-in pane is shown only when the shared flag is exactly "1"; any other value,
        // "0" included, hides it.
        if (!UserManager.sharedManager().isLoggedin.equalsIgnoreCase("1"))
            accountView.setVisibility(View.INVISIBLE);
        else
            accountView.setVisibility(View.VISIBLE);

        // The child pages get the same JSON before any color is read, so their setup runs even if
        // a key below is missing.
        mOrderHistoryFragment.setUpOrderHistoryWithDesign(callBackData);
        mFavoritesFragment.setUpFavoritesWithDesign(callBackData);

        if (getContext() != null) {
            // The context here is the host activity, which is cast to ParentActivty so its contact
            // page receives the same design.
            ParentActivty parentActivty = (ParentActivty) getContext();

            if (parentActivty == null) return;

            parentActivty.mContactFragment.applyContactSettings(callBackData);
        }

        // getString throws JSONException for a missing key, so one absent key stops the method
        // there and leaves every later color unapplied.
        String createAccount_Backgroundcolor = callBackData.getString("createAccount_Backgroundcolor");
        String createAccount_InputBackgroundcolor = callBackData.getString("createAccount_InputBackgroundcolor");
        String createAccount_InputIconcolor = callBackData.getString("createAccount_InputIconcolor");
        String createAccount_InputTitlecolor = callBackData.getString("createAccount_InputTitlecolor");
        String createAccount_Buttoncolor = callBackData.getString("createAccount_Buttoncolor");
        String createAccount_ButtonTitleColor = callBackData.getString("createAccount_ButtonTitleColor");
        String createAccount_GeneralText = callBackData.getString("createAccount_GeneralText");
        String createAccount_TextLink = callBackData.getString("createAccount_TextLink");

        String order_tabBarActive = callBackData.getString("order_tabBarActive");
        String order_tabBarInactive = callBackData.getString("order_tabBarInactive");
        String order_tabBarBackground = callBackData.getString("order_tabBarBackground");

        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for other text, which the JSONException handler in
        // designAccountView does not catch.
        accountTabs.setBackgroundColor(Color.parseColor(order_tabBarBackground));
        accountTabs.setSelectedTabIndicatorColor(Color.parseColor(order_tabBarActive));
        accountTabs.setTabTextColors(Color.parseColor(order_tabBarInactive), Color.parseColor(order_tabBarActive));

        mAccountBackground.setBackgroundColor(Color.parseColor(createAccount_Backgroundcolor));
        // Kept so that viewAccount can restore this background after the login background has been
        // shown.
        mBackgroundColor = createAccount_Backgroundcolor;

        // TODO : set these colors much earlier
        Drawable inputBackground = getContext().getResources().getDrawable(R.drawable.corner_rounded_btn);
        // SRC_ATOP paints the color only where the rounded shape is drawn, so the corners keep
        // their transparency.
        inputBackground.setColorFilter(new PorterDuffColorFilter(Color.parseColor(createAccount_InputBackgroundcolor), PorterDuff.Mode.SRC_ATOP));

        mAccountBackground.setBackgroundColor(Color.parseColor(createAccount_Backgroundcolor));
        // The three holders share one Drawable instance, so they show the same tint.
        mFullnameHolder.setBackground(inputBackground);
        mEmailHolder.setBackground(inputBackground);
        mPasswordHolder.setBackground(inputBackground);

        mFullnameImage.setColorFilter(Color.parseColor(createAccount_InputIconcolor));
        mEmailImage.setColorFilter(Color.parseColor(createAccount_InputIconcolor));
        mPasswordImage.setColorFilter(Color.parseColor(createAccount_InputIconcolor));

        mEmailField.setTextColor(Color.parseColor(createAccount_InputTitlecolor));
        mFullnameField.setTextColor(Color.parseColor(createAccount_InputTitlecolor));
        mPasswordField.setTextColor(Color.parseColor(createAccount_InputTitlecolor));
        mFullnameField.setHintTextColor(Color.parseColor(createAccount_InputTitlecolor));
        mEmailField.setHintTextColor(Color.parseColor(createAccount_InputTitlecolor));
        mPasswordField.setHintTextColor(Color.parseColor(createAccount_InputTitlecolor));

        Drawable signUpBackground = getContext().getResources().getDrawable(R.drawable.sign_up_corner_btn);
        signUpBackground.setColorFilter(new PorterDuffColorFilter(Color.parseColor(createAccount_Buttoncolor), PorterDuff.Mode.SRC_ATOP));
        mSignUpBtn.setBackground(signUpBackground);

        mSignUpBtnTextView.setTextColor(Color.parseColor(createAccount_ButtonTitleColor));
        mAlreadyHaveTextView.setTextColor(Color.parseColor(createAccount_GeneralText));
        mSignInTextView.setTextColor(Color.parseColor(createAccount_TextLink));

        String login_Backgroundcolor = callBackData.getString("login_Backgroundcolor");
        String login_InputBackgroundcolor = callBackData.getString("login_InputBackgroundcolor");
        String login_InputIconcolor = callBackData.getString("login_InputIconcolor");
        String login_InputTitlecolor = callBackData.getString("login_InputTitlecolor");
        String login_Buttoncolor = callBackData.getString("login_Buttoncolor");
        String login_ButtonTitleColor = callBackData.getString("login_ButtonTitleColor");
        String login_GeneralText = callBackData.getString("login_GeneralText");
        String login_TextLink = callBackData.getString("login_TextLink");

        mSignInBtnTextView.setTextColor(Color.parseColor(login_ButtonTitleColor));

        Drawable loginInputBackground = getContext().getResources().getDrawable(R.drawable.corner_rounded_btn);
        loginInputBackground.setColorFilter(new PorterDuffColorFilter(Color.parseColor(login_InputBackgroundcolor), PorterDuff.Mode.SRC_ATOP));

        mEmailHolderLogin.setBackground(loginInputBackground);
        mPasswordHolderLogin.setBackground(loginInputBackground);

        mEmailImageLogin.setColorFilter(Color.parseColor(login_InputIconcolor));
        mPasswordImageLogin.setColorFilter(Color.parseColor(login_InputIconcolor));

        mEmailFieldLogin.setTextColor(Color.parseColor(login_InputTitlecolor));
        mPasswordFieldLogin.setTextColor(Color.parseColor(login_InputTitlecolor));
        mEmailFieldLogin.setHintTextColor(Color.parseColor(login_InputTitlecolor));
        mPasswordFieldLogin.setHintTextColor(Color.parseColor(login_InputTitlecolor));

        Drawable signInBackground = getContext().getResources().getDrawable(R.drawable.sign_up_corner_btn);
        signInBackground.setColorFilter(new PorterDuffColorFilter(Color.parseColor(login_Buttoncolor), PorterDuff.Mode.SRC_ATOP));

        mSignInBtn.setBackground(signInBackground);

        mNoAccountTextView.setTextColor(Color.parseColor(login_GeneralText));
        mTroubleLoggingTextView.setTextColor(Color.parseColor(login_GeneralText));
        mClickHereTextView.setTextColor(Color.parseColor(login_TextLink));
        mClickHereTextView2.setTextColor(Color.parseColor(login_TextLink));

        // The login background is only stored here; it is applied the next time viewLogin runs.
        mBackgroundColorLogin = login_Backgroundcolor;
    }

    /**
     * Fetches the account design from NetworkManager and applies it on the UI thread. A reply
     * other than "Success" is ignored, so the layout keeps its defaults.
     */
    public void designAccountView() {
        NetworkManager.sharedManager().getAccountDesign(getContext(), new NetworkManager.AccountAPICallback() {
            @Override
            public void onResponse(final String status, final JSONObject callBackData) {

                final ParentActivty parentActivty = (ParentActivty)getActivity();

                if (status.equalsIgnoreCase("Success")) {
                    if (parentActivty == null) return;
                    parentActivty.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (parentActivty == null) return;
                            // Without a cart fragment the method returns before any design is
                            // applied or stored.
                            if (parentActivty.mCartFragment == null) return;

                            parentActivty.mCartFragment.updateCheckOutIfNeedBe();

                            try {
                                // If this throws, accountStyles keeps its old value and the
                                // pending push intent is not started.
                                applyDesignSettings(callBackData);

                                UserManager.sharedManager().accountStyles = callBackData;

                                // A push intent waiting on the activity is launched only after the
                                // design has been applied.
                                if (parentActivty.needToSendPush) {
                                    if (parentActivty.sendPushIntent != null) {
                                        parentActivty.startActivity(parentActivty.sendPushIntent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Scales a layout in both axes at once: true goes from 0 to 1 (grow) and false from 1 to 0
     * (shrink). Any exception is swallowed, so a failed animation leaves the view's scale as it
     * was.
     */
    public void shrinkExpandView(final Boolean expandOrShrink, final RelativeLayout view, final long duration) {
        try {
            // For example, expandOrShrink = false with duration 300 gives scaleX and scaleY going
            // from 1.0 to 0.0 over 300 ms.
            float fromAnimationProperty = (expandOrShrink) ? 0.0f : 1.0f;
            float toAnimationProperty = (expandOrShrink) ? 1.0f : 0.0f;

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromAnimationProperty, toAnimationProperty);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromAnimationProperty, toAnimationProperty);

            scaleXAnimator.setDuration(duration);
            scaleYAnimator.setDuration(duration);

            final AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleXAnimator, scaleYAnimator);
            set.start();

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Clears the signed-in state from the shared managers and from storage, and hides the
     * signed-in pane. It does nothing when the fragment has no view yet (accountView is null).
     */
    public void logUserOut() {

        if (accountView != null) {
            NetworkManager.sharedManager().customerID = "";
            UserManager.sharedManager().isLoggedin = "0";
            Utils.deleteFileFromSystem(getContext(), "loggedin");
            Utils.deleteFileFromSystem(getContext(), "loginToken");
            Utils.deleteFileFromSystem(getContext(), "email");
            Utils.deleteFileFromSystem(getContext(), "customerID");

            UserManager.sharedManager().email = "";
            NetworkManager.sharedManager().USERACCESSTOKEN = "";
            UserManager.sharedManager().orderHistory = null;

            accountView.setVisibility(View.INVISIBLE);

            // userClickedLogout is reset here, so only the first handler that sees it, this method
            // or onResume, refreshes the order list adapter.
            if (UserManager.sharedManager().userClickedLogout) {
                UserManager.sharedManager().userClickedLogout = false;
                if (mOrderHistoryFragment.orderFavoriteAdapter != null) {
                    mOrderHistoryFragment.orderFavoriteAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Syncs the signed-in pane with the shared flag each time the fragment resumes, since another
     * screen may have changed it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (accountView != null) {
            if (!UserManager.sharedManager().isLoggedin.equalsIgnoreCase("1")) {
                accountView.setVisibility(View.INVISIBLE);

                // Same one-shot flag handling as logUserOut: it is cleared and the order list is
                // refreshed once.
                if(UserManager.sharedManager().userClickedLogout){
                    UserManager.sharedManager().userClickedLogout=false;
                    if(mOrderHistoryFragment.orderFavoriteAdapter != null){
                       mOrderHistoryFragment.orderFavoriteAdapter.notifyDataSetChanged();
                    }
                }
            }
            else
                accountView.setVisibility(View.VISIBLE);
        }
    }
}
