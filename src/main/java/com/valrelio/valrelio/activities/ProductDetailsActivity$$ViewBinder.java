/*
 * Looks up each view of ProductDetailsActivity by resource id and stores it in the activity's
 * fields, and attaches click listeners that call addToCartNow and confirmedValue. bind must run
 * before the activity touches any of these fields. The returned InnerUnbinder keeps the two
 * clickable views so that it can later detach their listeners and null the fields again.
 */
package com.valrelio.valrelio.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ProductDetailsActivity$$ViewBinder<T extends ProductDetailsActivity> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a source that lacks any of these ids fails here instead
   * of leaving a field null. The string argument names the field or method in that failure
   * message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.mBrandLogo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.brandLogo, "field 'mBrandLogo'"), R.id.brandLogo, "field 'mBrandLogo'");
    // The add-to-cart view is bound both as a field and as a click target, so the raw view is kept
    // in the unbinder to detach its listener later.
    view = (View) finder.findRequiredView(source, R.id.addToCartBtn, "field 'addToCartBtn' and method 'addToCartNow'");
    target.addToCartBtn = (Button) finder.castView(view, R.id.addToCartBtn, "field 'addToCartBtn'");
    unbinder.addToCartBtnView = view;
    // DebouncingOnClickListener drops a click that follows too closely on one already handled, so
    // a quick double tap does not call addToCartNow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addToCartNow();
      }
    });
    target.productCell = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.productCell, "field 'productCell'"), R.id.productCell, "field 'productCell'");
    target.optionsHolder = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.optionsHolder, "field 'optionsHolder'"), R.id.optionsHolder, "field 'optionsHolder'");
    target.mValrelioHeader = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'"), R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mHeaderTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'"), R.id.headerTitle, "field 'mHeaderTitle'");
    target.mProductDetailList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.productDetailList, "field 'mProductDetailList'"), R.id.productDetailList, "field 'mProductDetailList'");
    target.valuesList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.valuesList, "field 'valuesList'"), R.id.valuesList, "field 'valuesList'");
    target.dimView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.dimView, "field 'dimView'"), R.id.dimView, "field 'dimView'");
    target.loadingView = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'"), R.id.loadingView, "field 'loadingView'");
    target.loader = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.initialLoader, "field 'loader'"), R.id.initialLoader, "field 'loader'");
    target.loadingText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'"), R.id.loadingText, "field 'loadingText'");
    // The confirm view gets no field; only its listener is bound, and the view is kept solely so
    // unbind can remove that listener.
    view = (View) finder.findRequiredView(source, R.id.confirmValue, "method 'confirmedValue'");
    unbinder.confirmValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmedValue();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the two views that carry listeners, from bind until unbind.
   */
  protected static class InnerUnbinder<T extends ProductDetailsActivity> implements Unbinder {
    private T target;

    View addToCartBtnView;

    View confirmValueView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target doubles as the bound flag. It is nulled after the first unbind, so a second call
     * throws instead of clearing twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field on the target and removes both click listeners, so the views stop
     * holding a reference to the activity.
     */
    protected void unbind(T target) {
      target.mBrandLogo = null;
      addToCartBtnView.setOnClickListener(null);
      target.addToCartBtn = null;
      target.productCell = null;
      target.optionsHolder = null;
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.mProductDetailList = null;
      target.valuesList = null;
      target.dimView = null;
      target.loadingView = null;
      target.loader = null;
      target.loadingText = null;
      confirmValueView.setOnClickListener(null);
    }
  }
}
