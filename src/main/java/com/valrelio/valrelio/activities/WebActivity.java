/*
 * Shows the body_html of UserManager.currentArticle, which the tag list stores before starting
 * this screen, in a WebView under a header that shows the article title. The HTML is prefixed with
 * a viewport head and a style block before loading. Link taps load inside the same WebView, and
 * back walks the web history before closing the screen.
 */
package com.valrelio.valrelio.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;

public class WebActivity extends Activity{

    WebView webview;
    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this, "ar");
        setContentView(R.layout.webview);
        ButterKnife.bind(this);
        new Calligrapher(this).setFont(this,UserManager.sharedManager().fontPath,true);
        if(NetworkManager.sharedManager().statusBarColor.equalsIgnoreCase("Dark")){
            Utils.setSystemBarTheme(this, false);
        }else{
            Utils.setSystemBarTheme(this, true);
        }
        // The WebView is looked up by hand because the binder sets only the header fields. The
        // lookup works only after setContentView.
        webview = findViewById(R.id.webview);
        webview.setWebViewClient(new WebClient());
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        // Wide viewport and overview mode, together with the smallest initial scale, let the page
        // be shown zoomed out to the screen width.
        webview.setInitialScale(1);
        settings.setUseWideViewPort(true);
        // Set before it is read for the header background and the status bar below.
        UserManager.sharedManager().headerBackgroundColor = "#80ffcacb";
        try {
            String head = "<head><meta name='viewport' content='initial-scale=1.0' /></head>";
            String html = head+ UserManager.sharedManager().currentArticle.getString("body_html");
            // The style block pads the body by 10px, breaks long words, and stretches iframes to
            // the full available width.
            String stylized = "<style>body { \ndisplay:block; padding:10px;\nwidth:100%;\nword-wrap:break-word;\n}iframe {width: 1px;min-width: 100%;*width: 100%;}</style>"+html;
            // make protocol-relative image sources absolute
            stylized = stylized.replace("<img src=\"//", "<img src=\"https://");
            // The content is declared as UTF-8 HTML so that non-ASCII text such as Arabic renders
            // correctly.
            webview.loadDataWithBaseURL("",stylized, "text/html; charset=UTF-8", "", "");
            mHeaderTitle.setTextColor(Color.BLACK);
            mValrelioHeader.setBackgroundColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
            // Removes the "Arabic|" language marker from the shown title; this replace is
            // case-sensitive, unlike the list filter.
            mHeaderTitle.setText(UserManager.sharedManager().currentArticle.getString("title").replace("Arabic|",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Window window = getWindow();
        // set color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
            window.setBackgroundDrawableResource(R.drawable.afrahbg);
        }

    }
    /**
     * Loads every link the page navigates to inside this WebView; returning true marks the URL as
     * handled here.
     */
    class WebClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and closes the screen only
        // when there is no history left.
        if(webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
