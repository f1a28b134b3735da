/*
 * Connects the three TextView fields of a CartInfoHolder to views looked up by id, and returns an
 * unbinder that nulls them again. bind finds each id as a required view and casts it.
 * createUnbinder can be overridden to supply a different InnerUnbinder. The unbinder works only
 * once; after that, its target is null and a repeated call throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class CartInfoHolder$$ViewBinder<T extends CartInfoHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.totalText = finder.castView(finder.<View>findRequiredView(source, R.id.totalText, "field 'totalText'"), R.id.totalText, "field 'totalText'");
    target.subTotalText = finder.castView(finder.<View>findRequiredView(source, R.id.subTotalText, "field 'subTotalText'"), R.id.subTotalText, "field 'subTotalText'");
    target.discountText = finder.castView(finder.<View>findRequiredView(source, R.id.discountText, "field 'discountText'"), R.id.discountText, "field 'discountText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CartInfoHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Because target is cleared after the first call, this check makes any second unbind throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same three fields that bind set.
     */
    protected void unbind(T target) {
      target.totalText = null;
      target.subTotalText = null;
      target.discountText = null;
    }
  }
}
