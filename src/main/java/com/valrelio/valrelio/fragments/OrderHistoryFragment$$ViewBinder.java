/*
 * Binds six views of an order-history layout to the matching fields of an OrderHistoryFragment by
 * view id, and later clears them. bind looks up each required view in the source, casts it to the
 * field's type and assigns it, then returns an InnerUnbinder that holds the target. Calling that
 * unbinder's unbind nulls the same six fields and drops its reference to the target, so a second
 * call throws.
 */
package com.valrelio.valrelio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class OrderHistoryFragment$$ViewBinder<T extends OrderHistoryFragment> implements ViewBinder<T> {
  /**
   * The one view local is reused for each lookup-and-cast pair, and each assignment is independent
   * of the others. The quoted field names only label the lookup and cast calls.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.historyLayout, "field 'historyLayout'");
    target.historyLayout = (RelativeLayout) finder.castView(view, R.id.historyLayout, "field 'historyLayout'");
    view = finder.findRequiredView(source, R.id.noItemsView, "field 'noItemsView'");
    target.noItemsView = (RelativeLayout) finder.castView(view, R.id.noItemsView, "field 'noItemsView'");
    view = finder.findRequiredView(source, R.id.shoppingText, "field 'shoppingText'");
    target.shoppingText = (TextView) finder.castView(view, R.id.shoppingText, "field 'shoppingText'");
    view = finder.findRequiredView(source, R.id.shoppingCart, "field 'shoppingCart'");
    target.shoppingCart = (ImageView) finder.castView(view, R.id.shoppingCart, "field 'shoppingCart'");
    view = finder.findRequiredView(source, R.id.initialLoader, "field 'initialLoader'");
    target.initialLoader = (RelativeLayout) finder.castView(view, R.id.initialLoader, "field 'initialLoader'");
    view = finder.findRequiredView(source, R.id.orderList, "field 'orderList'");
    target.orderList = (RecyclerView) finder.castView(view, R.id.orderList, "field 'orderList'");
    return unbinder;
  }

  /**
   * This is protected and non-final, so a subclass binder can override it to return its own
   * InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends OrderHistoryFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The null check makes the unbinder single-use. Clearing target after unbind(target) is what
     * makes a repeated call hit the exception.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigned. orderListLayout and orderFavoriteAdapter on the
     * fragment are left untouched.
     */
    protected void unbind(T target) {
      target.historyLayout = null;
      target.noItemsView = null;
      target.shoppingText = null;
      target.shoppingCart = null;
      target.initialLoader = null;
      target.orderList = null;
    }
  }
}
