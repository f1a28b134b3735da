/*
 * Wires a FavoriteHolder to its row layout through ButterKnife. bind looks up three required views
 * by id, casts them into the holder's fields, and puts a debounced click listener on the
 * favoritesOption view that calls favoritesOptions. The returned InnerUnbinder keeps that clicked
 * view so unbind can detach the listener and null the fields. Unbinding works once: a second call
 * finds target cleared and throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class FavoriteHolder$$ViewBinder<T extends FavoriteHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before any lookup so the option view can be stored on it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.productPrice, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.productPrice, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.productTitle, "field 'productTitle'");
    target.productTitle = finder.castView(view, R.id.productTitle, "field 'productTitle'");
    // The circleImageView id fills the productImage field; the description text only feeds the
    // error raised when the view is missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.circleImageView, "field 'productImage'");
    target.productImage = finder.castView(view, R.id.circleImageView, "field 'productImage'");
    view = finder.findRequiredView(source, R.id.favoritesOption, "method 'favoritesOptions'");
    unbinder.favoritesOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.favoritesOptions();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FavoriteHolder> implements Unbinder {
    private T target;

    /**
     * Held here rather than on the holder so unbind can remove the click listener.
     */
    View favoritesOptionView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.productPrice = null;
      target.productTitle = null;
      target.productImage = null;

      favoritesOptionView.setOnClickListener(null);
    }
  }
}
