/*
 * Connects ReviewsActivity's annotated view fields to views in the inflated layout, and later
 * clears them. bind looks up each of six ids through the Finder, casts each view to its field's
 * type and stores it on the target. It then returns an InnerUnbinder that holds the target until
 * unbind sets those same six fields to null. The unbinder can be used only once: a second unbind
 * finds its target already cleared and throws.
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

public class ReviewsActivity$$ViewBinder<T extends ReviewsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first but returned last, so the caller receives it only after every
    // lookup has succeeded.
    ReviewsActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name only labels the error raised when a required id is absent from source.
    // Each lookup pair must stay in step with a field declared in ReviewsActivity.
    view = finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mValrelioHeader = finder.castView(view, R.id.valrelioHeader, "field 'mValrelioHeader'");
    view = finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'");
    target.mHeaderTitle = finder.castView(view, R.id.headerTitle, "field 'mHeaderTitle'");
    view = finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loadingText, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.reviewsList, "field 'mReviewsList'");
    target.mReviewsList = finder.castView(view, R.id.reviewsList, "field 'mReviewsList'");
    view = finder.findRequiredView(source, R.id.reviewBG, "field 'reviewBG'");
    target.reviewBG = finder.castView(view, R.id.reviewBG, "field 'reviewBG'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loadingView, "field 'loadingView'");
    return unbinder;
  }

  /**
   * This is an overridable hook, so a subclass binder can supply an unbinder that also clears its
   * own fields.
   */
  protected ReviewsActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ReviewsActivity$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ReviewsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.loadingText = null;
      target.mReviewsList = null;
      target.reviewBG = null;
      target.loadingView = null;
    }
  }
}
