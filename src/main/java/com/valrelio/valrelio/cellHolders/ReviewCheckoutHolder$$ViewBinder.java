/*
 * Binds a ReviewCheckoutHolder's itemPic and itemTitle fields to their views by id, casting them
 * to CircleImageView and TextView. No listeners are set, so the unbinder only nulls the two
 * fields, and a second unbind throws IllegalStateException.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReviewCheckoutHolder$$ViewBinder<T extends ReviewCheckoutHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the layout lacks the id, so both views must exist in the row
    // layout.
    view = finder.findRequiredView(source, R.id.itemPic, "field 'itemPic'");
    target.itemPic = finder.<CircleImageView>castView(view, R.id.itemPic, "field 'itemPic'");
    view = finder.findRequiredView(source, R.id.itemTitle, "field 'itemTitle'");
    target.itemTitle = finder.<TextView>castView(view, R.id.itemTitle, "field 'itemTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ReviewCheckoutHolder> implements Unbinder {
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
      target.itemPic = null;
      target.itemTitle = null;
    }
  }
}
