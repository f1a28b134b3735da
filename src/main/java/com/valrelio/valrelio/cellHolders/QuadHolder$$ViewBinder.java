/*
 * Wires a QuadHolder to its layout. bind looks up seven required views by id, casts each to its
 * field type and stores it on the holder. It gives the title, subtitle and call-to-action views
 * click listeners that call titleTap, subTitleTap and callTapped. The returned InnerUnbinder keeps
 * those three clickable views, so unbind can detach their listeners and then null every bound
 * field on the holder. unbind may run only once, after bind.
 */
package com.valrelio.valrelio.cellHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class QuadHolder$$ViewBinder<T extends QuadHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the layout has no view with this id, so every id bound here must
    // exist in the row layout.
    view = finder.findRequiredView(source, R.id.quadHolder, "field 'mQuadHolder'");
    target.mQuadHolder = finder.<RelativeLayout>castView(view, R.id.quadHolder, "field 'mQuadHolder'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle' and method 'titleTap'");
    target.mTitle = finder.<TextView>castView(view, R.id.title, "field 'mTitle'");
    // Kept on the unbinder, so unbind can detach the listener from this view itself rather than
    // reading it back from the holder's field.
    unbinder.titleView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap on the title runs
    // titleTap once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.titleTap();
      }
    });
    view = finder.findRequiredView(source, R.id.subTitle, "field 'mSubTitle' and method 'subTitleTap'");
    target.mSubTitle = finder.<TextView>castView(view, R.id.subTitle, "field 'mSubTitle'");
    unbinder.subTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.subTitleTap();
      }
    });
    // mQuadList, arrow and viewAll get no listener, so the unbinder does not track them and only
    // nulls their fields.
    view = finder.findRequiredView(source, R.id.quadList, "field 'mQuadList'");
    target.mQuadList = finder.<RecyclerView>castView(view, R.id.quadList, "field 'mQuadList'");
    view = finder.findRequiredView(source, R.id.callToActon, "field 'callToActon' and method 'callTapped'");
    target.callToActon = finder.<RelativeLayout>castView(view, R.id.callToActon, "field 'callToActon'");
    unbinder.callToActonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.callTapped();
      }
    });
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = finder.<ImageView>castView(view, R.id.arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.viewAll, "field 'viewAll'");
    target.viewAll = finder.<TextView>castView(view, R.id.viewAll, "field 'viewAll'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends QuadHolder> implements Unbinder {
    private T target;

    View titleView;

    View subTitleView;

    View callToActonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A null target marks a finished unbind, so a second call throws IllegalStateException instead
     * of touching the holder again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are cleared before the field references are dropped, which leaves the holder with
     * null views; its bind methods would then fail on those nulls.
     */
    protected void unbind(T target) {
      target.mQuadHolder = null;

      titleView.setOnClickListener(null);
      target.mTitle = null;

      subTitleView.setOnClickListener(null);
      target.mSubTitle = null;

      target.mQuadList = null;

      callToActonView.setOnClickListener(null);
      target.callToActon = null;

      target.arrow = null;
      target.viewAll = null;
    }
  }
}
