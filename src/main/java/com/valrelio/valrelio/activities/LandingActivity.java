/*
 * Signs a user into a store with a username and password, or opens a demo store, and then starts
 * ParentActivty. onCreate binds the views and applies fixed header colours. authStore checks the
 * two fields, shows the loader and calls NetworkManager, handling the callback on the UI thread;
 * viewDemo skips authentication. onResume resets shared caches, and forwards straight to
 * ParentActivty when a new preview is pending or authStore saved a signed-in store, so returning
 * here can leave again at once. State lives in the UserManager, NetworkManager and PurchaseManager
 * singletons and in the saved "loggedinpreview" and "loggedinstore" entries.
 */
package com.valrelio.valrelio.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONObject;

public class LandingActivity extends AppCompatActivity
{
    RelativeLayout valrelioHeader;
    ImageView brandLogo;
    RelativeLayout signInBtn;
    RelativeLayout initialLoader;
    EditText shopID;
    EditText codeID;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.landing);

        ButterKnife.bind(this);

        Drawable signInBtnBG = getResources().getDrawable(R.drawable.rounded_cart_btn);
        // setTint returns a wrapped drawable, and that returned object is the one that must be set
        // as the background.
        signInBtnBG = setTint(signInBtnBG, Color.parseColor("#09bfd0"));
        signInBtn.setBackground(signInBtnBG);

        valrelioHeader.setBackgroundColor(Color.BLACK);
        brandLogo.setVisibility(View.VISIBLE);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        // The font is applied only when a path is set; a null or empty path leaves the default
        // typeface.
        if (UserManager.sharedManager().fontPath != null && !UserManager.sharedManager().fontPath.equalsIgnoreCase(""))
        {
            Calligrapher calligrapher = new Calligrapher(this);
            calligrapher.setFont(this, UserManager.sharedManager().fontPath, true);
        }

        Utils.setSystemBarTheme(this, true);

        // getExtras returns null when the launching intent carried no extras, so pushBundle can be
        // null after this.
        UserManager.sharedManager().pushBundle = getIntent().getExtras();
    }


    public void authStore()
    {
        // The emptiness checks use the raw text, so a username of only spaces passes and is sent
        // unchanged.
        if (shopID.getText().toString().equalsIgnoreCase(""))
        {
            Utils.showSweetAlertError("Oops!", "You must enter a username", LandingActivity.this);
            return;
        }

        if (codeID.getText().toString().equalsIgnoreCase(""))
        {
            Utils.showSweetAlertError("Oops!", "You must enter a password", LandingActivity.this);
            return;
        }

        // The loader stays visible until the callback, which hides it first on both success and
        // failure.
        Utils.hideKeyboard(LandingActivity.this);
        initialLoader.setVisibility(View.VISIBLE);

        NetworkManager.sharedManager().authStore(this, shopID.getText().toString(), codeID.getText().toString(), new NetworkManager.AuthCallBack() {
            @Override
            public void onResponse(final String status, final String error)
            {
                // Views are touched only inside runOnUiThread, which runs the block at once when
                // already on the UI thread and posts it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        initialLoader.setVisibility(View.GONE);
                        // Any status equal to "Success", ignoring case, counts as signed in. The
                        // cart is cleared and reset, and loggedinpreview "true" plus the current
                        // NetworkManager.STORE are saved; onResume reads these back to restore the
                        // store on a later resume.
                        if (status.equalsIgnoreCase("Success"))
                        {
                            UserManager.sharedManager().isLoggedin = "0";
                            Utils.saveToFileSystem(LandingActivity.this, "0", "loggedin");

                            UserManager.sharedManager().storeIsLoggedIn = true;
                            PurchaseManager.sharedManager().clearAndResetCart(LandingActivity.this);

                            Utils.saveToFileSystem(LandingActivity.this, "true", "loggedinpreview");
                            Utils.saveToFileSystem(LandingActivity.this, NetworkManager.sharedManager().STORE, "loggedinstore");

                            Intent intent = new Intent(LandingActivity.this, ParentActivty.class);
                            startActivity(intent);
                        }
                        else
                        {
                            Utils.showSweetAlertError("Oops!", error, LandingActivity.this);
                        }
                    }
                });
            }
        });
    }


    /**
     * Takes the same route into ParentActivty as a successful sign-in, but writes neither
     * loggedinpreview nor loggedinstore, so onResume will not restore the demo store.
     */
    public void viewDemo()
    {
        UserManager.sharedManager().isLoggedin = "0";
        Utils.saveToFileSystem(LandingActivity.this, "0", "loggedin");
        PurchaseManager.sharedManager().clearAndResetCart(LandingActivity.this);
        NetworkManager.sharedManager().STORE = "sample-store.example";
        Intent intent = new Intent(LandingActivity.this, ParentActivty.class);
        startActivity(intent);
    }


    /**
     * DrawableCompat.wrap lets setTint apply across platform versions. Callers must use the
     * returned wrapped drawable, not the one passed in.
     */
    public static Drawable setTint(Drawable d, int color)
    {
        Drawable wrappedDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Every resume clears Glide's memory cache and starts a new cachedImages object, so images
        // cached for a previous store are dropped.
        NetworkManager.sharedManager().canCrossOutPrice = false;
        Glide.get(this).clearMemory();


        UserManager.sharedManager().cachedImages = new JSONObject();

        // A pending new preview takes precedence over the saved store. Its flag is reset before
        // forwarding, so it triggers only once.
        if (UserManager.sharedManager().previewingNewPreview)
        {
            UserManager.sharedManager().previewingNewPreview = false;
            UserManager.sharedManager().loggedOutFromPreview = false;

            Intent mainIntent = new Intent(this, ParentActivty.class);
            startActivity(mainIntent);
        }
        else
        {
            // Restore a previously signed-in store, if any
            Object isLoggedIn = Utils.readFromFileSystem(this, "loggedinpreview");
            Object loggedInStore = Utils.readFromFileSystem(this, "loggedinstore");

            // No saved entry clears the cart and stays here. A saved "true" (any case, e.g.
            // "TRUE") with a string store restores that store and forwards. Any other saved value
            // stays here without clearing the cart.
            if (isLoggedIn != null)
            {
                if (isLoggedIn instanceof String && ((String)isLoggedIn).equalsIgnoreCase("true") && loggedInStore != null && loggedInStore instanceof String)
                {
                    UserManager.sharedManager().storeIsLoggedIn = true;
                    NetworkManager.sharedManager().STORE = (String)loggedInStore;

                    Intent mainIntent = new Intent(this, ParentActivty.class);
                    startActivity(mainIntent);
                }
            }
            else
                PurchaseManager.sharedManager().clearAndResetCart(this);
        }

        // The flag is reset before alerting, so the message appears once each time the flag is
        // set.
        if (UserManager.sharedManager().storeNotActiveFlag)
        {
            UserManager.sharedManager().storeNotActiveFlag = false;
            Utils.showSweetAlertError("Oops!", "This store is no longer active. Contact owner", this);
        }
    }
}
