/*
 * Looks up the header, header title and image list in the inflated layout, casts each to the
 * field's type and stores it on ImageDetailsActivity. It then returns an unbinder that later nulls
 * those same three fields. If a view is missing or has the wrong type, the finder fails during
 * bind, before the activity ever reads the field.
 */
package com.valrelio.valrelio.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ImageDetailsActivity$$ViewBinder<T extends ImageDetailsActivity> implements ViewBinder<T> {
  /**
   * The third argument to each finder call names the field, and the finder uses it in its error
   * message when lookup or cast fails.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mValrelioHeader = (RelativeLayout) finder.castView(view, R.id.valrelioHeader, "field 'mValrelioHeader'");
    view = finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'");
    target.mHeaderTitle = (TextView) finder.castView(view, R.id.headerTitle, "field 'mHeaderTitle'");
    view = finder.findRequiredView(source, R.id.imageList, "field 'imageList'");
    target.imageList = (RecyclerView) finder.castView(view, R.id.imageList, "field 'imageList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ImageDetailsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The first call nulls target, so a second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Bind attached no listeners, so clearing the view fields is all that is needed here.
     */
    protected void unbind(T target) {
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.imageList = null;
    }
  }
}
