/*
 * Wires a ValuesHolder's view fields to views found by id in the cell layout, and returns an
 * unbinder that nulls those same fields again. bind must run before the holder touches its views,
 * and the unbinder may be used only once.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ValuesHolder$$ViewBinder<T extends ValuesHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so all five
    // ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.valueCell, "field 'valueCell'");
    target.valueCell = finder.castView(view, R.id.valueCell, "field 'valueCell'");
    view = finder.findRequiredView(source, R.id.valuePrice, "field 'valuePrice'");
    target.valuePrice = finder.castView(view, R.id.valuePrice, "field 'valuePrice'");
    view = finder.findRequiredView(source, R.id.valueText, "field 'valueText'");
    target.valueText = finder.castView(view, R.id.valueText, "field 'valueText'");
    view = finder.findRequiredView(source, R.id.selectedView, "field 'selectedView'");
    target.selectedView = finder.castView(view, R.id.selectedView, "field 'selectedView'");
    view = finder.findRequiredView(source, R.id.lineSep, "field 'lineSep'");
    // lineSep is declared as a plain View, so it is assigned directly without castView.
    target.lineSep = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ValuesHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws instead of clearing
      // the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.valueCell = null;
      target.valuePrice = null;
      target.valueText = null;
      target.selectedView = null;
      target.lineSep = null;
    }
  }
}
