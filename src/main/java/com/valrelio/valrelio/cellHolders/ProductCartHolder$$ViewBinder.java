/*
 * Binds ProductCartHolder's productCell and addToCartBtn fields and routes button clicks to the
 * holder's addToCart method through a debouncing listener. The returned unbinder keeps the button
 * view itself, so it can detach the listener while clearing the fields. unbind works once and
 * throws on a second call.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ProductCartHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.ProductCartHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.productCell, "field 'productCell'");
    target.productCell = (RelativeLayout) finder.castView(view, R.id.productCell, "field 'productCell'");
    view = finder.findRequiredView(source, R.id.addToCartBtn, "field 'addToCartBtn' and method 'addToCart'");
    target.addToCartBtn = (Button) finder.castView(view, R.id.addToCartBtn, "field 'addToCartBtn'");
    unbinder.addToCartBtnView = view;
    // DebouncingOnClickListener ignores clicks until the main thread re-enables it after the
    // previous one, so taps in quick succession call addToCart once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addToCart();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.ProductCartHolder> implements Unbinder {
    private T target;

    /**
     * This is held apart from the target so the click listener can be removed in the same step
     * that nulls the target's button field.
     */
    View addToCartBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.productCell = null;
      addToCartBtnView.setOnClickListener(null);
      target.addToCartBtn = null;
    }
  }
}
