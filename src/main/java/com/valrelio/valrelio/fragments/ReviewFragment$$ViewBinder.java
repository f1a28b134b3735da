/*
 * Binds the views of a ReviewFragment's inflated layout to its fields, wires the shipping handle's
 * click to chooseShippingLine, and returns an object that undoes both. bind looks up each id
 * through the Finder as a required view, casts it to the field's type and stores it on the target.
 * The description string passed with each lookup is what ButterKnife reports if that id is absent
 * from the layout. The returned InnerUnbinder holds the target and the handle view, so that unbind
 * can null every field and detach the listener. It can do this only once.
 */
package com.valrelio.valrelio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ReviewFragment$$ViewBinder<T extends com.valrelio.valrelio.fragments.ReviewFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the handle view can be recorded on it as soon
    // as that view is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.reviewList, "field 'reviewList'");
    target.reviewList = (RecyclerView) finder.castView(view, R.id.reviewList, "field 'reviewList'");
    view = finder.findRequiredView(source, R.id.shippingInfo, "field 'shippingInfo'");
    target.shippingInfo = (RelativeLayout) finder.castView(view, R.id.shippingInfo, "field 'shippingInfo'");
    view = finder.findRequiredView(source, R.id.shippingHeader, "field 'shippingHeader'");
    target.shippingHeader = (TextView) finder.castView(view, R.id.shippingHeader, "field 'shippingHeader'");
    // The description names both the field and the click method, because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.shippingHandle, "field 'shippingHandle' and method 'chooseShippingLine'");
    target.shippingHandle = (RelativeLayout) finder.castView(view, R.id.shippingHandle, "field 'shippingHandle'");
    // Kept separately because unbind nulls target.shippingHandle but still needs the view to
    // remove its listener.
    unbinder.shippingHandleView = view;
    // ButterKnife's debouncing listener drops clicks that arrive while a previous click is still
    // being handled, so a double tap opens the rate dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseShippingLine();
      }
    });
    // No cast here because line2 is declared as a plain View, so the found view is stored as is.
    view = finder.findRequiredView(source, R.id.lineSep2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = (TextView) finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.cityState, "field 'cityState'");
    target.cityState = (TextView) finder.castView(view, R.id.cityState, "field 'cityState'");
    view = finder.findRequiredView(source, R.id.zip, "field 'zip'");
    target.zip = (TextView) finder.castView(view, R.id.zip, "field 'zip'");
    view = finder.findRequiredView(source, R.id.shippingPrice, "field 'shippingPrice'");
    target.shippingPrice = (TextView) finder.castView(view, R.id.shippingPrice, "field 'shippingPrice'");
    view = finder.findRequiredView(source, R.id.shippingLabel, "field 'shippingLabel'");
    target.shippingLabel = (TextView) finder.castView(view, R.id.shippingLabel, "field 'shippingLabel'");
    view = finder.findRequiredView(source, R.id.items, "field 'items'");
    target.items = (TextView) finder.castView(view, R.id.items, "field 'items'");
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = (TextView) finder.castView(view, R.id.total, "field 'total'");
    view = finder.findRequiredView(source, R.id.subTotal, "field 'subTotal'");
    target.subTotal = (TextView) finder.castView(view, R.id.subTotal, "field 'subTotal'");
    view = finder.findRequiredView(source, R.id.shipping, "field 'shipping'");
    target.shipping = (TextView) finder.castView(view, R.id.shipping, "field 'shipping'");
    view = finder.findRequiredView(source, R.id.taxes, "field 'taxes'");
    target.taxes = (TextView) finder.castView(view, R.id.taxes, "field 'taxes'");
    view = finder.findRequiredView(source, R.id.discounts, "field 'discounts'");
    target.discounts = (TextView) finder.castView(view, R.id.discounts, "field 'discounts'");
    view = finder.findRequiredView(source, R.id.priceInfo, "field 'priceInfo'");
    target.priceInfo = (LinearLayout) finder.castView(view, R.id.priceInfo, "field 'priceInfo'");
    view = finder.findRequiredView(source, R.id.payInfo, "field 'payInfo'");
    target.payInfo = (LinearLayout) finder.castView(view, R.id.payInfo, "field 'payInfo'");
    view = finder.findRequiredView(source, R.id.arrow1, "field 'arrow1'");
    target.arrow1 = (ImageView) finder.castView(view, R.id.arrow1, "field 'arrow1'");
    view = finder.findRequiredView(source, R.id.arrow2, "field 'arrow2'");
    target.arrow2 = (ImageView) finder.castView(view, R.id.arrow2, "field 'arrow2'");
    // The caller keeps this unbinder and must call unbind to release the view references held on
    // the fragment.
    return unbinder;
  }

  /**
   * Overridable so that a subclass binder can return its own InnerUnbinder subclass carrying extra
   * views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.fragments.ReviewFragment> implements Unbinder {
    /**
     * Set to null by the first unbind, which is how a repeated call is detected.
     */
    private T target;

    View shippingHandleView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of touching fields that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears fields in the order they were bound. The listener is removed before the handle field
     * is nulled, which relies on shippingHandleView still being set from bind.
     */
    protected void unbind(T target) {
      target.reviewList = null;
      target.shippingInfo = null;
      target.shippingHeader = null;
      shippingHandleView.setOnClickListener(null);
      target.shippingHandle = null;
      target.line2 = null;
      target.name = null;
      target.address = null;
      target.cityState = null;
      target.zip = null;
      target.shippingPrice = null;
      target.shippingLabel = null;
      target.items = null;
      target.total = null;
      target.subTotal = null;
      target.shipping = null;
      target.taxes = null;
      target.discounts = null;
      target.priceInfo = null;
      target.payInfo = null;
      target.arrow1 = null;
      target.arrow2 = null;
    }
  }
}
