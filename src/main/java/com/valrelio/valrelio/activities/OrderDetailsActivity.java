/*
 * Shows the details of one order as HTML in a web view. onCreate sets language, a UserManager
 * flag, system-bar theme, font and header colours, and clears any pending currentOrderID. It then
 * decodes orderDetailsID to get the order identifier and asks NetworkManager for the order. The
 * callback runs on the UI thread: "Failed" shows an error, and any other status string is treated
 * as the HTML to render. The loading overlay is hidden once the page finishes loading.
 */
package com.valrelio.valrelio.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import java.io.UnsupportedEncodingException;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;

public class OrderDetailsActivity extends AppCompatActivity
{
    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;
    WebView webView;
    RelativeLayout loadingView;




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Utils.setLanguage(this, "ar");
        UserManager.sharedManager().comingFromSettings = true;
        setContentView(R.layout.order_details_layout);
        ButterKnife.bind(this);

        // Any value equal to "Dark", ignoring case, passes false; every other value passes true.
        if (NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark"))
        {
            Utils.setSystemBarTheme(this, false);
        }
        else
            Utils.setSystemBarTheme(this, true);


        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, UserManager.sharedManager().fontPath, true);

        mValrelioHeader.setBackgroundColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));

        mHeaderTitle.setText("ORDER DETAILS");

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        }

        // currentOrderID ends up empty either way; the check only skips the write when it is
        // already empty.
        if (!PurchaseManager.sharedManager().currentOrderID.equalsIgnoreCase(""))
            PurchaseManager.sharedManager().currentOrderID = "";

        try {
            // The order ID is a base64-encoded global ID; strip its prefix and query part
            byte[] data = Base64.decode(UserManager.sharedManager().orderDetailsID, Base64.DEFAULT);
            String newOrderID = new String(data, "UTF-8");
            // For decoded text made of that prefix followed by "12345?key=abc", removing the
            // prefix leaves "12345?key=abc", and the split below gives "12345" as element 0.
            newOrderID = newOrderID.replace("gid://shopify/Order/", "");
            // split takes a regular expression, so "?" is escaped. When there is no "?", element 0
            // is the whole string.
            String[] splitter = newOrderID.split("\\?");

            // The second callback argument is not used here; status carries either "Failed" or the
            // HTML to show.
            NetworkManager.sharedManager().loadOrderDetails(this, splitter[0], new NetworkManager.APICallback() {
                @Override
                public void onResponse(final String status, final JSONArray newlyAddedProducts) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status.equalsIgnoreCase("Failed")) {
                                Utils.showSweetAlertError("Oops!", "Error loading", OrderDetailsActivity.this);
                            } else {
                                //send data to the webview
                                webView.loadDataWithBaseURL(null, status, "text/html", "UTF-8", null);
                                // loadingView is hidden only in onPageFinished, so on the "Failed"
                                // path the overlay stays visible behind the alert.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url)
                                    {
                                        loadingView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this catch exists only to satisfy the checked
            // exception from new String.
            e.printStackTrace();
        }
    }
}
