/*
 * Connects an OrderHolder's four view fields to views looked up by resource id in the bound
 * source. It returns an unbinder that later nulls those same fields. bind must run before the
 * holder reads any field. unbind works once: the unbinder drops its target reference after
 * clearing it, so a second call throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrderHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.OrderHolder> implements ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout missing any of the four ids fails here instead
   * of leaving a null field; the text argument names the field in that failure message. The
   * productImage field is found under the circleImageView id, not an id of its own name.
   */
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.productPrice, "field 'productPrice'");
    target.productPrice = (TextView) finder.castView(view, R.id.productPrice, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.productTitle, "field 'productTitle'");
    target.productTitle = (TextView) finder.castView(view, R.id.productTitle, "field 'productTitle'");
    view = finder.findRequiredView(source, R.id.circleImageView, "field 'productImage'");
    target.productImage = (CircleImageView) finder.castView(view, R.id.circleImageView, "field 'productImage'");
    view = finder.findRequiredView(source, R.id.productDate, "field 'productDate'");
    target.productDate = (TextView) finder.castView(view, R.id.productDate, "field 'productDate'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.OrderHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // This guard makes unbind one-shot: after the first call the target is null, so a second
      // call throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.productPrice = null;
      target.productTitle = null;
      target.productImage = null;
      target.productDate = null;
    }
  }
}
