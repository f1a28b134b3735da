/*
 * Runs the store's main screen: five page fragments in a pager, reached either from a bottom tab
 * bar or from a slide-out menu, whichever the server theme picks. onCreate copies saved settings
 * from file storage into the shared managers, binds the views, registers the push token and asks
 * for store info. That reply starts setUpAppTheme, whose theme reply runs applyTheme to fill the
 * parallel lists mLinkers, mPageTitles and mfragments, and starts loadBlogs, which ends in
 * initFragmentPages building the pager. setTabViewPage then switches pages, header and nav
 * override per linker.
 */
package com.valrelio.valrelio.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valrelio.valrelio.CustomLinearLayoutManager;
import com.valrelio.valrelio.LOL;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.adapters.MenuAdapter;
import com.valrelio.valrelio.adapters.TagAdapter;
import com.valrelio.valrelio.fragments.AccountFragment;
import com.valrelio.valrelio.fragments.CartFragment;
import com.valrelio.valrelio.fragments.ContactFragment;
import com.valrelio.valrelio.fragments.HomeFragment;
import com.valrelio.valrelio.fragments.SearchFragment;
import com.valrelio.valrelio.helpers.Res;
import com.valrelio.valrelio.helpers.ScrollableViewPager;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.RewardsCenter;
import com.valrelio.valrelio.managers.UserManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Locale;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The package-private and public view fields are filled by ParentActivty$$ViewBinder through
 * ButterKnife.bind in onCreate, and are null before that call.
 */
public class ParentActivty extends AppCompatActivity {
    private static final String KEY_RESTART_INTENT = "1";

    RelativeLayout rewardsContainer;

    ScrollableViewPager mTabScroller;

    ImageView tabIcon1;

    ImageView tabIcon2;

    ImageView tabIcon3;

    ImageView tabIcon4;

    ImageView tabIcon5;

    TextView tabText1;

    TextView tabText2;

    TextView tabText3;

    TextView tabText4;

    TextView tabText5;

    public RelativeLayout loadingView;

    public TextView loadingText;

    public ImageView loadingImage;

    public RelativeLayout initialLoader;

    LinearLayout tabView;

    RelativeLayout mListBlocker;

    RelativeLayout mainParent;


    RelativeLayout logoutOptions;


    Button popoutBtn;


    TextView popoutDescription;
    ImageView popoutImage;
    TextView popoutTitle;
    RelativeLayout popoutHolder;


    TextView mHeaderTitle;
    RelativeLayout valrelioHeader;
    View tabViewSep;
    RelativeLayout mainHolder;
    RecyclerView mMenuList;
    RelativeLayout mMenuHolder;
    /**
     * Header menu button; applyTheme, setAccountPageFromRewards and the back handler show or hide
     * it depending on tab or menu mode.
     */
    public RelativeLayout mOpenCloseMenuBtn;


    public ImageView mNavigationBtn;
    public ImageView mBrandLogo;
    public RelativeLayout settingsBtn;

    public ImageView settingsLogo;
    ImageView previewImage;

    TagAdapter tagAdapter;

    /**
     * Each page fragment is created once with the activity, and getFragmentForLinker hands out
     * these same instances, so a linker named twice in the theme puts one fragment into mfragments
     * twice.
     */
    public HomeFragment mHomeFragment = new HomeFragment();
    public SearchFragment mSearchFragment = new SearchFragment();
    public CartFragment mCartFragment = new CartFragment();
    public ContactFragment mContactFragment = new ContactFragment();
    public AccountFragment mAccountFragment = new AccountFragment();

    MenuAdapter mMenuAdapter;
    MenuAdapter topAdapter;
    CustomLinearLayoutManager mMenuLayoutManager;

    /**
     * mfragments gets one entry per non-custom theme item, while mLinkers and mPageTitles get one
     * per tab or menu item, custom ones included. A position in mLinkers is therefore not always a
     * pager index; setTabViewPage maps between them.
     */
    ArrayList<Fragment> mfragments = new ArrayList<>();
    ArrayList<String> mPageTitles = new ArrayList<>();
    public ArrayList<String> mLinkers = new ArrayList<>();
    /**
     * Hex colours for the selected and unselected tab; these hold until applyTheme replaces them
     * with the theme's tabActive and tabInactive values.
     */
    String activePageColor = "#09bfd0";
    String nonActivePageColor = "#7b7b7b";

    /**
     * True while the slide-out menu is showing; openCloseMenu is what flips it.
     */
    private Boolean mMenuIsOpen = false;

    JSONArray mTestMenuArray = new JSONArray();
    /**
     * Set by onCreate when the launch extras name a product (type P) or collection (type C); the
     * prepared intent carries that id.
     */
    public boolean needToSendPush = false;
    public Intent sendPushIntent = null;

    /**
     * Set in onCreate on a first run, meaning no stored newuser value of 1; popoutFlow then shows
     * banner1 instead of banner2.
     */
    Boolean userJustSignedUp = false;
    /**
     * Collection id and title of the banner last shown by showPopout, read by viewCollection; both
     * are empty until a banner is shown.
     */
    public String popoutCollectionID = "";
    public String popoutCollectionTitle = "";

    CardView cardView;

    TextView cartTotal;

    public JSONArray currentTags = new JSONArray();
    /**
     * True while the CART page is selected, so the header button clears the cart instead of
     * opening settings.
     */
    Boolean viewingCart = false;

