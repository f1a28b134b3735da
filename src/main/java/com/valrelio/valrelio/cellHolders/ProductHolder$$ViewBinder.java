/*
 * Wires a product cell holder's view fields to views found through a ButterKnife Finder and
 * returns an unbinder that later clears them. The title, square image and cell container are
 * required lookups that fail when missing. The circle image, price and progress bar are optional
 * and may stay null, which ProductHolder checks before use. The returned unbinder works only once.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProductHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.ProductHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup passes a field description that ButterKnife uses in its error message
    // when the id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.productTitle, "field 'mProductText'");
    target.mProductText = (TextView) finder.castView(view, R.id.productTitle, "field 'mProductText'");

    view = finder.findRequiredView(source, R.id.squareImageView, "field 'mSquareImageView'");
    target.mSquareImageView = (ImageView) finder.castView(view, R.id.squareImageView, "field 'mSquareImageView'");

    // An optional lookup passes no description and leaves the field null when the layout lacks
    // this id.
    view = finder.findOptionalView(source, R.id.circleImageView, null);
    target.mCircleImageView = (CircleImageView) finder.castView(view, R.id.circleImageView, "field 'mCircleImageView'");

    view = finder.findRequiredView(source, R.id.productCell, "field 'productCell'");
    target.productCell = (RelativeLayout) finder.castView(view, R.id.productCell, "field 'productCell'");

    view = finder.findOptionalView(source, R.id.productPrice, null);
    target.mProductPrice = (TextView) finder.castView(view, R.id.productPrice, "field 'mProductPrice'");

    view = finder.findOptionalView(source, R.id.progressBar, null);
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.ProductHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a second call reaches this check and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass can clear further fields, after calling this one.
     */
    protected void unbind(T target) {
      target.mProductText = null;
      target.mSquareImageView = null;
      target.mCircleImageView = null;
      target.productCell = null;
      target.mProductPrice = null;
      target.progressBar = null;
    }
  }
}
