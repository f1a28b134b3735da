/*
 * Binds the landing screen's header, logo, sign-in button, loader and two text fields to
 * LandingActivity. It wires the sign-in button to authStore and the demo view to viewDemo through
 * debouncing click listeners. The unbinder keeps both clicked views itself, because the demo view
 * has no field on the activity. On unbind it removes both listeners and nulls the fields.
 */
package com.valrelio.valrelio.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class LandingActivity$$ViewBinder<T extends LandingActivity> implements ViewBinder<T> {
  /**
   * target is final because the anonymous click listeners capture it; they keep calling into the
   * activity until unbind removes them.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.valrelioHeader, "field 'valrelioHeader'");
    target.valrelioHeader = (RelativeLayout) finder.castView(view, R.id.valrelioHeader, "field 'valrelioHeader'");
    view = finder.findRequiredView(source, R.id.valrelioLogo, "field 'brandLogo'");
    target.brandLogo = (ImageView) finder.castView(view, R.id.valrelioLogo, "field 'brandLogo'");
    // One view is both the signInBtn field and the authStore click target, so it is also kept in
    // the unbinder to detach its listener later.
    view = finder.findRequiredView(source, R.id.signInBtnLanding, "field 'signInBtn' and method 'authStore'");
    target.signInBtn = (RelativeLayout) finder.castView(view, R.id.signInBtnLanding, "field 'signInBtn'");
    unbinder.signInBtnView = view;
    // DebouncingOnClickListener ignores taps that follow too closely on one it has just handled,
    // so a quick double tap calls authStore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.authStore();
      }
    });
    view = finder.findRequiredView(source, R.id.initialLoader, "field 'initialLoader'");
    target.initialLoader = (RelativeLayout) finder.castView(view, R.id.initialLoader, "field 'initialLoader'");
    view = finder.findRequiredView(source, R.id.shopid, "field 'shopID'");
    target.shopID = (EditText) finder.castView(view, R.id.shopid, "field 'shopID'");
    view = finder.findRequiredView(source, R.id.codeid, "field 'codeID'");
    target.codeID = (EditText) finder.castView(view, R.id.codeid, "field 'codeID'");
    // This view gets only a click handler and no field, so the unbinder's viewDemoView is the only
    // reference kept to it.
    view = finder.findRequiredView(source, R.id.viewDemo, "method 'viewDemo'");
    unbinder.viewDemoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewDemo();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LandingActivity> implements Unbinder {
    private T target;

    View signInBtnView;

    View viewDemoView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removing the listeners stops later clicks from calling authStore or viewDemo on an activity
     * whose view fields are now null.
     */
    protected void unbind(T target) {
      target.valrelioHeader = null;
      target.brandLogo = null;
      signInBtnView.setOnClickListener(null);
      target.signInBtn = null;
      target.initialLoader = null;
      target.shopID = null;
      target.codeID = null;
      viewDemoView.setOnClickListener(null);
    }
  }
}
