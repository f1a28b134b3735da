/*
 * Binds the views of a HorizonalHolder item layout to the holder's fields, and later clears them.
 * bind looks up each view id in the source through the Finder, casts it into the matching field,
 * and returns an InnerUnbinder that holds the target. The product list and the outer row view are
 * required. The header, its two texts, its two icons and the cycle holder are optional lookups, so
 * their fields can be left null. Calling unbind on the returned object sets all eight fields back
 * to null.
 */
package com.valrelio.valrelio.cellHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class HorizonalHolder$$ViewBinder<T extends HorizonalHolder> implements ViewBinder<T> {
  /**
   * Each lookup reuses the local view variable. A required lookup fails through the Finder,
   * quoting the field description, when the id is absent from the source.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.horizontalList, "field 'mHoriztonalList'");
    target.mHoriztonalList = finder.castView(view, R.id.horizontalList, "field 'mHoriztonalList'");
    // Optional lookups pass no description, so a layout without this view still binds and the
    // field stays null; HorizonalHolder null-checks these fields before using them.
    view = finder.findOptionalView(source, R.id.rightText, null);
    target.mRightText = finder.castView(view, R.id.rightText, "field 'mRightText'");
    view = finder.findOptionalView(source, R.id.rightIcon, null);
    target.mRightIcon = finder.castView(view, R.id.rightIcon, "field 'mRightIcon'");
    view = finder.findOptionalView(source, R.id.leftText, null);
    target.mLeftText = finder.castView(view, R.id.leftText, "field 'mLeftText'");
    view = finder.findOptionalView(source, R.id.leftIcon, null);
    target.mLeftIcon = finder.castView(view, R.id.leftIcon, "field 'mLeftIcon'");
    view = finder.findRequiredView(source, R.id.horizontalHolder, "field 'mHorizontalHolder'");
    target.mHorizontalHolder = finder.castView(view, R.id.horizontalHolder, "field 'mHorizontalHolder'");
    view = finder.findOptionalView(source, R.id.header, null);
    target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
    view = finder.findOptionalView(source, R.id.cycleHolder, null);
    target.cycleHolder = finder.castView(view, R.id.cycleHolder, "field 'cycleHolder'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds one target from bind until the first unbind call.
   */
  protected static class InnerUnbinder<T extends HorizonalHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws here rather than
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same eight fields that bind assigned.
     */
    protected void unbind(T target) {
      target.mHoriztonalList = null;
      target.mRightText = null;
      target.mRightIcon = null;
      target.mLeftText = null;
      target.mLeftIcon = null;
      target.mHorizontalHolder = null;
      target.mHeader = null;
      target.cycleHolder = null;
    }
  }
}
