/*
 * Binds TestActivity's view fields with ButterKnife. bind finds each required view by id inside
 * source, casts it to the field's declared type and stores it on the target. It then returns an
 * InnerUnbinder that holds the target. Calling unbind on that object sets the same nineteen fields
 * back to null and drops its own reference, so a second unbind throws IllegalStateException. The
 * ids and types here must stay in step with the @BindView fields declared in TestActivity.
 */
package com.valrelio.valrelio.activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.ScrollableViewPager;

public final class TestActivity$$ViewBinder<T extends TestActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before any lookup but is returned only if all nineteen lookups succeed.
    // findRequiredView throws when an id is absent from source, so a single missing view in the
    // layout aborts bind and no unbinder is handed out.
    InnerUnbinder<T> unbinder = new InnerUnbinder<T>(target);
    // One scratch variable is reused for every lookup; each found view is consumed by the cast or
    // assignment that follows it.
    View view;
    view = finder.findRequiredView(source, R.id.headerSep, "field 'headerSep'");
    // headerSep is declared as a plain View, so it is stored without a cast.
    target.headerSep = view;
    view = finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'");
    // castView checks the view against the requested type. If the layout puts a different widget
    // type under this id, the quoted field description is what appears in the error.
    target.mValrelioHeader = finder.<RelativeLayout>castView(view, R.id.valrelioHeader, "field 'mValrelioHeader'");
    view = finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'");
    target.mHeaderTitle = finder.<TextView>castView(view, R.id.headerTitle, "field 'mHeaderTitle'");
    view = finder.findRequiredView(source, R.id.bottom_sheet, "field 'bottom_sheet'");
    target.bottom_sheet = finder.<LinearLayout>castView(view, R.id.bottom_sheet, "field 'bottom_sheet'");
    view = finder.findRequiredView(source, R.id.checkoutViewPager, "field 'checkoutViewPager'");
    target.checkoutViewPager = finder.<ScrollableViewPager>castView(view, R.id.checkoutViewPager, "field 'checkoutViewPager'");
    view = finder.findRequiredView(source, R.id.paymentHolder, "field 'paymentHolder'");
    target.paymentHolder = finder.<LinearLayoutCompat>castView(view, R.id.paymentHolder, "field 'paymentHolder'");
    view = finder.findRequiredView(source, R.id.infoText, "field 'infoText'");
    target.infoText = finder.<TextView>castView(view, R.id.infoText, "field 'infoText'");
    view = finder.findRequiredView(source, R.id.loadingPage, "field 'loadingPage'");
    target.loadingPage = finder.<RelativeLayout>castView(view, R.id.loadingPage, "field 'loadingPage'");
    view = finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'");
    target.loadingText = finder.<TextView>castView(view, R.id.loadingText, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.checkoutHeader, "field 'checkoutHeader'");
    target.checkoutHeader = finder.<LinearLayout>castView(view, R.id.checkoutHeader, "field 'checkoutHeader'");
    view = finder.findRequiredView(source, R.id.check1Holder, "field 'check1Holder'");
    target.check1Holder = finder.<RelativeLayout>castView(view, R.id.check1Holder, "field 'check1Holder'");
    view = finder.findRequiredView(source, R.id.check2Holder, "field 'check2Holder'");
    target.check2Holder = finder.<RelativeLayout>castView(view, R.id.check2Holder, "field 'check2Holder'");
    view = finder.findRequiredView(source, R.id.firstCheck, "field 'firstCheck'");
    target.firstCheck = finder.<ImageView>castView(view, R.id.firstCheck, "field 'firstCheck'");
    view = finder.findRequiredView(source, R.id.secondCheck, "field 'secondCheck'");
    target.secondCheck = finder.<ImageView>castView(view, R.id.secondCheck, "field 'secondCheck'");
    view = finder.findRequiredView(source, R.id.thirdCheck, "field 'thirdCheck'");
    target.thirdCheck = finder.<ImageView>castView(view, R.id.thirdCheck, "field 'thirdCheck'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.<CoordinatorLayout>castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.circle1, "field 'circle1'");
    target.circle1 = finder.<RelativeLayout>castView(view, R.id.circle1, "field 'circle1'");
    view = finder.findRequiredView(source, R.id.circle2, "field 'circle2'");
    target.circle2 = finder.<RelativeLayout>castView(view, R.id.circle2, "field 'circle2'");
    view = finder.findRequiredView(source, R.id.circle3, "field 'circle3'");
    target.circle3 = finder.<RelativeLayout>castView(view, R.id.circle3, "field 'circle3'");
    return unbinder;
  }

  /**
   * Keeps the target only until unbind; the null reference left afterwards is what makes unbind
   * single-use.
   */
  protected static final class InnerUnbinder<T extends TestActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran on this object.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.headerSep = null;
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.bottom_sheet = null;
      target.checkoutViewPager = null;
      target.paymentHolder = null;
      target.infoText = null;
      target.loadingPage = null;
      target.loadingText = null;
      target.checkoutHeader = null;
      target.check1Holder = null;
      target.check2Holder = null;
      target.firstCheck = null;
      target.secondCheck = null;
      target.thirdCheck = null;
      target.rootLayout = null;
      target.circle1 = null;
      target.circle2 = null;
      target.circle3 = null;
      // Cleared last, after every field, so a repeat call fails at the check above instead of
      // writing to an activity that has already been released.
      this.target = null;
    }
  }
}
