/*
 * Binds the shippingList RecyclerView of a ShippingFragment layout as a required view, cast to the
 * field's type, and returns an unbinder that sets it back to null. The unbinder holds the fragment
 * until its first unbind, and a second call throws.
 */
package com.valrelio.valrelio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ShippingFragment$$ViewBinder<T extends com.valrelio.valrelio.fragments.ShippingFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.shippingList = finder.castView(finder.<View>findRequiredView(source, R.id.shippingList, "field 'shippingList'"), R.id.shippingList, "field 'shippingList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.fragments.ShippingFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is cleared after the first unbind, a repeated call fails loudly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.shippingList = null;
    }
  }
}
