/*
 * Connects a ParentActivty to its inflated layout. bind looks up each required view by id in the
 * given source, casts it to the field's type and stores it on the target. For clickable ids it
 * also attaches a debouncing click listener that calls the matching activity method. Every view
 * that gets a listener is also kept in the InnerUnbinder that bind returns, since the activity may
 * have no field for it. Calling unbind on that object nulls the activity's view fields and
 * detaches those listeners, then forgets its target, so a second unbind throws.
 */
package com.valrelio.valrelio.activities;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.ScrollableViewPager;

/**
 * Binds ParentActivty or any subclass; the type bound lets the code below reach every view field
 * and click method it sets or calls on T.
 */
public class ParentActivty$$ViewBinder<T extends ParentActivty> implements ViewBinder<T> {
  /**
   * The lookups run in a fixed sequence, and findRequiredView throws as soon as an id is absent
   * from source. A layout lacking any one of these ids therefore stops the bind partway, with the
   * fields after it left unset. The quoted text only names the field or method in that error
   * message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rewardsContainer, "field 'rewardsContainer'");
    target.rewardsContainer = finder.castView(view, R.id.rewardsContainer, "field 'rewardsContainer'");
    view = finder.findRequiredView(source, R.id.tabScroller, "field 'mTabScroller'");
    target.mTabScroller = finder.castView(view, R.id.tabScroller, "field 'mTabScroller'");
    view = finder.findRequiredView(source, R.id.tabIcon1, "field 'tabIcon1'");
    target.tabIcon1 = finder.castView(view, R.id.tabIcon1, "field 'tabIcon1'");
    view = finder.findRequiredView(source, R.id.tabIcon2, "field 'tabIcon2'");
    target.tabIcon2 = finder.castView(view, R.id.tabIcon2, "field 'tabIcon2'");
    view = finder.findRequiredView(source, R.id.tabIcon3, "field 'tabIcon3'");
    target.tabIcon3 = finder.castView(view, R.id.tabIcon3, "field 'tabIcon3'");
    view = finder.findRequiredView(source, R.id.tabIcon4, "field 'tabIcon4'");
    target.tabIcon4 = finder.castView(view, R.id.tabIcon4, "field 'tabIcon4'");
    view = finder.findRequiredView(source, R.id.tabIcon5, "field 'tabIcon5'");
    target.tabIcon5 = finder.castView(view, R.id.tabIcon5, "field 'tabIcon5'");
    view = finder.findRequiredView(source, R.id.tabText1, "field 'tabText1'");
    target.tabText1 = finder.castView(view, R.id.tabText1, "field 'tabText1'");
    view = finder.findRequiredView(source, R.id.tabText2, "field 'tabText2'");
    target.tabText2 = finder.castView(view, R.id.tabText2, "field 'tabText2'");
    view = finder.findRequiredView(source, R.id.tabText3, "field 'tabText3'");
    target.tabText3 = finder.castView(view, R.id.tabText3, "field 'tabText3'");
    view = finder.findRequiredView(source, R.id.tabText4, "field 'tabText4'");
    target.tabText4 = finder.castView(view, R.id.tabText4, "field 'tabText4'");
    view = finder.findRequiredView(source, R.id.tabText5, "field 'tabText5'");
    target.tabText5 = finder.castView(view, R.id.tabText5, "field 'tabText5'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loadingView, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loadingText, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.initialLoader, "field 'initialLoader'");
    target.initialLoader = finder.castView(view, R.id.initialLoader, "field 'initialLoader'");
    view = finder.findRequiredView(source, R.id.tabView, "field 'tabView'");
    target.tabView = finder.castView(view, R.id.tabView, "field 'tabView'");
    view = finder.findRequiredView(source, R.id.listBlocker, "field 'mListBlocker'");
    target.mListBlocker = finder.castView(view, R.id.listBlocker, "field 'mListBlocker'");
    view = finder.findRequiredView(source, R.id.mainParent, "field 'mainParent'");
    target.mainParent = finder.castView(view, R.id.mainParent, "field 'mainParent'");
    // One id can feed both a field and a click method: the view is cast and stored on the target,
    // then also kept in the unbinder so unbind can detach the listener it receives here.
    view = finder.findRequiredView(source, R.id.logoutOptions, "field 'logoutOptions' and method 'logoutOptions'");
    target.logoutOptions = finder.castView(view, R.id.logoutOptions, "field 'logoutOptions'");
    unbinder.view2131231007 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so a quick double tap runs logoutOptions once; the click itself is handled by
    // the target's method, not here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutOptions();
      }
    });
    // popoutBtn clicks go to viewCollection, which opens the collection saved by the last
    // showPopout call.
    view = finder.findRequiredView(source, R.id.popoutBtn, "field 'popoutBtn' and method 'viewCollection'");
    target.popoutBtn = finder.castView(view, R.id.popoutBtn, "field 'popoutBtn'");
    unbinder.view2131231074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewCollection();
      }
    });
    view = finder.findRequiredView(source, R.id.popoutDescription, "field 'popoutDescription'");
    target.popoutDescription = finder.castView(view, R.id.popoutDescription, "field 'popoutDescription'");
    view = finder.findRequiredView(source, R.id.popoutImage, "field 'popoutImage'");
    target.popoutImage = finder.castView(view, R.id.popoutImage, "field 'popoutImage'");
    view = finder.findRequiredView(source, R.id.popoutTitle, "field 'popoutTitle'");
    target.popoutTitle = finder.castView(view, R.id.popoutTitle, "field 'popoutTitle'");
    view = finder.findRequiredView(source, R.id.popoutHolder, "field 'popoutHolder'");
    target.popoutHolder = finder.castView(view, R.id.popoutHolder, "field 'popoutHolder'");
    view = finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'");
    target.mHeaderTitle = finder.castView(view, R.id.headerTitle, "field 'mHeaderTitle'");
    view = finder.findRequiredView(source, R.id.valrelioHeader, "field 'valrelioHeader'");
    target.valrelioHeader = finder.castView(view, R.id.valrelioHeader, "field 'valrelioHeader'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.tabViewSep, "field 'tabViewSep'");
    target.tabViewSep = view;
    view = finder.findRequiredView(source, R.id.mainHolder, "field 'mainHolder'");
    target.mainHolder = finder.castView(view, R.id.mainHolder, "field 'mainHolder'");
    view = finder.findRequiredView(source, R.id.menuList, "field 'mMenuList'");
    target.mMenuList = finder.castView(view, R.id.menuList, "field 'mMenuList'");
    view = finder.findRequiredView(source, R.id.menuHolder, "field 'mMenuHolder'");
    target.mMenuHolder = finder.castView(view, R.id.menuHolder, "field 'mMenuHolder'");
    // The header menu button toggles the slide-out menu through openCloseMenu.
    view = finder.findRequiredView(source, R.id.openCloseMenuBtn, "field 'mOpenCloseMenuBtn' and method 'openCloseMenu'");
    target.mOpenCloseMenuBtn = finder.castView(view, R.id.openCloseMenuBtn, "field 'mOpenCloseMenuBtn'");
    unbinder.view2131231046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCloseMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.navigationBtn, "field 'mNavigationBtn'");
    target.mNavigationBtn = finder.castView(view, R.id.navigationBtn, "field 'mNavigationBtn'");
    view = finder.findRequiredView(source, R.id.brandLogo, "field 'mBrandLogo'");
    target.mBrandLogo = finder.castView(view, R.id.brandLogo, "field 'mBrandLogo'");
    // settingsBtn goes to viewSettings, which either clears the cart or opens settings, depending
    // on the page that is showing.
    view = finder.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'viewSettings'");
    target.settingsBtn = finder.castView(view, R.id.settingsBtn, "field 'settingsBtn'");
    unbinder.view2131231170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewSettings();
      }
    });
    view = finder.findRequiredView(source, R.id.settingsLogo, "field 'settingsLogo'");
    target.settingsLogo = finder.castView(view, R.id.settingsLogo, "field 'settingsLogo'");
    view = finder.findRequiredView(source, R.id.previewImage, "field 'previewImage'");
    target.previewImage = finder.castView(view, R.id.previewImage, "field 'previewImage'");
    view = finder.findRequiredView(source, R.id.cartTotal, "field 'cartTotal'");
    target.cartTotal = finder.castView(view, R.id.cartTotal, "field 'cartTotal'");
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.loadingImage, "field 'loadingImage'");
    target.loadingImage = finder.castView(view, R.id.loadingImage, "field 'loadingImage'");
    // closeBanner and the five tabAction ids have no field in the activity; only the unbinder
    // holds them, so that unbind can clear their listeners.
    view = finder.findRequiredView(source, R.id.closeBanner, "method 'closeBannerNow'");
    unbinder.view2131230825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBannerNow();
      }
    });
    // Each tabAction id calls a selectTab method that selects a fixed linker position, 0 for the
    // first up to 4 for the fifth.
    view = finder.findRequiredView(source, R.id.tabAction1, "method 'selectTab1'");
    unbinder.view2131231229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab1();
      }
    });
    view = finder.findRequiredView(source, R.id.tabAction2, "method 'selectTab2'");
    unbinder.view2131231230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab2();
      }
    });
    view = finder.findRequiredView(source, R.id.tabAction3, "method 'selectTab3'");
    unbinder.view2131231231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab3();
      }
    });
    view = finder.findRequiredView(source, R.id.tabAction4, "method 'selectTab4'");
    unbinder.view2131231232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab4();
      }
    });
    view = finder.findRequiredView(source, R.id.tabAction5, "method 'selectTab5'");
    unbinder.view2131231233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab5();
      }
    });
    // The caller has to keep this object to undo the bindings later.
    return unbinder;
  }

  /**
   * A separate hook, so a subclass binder can return its own InnerUnbinder subtype that clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, plus one reference to each view that got a click listener in
   * bind; the numbered field names are tied to those ids.
   */
  protected static class InnerUnbinder<T extends ParentActivty> implements Unbinder {
    private T target;

