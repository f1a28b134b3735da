/*
 * Assigns the five views of the favorites layout to a FavoritesFragment's fields by id, casting
 * each one to the field's type. It returns an unbinder that nulls the same fields. No listeners
 * are attached here, so unbinding only clears references. Each unbinder may be used once; calling
 * unbind a second time throws IllegalStateException.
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

public class FavoritesFragment$$ViewBinder<T extends FavoritesFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The description string names the field in the error raised when the id is absent from the
    // layout or the view has the wrong type.
    target.favoriteList = finder.castView(finder.findRequiredView(source, R.id.favoriteList, "field 'favoriteList'"), R.id.favoriteList, "field 'favoriteList'");
    target.favoriteBG = finder.castView(finder.findRequiredView(source, R.id.favoriteBG, "field 'favoriteBG'"), R.id.favoriteBG, "field 'favoriteBG'");
    target.noItemsView = finder.castView(finder.findRequiredView(source, R.id.noItemsView, "field 'noItemsView'"), R.id.noItemsView, "field 'noItemsView'");
    target.shoppingText = finder.castView(finder.findRequiredView(source, R.id.shoppingText, "field 'shoppingText'"), R.id.shoppingText, "field 'shoppingText'");
    target.shoppingCart = finder.castView(finder.findRequiredView(source, R.id.shoppingCart, "field 'shoppingCart'"), R.id.shoppingCart, "field 'shoppingCart'");
    return unbinder;
  }

  /**
   * Hook so a subclass binder can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FavoritesFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A null target means this unbinder has already cleared its bindings.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference makes any later unbind call throw.
      this.target = null;
    }

    protected void unbind(T target) {
      target.favoriteList = null;
      target.favoriteBG = null;
      target.noItemsView = null;
      target.shoppingText = null;
      target.shoppingCart = null;
    }
  }
}
