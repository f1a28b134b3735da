/*
 * Looks up CheckoutActivity's header layout, header title and checkout pager by id and stores them
 * in its fields. The finder reports any required view that is missing or of the wrong type. The
 * returned InnerUnbinder nulls those three fields once; a second unbind throws
 * IllegalStateException.
 */
package com.valrelio.valrelio.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.ScrollableViewPager;

public class CheckoutActivity$$ViewBinder<T extends com.valrelio.valrelio.activities.CheckoutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mValrelioHeader = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'"), R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mHeaderTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'"), R.id.headerTitle, "field 'mHeaderTitle'");
    target.checkoutViewPager = (ScrollableViewPager) finder.castView((View) finder.findRequiredView(source, R.id.checkoutViewPager, "field 'checkoutViewPager'"), R.id.checkoutViewPager, "field 'checkoutViewPager'");
    return unbinder;
  }

  /**
   * A subclass can override this factory to supply an unbinder that clears more bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * A null target marks the bindings as cleared, which the final unbind checks before doing any
   * work.
   */
  protected static class InnerUnbinder<T extends com.valrelio.valrelio.activities.CheckoutActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * No listeners were attached in bind, so unbinding only clears the fields.
     */
    protected void unbind(T target) {
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.checkoutViewPager = null;
    }
  }
}
