/*
 * Connects a BigTagCell to its layout views: bind finds the progress bar, title, date and tag
 * image by resource id, casts each one and stores it on the cell. The returned unbinder nulls
 * those four fields once; calling unbind a second time throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class BigTagCell$$ViewBinder<T extends BigTagCell> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each of the four views is required, so a layout missing any of these ids fails here rather
    // than leaving a null field for BigTagCell.bind to hit later.
    target.progressBar = finder.<ProgressBar>castView(finder.<View>findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    target.title = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.date = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.date, "field 'date'"), R.id.date, "field 'date'");
    target.tagImage = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.tagImage, "field 'tagImage'"), R.id.tagImage, "field 'tagImage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BigTagCell> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind the target is cleared, which turns a repeat call into an
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.progressBar = null;
      target.title = null;
      target.date = null;
      target.tagImage = null;
    }
  }
}
