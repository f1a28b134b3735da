/*
 * Binds the views of an AccountFragment's layout to the fragment's fields and wires five clickable
 * views to its methods. bind looks up each view by id in the given source, casts it to the field's
 * type and stores it on the target. For the clickable views it also records the view in an
 * InnerUnbinder and attaches a debouncing click listener that calls a fragment method. The
 * returned Unbinder later nulls every field it set and removes those listeners. bind must run
 * before the fragment touches any of these fields, and unbind may run only once.
 */
package com.valrelio.valrelio.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

/**
 * The type bound lets bind write the fragment's package-visible fields directly, with no
 * reflection at bind time.
 */
public class AccountFragment$$ViewBinder<T extends com.valrelio.valrelio.fragments.AccountFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so that each clickable view can be recorded in it as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each field follows the same two steps: findRequiredView fails when the id is absent from the
    // source, and castView fails when the view is not of the field's type. The quoted text names
    // the field so that either failure says which binding broke.
    view = finder.findRequiredView(source, R.id.signInBtnTextView, "field 'mSignInBtnTextView'");
    target.mSignInBtnTextView = finder.castView(view, R.id.signInBtnTextView, "field 'mSignInBtnTextView'");
    view = finder.findRequiredView(source, R.id.accountBackGround, "field 'mAccountBackground'");
    target.mAccountBackground = finder.castView(view, R.id.accountBackGround, "field 'mAccountBackground'");
    view = finder.findRequiredView(source, R.id.createAccountHolder, "field 'mCreateAccountHolder'");
    target.mCreateAccountHolder = finder.castView(view, R.id.createAccountHolder, "field 'mCreateAccountHolder'");
    view = finder.findRequiredView(source, R.id.loginAccountHolder, "field 'mloginAccountHolder'");
    target.mloginAccountHolder = finder.castView(view, R.id.loginAccountHolder, "field 'mloginAccountHolder'");
    view = finder.findRequiredView(source, R.id.fullnameHolder, "field 'mFullnameHolder'");
    target.mFullnameHolder = finder.castView(view, R.id.fullnameHolder, "field 'mFullnameHolder'");
    view = finder.findRequiredView(source, R.id.emailHolder, "field 'mEmailHolder'");
    target.mEmailHolder = finder.castView(view, R.id.emailHolder, "field 'mEmailHolder'");
    view = finder.findRequiredView(source, R.id.passwordHolder, "field 'mPasswordHolder'");
    target.mPasswordHolder = finder.castView(view, R.id.passwordHolder, "field 'mPasswordHolder'");
    view = finder.findRequiredView(source, R.id.emailHolderLogin, "field 'mEmailHolderLogin'");
    target.mEmailHolderLogin = finder.castView(view, R.id.emailHolderLogin, "field 'mEmailHolderLogin'");
    view = finder.findRequiredView(source, R.id.passwordHolderLogin, "field 'mPasswordHolderLogin'");
    target.mPasswordHolderLogin = finder.castView(view, R.id.passwordHolderLogin, "field 'mPasswordHolderLogin'");
    view = finder.findRequiredView(source, R.id.signUpBtnTextView, "field 'mSignUpBtnTextView'");
    target.mSignUpBtnTextView = finder.castView(view, R.id.signUpBtnTextView, "field 'mSignUpBtnTextView'");
    view = finder.findRequiredView(source, R.id.signInTextView, "field 'mSignInTextView'");
    target.mSignInTextView = finder.castView(view, R.id.signInTextView, "field 'mSignInTextView'");
    view = finder.findRequiredView(source, R.id.fullnameField, "field 'mFullnameField'");
    target.mFullnameField = finder.castView(view, R.id.fullnameField, "field 'mFullnameField'");
    view = finder.findRequiredView(source, R.id.emailField, "field 'mEmailField'");
    target.mEmailField = finder.castView(view, R.id.emailField, "field 'mEmailField'");
    view = finder.findRequiredView(source, R.id.passwordField, "field 'mPasswordField'");
    target.mPasswordField = finder.castView(view, R.id.passwordField, "field 'mPasswordField'");
    view = finder.findRequiredView(source, R.id.emailFieldLogin, "field 'mEmailFieldLogin'");
    target.mEmailFieldLogin = finder.castView(view, R.id.emailFieldLogin, "field 'mEmailFieldLogin'");
    view = finder.findRequiredView(source, R.id.passwordFieldLogin, "field 'mPasswordFieldLogin'");
    target.mPasswordFieldLogin = finder.castView(view, R.id.passwordFieldLogin, "field 'mPasswordFieldLogin'");
    // This view fills a field and also gets a click handler, so the description names both the
    // field and the method it calls.
    view = finder.findRequiredView(source, R.id.signUpBtn, "field 'mSignUpBtn' and method 'createCustomer'");
    target.mSignUpBtn = finder.castView(view, R.id.signUpBtn, "field 'mSignUpBtn'");
    // The unbinder keeps its own reference because unbind nulls mSignUpBtn on the fragment and
    // still needs the view to remove the listener.
    unbinder.view2131231197 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the one in flight
    // has been handled, so a quick double tap calls createCustomer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target, so the fragment stays reachable from the view
        // until unbind clears the listener.
        target.createCustomer();
      }
    });
    // The sign-in button is bound like the sign-up button: field, recorded view and a click that
    // calls authenticateUser.
    view = finder.findRequiredView(source, R.id.signInBtn, "field 'mSignInBtn' and method 'authenticateUser'");
    target.mSignInBtn = finder.castView(view, R.id.signInBtn, "field 'mSignInBtn'");
    unbinder.view2131231193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authenticateUser();
      }
    });
    view = finder.findRequiredView(source, R.id.alreadyHaveTextView, "field 'mAlreadyHaveTextView'");
    target.mAlreadyHaveTextView = finder.castView(view, R.id.alreadyHaveTextView, "field 'mAlreadyHaveTextView'");
    view = finder.findRequiredView(source, R.id.clickHereTextView, "field 'mClickHereTextView'");
    target.mClickHereTextView = finder.castView(view, R.id.clickHereTextView, "field 'mClickHereTextView'");
    view = finder.findRequiredView(source, R.id.clickHereTextView2, "field 'mClickHereTextView2'");
    target.mClickHereTextView2 = finder.castView(view, R.id.clickHereTextView2, "field 'mClickHereTextView2'");
    view = finder.findRequiredView(source, R.id.troubleLoggingTextView, "field 'mTroubleLoggingTextView'");
    target.mTroubleLoggingTextView = finder.castView(view, R.id.troubleLoggingTextView, "field 'mTroubleLoggingTextView'");
    view = finder.findRequiredView(source, R.id.noAccountTextView, "field 'mNoAccountTextView'");
    target.mNoAccountTextView = finder.castView(view, R.id.noAccountTextView, "field 'mNoAccountTextView'");
    view = finder.findRequiredView(source, R.id.fullnameImage, "field 'mFullnameImage'");
    target.mFullnameImage = finder.castView(view, R.id.fullnameImage, "field 'mFullnameImage'");
    view = finder.findRequiredView(source, R.id.emailImage, "field 'mEmailImage'");
    target.mEmailImage = finder.castView(view, R.id.emailImage, "field 'mEmailImage'");
    view = finder.findRequiredView(source, R.id.passwordImage, "field 'mPasswordImage'");
    target.mPasswordImage = finder.castView(view, R.id.passwordImage, "field 'mPasswordImage'");
    view = finder.findRequiredView(source, R.id.emailImageLogin, "field 'mEmailImageLogin'");
    target.mEmailImageLogin = finder.castView(view, R.id.emailImageLogin, "field 'mEmailImageLogin'");
    view = finder.findRequiredView(source, R.id.passwordImageLogin, "field 'mPasswordImageLogin'");
    target.mPasswordImageLogin = finder.castView(view, R.id.passwordImageLogin, "field 'mPasswordImageLogin'");
    view = finder.findRequiredView(source, R.id.accountView, "field 'accountView'");
    target.accountView = finder.castView(view, R.id.accountView, "field 'accountView'");
    view = finder.findRequiredView(source, R.id.accountViewPager, "field 'accountViewPager'");
    target.accountViewPager = finder.castView(view, R.id.accountViewPager, "field 'accountViewPager'");
    view = finder.findRequiredView(source, R.id.accountTabs, "field 'accountTabs'");
    target.accountTabs = finder.castView(view, R.id.accountTabs, "field 'accountTabs'");
    view = finder.findRequiredView(source, R.id.regLoadingView, "field 'mRegLoadingView'");
    target.mRegLoadingView = finder.castView(view, R.id.regLoadingView, "field 'mRegLoadingView'");
    // goToLogin has no field on the fragment; it is bound only for its click, so the unbinder
    // field is the only place that holds it.
    view = finder.findRequiredView(source, R.id.goToLogin, "method 'viewLogin'");
    unbinder.view2131230931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewLogin();
      }
    });
    // troubleLoggingView also gets a click handler only; a tap opens the password reset dialog
    // through resetPassword.
    view = finder.findRequiredView(source, R.id.troubleLoggingView, "method 'resetPassword'");
    unbinder.view2131231290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.gotoAccount, "method 'viewAccount'");
    unbinder.view2131230933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAccount();
      }
    });
    // If any lookup above throws, nothing is returned, and fields assigned before the failure stay
    // set on the target.
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass of the binder can return its own InnerUnbinder
   * subclass with extra teardown.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound fragment and every view that got a click listener, so that bindings can be
   * released when the fragment's view goes away.
   */
  protected static class InnerUnbinder<T extends com.valrelio.valrelio.fragments.AccountFragment> implements Unbinder {
    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    private T target;

    /**
     * Each of these five fields holds one view whose click listener must be removed on unbind.
     */
    View view2131231197;

    View view2131231193;

    View view2131231290;

    View view2131230931;

    View view2131230933;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call finds target null and throws instead of touching views that have
      // already been released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after unbind(target) finishes, so a subclass override still sees the
      // fragment.
      this.target = null;
    }

    /**
     * Nulls each bound field and detaches each click listener. The work is split from unbind() so
     * that a subclass can add steps while the once-only guard stays in one place.
     */
    protected void unbind(T target) {
      target.mSignInBtnTextView = null;
      target.mAccountBackground = null;
      target.mCreateAccountHolder = null;
      target.mloginAccountHolder = null;
      target.mFullnameHolder = null;
      target.mEmailHolder = null;
      target.mPasswordHolder = null;
      target.mEmailHolderLogin = null;
      target.mPasswordHolderLogin = null;
      target.mSignUpBtnTextView = null;
      target.mSignInTextView = null;
      target.mFullnameField = null;
      target.mEmailField = null;
      target.mPasswordField = null;
      target.mEmailFieldLogin = null;
      target.mPasswordFieldLogin = null;
      // Removing the listener drops the anonymous class that captures the fragment, so the view no
      // longer keeps it reachable.
      view2131231197.setOnClickListener(null);
      target.mSignUpBtn = null;
      view2131231193.setOnClickListener(null);
      target.mSignInBtn = null;
      target.mAlreadyHaveTextView = null;
      target.mClickHereTextView = null;
      target.mClickHereTextView2 = null;
      target.mTroubleLoggingTextView = null;
      target.mNoAccountTextView = null;
      target.mFullnameImage = null;
      target.mEmailImage = null;
      target.mPasswordImage = null;
      target.mEmailImageLogin = null;
      target.mPasswordImageLogin = null;
      target.accountView = null;
      target.accountViewPager = null;
      target.accountTabs = null;
      target.mRegLoadingView = null;
      view2131230931.setOnClickListener(null);
      view2131231290.setOnClickListener(null);
      view2131230933.setOnClickListener(null);
    }
  }
}