    View view2131231007;

    View view2131231074;

    View view2131230825;

    View view2131231046;

    View view2131231170;

    View view2131231229;

    View view2131231230;

    View view2131231231;

    View view2131231232;

    View view2131231233;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the clear-once check always runs: unbind(target) does the work, then the target is
     * dropped, and a second call fails with IllegalStateException instead of working on a null
     * target.
     */
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Nulls every view field and detaches each listener set in bind. It assumes all listener
     * holders are filled; that holds because bind either completes every lookup or throws before
     * returning an unbinder.
     */
    protected void unbind(T target) {
      target.rewardsContainer = null;
      target.mTabScroller = null;
      target.tabIcon1 = null;
      target.tabIcon2 = null;
      target.tabIcon3 = null;
      target.tabIcon4 = null;
      target.tabIcon5 = null;
      target.tabText1 = null;
      target.tabText2 = null;
      target.tabText3 = null;
      target.tabText4 = null;
      target.tabText5 = null;
      target.loadingView = null;
      target.loadingText = null;
      target.initialLoader = null;
      target.tabView = null;
      target.mListBlocker = null;
      target.mainParent = null;
      view2131231007.setOnClickListener(null);
      target.logoutOptions = null;
      view2131231074.setOnClickListener(null);
      target.popoutBtn = null;
      target.popoutDescription = null;
      target.popoutImage = null;
      target.popoutTitle = null;
      target.popoutHolder = null;
      target.mHeaderTitle = null;
      target.valrelioHeader = null;
      target.tabViewSep = null;
      target.mainHolder = null;
      target.mMenuList = null;
      target.mMenuHolder = null;
      view2131231046.setOnClickListener(null);
      target.mOpenCloseMenuBtn = null;
      target.mNavigationBtn = null;
      target.mBrandLogo = null;
      view2131231170.setOnClickListener(null);
      target.settingsBtn = null;
      target.settingsLogo = null;
      target.previewImage = null;
      target.cartTotal = null;
      target.cardView = null;
      target.loadingImage = null;
      view2131230825.setOnClickListener(null);
      view2131231229.setOnClickListener(null);
      view2131231230.setOnClickListener(null);
      view2131231231.setOnClickListener(null);
      view2131231232.setOnClickListener(null);
      view2131231233.setOnClickListener(null);
    }
  }
}
