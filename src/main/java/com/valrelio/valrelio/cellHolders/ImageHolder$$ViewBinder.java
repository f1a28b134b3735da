/*
 * Binds ImageHolder's photo view and loading spinner, both as required views, and returns an
 * unbinder that nulls both fields again.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageHolder$$ViewBinder<T extends ImageHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Both lookups are required, so bind fails through the Finder, naming the field, if either id
    // is absent from the source.
    view = finder.findRequiredView(source, R.id.photo_view, "field 'picture'");
    target.picture = finder.castView(view, R.id.photo_view, "field 'picture'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.loadingView, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ImageHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind the target is null, so a second call throws instead of clearing
      // again.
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