    /**
     * Order matters here. Language and settings are restored before setContentView. Views exist
     * only after ButterKnife.bind. The saved cart must be loaded before checkCartTotals reads it.
     * Network work starts at the end and continues in the getStoreInfo callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push launch: both id and type extras must be present and non-null. Type P (any case)
        // prepares a ProductDetailsActivity intent and C a CollectionProducts one; any other type
        // leaves needToSendPush false.
        Intent myIntent = getIntent();
        if (myIntent != null && getIntent().getExtras() != null && getIntent().getExtras().keySet().contains("id") && getIntent().getExtras().keySet().contains("type")) {
            final String getType = getIntent().getExtras().getString("type");
            final String productID = getIntent().getExtras().getString("id");
            if (getType != null && productID != null && getType.equalsIgnoreCase("P")) {
                sendPushIntent = new Intent(ParentActivty.this, ProductDetailsActivity.class);
                sendPushIntent.putExtra("id", productID);
                sendPushIntent.putExtra("title", "View Product");
                needToSendPush = true;
            } else if (getType != null && productID != null && getType.equalsIgnoreCase("C")) {
                sendPushIntent = new Intent(ParentActivty.this, CollectionProducts.class);
                sendPushIntent.putExtra("id", productID);
                sendPushIntent.putExtra("title", "View Collection");
                needToSendPush = true;
            }
        }
        //Set language LTR/RTL
        String currentPhoneLang = Locale.getDefault().getLanguage();
        // languageDirection receives the device's language code from Locale, such as en or ar.
        UserManager.sharedManager().languageDirection = currentPhoneLang;
        String getCurrentLang = Locale.getDefault().getLanguage();

        // On API 21 and above the status bar starts white and the window gets the afrahbg
        // background until a nav override recolours the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.WHITE);
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }

        // Language choice: a stored String wins. A stored value of another type is replaced by one
        // taken from the device locale (ar gives Arabic, anything else English). With nothing
        // stored the default is Arabic regardless of locale. Both fallbacks save their result, so
        // later launches take the first path.
        Object savedLanguageLoaded = Utils.readFromFileSystem(this, "savedlanguage");
        if (savedLanguageLoaded != null) {
            if (savedLanguageLoaded instanceof String) {
                String getSavedLang = (String) savedLanguageLoaded;
                NetworkManager.sharedManager().currentLanguage = getSavedLang;
            } else {
                NetworkManager.sharedManager().currentLanguage = "Arabic";
                if (getCurrentLang.equalsIgnoreCase("ar")) {
                    NetworkManager.sharedManager().currentLanguage = "Arabic";
                } else {
                    NetworkManager.sharedManager().currentLanguage = "English";
                }
                Utils.saveToFileSystem(ParentActivty.this, NetworkManager.sharedManager().currentLanguage, "savedlanguage");
            }
        } else {
            NetworkManager.sharedManager().currentLanguage = "Arabic";
            Utils.saveToFileSystem(ParentActivty.this, NetworkManager.sharedManager().currentLanguage, "savedlanguage");
        }

        Object savedCurrencyFormatLoaded = Utils.readFromFileSystem(this, "moneyformat");
        if (savedCurrencyFormatLoaded != null) {
            if (savedCurrencyFormatLoaded instanceof String) {
                String getSavedCurrencyFormat = (String) savedCurrencyFormatLoaded;
            }
        }

        // Push setting: a stored String is used as is, and nothing stored gives 1. A stored
        // non-String leaves UserManager's current value untouched.
        Object pushOnLoaded = Utils.readFromFileSystem(this, "pushon");
        if (pushOnLoaded != null) {
            if (pushOnLoaded instanceof String) {
                String getSavedPushOn = (String) pushOnLoaded;
                UserManager.sharedManager().pushOn = getSavedPushOn;
            }
        } else {
            UserManager.sharedManager().pushOn = "1";
        }

        Object saveEmailLoaded = Utils.readFromFileSystem(this, "email");
        if (saveEmailLoaded != null) {
            if (saveEmailLoaded instanceof String) {
                String getEmailLoaded = (String) saveEmailLoaded;
                UserManager.sharedManager().email = getEmailLoaded;
            }
        }

        // Images of banners already shown; popoutFlow skips banner2 when its image is in
        // viewedImages. viewedImagesArray is replaced only if parsing succeeds. A bad entry met
        // while copying leaves viewedImages holding only the entries before it.
        Object getSavedImageLoaded = Utils.readFromFileSystem(this, "savedimages");
        if (getSavedImageLoaded != null) {
            if (getSavedImageLoaded instanceof String) {
                String imagesLoaded = (String) getSavedImageLoaded;
                try {
                    viewedImagesArray = new JSONArray(imagesLoaded);
                    for (int i = 0; i < viewedImagesArray.length(); i++) {
                        String getKey = viewedImagesArray.getString(i);
                        viewedImages.add(getKey);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The backup email reaches PurchaseManager only when it was stored as a String.
        Object emailbackupLoaded = Utils.readFromFileSystem(this, "backupemail");
        if (emailbackupLoaded != null) {
            if (emailbackupLoaded instanceof String) {
                String getEmailBackup = (String) emailbackupLoaded;
                PurchaseManager.sharedManager().backupemail = getEmailBackup;
            }
        }

        // Called before setContentView below, so whatever locale change these helpers make comes
        // before the layout is inflated.
        if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic")) {
            Utils.setLanguage(ParentActivty.this, "ar");
        } else {
            Utils.setEnglish(ParentActivty.this, "en");
        }


        setContentView(R.layout.activity_parent_activty);
        ButterKnife.bind(ParentActivty.this);
        // The saved cart is loaded before checkCartTotals so the badge starts at the stored count;
        // data that fails to parse leaves UserManager's cart as it was.
        Object cartItemLoaded = Utils.readFromFileSystem(this, "cart");
        if (cartItemLoaded != null) {
            if (cartItemLoaded instanceof String) {
                String cartSaved = (String) cartItemLoaded;
                try {
                    UserManager.sharedManager().cartItems = new JSONArray(cartSaved);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        checkCartTotals();
        // The header stays hidden until applyCurrentNavOverride receives a non-empty override and
        // shows it.
        valrelioHeader.setVisibility(View.GONE);
        tabView.setVisibility(View.VISIBLE);
        tabViewSep.setVisibility(View.VISIBLE);

        FirebaseApp.initializeApp(ParentActivty.this);
        // Each successful token fetch ends in updateDeviceToken whichever branch is taken, so the
        // token is saved and passed to NetworkManager on every launch, whether it changed or not.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // Get new Instance ID token
                        String token = instanceIdResult.getToken();
                        Object deviceTokenLocalFileLoaded = Utils.readFromFileSystem(ParentActivty.this, "devicetokenlocal");
                        if (deviceTokenLocalFileLoaded != null) {
                            if (deviceTokenLocalFileLoaded instanceof String) {
                                String deviceTokenLocal = (String) deviceTokenLocalFileLoaded;
                                if (!deviceTokenLocal.equalsIgnoreCase(token)) {
                                    updateDeviceToken(token);
                                } else {
                                    updateDeviceToken(token);
                                }
                            } else {
                                updateDeviceToken(token);
                            }
                        } else {
                            updateDeviceToken(token);
                        }
                    }
                });

        // The menu starts hidden. mListBlocker is visible only while the menu is open (see
        // openCloseMenu), so a tap or a left swipe on it closes the menu.
        mMenuHolder.setVisibility(View.GONE);

        mListBlocker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCloseMenu();
            }
        });

        mListBlocker.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeLeft() {
                openCloseMenu();
                return true;
            }
        });

        // The reply content is ignored; the callback only starts setUpAppTheme, which drives the
        // rest of the loading chain.
        NetworkManager.sharedManager().getStoreInfo(ParentActivty.this, new NetworkManager.APICallback() {
            @Override
            public void onResponse(String msg, JSONArray data) {
                setUpAppTheme();
            }
        });
        // An appviews stat is posted on every create.
        NetworkManager.sharedManager().postProductStat("1", "appviews", ParentActivty.this);

        // First-run check: only a stored String equal to 1 counts as a known user. A missing
        // value, any other string or a non-String posts a dailysignup stat, stores 1 and sets
        // userJustSignedUp.
        Object userIsNewLoaded = Utils.readFromFileSystem(this, "newuser");
        if (userIsNewLoaded != null) {
            if (userIsNewLoaded instanceof String) {
                String isNewUser = (String) userIsNewLoaded;
                if (isNewUser.equalsIgnoreCase("1")) {

                } else {
                    NetworkManager.sharedManager().postProductStat("1", "dailysignup", ParentActivty.this);
                    Utils.saveToFileSystem(ParentActivty.this, "1", "newuser");
                    userJustSignedUp = true;
                }
            } else {
                NetworkManager.sharedManager().postProductStat("1", "dailysignup", ParentActivty.this);
                Utils.saveToFileSystem(ParentActivty.this, "1", "newuser");
                userJustSignedUp = true;
            }
        } else {
            NetworkManager.sharedManager().postProductStat("1", "dailysignup", ParentActivty.this);
            Utils.saveToFileSystem(ParentActivty.this, "1", "newuser");
            userJustSignedUp = true;
        }
    }

    /**
     * Does nothing when show is false. The old bitmap is cleared first so the previous banner's
     * picture is not seen while the new one loads, and the id and title are kept for
     * viewCollection. The image URL is AMAZONIMAGES followed by image; it loads as a bitmap with a
     * half-size thumbnail first, and setResource puts each result straight into popoutImage.
     */
    public void showPopout(Boolean show, final String title, String collectionid, String description, String image) {
        if (show) {
            popoutBtn.setText(Utils.localizeString("View Collection"));
            popoutImage.setImageBitmap(null);
            popoutDescription.setText(description);
            popoutTitle.setText(title);
            popoutCollectionID = collectionid;
            popoutCollectionTitle = title;
            popoutHolder.setVisibility(View.VISIBLE);
            String imagePath = NetworkManager.sharedManager().AMAZONIMAGES + image;
            Glide.with(getApplicationContext())
                    .load(imagePath)
                    .asBitmap()
                    .thumbnail(0.5f)
                    .dontAnimate()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .into(new BitmapImageViewTarget(popoutImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            popoutImage.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Hides the banner, then opens CollectionProducts with the id and title saved by showPopout,
     * which are empty strings if no banner was shown.
     */
    public void viewCollection() {
        closeBannerNow();
        Intent intent = new Intent(ParentActivty.this, CollectionProducts.class);
        intent.putExtra("id", popoutCollectionID);
        intent.putExtra("title", popoutCollectionTitle);
        startActivity(intent);
    }

    public void closeBannerNow() {
        popoutHolder.setVisibility(View.GONE);
    }

    /**
     * Touches the badge only while settingsBtn is hidden; setTabViewPage shows that button on the
     * ACCOUNT and CART pages. An empty cart hides the badge, and a cart of three items shows 3. In
     * both cases logoutOptions is shown; its click opens the CART page.
     */
    public void checkCartTotals() {
        if (UserManager.sharedManager().cartItems.length() == 0) {
            if (settingsBtn.getVisibility() != View.VISIBLE) {
                cardView.setVisibility(View.GONE);
                logoutOptions.setVisibility(View.VISIBLE);
            }
        } else {
            if (settingsBtn.getVisibility() != View.VISIBLE) {
                cardView.setVisibility(View.VISIBLE);
                cartTotal.setText("" + UserManager.sharedManager().cartItems.length());
                logoutOptions.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads tags for the store. Then, for a USD currency code, it fetches translations directly;
     * for any other code the currency conversion runs first. Every path ends in initFragmentPages
     * on the main thread whatever the reply statuses, since that method changes views.
     */
    public void loadBlogs() {
        NetworkManager.sharedManager().getTags(NetworkManager.sharedManager().STORE, ParentActivty.this, new NetworkManager.APICallback() {
            @Override
            public void onResponse(String status, JSONArray messages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkManager.sharedManager().currencyCode.equalsIgnoreCase("USD")) {
                            NetworkManager.sharedManager().getTranslations(ParentActivty.this, "2", new NetworkManager.APICallback() {
                                @Override
                                public void onResponse(String msg, JSONArray data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initFragmentPages();
                                        }
                                    });
                                }
                            });
                        } else {
                            NetworkManager.sharedManager().getCurrencyConversion(ParentActivty.this, new NetworkManager.LoginAPICallback() {
                                @Override
                                public void onResponse(String status, String message, Boolean disableGuest, Boolean displayLogin) {
                                    NetworkManager.sharedManager().getTranslations(ParentActivty.this, "2", new NetworkManager.APICallback() {
                                        @Override
                                        public void onResponse(String msg, JSONArray data) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initFragmentPages();
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * The token is put in UserManager and on disk before NetworkManager.updateToken is called.
     */
    public void updateDeviceToken(String deviceToken) {
        UserManager.sharedManager().deviceToken = deviceToken;
        Utils.saveToFileSystem(ParentActivty.this, deviceToken, "devicetokenlocal");
        NetworkManager.sharedManager().updateToken(ParentActivty.this);
    }

    /**
     * Closes an open menu first. On the CART page the button shows a trash icon. An empty cart
     * then shows an error. Otherwise a confirm dialog clears UserManager's cart, lets
     * PurchaseManager reset its own cart, refreshes the cart page and reports success. On any
     * other page it opens SettingsActivity.
     */
    public void viewSettings() {
        if (mMenuIsOpen) {
            openCloseMenu();
        }
        if (viewingCart) {
            if (UserManager.sharedManager().cartItems.length() == 0) {
                Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("You have no cart items to remove."), ParentActivty.this);
            } else {
                new SweetAlertDialog(ParentActivty.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(Utils.localizeString("Are you sure you want to remove all items in your cart?"))
                        .setCancelText(Utils.localizeString("No"))
                        .setConfirmButton(Utils.localizeString("Yes"), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                UserManager.sharedManager().cartItems = new JSONArray();
                                PurchaseManager.sharedManager().clearAndResetCart(ParentActivty.this);
                                if(mCartFragment != null) {
                                    mCartFragment.checkCartTotals();
                                }
                                Utils.showSweetAlertSuccess(Utils.localizeString("Items cleared!"), Utils.localizeString("Your cart has been cleared."), ParentActivty.this);
                            }
                        })
                        .show();
            }
        } else {
            Intent settingsIntent = new Intent(ParentActivty.this, SettingsActivity.class);
            startActivity(settingsIntent);
        }
    }

    /**
     * A menu row's position is used as a position in mLinkers. This lines up because applyTheme
     * builds the menu adapter and mLinkers from the same array in the same order.
     */
    private void setUpMenuClicks() {
        ItemClickSupport.addTo(mMenuList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // custom links keep the menu open
                if (mLinkers != null && mLinkers.size() != 0 && !mLinkers.get(position).contains("custom")) {
                    openCloseMenu();
                }
                setTabViewPage(position);
            }
        });
    }


    private void initFragmentPages() {

        // moneyFormat is normalised to a single trailing space: USD with a space becomes USD, is
        // localised, then gets one space back.
        NetworkManager.sharedManager().moneyFormat = NetworkManager.sharedManager().moneyFormat.replace(" ", "");
        NetworkManager.sharedManager().moneyFormat = Utils.localizeString(NetworkManager.sharedManager().moneyFormat);
        NetworkManager.sharedManager().moneyFormat = NetworkManager.sharedManager().moneyFormat + " ";

        // Tab labels are localised from whatever text they hold now; in tab mode applyTheme has
        // set that text to the menu titles.
        tabText1.setText(Utils.localizeString(tabText1.getText().toString()));
        tabText2.setText(Utils.localizeString(tabText2.getText().toString()));
        tabText3.setText(Utils.localizeString(tabText3.getText().toString()));
        tabText4.setText(Utils.localizeString(tabText4.getText().toString()));
        tabText5.setText(Utils.localizeString(tabText5.getText().toString()));
        // The page count is fixed here from mfragments.size(), so this must follow applyTheme; an
        // empty list gives a pager with no pages.
        mTabScroller.setAdapter(new PagerAdapter(getSupportFragmentManager(), mfragments.size()));
        // A limit of five keeps up to five pages on each side of the current one alive, enough to
        // keep every page fragment instead of letting the state adapter destroy them.
        mTabScroller.setOffscreenPageLimit(5);
        mTabScroller.setCanScroll(false);
        // The banner check runs once the pager exists. A banner with a missing key is skipped
        // inside popoutFlow, so only a malformed value reaches this catch.
        try {
            popoutFlow();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Selects the first ACCOUNT linker (any case), showing login when targetView is login and the
     * account view otherwise. Both header buttons are then hidden even if no ACCOUNT page exists;
     * onBackPressed treats that hidden pair as a state to undo. targetView must be non-null when
     * an ACCOUNT page exists.
     */
    public void setAccountPageFromRewards(final String targetView) {
        for (int i = 0; i < mLinkers.size(); i++) {
            if (mLinkers.get(i).equalsIgnoreCase("ACCOUNT")) {
                setTabViewPage(i);
                if (targetView.equalsIgnoreCase("login")) {
                    mAccountFragment.viewLogin();
                } else {
                    mAccountFragment.viewAccount();
                }
                break;
            }
        }
        settingsBtn.setVisibility(View.GONE);
        mOpenCloseMenuBtn.setVisibility(View.GONE);
    }

    /**
     * Restarts the app from its launcher activity in a fresh task and ends the process, so the
     * shared managers start empty and reload the saved language, currency and images. If anything
     * throws, such as a missing launch intent making getComponent fail on null, it only finishes
     * and relaunches the given activity, and the process keeps running.
     */
    public static void triggerRebirth(Context context, Activity activity) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());

        try {
            ComponentName componentName = intent.getComponent();
            @SuppressLint("WrongConstant") Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            context.startActivity(mainIntent);
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            // Fall back to restarting the current activity
            final Intent currentIntent = activity.getIntent();
            activity.finish();
            activity.startActivity(currentIntent);
        }
    }

    private Res res;

    /**
     * Builds the Res wrapper around the real Resources on the first call and returns that same
     * wrapper afterwards. Every resource read through this activity, such as getDrawable in
     * setTabViewPage and openCloseMenu, goes through it.
     */
    @Override
    public Resources getResources() {
        if (res == null) {
            res = new Res(super.getResources());
        }
        return res;
    }


    public void openURL(String url) {
        if (url.equalsIgnoreCase("")) {
            Utils.showSweetAlertError("Oops!", "The web url is empty", ParentActivty.this);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                PackageManager packageManager = getPackageManager();
                if (webIntent.resolveActivity(packageManager) != null) {
                    startActivity(webIntent);
                } else {
                    Utils.showSweetAlertError("Oops!", "Cannot open the web intent", ParentActivty.this);
                }
            } catch (Exception e) {
                Utils.showSweetAlertError("Oops!", e.getMessage(), ParentActivty.this);
            }
        }
    }

    /**
     * linkerPosition indexes mLinkers, mPageTitles and menuDataServer, not the pager. For a page
     * linker it selects the page, header title, header button and nav override. It then colours
     * tab slot linkerPosition (0 to 4; higher positions leave tab colours alone) and, in menu
     * mode, closes a menu still open.
     */
    public void setTabViewPage(int linkerPosition) {
        if (mLinkers != null && mLinkers.size() != 0) {
                // Custom entries never change the page and return early, so tab colours and the
                // pager stay as they were. The "url" value picks the action: "blog" applies the
                // home header, closes the menu, hides settings and opens the store's articles
                // (TagDetails); "currency" opens the picker;
                // "language" flips English/Arabic, saves the choice, clears image caches and
                // restarts the process. Any other value is opened as a web link. An entry without
                // "url" does nothing.
                if (mLinkers.get(linkerPosition).contains("custom")) {
                    try {
                        if (menuDataServer.getJSONObject(linkerPosition).has("url")) {
                            if (menuDataServer.getJSONObject(linkerPosition).getString("url").equalsIgnoreCase("blog")) {
                                applyCurrentNavOverride(UserManager.sharedManager().homePageNavOverride, false);
                                openCloseMenu();
                                settingsBtn.setVisibility(View.GONE);
                                startActivity(new Intent(ParentActivty.this, TagDetails.class));
                            } else if (menuDataServer.getJSONObject(linkerPosition).getString("url").equalsIgnoreCase("currency")) {
                                showCurrencies();
                            } else if (menuDataServer.getJSONObject(linkerPosition).getString("url").equalsIgnoreCase("language")) {
                                if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
                                    NetworkManager.sharedManager().currentLanguage = "Arabic";
                                } else {
                                    NetworkManager.sharedManager().currentLanguage = "English";
                                }
                                Utils.saveToFileSystem(ParentActivty.this, NetworkManager.sharedManager().currentLanguage, "savedlanguage");
                                Glide.get(getApplicationContext()).clearMemory();
                                UserManager.sharedManager().cachedImages = new JSONObject();
                                triggerRebirth(ParentActivty.this, ParentActivty.this);
                            } else {
                                openURL(menuDataServer.getJSONObject(linkerPosition).getString("url"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    // ignoreOpenMenu is cleared whenever a page linker is selected.
                    if (!UserManager.sharedManager().ignoreOpenMenu) {
                    } else {
                        UserManager.sharedManager().ignoreOpenMenu = false;
                    }
                    // With five or more linkers, custom ones may sit between pages, so the
                    // position is mapped to its index among non-custom linkers. Example: landing,
                    // custom1, search, cart, account with position 3 (cart) gives the list
                    // landing, search, cart, account and index 2. A name listed twice maps to its
                    // last match. With four or fewer, the position is the page index.
                    if (mLinkers.size() - 4 > 0) {
                        ArrayList<String> pageLinkers = new ArrayList<>();
                        for (int j = 0; j < mLinkers.size(); j++) {
                            String getLinker = mLinkers.get(j);
                            if (getLinker.contains("custom")) {
                            } else {
                                pageLinkers.add(getLinker);
                            }
                        }
                        String searchString = mLinkers.get(linkerPosition);
                        int index = 0;
                        for (int i = 0; i < pageLinkers.size(); i++) {
                            if (pageLinkers.get(i).toLowerCase().equalsIgnoreCase(searchString.toLowerCase())) {
                                index = i;
                            }
                        }
                        mTabScroller.setCurrentItem(index, false);
                    } else {
                        mTabScroller.setCurrentItem(linkerPosition, false);
                    }
                    // LANDING keeps the title already set from homeTitle; every other page shows
                    // its localised menu title from the same position.
                    if (mLinkers.get(linkerPosition).equalsIgnoreCase("LANDING")) {
                    } else {
                        mHeaderTitle.setText(Utils.localizeString(mPageTitles.get(linkerPosition)));
                    }
                    // The header button shows only on ACCOUNT (settings icon, viewingCart false)
                    // and CART (trash icon, viewingCart true). Elsewhere it is hidden, and
                    // viewingCart keeps its last value.
                    if (!mLinkers.get(linkerPosition).equalsIgnoreCase("ACCOUNT") && !mLinkers.get(linkerPosition).equalsIgnoreCase("CART")) {
                        settingsBtn.setVisibility(View.GONE);
                    } else {
                        if (mLinkers.get(linkerPosition).equalsIgnoreCase("CART")) {
                            settingsLogo.setImageDrawable(getResources().getDrawable(R.drawable.garbage));
                            viewingCart = true;
                        } else {
                            viewingCart = false;
                            settingsLogo.setImageDrawable(getResources().getDrawable(R.drawable.settings));
                        }
                        settingsBtn.setVisibility(View.VISIBLE);
                    }
                    // Each page applies its own nav override, which hides logoutOptions for
                    // non-home pages. CONTACT and SEARCH show it again afterwards, while LANDING
                    // leaves it as checkCartTotals set it. CONTACT reuses the accounts override,
                    // and only SEARCH sets viewingSearch true.
                    try {
                        if (mLinkers.get(linkerPosition).equalsIgnoreCase("LANDING")) {
                            applyCurrentNavOverride(UserManager.sharedManager().homePageNavOverride, true);
                            UserManager.sharedManager().viewingSearch = false;
                        } else if (mLinkers.get(linkerPosition).equalsIgnoreCase("ACCOUNT")) {
                            applyCurrentNavOverride(UserManager.sharedManager().accountsNavOverride, false);
                            UserManager.sharedManager().viewingSearch = false;
                        } else if (mLinkers.get(linkerPosition).equalsIgnoreCase("CONTACT")) {
                            applyCurrentNavOverride(UserManager.sharedManager().accountsNavOverride, false);
                            UserManager.sharedManager().viewingSearch = false;
                            logoutOptions.setVisibility(View.VISIBLE);
                        } else if (mLinkers.get(linkerPosition).equalsIgnoreCase("CART")) {
                            applyCurrentNavOverride(UserManager.sharedManager().cartNavOverride, false);
                            UserManager.sharedManager().viewingSearch = false;
                        } else if (mLinkers.get(linkerPosition).equalsIgnoreCase("SEARCH")) {
                            UserManager.sharedManager().viewingSearch = true;
                            applyCurrentNavOverride(UserManager.sharedManager().searchNavOverride, false);
                            logoutOptions.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

        } else {
            mHeaderTitle.setText(Utils.localizeString(mPageTitles.get(linkerPosition)));
        }
        // Colours tab slots by linkerPosition: the chosen icon and label get activePageColor, the
        // other four nonActivePageColor.
        switch (linkerPosition) {
            case 0:
                tabIcon1.setColorFilter(Color.parseColor(activePageColor));
                tabIcon2.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon3.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon4.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon5.setColorFilter(Color.parseColor(nonActivePageColor));

                tabText1.setTextColor(Color.parseColor(activePageColor));
                tabText2.setTextColor(Color.parseColor(nonActivePageColor));
                tabText3.setTextColor(Color.parseColor(nonActivePageColor));
                tabText4.setTextColor(Color.parseColor(nonActivePageColor));
                tabText5.setTextColor(Color.parseColor(nonActivePageColor));
                break;
            case 1:
                tabIcon2.setColorFilter(Color.parseColor(activePageColor));
                tabIcon1.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon3.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon4.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon5.setColorFilter(Color.parseColor(nonActivePageColor));

                tabText2.setTextColor(Color.parseColor(activePageColor));
                tabText1.setTextColor(Color.parseColor(nonActivePageColor));
                tabText3.setTextColor(Color.parseColor(nonActivePageColor));
                tabText4.setTextColor(Color.parseColor(nonActivePageColor));
                tabText5.setTextColor(Color.parseColor(nonActivePageColor));
                break;
            case 2:
                tabIcon3.setColorFilter(Color.parseColor(activePageColor));
                tabIcon1.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon2.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon4.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon5.setColorFilter(Color.parseColor(nonActivePageColor));

                tabText3.setTextColor(Color.parseColor(activePageColor));
                tabText1.setTextColor(Color.parseColor(nonActivePageColor));
                tabText2.setTextColor(Color.parseColor(nonActivePageColor));
                tabText4.setTextColor(Color.parseColor(nonActivePageColor));
                tabText5.setTextColor(Color.parseColor(nonActivePageColor));

                break;
            case 3:
                tabIcon4.setColorFilter(Color.parseColor(activePageColor));
                tabIcon2.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon1.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon3.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon5.setColorFilter(Color.parseColor(nonActivePageColor));

                tabText4.setTextColor(Color.parseColor(activePageColor));
                tabText1.setTextColor(Color.parseColor(nonActivePageColor));
                tabText3.setTextColor(Color.parseColor(nonActivePageColor));
                tabText2.setTextColor(Color.parseColor(nonActivePageColor));
                tabText5.setTextColor(Color.parseColor(nonActivePageColor));
                break;
            case 4:
                tabIcon5.setColorFilter(Color.parseColor(activePageColor));
                tabIcon2.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon3.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon1.setColorFilter(Color.parseColor(nonActivePageColor));
                tabIcon4.setColorFilter(Color.parseColor(nonActivePageColor));

                tabText5.setTextColor(Color.parseColor(activePageColor));
                tabText1.setTextColor(Color.parseColor(nonActivePageColor));
                tabText3.setTextColor(Color.parseColor(nonActivePageColor));
                tabText4.setTextColor(Color.parseColor(nonActivePageColor));
                tabText2.setTextColor(Color.parseColor(nonActivePageColor));
                break;
        }
        // In menu mode a page choice closes the menu if it is still open; in tab mode topMenu is
        // false, so nothing happens here.
        if (UserManager.sharedManager().topMenu) {
            new LOL("top menu active");
            if (mMenuIsOpen) {
                new LOL("called open close");
                openCloseMenu();
            } else {
            }
        }
    }

    /**
     * A String switch compares with equals, so only these exact lowercase names match. LANDING or
     * an unknown name returns null, and applyTheme still adds that null to mfragments.
     */
    public Fragment getFragmentForLinker(String linker) {
        switch (linker) {
            case "landing":
                return mHomeFragment;
            case "search":
                return mSearchFragment;
            case "account":
                return mAccountFragment;
            case "contact":
                return mContactFragment;
            case "cart":
                return mCartFragment;
            default:
                return null;
        }
    }

    /**
     * True for the bottom tab layout; onBackPressed uses it to choose which header buttons to
     * restore.
     */
    public boolean isTab = false;
    /**
     * These two flags record the two loads that must both finish before initialLoader hides;
     * whichever finishes second hides it.
     */
    Boolean themeDoneLoading = false;
    Boolean navBtnDoneLoading = false;
    /**
     * viewedImages is the lookup list loaded at startup; viewedImagesArray is the saved list that
     * popoutFlow appends to.
     */
    public ArrayList<String> viewedImages = new ArrayList<>();
    public JSONArray viewedImagesArray = new JSONArray();
    /**
     * The nav button's bitmap, captured on the first menu open and put back each time the menu
     * closes.
     */
    Bitmap originalNavigationImage = null;

    /**
     * Meant to run once: it appends to mLinkers, mPageTitles and mfragments without clearing them.
     * Each item needs linker and menuItemTitle, plus icon, tabActive, tabInactive and
     * menuCellBackground in tab mode, and navigationObject needs landingPageTitle. A missing key
     * throws JSONException partway, leaving the earlier steps applied.
     */
    public void applyTheme(JSONArray json, final String navigationType, JSONObject navigationObject) throws JSONException {
        Log.d("qwoeqweiqw", "" + json);
        Log.d("qwoeqweiqw", "" + navigationType);
        Log.d("qwoeqweiqw", "" + navigationObject);
        JSONObject jsonObject = json.getJSONObject(0);
        // When the first item has iconColor, its tabActive colour becomes the app accent and the
        // badge background, with white badge text; the inactive dot colour is fixed at #cccccc.
        if (jsonObject.has("iconColor")) {
            String getAccentColor = json.getJSONObject(0).getString("tabActive");
            String getInactiveDotColor = json.getJSONObject(0).getString("tabInactive");
            UserManager.sharedManager().appColorAccent = getAccentColor;
            UserManager.sharedManager().inActiveDot = "#cccccc";
            UserManager.sharedManager().appColorAccent = getAccentColor;
            cardView.setCardBackgroundColor(Color.parseColor(getAccentColor));
            cartTotal.setTextColor(Color.WHITE);
        }
        // Kept so setTabViewPage can read a custom item's url using the same position it uses in
        // mLinkers.
        menuDataServer = json;
        String hpTitle = navigationObject.getString("landingPageTitle");
        mHeaderTitle.setText(Utils.localizeString(hpTitle));
        homeTitle = hpTitle;
        applyCurrentNavOverride(UserManager.sharedManager().homePageNavOverride, true);
        JSONObject getBaseJson = json.getJSONObject(0);
        // One fragment per non-custom item in theme order, not limited to five, so page i is the
        // i-th non-custom item.
        for (int i = 0; i < json.length(); i++) {
            String linker = json.getJSONObject(i).getString("linker");
            if (!linker.contains("custom")) {
                Fragment fragment = getFragmentForLinker(linker);
                mfragments.add(fragment);
            }
        }
        // Tab mode sets topMenu false and shows the bar. activePageColor from textColor is only a
        // starting value; the loop below replaces it.
        if (navigationType.equalsIgnoreCase("tab")) {
            isTab = true;
            UserManager.sharedManager().topMenu = false;
            tabView.setVisibility(View.VISIBLE);
            tabViewSep.setVisibility(View.VISIBLE);
            mOpenCloseMenuBtn.setVisibility(View.VISIBLE);
            activePageColor = getBaseJson.getString("textColor");
        } else {
            isTab = false;
            UserManager.sharedManager().topMenu = true;
            mOpenCloseMenuBtn.setVisibility(View.VISIBLE);
            tabView.setVisibility(View.GONE);
            tabViewSep.setVisibility(View.GONE);
        }
        if (navigationType.equalsIgnoreCase("tab")) {
            JSONArray allImageViews = new JSONArray();
            JSONArray allTabText = new JSONArray();
            allImageViews.put(tabIcon1);
            allImageViews.put(tabIcon2);
            allImageViews.put(tabIcon3);
            allImageViews.put(tabIcon4);
            allImageViews.put(tabIcon5);

            allTabText.put(tabText1);
            allTabText.put(tabText2);
            allTabText.put(tabText3);
            allTabText.put(tabText4);
            allTabText.put(tabText5);

            // Only items 0 to 4 fill tab slots, and the loop stops at the sixth. Custom items take
            // a slot too, which keeps tab positions equal to mLinkers positions. activePageColor,
            // nonActivePageColor and the bar background end up taken from the last item processed,
            // while item 0 is drawn as selected.
            for (int i = 0; i < json.length(); i++) {
                if (i != 5) {
                    JSONObject currentLinker = json.getJSONObject(i);
                    final ImageView currentImageView;
                    TextView tabTextView;
                    // The icon URL is IMAGES, then the item's icon name, then .png.
                    String iconLocation = NetworkManager.sharedManager().IMAGES + currentLinker.getString("icon") + ".png";


                    String menuTitle = currentLinker.getString("menuItemTitle");
                    String linker = currentLinker.getString("linker");

                    mLinkers.add(linker);
                    mPageTitles.add(menuTitle);

                    currentImageView = (ImageView) allImageViews.get(i);
                    tabTextView = (TextView) allTabText.get(i);

                    tabTextView.setText(menuTitle);
                    int activePageTextColor = Color.parseColor(currentLinker.getString("tabActive"));
                    activePageColor = currentLinker.getString("tabActive");
                    nonActivePageColor = currentLinker.getString("tabInactive");
                    tabView.setBackgroundColor(Color.parseColor(currentLinker.getString("menuCellBackground")));
                    if (i == 0) {
                        tabTextView.setTextColor(activePageTextColor);
                        currentImageView.setColorFilter(activePageTextColor);
                    } else {
                        tabTextView.setTextColor(Color.parseColor(nonActivePageColor));
                        currentImageView.setColorFilter(Color.parseColor(nonActivePageColor));
                    }
                    Glide.with(getApplicationContext())
                            .load(iconLocation)
                            .asBitmap()
                            .thumbnail(0.5f)
                            .dontAnimate()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .fitCenter()
                            .into(new BitmapImageViewTarget(currentImageView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    currentImageView.setImageBitmap(resource);
                                }
                            });
                } else {
                    break;
                }
            }
            // The menu button shown above is hidden again, because tab mode navigates through the
            // bar.
            mOpenCloseMenuBtn.setVisibility(View.GONE);
            tabView.setVisibility(View.VISIBLE);
            tabViewSep.setVisibility(View.VISIBLE);
        } else {
            // Menu mode lists every item, custom ones included, and takes the menu background from
            // the first item.
            JSONArray menuEntries = new JSONArray();
            for (int i = 0; i < json.length(); i++) {
                JSONObject currentLinker = json.getJSONObject(i);
                menuEntries.put(currentLinker);
                String menuTitle = currentLinker.getString("menuItemTitle");
                String linker = currentLinker.getString("linker");

                mLinkers.add(linker);
                mPageTitles.add(menuTitle);
            }
            setUpMenuClicks();
            mMenuAdapter = new MenuAdapter(menuEntries, ParentActivty.this);
            mMenuLayoutManager = new CustomLinearLayoutManager(ParentActivty.this);
            mMenuList.setLayoutManager(mMenuLayoutManager);
            mMenuList.setAdapter(mMenuAdapter);
            JSONObject getFirstCell = json.getJSONObject(0);
            mMenuHolder.setBackgroundColor(Color.parseColor(getFirstCell.getString("menuCellBackground")));
            OverScrollDecoratorHelper.setUpOverScroll(mMenuList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        }
        // The rewards container shows, and is set up by RewardsCenter, only when hasRewards is yes
        // in any case.
        if (NetworkManager.sharedManager().hasRewards.equalsIgnoreCase("yes")) {
            rewardsContainer.setVisibility(View.VISIBLE);
            RewardsCenter.shared().initRewards(ParentActivty.this, rewardsContainer);
        } else {
            rewardsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True when a network is connected or connecting; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * A user who just signed up gets banner1 whenever it has an image, title, description and
     * collection. Everyone else gets banner2 only if those four keys and banner2_status exist, the
     * status is not Disable Banner (any case), and the image was not in viewedImages at startup.
     * The image is then added to viewedImagesArray and saved.
     */
    public void popoutFlow() throws JSONException {
        if (userJustSignedUp) {
            if (NetworkManager.sharedManager().bannerDic.has("banner1_image")) {
                final String image = NetworkManager.sharedManager().bannerDic.getString("banner1_image");
                if (NetworkManager.sharedManager().bannerDic.has("banner1_title")) {
                    final String title = NetworkManager.sharedManager().bannerDic.getString("banner1_title");
                    if (NetworkManager.sharedManager().bannerDic.has("banner1_description")) {
                        final String description = NetworkManager.sharedManager().bannerDic.getString("banner1_description");
                        if (NetworkManager.sharedManager().bannerDic.has("banner1_collection")) {
                            final String collection = NetworkManager.sharedManager().bannerDic.getString("banner1_collection");
                            showPopout(true, title, collection, description, image);
                        }
                    }
                }
            }
        } else {
            if (NetworkManager.sharedManager().bannerDic.has("banner2_image")) {
                final String image = NetworkManager.sharedManager().bannerDic.getString("banner2_image");
                if (NetworkManager.sharedManager().bannerDic.has("banner2_title")) {
                    final String title = NetworkManager.sharedManager().bannerDic.getString("banner2_title");
                    if (NetworkManager.sharedManager().bannerDic.has("banner2_description")) {
                        final String description = NetworkManager.sharedManager().bannerDic.getString("banner2_description");
                        if (NetworkManager.sharedManager().bannerDic.has("banner2_collection")) {
                            final String collection = NetworkManager.sharedManager().bannerDic.getString("banner2_collection");
                            if (NetworkManager.sharedManager().bannerDic.has("banner2_status") && !NetworkManager.sharedManager().bannerDic.getString("banner2_status").equalsIgnoreCase("Disable Banner")) {
                                if (!viewedImages.contains(image)) {
                                    showPopout(true, title, collection, description, image);
                                    viewedImagesArray.put(image);
                                    // The saved list is capped: once a put makes it 500 long it is
                                    // emptied before saving, so all earlier images are forgotten
                                    // and their banners can show again.
                                    if (viewedImagesArray.length() >= 500) {
                                        viewedImagesArray = new JSONArray();
                                    }
                                    Utils.saveToFileSystem(ParentActivty.this, viewedImagesArray.toString(), "savedimages");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The theme's item list, set by applyTheme and empty before that.
     */
    public JSONArray menuDataServer = new JSONArray();
    public String mHeaderColor;
    public String mHeaderTitleColor;
    public String homeTitle = "";

    /**
     * Requests theme settings even when offline, after showing a network error and a red status
     * bar. The reply is handled on the main thread: it starts loadBlogs, marks the theme loaded
     * and applies the font. On Success it applies the theme, then opens any product (P) or
     * collection (C) named in UserManager's pushBundle; any other status shows a theme error.
     */
    public void setUpAppTheme() {
        if (isOnline()) {

        } else {
            Utils.showNetworkError(ParentActivty.this, "No network connectivity", Color.WHITE, Color.RED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Window window = getWindow();

                // draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(Color.RED);

            }
        }
        NetworkManager.sharedManager().getThemeSettings("", ParentActivty.this, new NetworkManager.ThemeAPICallback() {
            @Override
            public void onResponse(final String status, final JSONArray json, final String navigationType, final JSONObject navigationObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBlogs();
                        themeDoneLoading = true;
                        Calligrapher calligrapher = new Calligrapher(ParentActivty.this);
                        calligrapher.setFont(ParentActivty.this, UserManager.sharedManager().fontPath, true);
                        // Hides the first loader if the nav icon has already loaded; otherwise the
                        // image callback in applyCurrentNavOverride does it.
                        if (navBtnDoneLoading) {
                            initialLoader.setVisibility(View.GONE);
                        }
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                applyTheme(json, navigationType, navigationObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (UserManager.sharedManager().pushBundle != null && UserManager.sharedManager().pushBundle.keySet().contains("id") && UserManager.sharedManager().pushBundle.keySet().contains("type")) {
                                final String getID = UserManager.sharedManager().pushBundle.getString("id");
                                final String getType = UserManager.sharedManager().pushBundle.getString("type");
                                if (getType != null && getID != null && getType.equalsIgnoreCase("P")) {
                                    Intent intent = new Intent(ParentActivty.this, ProductDetailsActivity.class);
                                    intent.putExtra("id", getID);
                                    intent.putExtra("title", "PRODUCT");
                                    startActivity(intent);
                                } else if (getType != null && getID != null && getType.equalsIgnoreCase("C")) {
                                    Intent intent = new Intent(ParentActivty.this, CollectionProducts.class);
                                    intent.putExtra("id", getID);
                                    intent.putExtra("title", "COLLECTION");
                                    startActivity(intent);
                                }
                            }
                        } else {
                            Utils.errorApplyingTheme(ParentActivty.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Closes the cart's payment web view, loading about:blank in place of the payment page, and
     * restores the header button and its icon. In tab mode the menu button stays hidden, and in
     * menu mode the cart nav override is applied again. didPay is reset for the next payment.
     */
    public void resetPaymentView() {
        mCartFragment.paymentLoader.setVisibility(View.GONE);
        mCartFragment.paymentWebView.setVisibility(View.GONE);
        mCartFragment.paymentWebView.loadUrl("about:blank");
        settingsBtn.setVisibility(View.VISIBLE);
        settingsLogo.setVisibility(View.VISIBLE);
        if (tabView.getVisibility() == View.VISIBLE) {
            mOpenCloseMenuBtn.setVisibility(View.GONE);
        } else {
            try {
                applyCurrentNavOverride(UserManager.sharedManager().cartNavOverride, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mCartFragment.didPay = false;
    }

    /**
     * Cancels any running fade and drops its listener first, so an earlier hide's end callback
     * cannot hide a view now being shown. Showing sets VISIBLE at once and fades alpha to 1;
     * hiding fades to 0 and applies the given visibility only at the end.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0f).start();
        }
    }

    /**
     * While the payment web view is showing, this closes it instead of toggling the menu.
     * Otherwise it hides the keyboard and flips the menu. Opening saves the nav button's bitmap
     * once, shows the blocker and the close icon, and fades the menu in. Closing does the reverse
     * and puts the saved bitmap back.
     */
    public void openCloseMenu() {
        if (mCartFragment.paymentWebView != null && mCartFragment.paymentWebView.getVisibility() == View.VISIBLE) {
            resetPaymentView();
        } else {
            Utils.hideKeyboard(ParentActivty.this);
            if (mMenuIsOpen) {
                mMenuIsOpen = false;
                mListBlocker.setVisibility(View.GONE);
                animateViewVisibility(mMenuHolder, View.GONE);
                if (originalNavigationImage != null) {
                    mNavigationBtn.setImageBitmap(originalNavigationImage);
                }
            } else {
                if (originalNavigationImage == null) {
                    // Needs the nav button to hold a BitmapDrawable on the first open. The bitmap
                    // is captured only once, so later nav icon loads are not captured.
                    originalNavigationImage = ((BitmapDrawable) mNavigationBtn.getDrawable()).getBitmap();
                }
                mMenuIsOpen = true;
                mListBlocker.setVisibility(View.VISIBLE);
                mNavigationBtn.setImageDrawable(getResources().getDrawable(R.drawable.closebtn));
                animateViewVisibility(mMenuHolder, View.VISIBLE);
            }
        }
    }

    /**
     * Back priority: the rewards overlay (web history first, then close); then the state with both
     * header buttons hidden (in tab mode only on the account page, since other tabs hide both), which
     * restores them and closes rewards; then the payment web view;
     * then an open menu; last, the app moves to the background.
     */
    @Override
    public void onBackPressed() {
        if (RewardsCenter.shared().rewardsButtonHolder != null && RewardsCenter.shared().blurView != null && RewardsCenter.shared().blurView.getVisibility() == View.VISIBLE) {
            if (RewardsCenter.shared().rewardsWebView.canGoBack()) {
                RewardsCenter.shared().rewardsWebView.goBack();
            } else {
                RewardsCenter.shared().rewardsButtonHolder.callOnClick();
            }
        } else if (mOpenCloseMenuBtn.getVisibility() == View.GONE && settingsBtn.getVisibility() == View.GONE && (!isTab || mfragments.get(mTabScroller.getCurrentItem()) == mAccountFragment)) {
            mOpenCloseMenuBtn.setVisibility(isTab ? View.GONE : View.VISIBLE);
            settingsBtn.setVisibility(View.VISIBLE);
            if (RewardsCenter.shared().rewardsButtonHolder != null) {
                RewardsCenter.shared().rewardsButtonHolder.callOnClick();
            }
        } else {
            if (mCartFragment.paymentWebView != null) {
                if (mCartFragment.paymentWebView.getVisibility() == View.VISIBLE) {
                    // The payment page steps back only while it has history, has focus and no
                    // payment finished; otherwise the payment view is closed as resetPaymentView
                    // does.
                    if (mCartFragment.paymentWebView.canGoBack() && mCartFragment.paymentWebView.isFocused() && !mCartFragment.didPay) {
                        mCartFragment.paymentWebView.goBack();
                    } else {
                        mCartFragment.paymentLoader.setVisibility(View.GONE);
                        mCartFragment.paymentWebView.setVisibility(View.GONE);
                        mCartFragment.paymentWebView.loadUrl("about:blank");
                        settingsBtn.setVisibility(View.VISIBLE);
                        settingsLogo.setVisibility(View.VISIBLE);
                        if (tabView.getVisibility() == View.VISIBLE) {
                            mOpenCloseMenuBtn.setVisibility(View.GONE);
                        } else {
                            try {
                                applyCurrentNavOverride(UserManager.sharedManager().cartNavOverride, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A checkout that reached a processing URL but was not paid is rechecked
                        // through checkTheWebCart, with didClickOnWebcheckout set first.
                        if (mCartFragment.didHaveProcessingInURL && !mCartFragment.didPay) {
                            mCartFragment.didClickOnWebcheckout = true;
                            mCartFragment.checkTheWebCart();
                        }
                        mCartFragment.didPay = false;
                    }
                } else {
                    if (mMenuIsOpen) {
                        openCloseMenu();
                    } else {
                        // With a payment view present the task goes to the background and
                        // super.onBackPressed also runs; when paymentWebView is null, only
                        // moveTaskToBack runs.
                        moveTaskToBack(true);
                        super.onBackPressed();
                    }
                }
            } else {
                if (mMenuIsOpen) {
                    openCloseMenu();
                } else {
                    moveTaskToBack(true);
                }
            }
        }
    }

    /**
     * Tab slots map to fixed mLinkers positions 0 to 4, the order in which applyTheme filled them.
     */
    public void selectTab1() {
        setTabViewPage(0);
    }

    public void selectTab2() {
        setTabViewPage(1);
    }

    public void selectTab3() {
        setTabViewPage(2);
    }

    public void selectTab4() {
        setTabViewPage(3);
    }

    public void selectTab5() {
        setTabViewPage(4);
    }

    /**
     * Item 0 is the other language and item 1 is Cancel, which only dismisses. Picking item 0
     * flips currentLanguage, saves it and relaunches this activity with its own intent; unlike
     * triggerRebirth, the process keeps running.
     */
    public void showLanguageSelection() {
        String options[];
        if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
            options = new String[]{"Arabic", "Cancel"};
        } else {
            options = new String[]{"English", Utils.localizeString("Cancel")};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ParentActivty.this);
        builder.setTitle(Utils.localizeString("Change Language"));
        builder.setCancelable(true);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
                        NetworkManager.sharedManager().currentLanguage = "Arabic";
                    } else {
                        NetworkManager.sharedManager().currentLanguage = "English";
                    }
                    Utils.saveToFileSystem(ParentActivty.this, NetworkManager.sharedManager().currentLanguage, "savedlanguage");
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }

    /**
     * Returns null for a null array; otherwise each element is read with optString and localised,
     * at the same index.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array == null)
            return null;
        String[] arr = new String[array.length()];
        for (int i = 0; i < arr.length; i++) {
            String current = Utils.localizeString(array.optString(i));
            arr[i] = current;
        }
        return arr;
    }

    /**
     * Serves fragments straight from mfragments by page index. The count is fixed when the adapter
     * is built, so fragments added to mfragments later do not appear until a new adapter is set.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            return mfragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mPageTitles.get(position);
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    /**
     * Lists currency ids in currenciesArray order and pre-checks the first that equals
     * currencyCode in any case; -1 checks none. A pick saves the code, sets and saves moneyFormat,
     * clears image caches and restarts the process through triggerRebirth.
     */
    public void showCurrencies() throws JSONException {
        JSONArray currencies = new JSONArray();
        boolean found = false;
        int indexOfFound = -1;
        for (int i = 0; i < NetworkManager.sharedManager().currenciesArray.length(); i++) {
            currencies.put(NetworkManager.sharedManager().currenciesArray.getJSONObject(i).getString("id"));
            if (NetworkManager.sharedManager().currencyCode.equalsIgnoreCase(NetworkManager.sharedManager().currenciesArray.getJSONObject(i).getString("id")) && found == false) {
                indexOfFound = i;
                found = true;
            }
        }
        String finalArray[] = toStringArray(currencies);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ParentActivty.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialogBuilder.setTitle(Utils.localizeString("Change Currency"));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setSingleChoiceItems(finalArray, indexOfFound, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    String getCode = currencies.getString(which);
                    NetworkManager.sharedManager().currencyCode = getCode;
                    Utils.saveToFileSystem(ParentActivty.this, getCode, "currencycode");
                    JSONObject getCurrency = NetworkManager.sharedManager().currenciesArray.getJSONObject(which);
                    // The choice index also indexes currenciesArray, since the list was built from
                    // it in order. In Arabic the format is the code plus a space, so USD gives USD
                    // followed by a space. In English it is currencySymbol when present, else the
                    // code plus a space.
                    if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic")) {
                        NetworkManager.sharedManager().moneyFormat = getCode + " ";
                    } else {
                        if (getCurrency.has("currencySymbol")) {
                            String currencySymbol = getCurrency.getString("currencySymbol");
                            NetworkManager.sharedManager().moneyFormat = currencySymbol;
                        } else {
                            NetworkManager.sharedManager().moneyFormat = getCode + " ";
                        }
                    }
                    Utils.saveToFileSystem(ParentActivty.this, NetworkManager.sharedManager().moneyFormat, "moneyformat");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Glide.get(getApplicationContext()).clearMemory();
                UserManager.sharedManager().cachedImages = new JSONObject();
                triggerRebirth(ParentActivty.this, ParentActivty.this);
            }
        });
        dialogBuilder.show();
    }

    /**
     * Selects the first CART linker; with no CART linker it falls back to position 2.
     */
    public void logoutOptions() {
        int getIndex = 2;
        for (int i = 0; i < mLinkers.size(); i++) {
            if (mLinkers.get(i).equalsIgnoreCase("CART")) {
                getIndex = i;
                break;
            }
        }
        setTabViewPage(getIndex);
        Utils.hideKeyboard(ParentActivty.this);
    }


    /**
     * Changes nothing unless the view has MarginLayoutParams; the margins are in pixels.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    /**
     * Refreshes the cart badge, then gives the header a 50dp height and pushes the pager down by
     * the same amount, e.g. 100px at a density of 2.0; only non-home calls hide logoutOptions. A
     * null or key-less override stops there, leaving the header as it was. Otherwise navType,
     * navBackgroundColor, navIconColor and navIcon must exist or JSONException is thrown.
     */
    public void applyCurrentNavOverride(JSONObject navOverride, Boolean isHome) throws JSONException {
        checkCartTotals();
        if (isHome) {
            int dp = 50;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
            setMargins(mTabScroller, 0, height, 0, 0);
            valrelioHeader.getLayoutParams().height = height;
        } else {
            logoutOptions.setVisibility(View.GONE);
            int dp = 50;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
            setMargins(mTabScroller, 0, height, 0, 0);
            valrelioHeader.getLayoutParams().height = height;
        }
        if (navOverride == null) {
            return;
        }
        if (navOverride.names() == null) {
            return;
        }
        if (navOverride.names().length() == 0) {
            return;
        }
        String navType = navOverride.getString("navType");
        String navBackgroundColor = navOverride.getString("navBackgroundColor");
        String navIconColor = navOverride.getString("navIconColor");
        String navIcon = navOverride.getString("navIcon");
        // The icon colour tints the nav, settings and preview icons; the nav image loads from
        // IMAGES, then navIcon, then .png.
        valrelioHeader.setBackgroundColor(Color.parseColor(navBackgroundColor));
        valrelioHeader.setVisibility(View.VISIBLE);
        mNavigationBtn.setColorFilter(Color.parseColor(navIconColor));
        settingsLogo.setColorFilter(Color.parseColor(navIconColor));
        previewImage.setColorFilter(Color.parseColor(navIconColor));

        String iconUrl = NetworkManager.sharedManager().IMAGES + navIcon + ".png";
        Glide.with(getApplicationContext())
                .load(iconUrl)
                .asBitmap()
                .thumbnail(0.5f)
                .fitCenter()
                .into(new BitmapImageViewTarget(mNavigationBtn) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Marks the nav icon loaded and hides the first loader if the theme reply
                        // has already arrived.
                        navBtnDoneLoading = true;
                        mNavigationBtn.setImageBitmap(resource);
                        if (themeDoneLoading) {
                            initialLoader.setVisibility(View.GONE);
                        }
                    }
                });
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(navBackgroundColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }
        // A statusBarColor of Dark passes false to setSystemBarTheme; any other value passes true.
        if (NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")) {
            Utils.setSystemBarTheme(ParentActivty.this, false);
        } else {
            Utils.setSystemBarTheme(ParentActivty.this, true);
        }


        // Use Text shows the title in navTitleColor instead of a logo, and only the home call
        // resets its text to homeTitle. Both paths record the header colours in UserManager.
        if (navType.equalsIgnoreCase("Use Text")) {
            mBrandLogo.setVisibility(View.GONE);
            String navTitleColor = navOverride.getString("navTitleColor");
            mHeaderTitle.setTextColor(Color.parseColor(navTitleColor));
            mHeaderTitle.setVisibility(View.VISIBLE);

            if (isHome) {
                mHeaderTitle.setText(Utils.localizeString(homeTitle));
                mHeaderColor = navBackgroundColor;
                mHeaderTitleColor = navTitleColor;

                UserManager.sharedManager().headerBackgroundColor = mHeaderColor;
                UserManager.sharedManager().headerTitleColor = mHeaderTitleColor;
            } else {
                mHeaderColor = navBackgroundColor;
                mHeaderTitleColor = navTitleColor;

                UserManager.sharedManager().headerBackgroundColor = mHeaderColor;
                UserManager.sharedManager().headerTitleColor = mHeaderTitleColor;
            }
        } else {
            // Logo mode clears the old logo and loads AMAZONLOGOS followed by navImage. When the
            // override has no navTitleColor, UserManager's title colour falls back to #12bed0.
            mBrandLogo.setImageBitmap(null);
            mBrandLogo.setVisibility(View.VISIBLE);
            String navImage = navOverride.getString("navImage");
            String logoImage = NetworkManager.sharedManager().AMAZONLOGOS + navImage;
            Glide.with(getApplicationContext())
                    .load(logoImage)
                    .asBitmap()
                    .dontAnimate()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .into(new BitmapImageViewTarget(mBrandLogo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            mBrandLogo.setImageBitmap(resource);
                        }
                    });
            if (navOverride.has("navTitleColor")) {
                UserManager.sharedManager().headerTitleColor = navOverride.getString("navTitleColor");
            } else {
                UserManager.sharedManager().headerTitleColor = "#12bed0";
            }
            UserManager.sharedManager().headerBackgroundColor = navBackgroundColor;

            mHeaderTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes the clickedViewCart flag once and selects the first CART linker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.sharedManager().clickedViewCart) {
            UserManager.sharedManager().clickedViewCart = false;
            for (int i = 0; i < mLinkers.size(); i++) {
                if (mLinkers.get(i).equalsIgnoreCase("CART")) {
                    setTabViewPage(i);
                    break;
                }
            }
        } else {

        }
    }

    /**
     * Drops Glide's memory cache and UserManager's cached images when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.get(getApplicationContext()).clearMemory();
        UserManager.sharedManager().cachedImages = new JSONObject();
    }
}
