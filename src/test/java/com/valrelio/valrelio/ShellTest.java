/*
 * Robolectric tests that drive the launcher screen (LandingActivity) and the store shell
 * (ParentActivty) against a local server started fresh in setUp. launch() saves a signed-in store
 * so LandingActivity starts the shell at once, and savedShell() builds the shell from that started
 * intent. setUp records how many stats the server already holds, so stats(String) counts only what
 * this test posted. Side-menu tests must call setNavigationType("menu") before building the shell,
 * and tearDown puts "tab" back. The language and currency tests block the app's process exit with
 * refuseExit() and then use restarted() to check what the relaunched app shows.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.LandingActivity;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.SettingsActivity;
import com.valrelio.valrelio.activities.TagDetails;
import com.valrelio.valrelio.activities.WebActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import standin.StandInServer;

/** Jobs 2-7, the new-user banner and the blog entry: the store shell, its navigation and its menu entries. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Two cart lines with quantity "1" each, for tabsAndCartIconSwitchPages, which expects the
     * header badge to read "2" when this is saved under the "cart" key.
     */
    private static final String CART = "[{\"id\":\"101\",\"title\":\"Classic Tee\",\"price\":\"19.99\",\"option\":\"White / S\",\"src\":\"\","
            + "\"variantID\":\"1011\",\"compare_at_price\":\"24.99\",\"quantity\":\"1\"},{\"id\":\"107\",\"title\":\"Baseball Cap\","
            + "\"price\":\"12.00\",\"option\":\"Navy\",\"src\":\"\",\"variantID\":\"1071\",\"compare_at_price\":\"\",\"quantity\":\"1\"}]";
    private StandInServer server;
    /**
     * The size of the server's stats list when the test began; stats(String) reads only the
     * entries from this index on.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        server = start();
        seen = server.stats().size();
    }

    @After
    public void tearDown() {
        // Puts the sample store back on tab navigation after the tests that switched it to "menu";
        // the tab-bar checks in shellLoadsThemeTabsAndPages and tabsAndCartIconSwitchPages rely on
        // that layout.
        server.setNavigationType("tab");
        // Removes the manager that refuseExit() may have installed, so a later System.exit is not
        // refused; this is also run when no manager was set.
        System.setSecurityManager(null);
    }

    /** The app started from the launcher with a store saved by an earlier sign-in. */
    private static ActivityController<LandingActivity> launch() {
        // "true" under "loggedinpreview" plus a store under "loggedinstore" is what makes
        // LandingActivity go straight to the shell; savedStoreReopensAtLaunch shows that "false"
        // keeps it on sign-in.
        Utils.saveToFileSystem(app(), "true", "loggedinpreview");
        Utils.saveToFileSystem(app(), STORE, "loggedinstore");
        // setup() takes the activity through create, start and resume, so the intent to the shell
        // is already recorded when this returns.
        return Robolectric.buildActivity(LandingActivity.class).setup();
    }

    private static ParentActivty savedShell() {
        // getNextStartedActivity takes the intent LandingActivity started for the shell, and
        // openShell builds the shell from it.
        return openShell(shadowOf(launch().get()).getNextStartedActivity());
    }

    private static int page(ParentActivty shell) {
        // A zero-based page index: tabAction4 gives 3 and tabAction1 gives 0.
        return ((ViewPager) shell.findViewById(R.id.tabScroller)).getCurrentItem();
    }

    private static int shown(ParentActivty shell, int id) {
        return shell.findViewById(id).getVisibility();
    }

    /** How many stats of that name the server received during this test. */
    private long stats(String stat) {
        // Example: with seen = 3 and 5 stats stored, only entries 3 and 4 are filtered by their
        // "stat" value and counted.
        return server.stats().subList(seen, server.stats().size()).stream().filter(s -> stat.equals(s.get("stat"))).count();
    }

    /** Opens the side menu (once the header's menu icon is in) unless a custom entry kept it open, and taps its entry at position. */
    private static void menuEntry(ParentActivty shell, int position) {
        click(menuRow(shell, position));
    }

    private static View menuRow(ParentActivty shell, int position) {
        // The header's menu icon is loaded by the app, so the side menu is not opened until the
        // button holds a BitmapDrawable, waiting up to the 20_000 limit passed to idleUntil.
        idleUntil(() -> ((ImageView) shell.findViewById(R.id.navigationBtn)).getDrawable() instanceof BitmapDrawable, 20_000);
        // A visible listBlocker means the menu is still open, for example after the currency
        // entry, so the toggle is clicked only when the blocker is hidden.
        if (shown(shell, R.id.listBlocker) != View.VISIBLE) click(shell.findViewById(R.id.openCloseMenuBtn));
        assertEquals(View.VISIBLE, shown(shell, R.id.menuHolder));
        // The returned row's itemView is what menuEntry clicks and what
        // languageEntryRestartsTheAppInArabic reads titles from.
        return row((RecyclerView) shell.findViewById(R.id.menuList), position).itemView;
    }

    /** Keeps the test JVM alive when the app exits its process to restart (ParentActivty.triggerRebirth). */
    private static void refuseExit() {
        System.setSecurityManager(new SecurityManager() {
            // Both permission checks allow everything, so the test can still replace or remove
            // this manager and do its other work.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            // Only exiting is refused: System.exit throws SecurityException here instead of ending
            // the JVM.
            @Override public void checkExit(int status) { throw new SecurityException("exit refused"); }
        });
    }

    /**
     * What comes back after the restart: a new process (fresh app state) started by the launch intent. The refused
     * exit also ran the code's fallback (the same screen restarted), which a real exit never reaches.
     */
    private ParentActivty restarted(ParentActivty shell) throws Exception {
        // The shell finishes itself before it tries to exit.
        assertTrue(shell.isFinishing());
        // Each getNextStartedActivity call takes one recorded intent off the shell's list, so each
        // local gets a different one; the next asserts fix which one is the fallback and which is
        // the restart.
        Intent fallback = shadowOf(shell).getNextStartedActivity(), restart = shadowOf(shell).getNextStartedActivity();
        assertEquals(ParentActivty.class.getName(), fallback.getComponent().getClassName());
        assertEquals(LandingActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry FLAG_ACTIVITY_CLEAR_TASK; the bitwise AND is nonzero only when
        // that flag is set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The server returned here is not kept; the field server still holds the one from setUp,
        // and that is the object later calls in the test use.
        start();
        // The launcher screen is built from the restart intent itself, and the shell it then
        // starts is the one the caller checks.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, restart).setup().get();
        return openShell(shadowOf(landing).getNextStartedActivity());
    }

    /** Job 2: a saved store opens without sign-in; other saved values stay on sign-in. */
    @Test
    public void savedStoreReopensAtLaunch() {
        LandingActivity landing = launch().get();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(ParentActivty.class.getName(), next.getComponent().getClassName());
        // After the launch, the saved store is the one NetworkManager uses, and UserManager marks
        // it as signed in.
        assertEquals(STORE, NetworkManager.sharedManager().STORE);
        assertTrue(UserManager.sharedManager().storeIsLoggedIn);

        Utils.saveToFileSystem(app(), "false", "loggedinpreview");
        // With the preview flag set to "false", LandingActivity starts nothing and stays on
        // sign-in.
        assertNull(shadowOf(Robolectric.buildActivity(LandingActivity.class).setup().get()).getNextStartedActivity());
    }

    /** Job 2, inactive store: the store is forgotten and the sign-in screen says so once. */
    @Test
    public void inactiveSavedStoreIsForgottenWithAMessage() {
        Utils.saveToFileSystem(app(), "true", "loggedinpreview");
        Utils.saveToFileSystem(app(), "closed-store.example", "loggedinstore");
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        ParentActivty shell = Robolectric.buildActivity(ParentActivty.class, shadowOf(landing.get()).getNextStartedActivity()).setup().get();
        // The shell sets this flag once the store's answer has arrived, so the test waits for it
        // before it checks that the shell finished.
        idleUntil(() -> UserManager.sharedManager().storeNotActiveFlag, 20_000);
        assertTrue(shell.isFinishing());
        // Pausing and resuming the launcher screen is what makes it show the inactive-store
        // message.
        landing.pause().resume();
        assertTrue(dialogText().contains("This store is no longer active. Contact owner"));
        assertNull(shadowOf(landing.get()).getNextStartedActivity());
        // file(...) no longer gives a String, so the saved store was removed, and the flag is
        // cleared after the message was shown once.
        assertFalse(file("loggedinstore") instanceof String);
        assertFalse(UserManager.sharedManager().storeNotActiveFlag);
    }

    /** Job 3: theme, tab bar, one page per non-custom entry, loader hidden, first-run stats only once. */
    @Test
    public void shellLoadsThemeTabsAndPages() {
        ParentActivty shell = savedShell();
        // The five pages are the tab entries; the menu entries of custom kind get no page.
        assertEquals(5, ((ViewPager) shell.findViewById(R.id.tabScroller)).getAdapter().getCount());
        assertEquals("Home", text(shell.findViewById(R.id.tabText1)));
        assertEquals("Contact", text(shell.findViewById(R.id.tabText5)));
        assertEquals(View.VISIBLE, shown(shell, R.id.tabView));
        // In tab navigation the header's side-menu toggle is hidden.
        assertEquals(View.GONE, shown(shell, R.id.openCloseMenuBtn));
        idleUntil(() -> shown(shell, R.id.initialLoader) == View.GONE, 20_000);
        // The status bar colour is compared as ARGB, with FF as the alpha byte.
        assertEquals(0xFF1F3A5F, shell.getWindow().getStatusBarColor());
        assertEquals("1", file("newuser"));
        assertEquals(1, stats("appviews"));
        assertEquals(1, stats("dailysignup"));

        openShell(shadowOf(launch().get()).getNextStartedActivity());
        assertEquals(2, stats("appviews"));
        assertEquals(1, stats("dailysignup"));
    }

    /** Job 3, offline: the network error bar shows while the store still loads. */
    @Test
    public void offlineShowsTheNetworkErrorBar() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connectivity to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        ParentActivty shell = savedShell();
        assertTrue(screenText(shell).contains("No network connectivity"));
    }

    /** Job 4: tabs, the header cart icon with its badge, the cart's clear button, back on the home tab. */
    @Test
    public void tabsAndCartIconSwitchPages() {
        Utils.saveToFileSystem(app(), CART, "cart");
        ParentActivty shell = savedShell();
        assertEquals(View.VISIBLE, shown(shell, R.id.cardView));
        // The badge is read from the saved CART above.
        assertEquals("2", text(shell.findViewById(R.id.cartTotal)));

        // Tab 4 is page 3, the account page, and it is the only tab here that shows settingsBtn.
        click(shell.findViewById(R.id.tabAction4));
        assertEquals(3, page(shell));
        assertEquals("Account", text(shell.findViewById(R.id.headerTitle)));
        assertEquals(View.VISIBLE, shown(shell, R.id.settingsBtn));
        click(shell.findViewById(R.id.tabAction2));
        assertEquals(1, page(shell));
        assertEquals(View.GONE, shown(shell, R.id.settingsBtn));
        click(shell.findViewById(R.id.tabAction1));
        assertEquals(0, page(shell));

        // The header cart icon (logoutOptions) opens page 2; on that page settingsBtn acts as the
        // clear-cart button and asks for confirmation first.
        click(shell.findViewById(R.id.logoutOptions));
        assertEquals(2, page(shell));
        assertEquals("Cart", text(shell.findViewById(R.id.headerTitle)));
        click(shell.findViewById(R.id.settingsBtn));
        assertTrue(dialogText().contains("Are you sure you want to remove all items in your cart?"));

        click(shell.findViewById(R.id.tabAction1));
        // Back on the home tab keeps the shell open, and both header buttons stay hidden.
        shell.onBackPressed();
        assertEquals(View.GONE, shown(shell, R.id.openCloseMenuBtn));
        assertEquals(View.GONE, shown(shell, R.id.settingsBtn));
    }

    /** Job 4, side menu: an entry opens its page and closes the menu; the dimmed blocker and back close it. */
    @Test
    public void sideMenuSwitchesPagesAndCloses() {
        // This must be set before the shell is built, because the shell reads the navigation type
        // when it loads the theme.
        server.setNavigationType("menu");
        ParentActivty shell = savedShell();
        assertEquals(View.GONE, shown(shell, R.id.tabView));
        // The menu has nine rows but there are only five pages; the tests use rows 5 to 8 for the
        // blog, currency, language and web-link entries.
        assertEquals(9, ((RecyclerView) shell.findViewById(R.id.menuList)).getAdapter().getItemCount());

        menuEntry(shell, 3);
        assertEquals(3, page(shell));
        assertEquals("Account", text(shell.findViewById(R.id.headerTitle)));
        // Choosing an entry also hides the dimmed blocker, which means the menu closed.
        assertEquals(View.GONE, shown(shell, R.id.listBlocker));

        click(shell.findViewById(R.id.openCloseMenuBtn));
        // A tap on the blocker closes the open menu.
        click(shell.findViewById(R.id.listBlocker));
        assertEquals(View.GONE, shown(shell, R.id.listBlocker));
        click(shell.findViewById(R.id.openCloseMenuBtn));
        // With the menu open, back closes the menu and does not finish the shell.
        shell.onBackPressed();
        assertEquals(View.GONE, shown(shell, R.id.listBlocker));
        assertFalse(shell.isFinishing());
    }

    /** Job 5: the language entry saves the other language and the restarted app comes back in it, offering English. */
    @Test
    public void languageEntryRestartsTheAppInArabic() throws Exception {
        server.setNavigationType("menu");
        ParentActivty shell = savedShell();
        // Installed before the tap, because the language entry restarts the app and calls
        // System.exit.
        refuseExit();
        menuEntry(shell, 7);
        // The other language is saved before the restart, so the relaunched app can read it.
        assertEquals("Arabic", file("savedlanguage"));

        ParentActivty back = restarted(shell);
        assertEquals("Arabic", NetworkManager.sharedManager().currentLanguage);
        // After the restart, row 7 offers the way back to English.
        assertEquals("English", text(menuRow(back, 7), R.id.menuTitle));
        assertEquals("\u0627\u0644\u0639\u0645\u0644\u0629", text(menuRow(back, 6), R.id.menuTitle));
        back.showLanguageSelection();
        // The language chooser now lists English as its first item.
        assertEquals("English", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
    }

    /** Job 6: the currency entry; dismissing changes nothing, a choice is saved and the restarted app uses it. */
    @Test
    public void currencyEntrySavesTheChoiceAndRestarts() throws Exception {
        server.setNavigationType("menu");
        ParentActivty shell = savedShell();
        refuseExit();
        menuEntry(shell, 6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog opens with item 0 checked, the current currency.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.cancel();
        // Cancelling saves nothing: no String is stored under "currencycode".
        assertFalse(file("currencycode") instanceof String);

        menuEntry(shell, 6);
        // Item 1 is SAR; the choice saves both the code and the money format "SAR " with its
        // trailing space, which prefixes prices as in "SAR 148.13".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("SAR", file("currencycode"));
        assertEquals("SAR ", file("moneyformat"));

        ParentActivty back = restarted(shell);
        assertEquals("SAR", NetworkManager.sharedManager().currencyCode);
        // The relaunched app asks the server's currency endpoint for the SAR rate.
        assertTrue(calls("currency").stream().anyMatch(c -> "SAR".equals(c.params().get("code"))));
        RecyclerView products = (RecyclerView) rowView(feed(back), 1, R.id.horizontalList);
        // Reads the price of product 1 in the horizontal list of feed row 1, after conversion with
        // the rate the server returned.
        assertEquals("SAR 148.13", text(rowView(products, 1, R.id.productPrice)));
    }

    /** Job 7: a menu web link (no browser: an alert; with one: the page), and Settings' privacy and terms. */
    @Test
    public void webPagesOpenFromMenuAndSettings() {
        server.setNavigationType("menu");
        ParentActivty shell = savedShell();
        menuEntry(shell, 8);
        // With no app able to handle a VIEW intent, the entry shows an alert and starts no
        // activity.
        assertTrue(dialogText().contains("Cannot open the web intent"));
        // Once an app handles http and https, the same entry starts a VIEW intent for the page
        // under the server's base URL.
        installApp(Intent.ACTION_VIEW, "http", "https");
        menuEntry(shell, 8);
        Intent web = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "pages/about", web.getDataString());

        // Row 3 opens the account page, where settingsBtn opens SettingsActivity.
        menuEntry(shell, 3);
        click(shell.findViewById(R.id.settingsBtn));
        Intent settings = shadowOf(shell).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // Row 0 of the settings list holds both the privacy and the terms buttons.
        View actions = row((RecyclerView) screen.findViewById(R.id.settingsList), 0).itemView;
        click(actions.findViewById(R.id.privacy));
        assertEquals("https://en.store.example/pages/privacidad-y-cookies", shadowOf(screen).getNextStartedActivity().getDataString());
        click(actions.findViewById(R.id.terms));
        assertEquals("https://store.example/pages/condiciones-de-uso", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** New-user banner: first run shows banner 1 and opens its collection; the next run banner 2 once; then none. */
    @Test
    public void newUserBannerOpensItsCollection() {
        ParentActivty first = savedShell();
        // The first run shows banner 1; tapping its button starts CollectionProducts with the
        // collection id "204" and hides the banner.
        assertEquals(View.VISIBLE, shown(first, R.id.popoutHolder));
        assertEquals("Summer Sale", text(first.findViewById(R.id.popoutTitle)));
        click(first.findViewById(R.id.popoutBtn));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(CollectionProducts.class.getName(), next.getComponent().getClassName());
        assertEquals("204", next.getStringExtra("id"));
        assertEquals(View.GONE, shown(first, R.id.popoutHolder));

        // The second run shows banner 2; after it is closed, the third shell shows no banner.
        ParentActivty second = savedShell();
        assertEquals(View.VISIBLE, shown(second, R.id.popoutHolder));
        assertEquals("New in", text(second.findViewById(R.id.popoutTitle)));
        click(second.findViewById(R.id.closeBanner));
        assertEquals(View.GONE, shown(second, R.id.popoutHolder));
        assertEquals(View.GONE, shown(savedShell(), R.id.popoutHolder));
    }

    /** Blog entry: opens the store's articles in the app's language; an article keeps its image sources. */
    @Test
    public void blogEntryOpensTheArticles() throws Exception {
        server.setNavigationType("menu");
        ParentActivty shell = savedShell();
        menuEntry(shell, 5);
        // The blog entry closes the menu before it starts TagDetails.
        assertEquals(View.GONE, shown(shell, R.id.listBlocker));
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(TagDetails.class.getName(), next.getComponent().getClassName());
        TagDetails blog = Robolectric.buildActivity(TagDetails.class, next).setup().get();
        // The blog list shows the two articles the store has.
        assertEquals(2, ((RecyclerView) blog.findViewById(R.id.blogList)).getAdapter().getItemCount());

        // WebActivity reads the article from UserManager when it is created, so it must be set
        // before the activity is built.
        UserManager.sharedManager().currentArticle = new JSONObject().put("title", "Care")
                .put("body_html", "<img src=\"http://cdn.example/a.jpg\"><img src=\"//cdn.example/b.jpg\">");
        WebActivity article = Robolectric.buildActivity(WebActivity.class).setup().get();
        String html = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // A protocol-relative src ("//...") is given https, and an http src is left as it is.
        assertTrue(html.contains("<img src=\"http://cdn.example/a.jpg\"><img src=\"https://cdn.example/b.jpg\">"));
    }
}
