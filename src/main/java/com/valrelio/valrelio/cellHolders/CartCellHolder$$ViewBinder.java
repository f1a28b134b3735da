/*
 * Connects a CartCellHolder to its row layout. bind looks up each view by id through the Finder,
 * casts it and stores it in the holder's fields, and attaches debounced click listeners that call
 * the holder's removeItem, viewCartProduct, addItemQuantity and removeItemQuantity. The returned
 * InnerUnbinder keeps the four clicked views, since only one of them is also a holder field. Its
 * unbind later clears the fields and detaches those listeners, and it can run once per bind.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.valrelio.valrelio.R;

public class CartCellHolder$$ViewBinder<T extends CartCellHolder> implements ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from the source, the Finder fails with the
   * quoted description naming the field or method, so a layout that drops an id breaks at bind
   * time instead of at first use.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    CartCellHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.cartCell = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.cartCell, "field 'cartCell'"), R.id.cartCell, "field 'cartCell'");
    target.productImage = (ImageView) finder.castView(finder.findRequiredView(source, R.id.productImage, "field 'productImage'"), R.id.productImage, "field 'productImage'");
    target.productTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.productTitle, "field 'productTitle'"), R.id.productTitle, "field 'productTitle'");
    target.productOption = (TextView) finder.castView(finder.findRequiredView(source, R.id.productOption, "field 'productOption'"), R.id.productOption, "field 'productOption'");
    target.productPrice = (TextView) finder.castView(finder.findRequiredView(source, R.id.productPrice, "field 'productPrice'"), R.id.productPrice, "field 'productPrice'");
    target.minusImage = (ImageView) finder.castView(finder.findRequiredView(source, R.id.minusImage, "field 'minusImage'"), R.id.minusImage, "field 'minusImage'");
    target.plusImage = (ImageView) finder.castView(finder.findRequiredView(source, R.id.plusImage, "field 'plusImage'"), R.id.plusImage, "field 'plusImage'");
    target.quantityLabel = (TextView) finder.castView(finder.findRequiredView(source, R.id.quantityText, "field 'quantityLabel'"), R.id.quantityText, "field 'quantityLabel'");
    target.swipeRevealLayout = (SwipeRevealLayout) finder.castView(finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRevealLayout'"), R.id.swipe_layout, "field 'swipeRevealLayout'");
    // remove_item is both a field and a click target, so this one lookup feeds the cast, the
    // unbinder slot and the listener.
    view = finder.findRequiredView(source, R.id.remove_item, "field 'remove_item' and method 'removeItem'");
    target.remove_item = (TextView) finder.castView(view, R.id.remove_item, "field 'remove_item'");
    unbinder.removeItemView = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.removeItem();
      }
    });
    // topCart, addQuantityBtn and minusQuantityBtn have no holder field, so the unbinder slot is
    // the only reference kept for clearing their listeners later.
    view = finder.findRequiredView(source, R.id.topCart, "method 'viewCartProduct'");
    unbinder.topCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewCartProduct();
      }
    });
    view = finder.findRequiredView(source, R.id.addQuantityBtn, "method 'addItemQuantity'");
    unbinder.addQuantityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addItemQuantity();
      }
    });
    view = finder.findRequiredView(source, R.id.minusQuantityBtn, "method 'removeItemQuantity'");
    unbinder.minusQuantityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.removeItemQuantity();
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder subclass, one that
   * overrides unbind(T) to clear more bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CartCellHolder> implements Unbinder {
    private T target;

    View removeItemView;
    View topCartView;
    View addQuantityView;
    View minusQuantityView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is nulled after the first call, so a second call throws instead of touching views
     * that were already cleared.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Setting the listeners to null drops the anonymous classes that capture the holder, so the
     * views no longer reach it through them.
     */
    protected void unbind(T target) {
      target.cartCell = null;
      target.productImage = null;
      target.productTitle = null;
      target.productOption = null;
      target.productPrice = null;
      target.minusImage = null;
      target.plusImage = null;
      target.quantityLabel = null;
      target.swipeRevealLayout = null;

      removeItemView.setOnClickListener(null);
      target.remove_item = null;
      topCartView.setOnClickListener(null);
      addQuantityView.setOnClickListener(null);
      minusQuantityView.setOnClickListener(null);
    }
  }
}
