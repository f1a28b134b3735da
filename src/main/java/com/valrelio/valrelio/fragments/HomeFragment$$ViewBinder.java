/*
 * Binds the fragment's list and loading overlay from its inflated view and clears them again. bind
 * looks up each required view by id, casts it and stores it on the target, then returns an
 * unbinder that nulls both fields on its first unbind; any later unbind throws.
 */
package com.valrelio.valrelio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.flexibleList, "field 'mFlexibleList'");
    target.mFlexibleList = finder.castView(view, R.id.flexibleList, "field 'mFlexibleList'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loadingView, "field 'loadingView'");
    return viewBinding;
  }

  /**
   * Protected hook, so a subclass binder can return its own InnerUnbinder that also clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the held target is what marks the bindings as cleared, so the check above rejects
      // a second call.
      target = null;
    }

    protected void unbind(T target) {
      target.mFlexibleList = null;
      target.loadingView = null;
    }
  }
}
