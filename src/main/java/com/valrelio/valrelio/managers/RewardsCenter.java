/*
 * Builds a floating rewards button and a full-screen web panel on top of a host RelativeLayout,
 * and keeps them in step. initRewards reads the saved language, login flag and customer ID from
 * storage. It then creates the button and a white panel holding an AdvancedWebView, and POSTs the
 * store ID to get an access token. When the token arrives, it styles and places the button, pops
 * it in, builds and loads the loyalty URL, and attaches the panel. Tapping the button flips
 * rewardsIsShowing and scales the panel open or shut, while the WebViewClient sends social links
 * to outside apps and account links to the host activity. The one shared instance keeps context,
 * token, origin, language and login state between these calls, and the context must be a
 * ParentActivty because it is cast to one.
 */
package com.valrelio.valrelio.managers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.fragments.CustomContextWrapper;
import com.valrelio.valrelio.fragments.CustomResourcesWrapper;
import com.valrelio.valrelio.helpers.Utils;

import im.delight.android.webview.AdvancedWebView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdvancedWebView.Listener only so it can be passed to setListener in initRewards;
 * every callback near the end is empty.
 */
public class RewardsCenter implements AdvancedWebView.Listener  {

    /**
     * Created on the first shared() call and reused after that.
     */
    private static RewardsCenter instance = null;

    /**
     * The 60dp circle that takes the touches; it is only created in initRewards, so it is null
     * until then.
     */
    public RelativeLayout rewardsButtonHolder;
    /**
     * White panel holding the web view; it stays at scale 0 and GONE until the button opens it.
     */
    public RelativeLayout blurView;
    /**
     * Host layout; it is made clickable while the panel is open and not clickable once it closes.
     */
    RelativeLayout parentView;

    ImageView rewardsButton;
    /**
     * Flipped on every click before toggleRewards runs, so it always holds the state being moved
     * to.
     */
    Boolean rewardsIsShowing = false;

    /**
     * Both URLs are built from NetworkManager's BASEURL when the instance is constructed, so
     * BASEURL must be set before shared() is first called.
     */
    public String REWARDSAPI = NetworkManager.sharedManager().BASEURL + "loyalty/API/";
    public String REWARDSFOLDER = NetworkManager.sharedManager().BASEURL + "loyalty/";

    public AdvancedWebView rewardsWebView;

    /**
     * Filled from the token reply; until then the token and origin are empty strings in any URL
     * built.
     */
    String accessToken = "";
    String originURL = "";

    /**
     * The last loyalty URL built; preloadWebView loads whatever it holds.
     */
    String urlToLoad = "";

    /**
     * When true, the real customer ID is sent as cid; when false, the literal "undefined" is sent.
     */
    Boolean isLoggedIn = false;

    /**
     * Set in initRewards and attachRewardsToView; it must be set before the token request,
     * overrideAndOpenURL or any click handler runs.
     */
    Context context;

    /**
     * Holds "Arabic", "English", a stored value, or empty; when empty, the language parameter is
     * left out of the URL.
     */
    String currentLanguage = "";

    protected RewardsCenter() {}

    /**
     * Lazy creation with no locking; later calls return the same instance.
     */
    public static RewardsCenter shared(){
        if(instance == null) {
            instance = new RewardsCenter();
        }

        return instance;
    }

    /**
     * true grows the panel from scale 0 to 1 over 300ms; false shrinks it, and the shrink's end
     * callback then sets it to GONE.
     */
    public void toggleRewards(Boolean shouldShow) {

        if(!shouldShow) {
            shrinkExpandView(false, blurView, 300);
        } else {
            shrinkExpandView(true, blurView, 300);
        }
    }

