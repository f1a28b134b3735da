/*
 * Binds MenuHolder's title, icon, separator line and cell background to its fields. All four are
 * required lookups, and the returned unbinder sets them back to null.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class MenuHolder$$ViewBinder<T extends MenuHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.menuTitle, "field 'mMenuTitle'");
    target.mMenuTitle = finder.castView(view, R.id.menuTitle, "field 'mMenuTitle'");
    view = finder.findRequiredView(source, R.id.menuImage, "field 'mMenuImage'");
    target.mMenuImage = finder.castView(view, R.id.menuImage, "field 'mMenuImage'");
    // The separator is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.lineSep, "field 'mLineSep'");
    target.mLineSep = view;
    view = finder.findRequiredView(source, R.id.menuCellHolder, "field 'mMenuCellHolder'");
    target.mMenuCellHolder = finder.castView(view, R.id.menuCellHolder, "field 'mMenuCellHolder'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MenuHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind the target is null, so a repeated call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mMenuTitle = null;
      target.mMenuImage = null;
      target.mLineSep = null;
      target.mMenuCellHolder = null;
    }
  }
}
