/*
 * Binds a PictureCollectionHolder's picture and progressBar fields to the views with the ids
 * picture and loadingView. It returns an unbinder that clears both fields. Binding fails if either
 * view is absent. A second unbind call throws, because the unbinder nulls its target after the
 * first.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class PictureCollectionHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.PictureCollectionHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.picture, "field 'picture'");
    target.picture = (ImageView) finder.castView(view, R.id.picture, "field 'picture'");
    // The progressBar field is looked up under the loadingView id, so a layout change must keep
    // that id.
    view = finder.findRequiredView(source, R.id.loadingView, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.loadingView, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.PictureCollectionHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.picture = null;
      target.progressBar = null;
    }
  }
}