    /**
     * resolveActivity checks first that some app can handle the URL, because startActivity would
     * throw ActivityNotFoundException if none could; if no app can, an error alert is shown.
     */
    public void overrideAndOpenURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));

        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
        } else {
            Utils.showSweetAlertError("Oops!", "Cannot open the url", context);
        }
    }

    /**
     * Attaches listeners to the holder and the web view, so it must run after both exist, as it
     * does in initRewards.
     */
    public void setUpOnClicks() {
        rewardsButtonHolder.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press scales the button down to 0.8; a release or cancel regrows it from scale
                // 0 to 1.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    halfShrink(false, rewardsButtonHolder, 300);
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    shrinkExpandButton(true, rewardsButtonHolder, 300);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires on release.
                return false;
            }
        });

        rewardsButtonHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Made visible before every toggle so the grow animation can be seen; on close,
                // the shrink's end callback hides the panel again.
                blurView.setVisibility(View.VISIBLE);

                if(rewardsIsShowing) {
                    rewardsIsShowing = false;
                    parentView.setClickable(false);
                    rewardsButton.setImageDrawable(context.getResources().getDrawable(R.drawable.gift_box));
                } else {
                    rewardsIsShowing = true;
                    parentView.setClickable(true);
                    rewardsButton.setImageDrawable(context.getResources().getDrawable(R.drawable.closebtn));
                }

                toggleRewards(rewardsIsShowing);
            }
        });

        rewardsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any URL that contains one of these three words, in any letter case, opens
                // outside the app and is not loaded in the panel.
                if(url.toLowerCase().contains("facebook") || url.toLowerCase().contains("twitter") || url.toLowerCase().contains("instagram")) {
                    overrideAndOpenURL(url);
                    return true;
                } else {

                    // For example, "...?Language=Arabic" sets Arabic. A URL with neither value
                    // keeps the current language, which is saved again on every non-social
                    // navigation.
                    if(url.toLowerCase().contains("language=arabic")) {
                        currentLanguage = "Arabic";
                    } else if(url.toLowerCase().contains("language=english")) {
                        currentLanguage = "English";
                    }

                    Utils.saveToFileSystem(context, currentLanguage, "rewardsLanguage");

                    // The three specific "account/..." paths are checked before the bare "account"
                    // match, which would otherwise catch them too.
                    if(url.toLowerCase().contains("account/register")) {

                        ((ParentActivty)context).setAccountPageFromRewards("register");
                        // Runs the button's click handler, which toggles the panel and so closes
                        // it when it is open, bringing the host's account page into view.
                        rewardsButtonHolder.callOnClick();
                        return true;
                    } else if(url.toLowerCase().contains("account/logout")) {

                        // Clears the stored login flag, reloads the page with cid=undefined and no
                        // language parameter, and also logs the user out of the host's account
                        // fragment.
                        isLoggedIn = false;
                        Utils.deleteFileFromSystem(context, "isLoggedInRewardsCenter");

                        urlToLoad = REWARDSFOLDER + "loyalty.php?token=" + accessToken + "&cid=" + "undefined" + "&origin=" + originURL;
                        preloadWebView();

                        Utils.showSweetAlertSuccess("Success", "You have been logged out.", context);

                        ((ParentActivty)context).mAccountFragment.logUserOut();
                        return true;
                    } else if(url.toLowerCase().contains("account/login")) {

                        ((ParentActivty)context).setAccountPageFromRewards("login");
                        rewardsButtonHolder.callOnClick();
                        return true;
                    } else if(url.toLowerCase().contains("account")) {

                        ((ParentActivty)context).setAccountPageFromRewards("login");
                        rewardsButtonHolder.callOnClick();
                        return true;

                    } else {
                        // Any other URL loads in the panel as usual.
                        return false;
                    }
                }
            }
        });
    }

    /**
     * cntx must be a ParentActivty, since it is cast to one here and again in the web view
     * handlers.
     */
    public void initRewards (Context cntx, RelativeLayout parentLayout) {
        ParentActivty activity = (ParentActivty) cntx;

        // Stored values are used only when they are Strings; a missing or blank language leaves
        // currentLanguage as it was.
        Object rewardsLanguage = Utils.readFromFileSystem(cntx, "rewardsLanguage");

        if(rewardsLanguage != null) {
            if(rewardsLanguage instanceof String) {
                if(!((String)rewardsLanguage).equalsIgnoreCase("")) {
                    currentLanguage = ((String)rewardsLanguage);
                }
            }
        }

        Object isLoggedInTemp = Utils.readFromFileSystem(cntx, "isLoggedInRewardsCenter");

        if(isLoggedInTemp != null) {
            if(isLoggedInTemp instanceof String) {
                // Only "1", in any letter case, counts as logged in.
                if(((String)isLoggedInTemp).equalsIgnoreCase("1")) {
                    isLoggedIn = true;
                }
            }
        }

        Object customerIDTemp = Utils.readFromFileSystem(cntx, "customerID");

        if(customerIDTemp != null) {
            if(customerIDTemp instanceof String) {

                // The stored ID is Base64 text; it is decoded as UTF-8 and its path prefix is
                // removed, and the rest becomes NetworkManager's customerID.
                byte[] converted = Base64.decode(((String)customerIDTemp),Base64.DEFAULT);

                try {
                    String decoded = new String(converted, "UTF-8");

                    NetworkManager.sharedManager().customerID = decoded.replace("gid://shopify/Customer/","");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        parentView = parentLayout;

        rewardsButtonHolder = new RelativeLayout(cntx);

        // A zero-length shrink sets the holder's scale to 0 at once, so the button stays hidden
        // until the token reply pops it in.
        shrinkExpandButton(false, rewardsButtonHolder, 0);

        rewardsButton = new ImageView(cntx);

        rewardsButtonHolder.setBackground(cntx.getResources().getDrawable(R.drawable.rewardscircle));
        rewardsButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rewardsButton.setImageDrawable(cntx.getResources().getDrawable(R.drawable.gift_box));

        // A 20dp icon centred in the 60dp circle.
        rewardsButtonHolder.addView(rewardsButton, Utils.getPixelsFromDP(20, cntx),
                Utils.getPixelsFromDP(20, cntx));

        parentLayout.addView(rewardsButtonHolder, Utils.getPixelsFromDP(60, cntx),
                Utils.getPixelsFromDP(60, cntx));

        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) rewardsButton
                .getLayoutParams();

        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT, rewardsButtonHolder.getId());

        rewardsButton.setLayoutParams(btnParams);

        final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rewardsButtonHolder
                .getLayoutParams();

        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, parentLayout.getId());
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, parentLayout.getId());

        // When activity.isTab is set, the button sits 60dp above the bottom edge; otherwise it
        // sits 10dp above it.
        if(activity.isTab) {
            rlp.setMargins(0, 0, 0, Utils.getPixelsFromDP(60, cntx));
        } else {
            rlp.setMargins(0, 0, 0, Utils.getPixelsFromDP(10, cntx));
        }

        rewardsButtonHolder.setLayoutParams(rlp);

        // The panel starts GONE and at scale 0 so that the first toggle can grow it from nothing.
        blurView = new RelativeLayout(cntx);
        blurView.setVisibility(View.GONE);
        shrinkExpandView(false, blurView, 0);
        blurView.setBackgroundColor(Color.WHITE);

        context = cntx;

        // The web view gets the context returned by unwrapCustomContext instead of cntx itself.
        rewardsWebView = new AdvancedWebView(RewardsCenter.unwrapCustomContext(cntx));
        rewardsWebView.setListener(activity, this);

        blurView.addView(rewardsWebView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        setUpOnClicks();

        // If the request fails or the reply has no "accessToken", none of this runs: the button
        // stays at scale 0 and the panel is never attached.
        getAccessTokenForRewards(new APICompletionBlock() {
            @Override
            public void onResponse(Boolean success, JSONObject data) {
                if(success) {
                    if(data.has("accessToken")) {
                        try {
                            String rewardsPosition;
                            String mainbackgroundColor;

                            accessToken = data.getString("accessToken");
                            // getString throws JSONException when originURL, rewardsPosition or
                            // mainbackgroundColor is missing, and that skips all of the setup that
                            // follows.
                            originURL = data.getString("originURL");
                            rewardsPosition = data.getString("rewardsPosition");

                            // Case-insensitive. Any other value moves the button to the left edge,
                            // with a start margin instead of an end margin.
                            if(rewardsPosition.equalsIgnoreCase("Bottom Right")) {
                                rlp.setMarginEnd(Utils.getPixelsFromDP(10, cntx));
                            } else {
                                rlp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, parentLayout.getId());
                                rlp.setMarginStart(Utils.getPixelsFromDP(10, cntx));
                            }

                            rewardsButtonHolder.setLayoutParams(rlp);

                            mainbackgroundColor = data.getString("mainbackgroundColor");

                            Drawable backgroundDraw = cntx.getResources().getDrawable(R.drawable.rewardscircle);
                            // mainbackgroundColor must be a string Color.parseColor accepts, e.g.
                            // "#FF0000", to tint the circle; any other value leaves it untinted.
                            try {
                                backgroundDraw.setColorFilter(new PorterDuffColorFilter(Color.parseColor(mainbackgroundColor), PorterDuff.Mode.SRC_ATOP));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            rewardsButtonHolder.setBackground(backgroundDraw);

                            // Pops the button in one second after the reply arrives.
                            rewardsButtonHolder.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shrinkExpandButton(true, rewardsButtonHolder, 300);
                                }
                            },1000);

                            // For example, with token abc, origin o, logged out and language
                            // English, the URL is REWARDSFOLDER +
                            // "loyalty.php?token=abc&cid=undefined&origin=o&language=English".
                            String customerID = "undefined";

                            if(isLoggedIn) {
                                customerID = NetworkManager.sharedManager().customerID;
                            }

                            if(!currentLanguage.equalsIgnoreCase("")) {
                                urlToLoad = REWARDSFOLDER + "loyalty.php?token=" + accessToken + "&cid=" + customerID + "&origin=" + originURL + "&language=" + currentLanguage;
                            } else {
                                urlToLoad = REWARDSFOLDER + "loyalty.php?token=" + accessToken + "&cid=" + customerID + "&origin=" + originURL;
                            }

                            preloadWebView();

                            // The panel is attached only after its page has started loading.
                            attachRewardsToView(parentLayout, cntx);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Base64-decodes NetworkManager's customerID, strips its path prefix, then rebuilds and loads
     * the URL with that ID. It then stores the login flag as "1", so the next initRewards also
     * sends the real ID.
     */
    public void reloadWebView() {
        String customerID = NetworkManager.sharedManager().customerID;

        byte[] converted = Base64.decode((customerID),Base64.DEFAULT);

        try {
            String decoded = new String(converted, "UTF-8");

            customerID = decoded.replace("gid://shopify/Customer/","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(!currentLanguage.equalsIgnoreCase("")) {
            urlToLoad = REWARDSFOLDER + "loyalty.php?token=" + accessToken + "&cid=" + customerID + "&origin=" + originURL + "&language=" + currentLanguage;
        } else {
            urlToLoad = REWARDSFOLDER + "loyalty.php?token=" + accessToken + "&cid=" + customerID + "&origin=" + originURL;
        }

        rewardsWebView.loadUrl(urlToLoad);

        isLoggedIn = true;
        Utils.saveToFileSystem(context, "1", "isLoggedInRewardsCenter");
        Utils.showSweetAlertSuccess("Success!", "Welcome to our rewards center!", context);
    }

    /**
     * Loads urlToLoad as it stands; callers rebuild it first.
     */
    public void preloadWebView() {
        rewardsWebView.loadUrl(urlToLoad);
    }

    /**
     * Adds the panel over the whole host with 60dp of bottom padding, then raises the button above
     * it so it stays tappable. Because blurView can have only one parent, a second call without
     * removing it first would throw.
     */
    public void attachRewardsToView(RelativeLayout parentLayout, Context cntx) {
        context = cntx;

        parentLayout.addView(blurView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        blurView.setPadding(0, 0, 0, Utils.getPixelsFromDP(60, cntx));
        rewardsButtonHolder.bringToFront();
    }

    /**
     * Wraps the context with the resources found by CustomResourcesWrapper.findOriginalResources,
     * then layers the AppCompat Light theme on top.
     */
    public static Context unwrapCustomContext(Context context) {
        final Resources resources = CustomResourcesWrapper.findOriginalResources(context);
        final CustomContextWrapper customContextWrapper = new CustomContextWrapper(context, resources);
        return new ContextThemeWrapper(customContextWrapper, R.style.Theme_AppCompat_Light);
    }

    /**
     * POSTs the store ID as "shopid". success is true only when the reply parses and has a "Data"
     * object. Network errors and unparseable replies report false with null data. Each call
     * creates a new request queue and stops it once the reply or the error arrives.
     */
    public void getAccessTokenForRewards (final APICompletionBlock apiCompletionBlock) {

        // The queue is local to this call; both callbacks stop it, which ends its threads once
        // this one request finishes.
        RequestQueue queue = Volley.newRequestQueue(context);

        String url = REWARDSAPI + "get_loyalty_access_token.php";

        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                queue.stop();
                try {

                    JSONObject json = new JSONObject(response);

                    // "Data" must be a JSON object; getJSONObject throws otherwise, and the catch
                    // below reports that as a failure.
                    if(json.has("Data")) {
                        apiCompletionBlock.onResponse(true, json.getJSONObject("Data"));
                    } else {
                        apiCompletionBlock.onResponse(false, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiCompletionBlock.onResponse(false, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                queue.stop();
                apiCompletionBlock.onResponse(false, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();
                // Sent as the form body of the POST.
                params.put("shopid", NetworkManager.sharedManager().STORE);
                return params;
            }
        };

        queue.add(sr);
    }

    /**
     * shouldGrow true grows the view from 0 to 1; false shrinks it from 1 to 0. The end callback
     * always hides blurView, whichever view was animated. Exceptions are swallowed, leaving the
     * view as it was.
     */
    public void shrinkExpandView (final Boolean shouldGrow, RelativeLayout viewToAnimate, long animationLength) {

        try {
            float start = 1, end = 0;

            if (shouldGrow) {
                start = 0;
                end = 1;
            }

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewToAnimate, "scaleX",
                    start, end);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewToAnimate, "scaleY",
                    start, end);

            scaleX.setDuration(animationLength);
            scaleY.setDuration(animationLength);

            AnimatorSet scaleAnimation = new AnimatorSet();
            scaleAnimation.playTogether(scaleX, scaleY);

            scaleAnimation.start();

            scaleAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (!shouldGrow) {
                        blurView.setVisibility(View.GONE);
                    }
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * false scales from 1 to 0.8 for the pressed look; true scales from 0 to 1, not from 0.8.
     * Exceptions are swallowed here too.
     */
    public void halfShrink (final Boolean shouldGrow, RelativeLayout viewToAnimate, long animationLength) {

        try {
            float start = 1, end = 0;

            if (shouldGrow) {
                start = 0;
                end = 1;
            } else {
                start = 1;
                end = 0.8f;
            }

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewToAnimate, "scaleX",
                    start, end);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewToAnimate, "scaleY",
                    start, end);

            scaleX.setDuration(animationLength);
            scaleY.setDuration(animationLength);

            AnimatorSet scaleAnimation = new AnimatorSet();
            scaleAnimation.playTogether(scaleX, scaleY);

            scaleAnimation.start();

            scaleAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Scales the same way as shrinkExpandView, but its end callback does nothing, so the view's
     * visibility never changes; a length of 0 jumps straight to the end scale.
     */
    public void shrinkExpandButton (final Boolean shouldGrow, RelativeLayout viewToAnimate, long animationLength) {

        try {
            float start = 1, end = 0;

            if (shouldGrow) {
                start = 0;
                end = 1;
            }

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewToAnimate, "scaleX",
                    start, end);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewToAnimate, "scaleY",
                    start, end);

            scaleX.setDuration(animationLength);
            scaleY.setDuration(animationLength);

            AnimatorSet scaleAnimation = new AnimatorSet();
            scaleAnimation.playTogether(scaleX, scaleY);

            scaleAnimation.start();

            scaleAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * All five listener callbacks do nothing; page events need no handling here.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) { }

    @Override
    public void onPageFinished(String url) { }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) { }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) { }

    @Override
    public void onExternalPageRequest(String url) { }

    /**
     * Volley calls this on the main thread by default, so the handler in initRewards can change
     * views directly.
     */
    public interface APICompletionBlock {
        void onResponse(Boolean success, JSONObject data);
    }
}
