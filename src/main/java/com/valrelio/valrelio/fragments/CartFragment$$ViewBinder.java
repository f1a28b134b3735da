/*
 * Binds the cart fragment's view fields by looking up each required id in the inflated source and
 * casting the view to the field's type. It also wires two buttons to the fragment's
 * checkoutOnTheWeb and continueToCheckout methods. The returned unbinder keeps those two views so
 * that unbind can detach their listeners and null every bound field. A second unbind call throws,
 * because the first one clears the target.
 */
package com.valrelio.valrelio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class CartFragment$$ViewBinder<T extends CartFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails at bind time if the layout lacks the id, so the fragment's layout
    // must contain every id bound here; castView then converts the view to the field's declared
    // type.
    target.cartList = finder.castView(finder.<View>findRequiredView(source, R.id.cartList, "field 'cartList'"), R.id.cartList, "field 'cartList'");
    target.cartHolder = finder.castView(finder.<View>findRequiredView(source, R.id.cartHolder, "field 'cartHolder'"), R.id.cartHolder, "field 'cartHolder'");
    target.noItemsView = finder.castView(finder.<View>findRequiredView(source, R.id.noItemsView, "field 'noItemsView'"), R.id.noItemsView, "field 'noItemsView'");
    target.shoppingCart = finder.castView(finder.<View>findRequiredView(source, R.id.shoppingCart, "field 'shoppingCart'"), R.id.shoppingCart, "field 'shoppingCart'");
    target.addToCartBtnHolder = finder.castView(finder.<View>findRequiredView(source, R.id.addToCartBtnHolder, "field 'addToCartBtnHolder'"), R.id.addToCartBtnHolder, "field 'addToCartBtnHolder'");
    target.shoppingText = finder.castView(finder.<View>findRequiredView(source, R.id.shoppingText, "field 'shoppingText'"), R.id.shoppingText, "field 'shoppingText'");
    target.initialLoader = finder.castView(finder.<View>findRequiredView(source, R.id.initialLoader, "field 'initialLoader'"), R.id.initialLoader, "field 'initialLoader'");
    target.loadingText = finder.castView(finder.<View>findRequiredView(source, R.id.loadingText, "field 'loadingText'"), R.id.loadingText, "field 'loadingText'");
    View view;
    view = finder.findRequiredView(source, R.id.checkoutWeb, "field 'checkoutWeb' and method 'checkoutOnTheWeb'");
    target.checkoutWeb = finder.castView(view, R.id.checkoutWeb, "field 'checkoutWeb'");
    // The clickable view is kept on the unbinder so its listener can still be removed after
    // target.checkoutWeb has been nulled.
    unbinder.checkoutWebView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap starts
    // only one web checkout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkoutOnTheWeb();
      }
    });
    // The checkoutBtn field is bound to the addToCartBtn id, so that layout view is the
    // card-checkout button.
    view = finder.findRequiredView(source, R.id.addToCartBtn, "field 'checkoutBtn' and method 'continueToCheckout'");
    target.checkoutBtn = finder.castView(view, R.id.addToCartBtn, "field 'checkoutBtn'");
    unbinder.addToCartBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueToCheckout();
      }
    });
    target.paymentLoader = finder.castView(finder.<View>findRequiredView(source, R.id.paymentLoader, "field 'paymentLoader'"), R.id.paymentLoader, "field 'paymentLoader'");
    return unbinder;
  }

  /**
   * A subclass can override this to supply its own unbinder, which bind then fills and returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CartFragment> implements Unbinder {
    /**
     * This is null once unbind has run, and the public unbind uses that to reject a second call.
     */
    private T target;

    View checkoutWebView;

    View addToCartBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Guards against double unbinding, since the protected unbind would otherwise run again on
      // cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.cartList = null;
      target.cartHolder = null;
      target.noItemsView = null;
      target.shoppingCart = null;
      target.addToCartBtnHolder = null;
      target.shoppingText = null;
      target.initialLoader = null;
      target.loadingText = null;
      // Listeners are detached through the stored views rather than the fields, because those
      // fields are being nulled alongside them.
      checkoutWebView.setOnClickListener(null);
      target.checkoutWeb = null;
      addToCartBtnView.setOnClickListener(null);
      target.checkoutBtn = null;
      target.paymentLoader = null;
    }
  }
}
