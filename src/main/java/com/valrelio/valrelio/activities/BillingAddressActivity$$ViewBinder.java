/*
 * Looks up each required view of a BillingAddressActivity by id, casts it to the field's type and
 * stores it in the activity, then wires the order button to the activity's billing update. bind
 * returns an InnerUnbinder that keeps the button view, so that unbind can detach the click
 * listener and null every bound field. Unbinding a second time throws IllegalStateException.
 */
package com.valrelio.valrelio.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class BillingAddressActivity$$ViewBinder<T extends com.valrelio.valrelio.activities.BillingAddressActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before any lookup so the button view can be recorded on it as soon as it
    // is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mValrelioHeader = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'"), R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mHeaderTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'"), R.id.headerTitle, "field 'mHeaderTitle'");
    View view;
    // This one lookup feeds both the processOrder field and the click listener, so the description
    // names both the field and the method that depend on this id.
    view = (View) finder.findRequiredView(source, R.id.theBtn, "field 'processOrder' and method 'updateBillingAndProcessOrder'");
    target.processOrder = (Button) finder.castView(view, R.id.theBtn, "field 'processOrder'");
    unbinder.processOrderView = view;
    // The debouncing listener collapses rapid repeated taps, so quick double taps do not start two
    // billing updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateBillingAndProcessOrder();
      }
    });
    target.billingList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.billingList, "field 'billingList'"), R.id.billingList, "field 'billingList'");
    target.initialLoader = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.initialLoader, "field 'initialLoader'"), R.id.initialLoader, "field 'initialLoader'");
    target.loadingText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'"), R.id.loadingText, "field 'loadingText'");
    target.billingHolder = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.billingHolder, "field 'billingHolder'"), R.id.billingHolder, "field 'billingHolder'");
    return unbinder;
  }

  /**
   * A subclass can override this factory to return its own InnerUnbinder that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity until unbind. A null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends com.valrelio.valrelio.activities.BillingAddressActivity> implements Unbinder {
    private T target;

    /**
     * Kept apart from target.processOrder because that field is nulled during unbind while the
     * listener still has to be removed from the view.
     */
    View processOrderView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      // Removing the listener drops the anonymous listener's reference to target, which would
      // otherwise keep the activity reachable through the view.
      processOrderView.setOnClickListener(null);
      target.processOrder = null;
      target.billingList = null;
      target.initialLoader = null;
      target.loadingText = null;
      target.billingHolder = null;
    }
  }
}
